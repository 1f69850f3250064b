/*
 * Strokes the outline in white at width 4: a full-width rectangle two thirds of the height tall,
 * and a circle at the origin. For height 60 the rectangle spans -20 to 20 and the circle's radius
 * is 10.
 */
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The photo button: a picture frame. Drawn around the canvas origin.
 */
public class Photo {
    private final float width;
    private final float height;

    public Photo(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(-width / 2, -height / 3, width / 2, height / 3, paint);
        canvas.drawCircle(0, 0, height / 6, paint);
    }
}
