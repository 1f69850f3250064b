/*
 * Shows two labels side by side in one TextView, each drawn at its own absolute text size. XML
 * attributes are read once in init, and every setter funnels into the four-argument
 * setTwoLabelText, which stores the texts and sizes in the fields and rebuilds the whole spanned
 * text; the getters return those stored values.
 */
package com.fenvetix.koalaui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvetix.koalaui.R;

public class DoubleTextView extends TextView {
    private CharSequence left = "";
    private CharSequence right = "";
    /**
     * Defaults used as fallbacks when the size attributes are absent; AbsoluteSizeSpan's int
     * constructor treats them as pixels.
     */
    private int leftTextSize = 15;
    private int rightTextSize = 13;

    public DoubleTextView(Context context) {
        this(context, null);
    }

    public DoubleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DoubleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
        try {
            // getText returns null when the attribute is unset, and setTwoLabelText turns that
            // into an empty string.
            left = typedArray.getText(R.styleable.DoubleTextView_leftLabel);
            // getDimension yields pixels, truncated here to int, with the current field value as
            // fallback.
            leftTextSize = (int) typedArray.getDimension(R.styleable.DoubleTextView_leftLabelSize, leftTextSize);
            right = typedArray.getText(R.styleable.DoubleTextView_rightLabel);
            rightTextSize = (int) typedArray.getDimension(R.styleable.DoubleTextView_rightLabelSize, rightTextSize);
            setTwoLabelText(left,leftTextSize,right,rightTextSize);
        } finally {
            typedArray.recycle();
        }
    }

    public void setLeftText(CharSequence left) {
        setTwoLabelText(left, leftTextSize, right, rightTextSize);
    }

    public void setRightText(CharSequence right) {
        setTwoLabelText(left, leftTextSize, right, rightTextSize);
    }

    public void setLeftTextSize(int leftTextSize) {
        setTwoLabelText(left, leftTextSize, right, rightTextSize);
    }

    public void setRightTextSize(int rightTextSize) {
        setTwoLabelText(left, leftTextSize, right, rightTextSize);
    }

    public void setTwoLabelText(CharSequence left, CharSequence right) {
        setTwoLabelText(left, leftTextSize, right, rightTextSize);
    }

    public CharSequence getLeftText() {
        return left;
    }

    public CharSequence getRightText() {
        return right;
    }

    public int getLeftTextSize() {
        return leftTextSize;
    }

    public int getRightTextSize() {
        return rightTextSize;
    }

    public void setTwoLabelText(CharSequence left, int leftSize, CharSequence right, int rightSize) {
        this.left = left == null ? "" : left;
        this.right = right == null ? "" : right;
        leftTextSize = leftSize;
        rightTextSize = rightSize;
        // Example: left "12" and right "km" give off1 = 2 and off2 = 2, so characters 0 to 2 get
        // leftSize and characters 2 to 4 get rightSize.
        int off1 = this.left.length(), off2 = this.right.length();
        // The %s conversion calls toString on each label, so spans already on the inputs are
        // dropped and only the two size spans below apply.
        final Spannable WordtoSpan = new SpannableString(String.format("%s%s", this.left, this.right));
        WordtoSpan.setSpan(new AbsoluteSizeSpan(leftSize), 0, off1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(rightSize), off1, off1 + off2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(WordtoSpan);
    }
}
