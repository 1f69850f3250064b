/*
 * Draws one filled anti-aliased circle, black by default, centered in whatever size the layout
 * gives it.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 密码框中表示一位已输入密码的实心圆点，画在控件中心
 */
public class CircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius is in pixels; callers convert dips themselves.
     */
    private int circleRadius = 10;

    public CircleView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        // Invalidating makes the view redraw, so the new radius shows without waiting for a layout
        // pass.
        invalidate();
    }

    public void setCirCleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, paint);
    }
}
