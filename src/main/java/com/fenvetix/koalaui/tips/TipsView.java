/*
 * Shows a dimmed overlay on an activity's window with a clear circle cut over one target view,
 * plus an optional hint text or image placed beside the circle. The chained setters store the
 * settings, and show() then adds the overlay to the decor view and registers it as a layout
 * listener on the target. Each layout pass works out the circle's center and radius from the
 * target's window position and rebuilds the hint child, and onDraw paints the dim layer around
 * that circle. A click anywhere notifies the listener and removes the overlay, and the show-once
 * flag is kept in SharedPreferences under "view" plus the id.
 */
package com.fenvetix.koalaui.tips;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TipsView extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Name of the SharedPreferences file that holds every show-once flag, shared by all instances.
     */
    private static final String SP_KEY = TipsView.class.getSimpleName();

    private View tipsView;

    /**
     * Center of the highlighted circle in window coordinates; it stays null until the first layout
     * callback, and onDraw paints nothing while it is null.
     */
    private Point tipsPoint;

    private int radius;
    /**
     * Set by setRadius so that onGlobalLayout keeps the caller's radius instead of deriving one
     * from the target's width.
     */
    private boolean customRadius;

    private String hint;

    private Drawable hintDrawable;

    /**
     * screenX and screenY are this overlay's own size from onSizeChanged, used as the screen
     * bounds when choosing which side the hint goes on.
     */
    private int screenX;

    private int screenY;

    /**
     * The four image size limits are in dp and are converted with dp2px; 0 means unset.
     */
    private int minHeight;

    private int minWidth;

    private int maxHeight;

    private int maxWidth;

    /**
     * Becomes true only once the target has a non-zero size, so the circle is recomputed on every
     * layout pass until then.
     */
    private boolean isMeasured;

    private TipsViewListener listener;

    /**
     * When true, show() displays the overlay only the first time for the same id.
     */
    private boolean showOnce;
    private String id;

    public TipsView(Context context) {
        super(context);
        init();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Stays hidden until show() makes it visible; the click listener makes any tap on the
        // overlay dismiss it.
        setVisibility(GONE);
        // Giving the ViewGroup a background, even a transparent one, lets its onDraw run so the
        // dim layer gets painted.
        setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(this);
    }

    /**
     * Builds a white text label below the circle when the target is in the upper half of the
     * screen, and above it otherwise.
     */
    private void initHintText() {
        // Each layout pass calls this, so earlier hint children are cleared first to avoid
        // stacking duplicates.
        removeAllViews();

        RelativeLayout hint = new RelativeLayout(getContext());

        TextView hintView = new TextView(getContext());
        hintView.setTextColor(Color.WHITE);
        hintView.setText(this.hint);

        hintView.setTextSize(16F);

        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Target in the upper half: the text is placed starting two radii below the center, past
        // the connector line that onDraw draws.
        if (screenY / 2 > tipsPoint.y) {
            // Target in the left half: the text's left margin equals the center x, so the text
            // starts under the circle.
            if (screenX / 2 > tipsPoint.x) {
                layoutParams.height = tipsPoint.y + radius - screenY;
                layoutParams.topMargin = tipsPoint.y + radius * 2;
                hint.setGravity(Gravity.TOP | Gravity.START);
                hintParams.setMargins(tipsPoint.x, 50, 50, 50);
            } else {
                layoutParams.height = tipsPoint.y + radius - screenY;
                layoutParams.topMargin = tipsPoint.y + radius * 2;
                hint.setGravity(Gravity.TOP | Gravity.END);
                int right;
                // Right half: a center left of two thirds of the width gets a fixed 50 px margin
                // with centered text; further right, the margin screenX - x makes the text end at
                // the center, e.g. width 1080 and x 900 give 180.
                if (screenX * 2 / 3 > tipsPoint.x) {
                    right = 50;
                    hintView.setGravity(Gravity.CENTER);
                } else {
                    right = screenX - tipsPoint.x;
                    hintView.setGravity(Gravity.END);
                }
                hintParams.setMargins(0, 50, right, 50);
            }
        } else {
            if (screenX / 2 > tipsPoint.x) {
                // Target in the lower half: the container's height ends two radii above the center
                // and bottom gravity keeps the text just above the connector.
                layoutParams.height = tipsPoint.y - radius * 2;
                hint.setGravity(Gravity.BOTTOM | Gravity.START);
                hintParams.setMargins(tipsPoint.x, 50, 50, 50);
            } else {
                layoutParams.height = tipsPoint.y - radius * 2;
                hint.setGravity(Gravity.BOTTOM | Gravity.END);
                int right;
                if (screenX * 2 / 3 > tipsPoint.x) {
                    right = 50;
                    hintView.setGravity(Gravity.CENTER);
                } else {
                    right = screenX - tipsPoint.x;
                    hintView.setGravity(Gravity.END);
                }
                hintParams.setMargins(0, 50, right, 50);
            }
        }
        hintView.setLayoutParams(hintParams);
        hint.addView(hintView);
        hint.setLayoutParams(layoutParams);
        addView(hint);
    }

    /**
     * Places the hint image the same way as initHintText, sizing it from the min or max dp limits
     * by density bucket.
     */
    private void initHintDrawable() {
        removeAllViews();

        RelativeLayout hint = new RelativeLayout(getContext());

        ImageView hintView = new ImageView(getContext());

        EScreenDensity screenDensity = initDisply(getContext());
        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        // Sizes of 0 mean wrap content. Low-density buckets use the min sizes and high-density
        // buckets the max sizes, each applying only when its own width and height are non-zero.
        switch (screenDensity) {
            case MDPI:
            case HDPI:
                if (minHeight != 0 && minWidth != 0) {
                    width = dp2px(getContext(), minWidth);
                    height = dp2px(getContext(), minHeight);
                }
                break;
            case XHDPI:
            case XXHDPI:
                if (maxWidth != 0 && maxHeight != 0) {
                    width = dp2px(getContext(), maxWidth);
                    height = dp2px(getContext(), maxHeight);
                }
                break;
            default:
                break;
        }
        LayoutParams params = new LayoutParams(width, height);
        // setBackground exists only above API 15, so older versions fall back to the deprecated
        // call.
        if (Build.VERSION.SDK_INT > 15) {
            hintView.setBackground(hintDrawable);
        } else {
            //noinspection deprecation
            hintView.setBackgroundDrawable(hintDrawable);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (screenY / 2 > tipsPoint.y) {
            if (screenX / 2 > tipsPoint.x) {
                layoutParams.height = tipsPoint.y + radius - screenY;
                // The image starts one radius below the center, at the circle's edge, since no
                // connector line is drawn for images.
                layoutParams.topMargin = tipsPoint.y + radius;
                hint.setGravity(Gravity.TOP | Gravity.START);
                params.setMargins(tipsPoint.x, 0, 50, 50);
            } else {
                layoutParams.height = tipsPoint.y + radius - screenY;
                layoutParams.topMargin = tipsPoint.y + radius;
                hint.setGravity(Gravity.TOP | Gravity.END);
                int right;
                if (screenX * 2 / 3 > tipsPoint.x) {
                    right = 50;
                } else {
                    right = screenX - tipsPoint.x;
                }
                params.setMargins(0, 0, right, 50);
            }
        } else {
            if (screenX / 2 > tipsPoint.x) {
                layoutParams.height = tipsPoint.y - radius * 2;
                hint.setGravity(Gravity.BOTTOM | Gravity.START);
                params.setMargins(tipsPoint.x, 50, 50, 0);
            } else {
                layoutParams.height = tipsPoint.y - radius * 2;
                hint.setGravity(Gravity.BOTTOM | Gravity.END);
                int right;
                if (screenX * 2 / 3 > tipsPoint.x) {
                    right = 50;
                } else {
                    right = screenX - tipsPoint.x;
                }
                params.setMargins(0, 50, right, 0);
            }
        }
        hintView.setLayoutParams(params);
        hint.addView(hintView);
        hint.setLayoutParams(layoutParams);
        addView(hint);
    }

    private void saveShowInfo() {
        SharedPreferences sp = getContext().getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        // Marks this id as shown; with a null id the key becomes "viewnull" through string
        // concatenation.
        sp.edit().putBoolean("view" + id, false).apply();
    }

    private boolean isNeedShowTips() {
        SharedPreferences sp = getContext().getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        // Defaults to true, so an id that was never saved counts as not shown yet.
        return sp.getBoolean("view" + id, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay sits in the decor view, so its size stands in for the screen size used by
        // the layout branches.
        screenX = w;
        screenY = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws to an off-screen bitmap because CLEAR punches a hole in the bitmap's pixels;
        // clearing directly on the window canvas would not give a see-through hole.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#000000"));
        // Black at alpha 180 of 255 dims the content under the overlay while leaving it visible.
        paint.setAlpha(180);
        temp.drawRect(0, 0, temp.getWidth(), temp.getHeight(), paint);

        Paint xfermodePaint = new Paint();
        xfermodePaint.setColor(getResources().getColor(android.R.color.transparent));
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Before the first layout callback there is no center, so this returns before anything
        // reaches the screen.
        if (tipsPoint == null) {
            return;
        }
        int x = tipsPoint.x;
        int y = tipsPoint.y;
        temp.drawCircle(x, y, radius, xfermodePaint);

        canvas.drawBitmap(bitmap, 0, 0, new Paint());

        // The ring and connector go only with text hints; an image hint gets just the cleared
        // hole.
        if (TextUtils.isEmpty(hint)) {
            return;
        }

        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(3F);

        canvas.drawCircle(x, y, radius, circlePaint);

        // Upper-half target: the connector runs down from the circle's bottom edge for one radius,
        // and the dot of radius 7 is centered 7 px past its end so it touches the line.
        if (screenY / 2 > tipsPoint.y) {
            Paint linePaint2 = new Paint();
            linePaint2.setStyle(Paint.Style.STROKE);
            linePaint2.setColor(Color.WHITE);
            linePaint2.setAntiAlias(true);
            linePaint2.setStrokeWidth(3F);

            canvas.drawLine(x, y + radius, x, y + radius * 2, linePaint2);

            Paint littlePaint2 = new Paint();
            littlePaint2.setColor(Color.WHITE);
            littlePaint2.setAntiAlias(true);
            littlePaint2.setStrokeWidth(3F);

            canvas.drawCircle(x, y + radius * 2 + 7, 7, littlePaint2);
        } else {
            Paint linePaint1 = new Paint();
            linePaint1.setStyle(Paint.Style.STROKE);
            linePaint1.setColor(Color.WHITE);
            linePaint1.setAntiAlias(true);
            linePaint1.setStrokeWidth(3F);

            // Lower-half target: the mirror case, with the line running up from the top edge and
            // the dot sitting above it.
            canvas.drawLine(x, y - radius, x, y - radius * 2, linePaint1);

            Paint littlePaint1 = new Paint();
            littlePaint1.setColor(Color.WHITE);
            littlePaint1.setAntiAlias(true);
            littlePaint1.setStrokeWidth(3F);

            canvas.drawCircle(x, y - radius * 2 - 7, 7, littlePaint1);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called before the overlay is hidden and detached.
        if (listener != null) {
            listener.onHide();
        }
        setVisibility(GONE);
        //noinspection deprecation
        tipsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
    }

    @Override
    public void onGlobalLayout() {
        // Once the target has a real size the circle is fixed and later layout passes are ignored.
        if (isMeasured) {
            return;
        }
        if (tipsView.getHeight() > 0 && tipsView.getWidth() > 0) {
            isMeasured = true;
        }
        int[] outLocation = new int[2];
        tipsView.getLocationInWindow(outLocation);
        // The circle is centered on the target; e.g. position (100, 200) with size 80×40 gives
        // center (140, 220) and, without setRadius, radius 40.
        int x = outLocation[0] + tipsView.getWidth() / 2;
        int y = outLocation[1] + tipsView.getHeight() / 2;
        tipsPoint = new Point(x, y);
        if (!customRadius) {
            radius = tipsView.getWidth() / 2;
        }

        invalidate();

        // Text wins over an image when both are set.
        if (!TextUtils.isEmpty(hint)) {
            initHintText();
        } else if (hintDrawable != null) {
            initHintDrawable();
        }
    }

    /**
     * Needs setTipsView first, since the target view is what gets measured.
     */
    public TipsView show(final Activity activity) {
        if (tipsView == null) {
            throw new IllegalArgumentException("Tips view must not be null!");
        }
        if (showOnce) {
            // Already shown for this id, so the overlay is removed and nothing is displayed.
            if (!isNeedShowTips()) {
                setVisibility(GONE);
                ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
                return this;
            }
            // The flag is saved at once, before the posted task adds the overlay.
            saveShowInfo();
        }
        // The decor view is changed on a later turn of the calling thread's message loop rather
        // than inside show() itself.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                viewGroup.addView(TipsView.this);
                TipsView.this.setVisibility(VISIBLE);

                ViewTreeObserver vto = tipsView.getViewTreeObserver();
                // The layout listener is registered on the target's tree and removed again in
                // onClick.
                vto.addOnGlobalLayoutListener(TipsView.this);
            }
        });
        return this;
    }

    public TipsView setRadius(int radius) {
        this.radius = radius;
        customRadius = true;
        return this;
    }

    public TipsView setTipsView(View tipsView) {
        this.tipsView = tipsView;
        return this;
    }

    public TipsView setHintText(String hint) {
        this.hint = hint;
        return this;
    }

    public TipsView setHintImage(Drawable hint) {
        this.hintDrawable = hint;
        return this;
    }

    public TipsView setMinImageHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public TipsView setMinImageWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public TipsView setMaxImageHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public TipsView setMaxImageWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public TipsView setShowOnce(boolean showOnce, String id) {
        this.showOnce = showOnce;
        this.id = id;
        return this;
    }

    public TipsView setTipsViewListener(TipsViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Maps densityDpi to a bucket, e.g. 160 gives MDPI, 240 HDPI, 320 XHDPI and 480 XXHDPI; LDPI
     * is never returned here.
     */
    private EScreenDensity initDisply(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        EScreenDensity screenDensity;
        int dpi = dm.densityDpi;
        if (dpi <= 160) {
            screenDensity = EScreenDensity.MDPI;
        } else if (dpi <= 240) {
            screenDensity = EScreenDensity.HDPI;
        } else if (dpi < 400) {
            screenDensity = EScreenDensity.XHDPI;
        } else {
            screenDensity = EScreenDensity.XXHDPI;
        }
        return screenDensity;
    }

    private int dp2px(Context context, float dading) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 33 dp at density 1.5
        // gives 49.5 + 0.5 = 50 px.
        return (int) (dading * scale + 0.5f);
    }

    public interface TipsViewListener {
        void onHide();
    }

    private enum EScreenDensity {
        XXHDPI,
        XHDPI,
        HDPI,
        MDPI,
        LDPI
    }
}
