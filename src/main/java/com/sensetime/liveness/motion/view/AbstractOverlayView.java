package com.sensetime.liveness.motion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the camera preview outside a round mask where the face belongs. The liveness layout places
 * this view itself.
 */
public class AbstractOverlayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public AbstractOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xCCFFFFFF);
        mPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * The square around the mask circle: centred, 70 % of the width, its centre at 40 % of the
     * height.
     */
    public Rect getMaskBounds() {
        int radius = getWidth() * 35 / 100;
        int centerX = getWidth() / 2;
        int centerY = getHeight() * 40 / 100;
        return new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect mask = getMaskBounds();
        mPath.reset();
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addCircle(mask.exactCenterX(), mask.exactCenterY(), mask.width() / 2f, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }
}
