package com.sensetime.liveness.motion.type;

/**
 * One motion step of a liveness run and its state.
 */
public class StepBean {

    public enum StepState {
        STEP_UNDO
    }

    private String description;
    private StepState stepState;

    public StepBean(String description, StepState stepState) {
        this.description = description;
        this.stepState = stepState;
    }
}
