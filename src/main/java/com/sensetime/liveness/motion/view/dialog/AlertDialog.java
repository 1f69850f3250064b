/*
 * Builds a modal dialog in code: a title, a centred message, and a row of two equal buttons. Both
 * buttons report to one listener, which gets the button's enum and the dialog itself. The dialog
 * cannot be cancelled, and its buttons do not dismiss it, so closing it is the listener's job.
 */
package com.sensetime.liveness.motion.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and a left and a right button.
 */
public class AlertDialog extends Dialog {

    /**
     * The constructor is private, so dialogs are only made through Builder.create().
     */
    private AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public enum ButtonTypeEnum {
            LEFT_BUTTON, RIGHT_BUTTON
        }

        public interface AlertDialogClickListener {
            void clickCallBack(ButtonTypeEnum typeEnum, AlertDialog alertDialog);
        }

        private final Context context;
        private String title;
        private String message;
        private String leftText;
        private String rightText;
        /**
         * One listener serves both buttons; it is told apart by ButtonTypeEnum.
         */
        private AlertDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtons(String leftText, String rightText, AlertDialogClickListener listener) {
            this.leftText = leftText;
            this.rightText = rightText;
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the values set so far.
         */
        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            // With cancelling off, back presses and taps outside do not close the dialog.
            dialog.setCancelable(false);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            root.addView(buttons);
            // The left button is added first, so it sits at the start of the row.
            addButton(buttons, leftText, ButtonTypeEnum.LEFT_BUTTON, dialog);
            addButton(buttons, rightText, ButtonTypeEnum.RIGHT_BUTTON, dialog);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(LinearLayout buttons, String text, final ButtonTypeEnum type, final AlertDialog dialog) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, clicks do nothing and the dialog stays open.
                    if (listener != null) {
                        listener.clickCallBack(type, dialog);
                    }
                }
            });
            // Zero width with weight 1 gives each button half of the row.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
