package com.sensetime.liveness.motion.ui.camera;

/**
 * Holds only the int action codes 1 to 4; the private constructor keeps the class from being
 * instantiated.
 */
public final class NativeMotion {

	/**
	 *眨眼
	 */
	public static final int CV_LIVENESS_BLINK = 1;

	/**
	 *张嘴
	 */
	public static final int CV_LIVENESS_MOUTH = 2;

	/**
	 * 点头
	 */
	public static final int CV_LIVENESS_HEADNOD = 3;

	/**
	 * 摇头
	 */
	public static final int CV_LIVENESS_HEADYAW = 4;

	/**
	 * No direct constructor for this class.
	 */
	private NativeMotion() {
    }
}
