package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The back button: an arrow pointing up the screen, which reads as back in landscape. Drawn around
 * the canvas origin.
 */
public class Back {
    private final float width;
    private final float height;

    public Back(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(4);
        canvas.drawLine(-width / 3, 0, 0, -height / 3, paint);
        canvas.drawLine(width / 3, 0, 0, -height / 3, paint);
        canvas.drawLine(0, -height / 3, 0, height / 3, paint);
    }
}
