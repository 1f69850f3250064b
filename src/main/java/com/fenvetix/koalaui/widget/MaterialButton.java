/*
 * Wraps a plain Button inside a RippleView so the button gets the ripple effect, while the public
 * setters style that inner Button and return this for chaining. Each entry point calls
 * ensureButton first, which lazily creates the Button, centres it and adds it as a child whenever
 * it has no parent, so the setters work no matter which runs first. init applies the optional XML
 * attributes once after construction.
 */
package com.fenvetix.koalaui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.fenvetix.koalaui.R;

public class MaterialButton extends RippleView {

    /**
     * Created lazily by ensureButton and non-null once any constructor has finished.
     */
    private Button innerButton;

    public MaterialButton(Context context) {
        super(context);
        init(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        ensureButton();
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialButton);
            try {
                // 0 is the fallback for each attribute: a zero resId passed to
                // setBackgroundResource clears the background, while a zero colour or size is
                // skipped, so a colour attribute of exactly 0 has no effect.
                int resId = typedArray.getResourceId(R.styleable.MaterialButton_materialButton_background, 0);
                int textColor = typedArray.getColor(R.styleable.MaterialButton_materialButton_textColor, 0);
                String buttonText = typedArray.getString(R.styleable.MaterialButton_materialButton_text);
                float buttonTextSize = typedArray.getDimension(R.styleable.MaterialButton_materialButton_textSize, 0);
                setButtonBackground(resId);
                if (textColor != 0) {
                    setButtonTextColor(textColor);
                }
                // A missing text attribute yields null, which is passed straight to setText.
                setButtonText(buttonText);
                if (buttonTextSize != 0) {
                    // The attribute is already in pixels, so COMPLEX_UNIT_PX avoids scaling it
                    // twice; setButtonTextSize instead uses the one-argument setTextSize, which
                    // takes sp.
                    this.innerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    public MaterialButton setButtonBackground(Drawable drawable) {
        ensureButton();
        // setBackground exists from API 16 onward; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.innerButton.setBackground(drawable);
        } else {
            this.innerButton.setBackgroundDrawable(drawable);
        }
        return this;
    }

    public MaterialButton setButtonBackground(int resId) {
        ensureButton();
        this.innerButton.setBackgroundResource(resId);
        return this;
    }

    public MaterialButton setButtonBackgroundColor(int color) {
        ensureButton();
        this.innerButton.setBackgroundColor(color);
        return this;
    }

    public MaterialButton setButtonTextColor(int color) {
        ensureButton();
        this.innerButton.setTextColor(color);
        return this;
    }

    @SuppressWarnings("UnusedDeclaration")
    public MaterialButton setButtonText(CharSequence textUnit) {
        ensureButton();
        this.innerButton.setText(textUnit);
        return this;
    }

    public MaterialButton setButtonText(int resId) {
        ensureButton();
        this.innerButton.setText(resId);
        return this;
    }

    public MaterialButton setButtonTextSize(float floatSize) {
        ensureButton();
        this.innerButton.setTextSize(floatSize);
        return this;
    }

    private void ensureButton() {
        if (this.innerButton == null) {
            // 需要初始化button内容
            this.innerButton = new Button(this.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.innerButton.setLayoutParams(lp);
        }
        // Checked separately from creation so a button that was detached, for example by removing
        // the child views, is added back.
        if (this.innerButton.getParent() == null) {
            this.addView(this.innerButton);
        }
    }
}
