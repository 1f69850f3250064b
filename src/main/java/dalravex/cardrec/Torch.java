package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The flash button: a ring, filled while the flash is on. Drawn around the canvas origin.
 */
public class Torch {
    private final float width;
    private final float height;

    public Torch(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(4);
        paint.setStyle(ViewfinderView.bLight ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(0, 0, Math.min(width, height) / 2, paint);
    }
}
