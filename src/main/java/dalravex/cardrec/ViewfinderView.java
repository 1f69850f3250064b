/*
 * Draws the camera overlay for card capture. It dims everything outside the detected card
 * quadrilateral and outlines the card in white, or in red while an error flag is set. When the
 * manager reports native mode it draws torch, back and photo buttons and handles taps on them. It
 * also draws a rotated tip, a rotated support line with a logo, and at most one error banner.
 * Callers feed corners through setQuad and error state through the flag methods, then call
 * drawViewfinder to redraw. setActivity must come before any back or photo tap. In custom mode the
 * corners and flags are also forwarded to the manager.
 */
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public final class ViewfinderView extends View {

	private static final String TAG = ViewfinderView.class.getSimpleName();
	/**
	 * 刷新界面的时间
	 */
	private static final long ANIMATION_DELAY = 100L;
	/**
	 * Side length in pixels of the square built around a touch point for hit-testing the buttons.
	 */
	private static final int BUTTON_TOUCH_TOLERANCE = 20;
	private static final int BUTTON_WIDTH_HEIGHT = 60;
	private static final int OPAQUE = 0xFF;
	public final static int ORIENTATION_LANDSCAPE_LEFT = 1;
	public final static int ORIENTATION_LANDSCAPE_RIGHT = 2;
	public final static int ORIENTATION_PORTRAIT = 3;
	public final static int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 4;
	private static final float SUPPORT_FONT_SIZE = 22.0f;
	private float GUIDE_FONT_SIZE = 24;
	private String supportText = "本技术由示例科技支持";// 支持文字
	private int supportTextSize = 40;// 支持文字大小
	private int errorTipTextSize = 40;
	private String pointErrorText = "缺角，请放置到屏幕中间";
	private String angleErrorText = "变形过大，请放正一点";
	private String areaErrorText = "距离太远，请靠近屏幕一些";
	private boolean mShowPhoto = false;// 是否显示拍照按钮

	/**
	 * 记录卡片在各种状态下每个顶点的坐标
	 */
	private double[] vertexData;
	/**
	 * 方向，显示错误提示的时要用到
	 */
	private int orientation;
	/**
	 * 屏幕大小
	 */
	private final Rect rect;
	private Bitmap logo;
	private final Point logoPoint;

	private final Torch mTorch;
	private final Back mBack;
	private final Photo mPhoto;

	private Rect mTorchRect;
	private Rect mBackRect;
	private Rect mPhotoRect;

	/**
	 * 缩放系数
	 */
	private float mScale = 1.0f;

	// 提示的背景图
	private final Drawable mTipDrawable;

	private int tipMarginTop = 400;// 提示贴放的位置
	private String tipText = "不要再相似背景环境使用";// 提示的内容
	private int tipTextSize = 40;// 提示文字大小
	private int tipTextColor = 0xFFFFFF;// 提示文字颜色

	/**
	 * Static, so the torch state is shared by every instance; the constructor resets it to off.
	 */
	public static boolean bLight = false; // 闪光灯状态默认值是关闭状态
	private boolean mShowLogo = true;//是否展示logo

	private Point screen = null;//用于存放真实的分辨率

	private Context mContext;
	private CaptureActivity activity;
	private boolean takeClose = false;
	private boolean out = false;
	private boolean angleError = false;

	/**
	 * The assignment to mContext must come before getRealScreenSize, which reads it. In native
	 * mode the bounds grow past the screen by a twentieth of its width on each side, e.g. a
	 * 1080x1920 screen gives a margin of 54 and a rect of (-54,-54,1134,1974).
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		screen = getRealScreenSize();
		if (RecCardManager.getInstance().isNative()) {
			int margin = (int) (screen.x/20);
			rect = new Rect(-margin, -margin, screen.x + margin, screen.y + margin);
		} else {
			rect = new Rect(0, 0, screen.x, screen.y);
		}

		//是否显示拍照按钮,目前仅身份证使用
		if (RecCardManager.getInstance().isShowPhoto()
				&& RecCardManager.getInstance().getmCardType() == RecCardManager.cardType.DALRAVEXCardTypeIDCARD) {
			mShowPhoto = true;
		}

		// Scale relative to a density of 1.5, e.g. density 3.0 gives 2.0, so the 60-unit button
		// graphics become 120 pixels.
		mScale = getResources().getDisplayMetrics().density / 1.5f;
		int resouseID = ViewUtil.getResourseIdByName(RecCardManager.getInstance().getPackageName(), "drawable",
				"yidaoboshi");//logo的id
		logo = BitmapFactory.decodeResource(getResources(), resouseID);
		logoPoint = new Point();

		pointErrorText = RecCardManager.getInstance().getPointErrorText();
		areaErrorText = RecCardManager.getInstance().getAreaErrorText();
		angleErrorText = RecCardManager.getInstance().getAngleErrorText();

		mTorch = new Torch(60 * mScale, 60 * mScale);
		mBack = new Back(60*mScale,60*mScale);
		mPhoto = new Photo(60*mScale,60*mScale);

		//闪光灯、返回、拍照按钮的位置
		Point s1 = new Point(120, 60);
		mTorchRect = ViewUtil.rectGivenCenter(s1, 60, 60);
		Point s2 = new Point(120,screen.y-60);
		mBackRect = ViewUtil.rectGivenCenter(s2,60,60);
		Point s3 = new Point(120,screen.y/2);
		mPhotoRect = ViewUtil.rectGivenCenter(s3,60,60);

        bLight = false;

		int resourceID = ViewUtil.getResourseIdByName(RecCardManager.getInstance().getPackageName(), "drawable", "tipsbackground");
    	mTipDrawable = getResources().getDrawable(resourceID) ;

    	tipMarginTop = RecCardManager.getInstance().getTipMarginTop();
    	tipText = RecCardManager.getInstance().getTipText();
    	tipTextSize = RecCardManager.getInstance().getTipTextSize();
    	tipTextColor = RecCardManager.getInstance().getTipTextColor();
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel, e.g. 10dp at density 3.0 gives
	 * 30.5 and returns 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reverse of dip2px with the same rounding, e.g. 31px at density 3.0 gives 10.33 plus 0.5 and
	 * returns 10.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The dimming fill is black at alpha 0xA0 and is skipped until setQuad has supplied
		// corners.
		if (vertexData != null) {
			Paint mPaint = new Paint();
			mPaint.setColor(Color.BLACK);
			mPaint.setAlpha(0xA0);
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Style.FILL);
			drawQuad(canvas, vertexData, mPaint);
		}

		if (mTorch != null && RecCardManager.getInstance().isNative()) {
			canvas.save();
			// The torch graphic is drawn 30 pixels below its hit-rect centre, and the back graphic
			// 30 pixels above its own.
			canvas.translate(mTorchRect.exactCenterX(),
					mTorchRect.exactCenterY() + 30);
			mTorch.draw(canvas, mContext);
			canvas.restore();
		}

		if (mShowPhoto && RecCardManager.getInstance().isNative()) {
			canvas.save();
			canvas.translate(mPhotoRect.exactCenterX(),
					mPhotoRect.exactCenterY());
			mPhoto.draw(canvas, mContext);
			canvas.restore();
		}
		if (mBack != null&& RecCardManager.getInstance().isNative()) {
			canvas.save();
			canvas.translate(mBackRect.exactCenterX(),
					mBackRect.exactCenterY()-30);
			mBack.draw(canvas, mContext);
			canvas.restore();
		}

		// 提示
		if (RecCardManager.getInstance().isShowTip()) {
			canvas.save();
			Paint paint = new Paint();
			paint.setTextAlign(Align.CENTER);
			paint.setColor(tipTextColor);
			paint.setTextSize(tipTextSize);
			// The tip sits at x=tipMarginTop and mid-height, and the -90 rotation makes it read
			// from bottom to top.
			canvas.translate(tipMarginTop,getHeight()/2f);
			canvas.rotate(-90);
			canvas.drawText(tipText, 0, 0, paint);
			canvas.restore();
		}
		// 绘制logo
		if (RecCardManager.getInstance().isShowLogo()) {
			canvas.save();
			Paint paint = new Paint();
			paint.setTextAlign(Align.CENTER);
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(supportTextSize);
			// The support text is centred 200 pixels from the right edge in the same rotated
			// frame.
			canvas.translate(getWidth()-200, getHeight()/2f);
			canvas.rotate(-90);
			canvas.drawText(supportText, 0, 0, paint);
			// In the rotated frame, x moves the logo past the left end of the text by roughly half
			// the text width plus the logo width, e.g. 11 characters at size 40 give 220 plus the
			// logo width. y centres the logo against the text height.
			int x = supportText.length()*supportTextSize/2+logo.getWidth();
			int y = (logo.getHeight()+supportTextSize)/2;
			canvas.drawBitmap(logo, -x, -y, paint);
			canvas.restore();
		}

		if (!RecCardManager.getInstance().isReal()) {// 非真实测试
			canvas.save();
			Paint paint = new Paint();
			paint.setTextAlign(Align.CENTER);
			paint.setColor(0xffff0000);
			paint.setTextSize(supportTextSize);
			String text = "非正式版";
			canvas.translate(getWidth() - supportTextSize * text.length() / 2 - supportTextSize,
					supportTextSize * 2);
			canvas.drawText("", 0, 0, paint);
			canvas.restore();
		}
		//自定义状态
		if (takeClose) {
			// Each error banner measures its text and shifts the bounds left by half their width
			// so they centre on x=0, matching Align.CENTER. It then pads 2×size horizontally and
			// size/2 vertically, e.g. size 40 adds 80 per side and 20 above and below.
			Paint mPaint = new Paint();
			mPaint.setColor(Color.RED);
			mPaint.setTextSize(errorTipTextSize);
			mPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			mPaint.getTextBounds(areaErrorText, 0, areaErrorText.length(),
					bounds);
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - errorTipTextSize * 2, bounds.top
					- errorTipTextSize / 2, bounds.right + errorTipTextSize * 2,
					bounds.bottom + errorTipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);
			// Rotates the banner around the view centre so it reads upright for the reported
			// device orientation. Any value outside the four constants leaves it unrotated.
			switch (orientation) {
				case ORIENTATION_LANDSCAPE_LEFT:
					canvas.rotate(0);
					break;
				case ORIENTATION_LANDSCAPE_RIGHT:
					canvas.rotate(-180);
					break;
				case ORIENTATION_PORTRAIT:
					canvas.rotate(-90);
					break;
				case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
					canvas.rotate(90);
					break;
			}
			mTipDrawable.setBounds(bounds);
			mTipDrawable.draw(canvas);
			canvas.drawText(areaErrorText, 0, 0, mPaint);
			canvas.restore();
		}
		// The flag setters clear the other two flags, so normally only one banner shows. isClose,
		// notOut and angleOk clear only their own flag.
		if (out) {
			Paint mPaint = new Paint();
			mPaint.setColor(Color.RED);
			mPaint.setTextSize(errorTipTextSize);
			mPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			mPaint.getTextBounds(pointErrorText, 0, pointErrorText.length(),
					bounds);
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - errorTipTextSize * 2, bounds.top
					- errorTipTextSize / 2, bounds.right + errorTipTextSize * 2,
					bounds.bottom + errorTipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);
			switch (orientation) {
				case ORIENTATION_LANDSCAPE_LEFT:
					canvas.rotate(0);
					break;
				case ORIENTATION_LANDSCAPE_RIGHT:
					canvas.rotate(-180);
					break;
				case ORIENTATION_PORTRAIT:
					canvas.rotate(-90);
					break;
				case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
					canvas.rotate(90);
					break;
			}
			mTipDrawable.setBounds(bounds);
			mTipDrawable.draw(canvas);
			canvas.drawText(pointErrorText, 0, 0, mPaint);
			canvas.restore();
		}
		if (angleError) {
			Paint mPaint = new Paint();
			mPaint.setColor(Color.RED);
			mPaint.setTextSize(errorTipTextSize);
			mPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			mPaint.getTextBounds(angleErrorText, 0, angleErrorText.length(),
					bounds);
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - errorTipTextSize * 2, bounds.top
					- errorTipTextSize / 2, bounds.right + errorTipTextSize * 2,
					bounds.bottom + errorTipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);
			switch (orientation) {
				case ORIENTATION_LANDSCAPE_LEFT:
					canvas.rotate(0);
					break;
				case ORIENTATION_LANDSCAPE_RIGHT:
					canvas.rotate(-180);
					break;
				case ORIENTATION_PORTRAIT:
					canvas.rotate(-90);
					break;
				case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
					canvas.rotate(90);
					break;
			}
			mTipDrawable.setBounds(bounds);
			mTipDrawable.draw(canvas);
			canvas.drawText(angleErrorText, 0, 0, mPaint);
			canvas.restore();
		}
	}

	/**
	 * Reads eight values as tl(0,1), tr(2,3), bl(4,5), br(6,7), so the array needs at least eight
	 * entries.
	 */
	private void drawQuad(Canvas canvas, double[] vertexData, Paint paint) {
		canvas.save();
		PointF tl = new PointF((float) vertexData[0], (float) vertexData[1]);
		PointF tr = new PointF((float) vertexData[2], (float) vertexData[3]);
		PointF bl = new PointF((float) vertexData[4], (float) vertexData[5]);
		PointF br = new PointF((float) vertexData[6], (float) vertexData[7]);
		Path mPath = new Path();
		// The outer path traces the quad and then the screen border, joined at the origin. With
		// the corners in their named places, the quad runs opposite to the border, so the default
		// winding fill shades only the area outside the card.
		mPath.moveTo(0, 0);
		mPath.lineTo(tl.x, tl.y);
		mPath.lineTo(tr.x, tr.y);
		mPath.lineTo(br.x, br.y);
		mPath.lineTo(bl.x, bl.y);
		mPath.lineTo(tl.x, tl.y);
		mPath.lineTo(0, 0);
		mPath.lineTo(0, screen.y);
		mPath.lineTo(screen.x, screen.y);
		mPath.lineTo(screen.x, 0);
		mPath.lineTo(0, 0);
		mPath.setLastPoint(0, 0);
		mPath.close();

		Path innerPath = new Path();
		innerPath.moveTo(tl.x, tl.y);
		innerPath.lineTo(tr.x, tr.y);
		innerPath.lineTo(br.x, br.y);
		innerPath.lineTo(bl.x, bl.y);
		innerPath.lineTo(tl.x, tl.y);
		innerPath.setLastPoint(tl.x, tl.y);
		innerPath.close();

		// If any coordinate is exactly 0, neither the shade nor the outline is drawn.
		if (vertexData[0] != 0 && vertexData[1] != 0 && vertexData[2] != 0
				&& vertexData[3] != 0 && vertexData[4] != 0
				&& vertexData[5] != 0 && vertexData[6] != 0
				&& vertexData[7] != 0) {
			canvas.drawPath(mPath, paint);
			// The same paint is reused for the outline: red while any error flag is set, otherwise
			// white, drawn as a 6-pixel stroke.
			if (out || takeClose || angleError) {
				paint.setColor(0xffff0000);
			} else {
				paint.setColor(0xffffffff);
			}
			paint.setAlpha(500);
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(innerPath, paint);
		}
	}

	/**
	 * Only schedules a redraw; call it after setQuad or a flag change so onDraw sees the new
	 * state.
	 */
	public void drawViewfinder() {
		invalidate();
	}



    @Override
    public boolean onTouchEvent(MotionEvent event) {
		try {
			// Only ACTION_DOWN is handled. The touch becomes a 20x20 square, so a tap hits a 60x60
			// button when both axes are within 40 pixels of its centre. Torch takes priority over
			// back, and back over photo.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					Rect r = ViewUtil.rectGivenCenter(new Point((int)event.getX(), (int)event.getY()),
							BUTTON_TOUCH_TOLERANCE, BUTTON_TOUCH_TOLERANCE);
					if (mTorchRect != null && Rect.intersects(mTorchRect, r) && RecCardManager.getInstance().isNative()) {
						DebugLog.d("torch touched");
						// Toggles the flashlight and the shared flag together, then requests a
						// redraw.
						if (bLight) {
							CameraManager.get().disableFlashlight();
							bLight = false;
						} else {
							CameraManager.get().enableFlashlight();
							bLight = true;
						}
						postInvalidate();
					} else if (mBackRect != null && Rect.intersects(mBackRect, r) && RecCardManager.getInstance().isNative()) {//点击返回按钮
                        // Back reports a cancelled scan to the manager before closing the activity
                        // set by setActivity.
                        RecCardManager.getInstance().setStatus(Status.SCAN_CANCEL);
						RecCardManager.getInstance().nativeOnDetected();
                        activity.finish();
					}else if (mPhotoRect != null && Rect.intersects(mPhotoRect, r) && mShowPhoto  && RecCardManager.getInstance().isNative()) {//点击拍照按钮
						activity.onPhotoBtnClickID();//拍照接口
					}
				}
			}

		}catch(NullPointerException e){}

        // Returning false means the view does not consume the gesture, so later events of the same
        // gesture are not delivered here.
        return false;
    }

    /**
     * Returns the full display size in pixels, including system bars where the platform allows.
     * API 14–16 uses getRawWidth/getRawHeight and API 17+ uses getRealSize, both through
     * reflection. If reflection fails, it falls back to the DisplayMetrics size.
     */
    public Point getRealScreenSize(){
		WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display d = manager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int height = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
			try {
				height = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
				widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
			} catch (Exception e) {}
			// includes window decorations (statusbar bar/menu bar)
		else if (Build.VERSION.SDK_INT >= 17)
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d,
						realSize);
				height = realSize.y;
				widthPixels = realSize.x;
			} catch (Exception e) {}

		return new Point(widthPixels, height);
	}

	public void setActivity(CaptureActivity captureActivity) {
		//activity 为调用接口所在的Activity
		activity = captureActivity;
	}

	/**
	 * Stores the array reference without copying it and without redrawing. In custom mode it
	 * passes the corners on in tl, tr, br, bl order, which differs from the array order.
	 */
	public void setQuad(double[] vertexData) {
		this.vertexData = vertexData;
		if (RecCardManager.getInstance().isCustom()) {
			PointF tl = new PointF((float) vertexData[0], (float) vertexData[1]);
			PointF tr = new PointF((float) vertexData[2], (float) vertexData[3]);
			PointF bl = new PointF((float) vertexData[4], (float) vertexData[5]);
			PointF br = new PointF((float) vertexData[6], (float) vertexData[7]);
			RecCardManager.getInstance().customDrawRect(tl, tr, br, bl);
		}
	}

	/**
	 * Marks the card as too far away and clears the other two flags. In custom mode it reports the
	 * full flag triple and orientation.
	 */
	public void takeClose() {
		takeClose = true;
		out = false;
		angleError = false;
		if (RecCardManager.getInstance().isCustom()) {
			RecCardManager.getInstance().imageOnError(takeClose, out, angleError, orientation);
		}
	}

	/**
	 * Clears only the too-far flag; the other flags keep their values.
	 */
	public void isClose() {
		takeClose = false;
		if (RecCardManager.getInstance().isCustom()) {
			RecCardManager.getInstance().imageOnError(takeClose, out, angleError, orientation);
		}
	}

	/**
	 * Marks a corner as out of frame and clears the other two flags.
	 */
	public void isOut() {
		out = true;
		takeClose = false;
		angleError = false;
		if (RecCardManager.getInstance().isCustom()) {
			RecCardManager.getInstance().imageOnError(takeClose, out, angleError, orientation);
		}
	}

	public void notOut() {
		out = false;
		if (RecCardManager.getInstance().isCustom()) {
			RecCardManager.getInstance().imageOnError(takeClose, out, angleError, orientation);
		}
	}

	/**
	 * Only affects how the error banners are rotated, and does not trigger a redraw.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void angleOk() {
		angleError = false;
		if (RecCardManager.getInstance().isCustom()) {
			RecCardManager.getInstance().imageOnError(takeClose, out, angleError, orientation);
		}
	}

	/**
	 * Marks the card as too distorted and clears the other two flags.
	 */
	public void angleError() {
		angleError = true;
		takeClose = false;
		out = false;
		if (RecCardManager.getInstance().isCustom()) {
			RecCardManager.getInstance().imageOnError(takeClose, out, angleError, orientation);
		}
	}

    /**
     * Writes the static torch flag used by every instance; it does not switch the flashlight
     * itself.
     */
    public void setbLight(boolean bLight){
        ViewfinderView.bLight = bLight;
    }
}
