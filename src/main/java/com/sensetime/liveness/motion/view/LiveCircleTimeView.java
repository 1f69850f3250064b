/*
 * Draws a filled circle with a whole-second countdown number centred in it, starting from 25. A
 * Handler ticks once a second, lowers the shared count and redraws. When the count reaches 1, the
 * next tick marks the countdown stopped and sends a STOP_COUNT message that calls the registered
 * callback. The count, the stop flag and the callback are static, so every instance shares one
 * countdown and one listener, and nothing ticks until startCountdown is called.
 */
package com.sensetime.liveness.motion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sensetime.liveness.motion.util.DensityUtil;
import com.sensetime.sample.common.R;

import java.lang.ref.WeakReference;

/**
 * 类说明 ：倒计时圆形动画控件
 */
public class LiveCircleTimeView extends View {

    /**
     * This field is static, so setting it on any instance replaces the listener for all instances.
     */
    private static CountTimeCallBack countTimeCallBack;

    /**
     * Becomes true once the countdown has ended or been cancelled. Ticks that arrive later check
     * it and return without changing the count.
     */
    private static boolean isStop = false;

    private Paint mPaint;
    private float circle_width = 30;//控件整体半径
    private float circle_text_size = 50; //字体大小
    private int circle_color;    //控件背景
    private int circle_text_color;    //文字颜色

    private TimeCountHandler timeCountHandler;

    /**
     * Starting value for each countdown. Both init and startCountdown reset currentTime to it.
     */
    private static int DEFAULT_MAX_TIME = 25;

    private static int currentTime = 25;

    // 开始计数
    private static final int START_COUNT = 1;
    // 停止计数
    private static final int STOP_COUNT = 2;

    public LiveCircleTimeView(Context context) {
        super(context);
        init(null);
    }

    public LiveCircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LiveCircleTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleTimeView);
            circle_width = typedArray.getDimension(R.styleable.CircleTimeView_circle_width, circle_width);
            circle_color = typedArray.getColor(R.styleable.CircleTimeView_circle_color, getResources().getColor(R.color.live_circle_background_color));
            circle_text_color = typedArray.getColor(R.styleable.CircleTimeView_text_color, getResources().getColor(R.color.live_white));
            // When attributes are given, the text size is always 16dp converted to pixels. Without
            // attributes it stays at the 50 px default.
            circle_text_size = DensityUtil.dip2px(getContext(), 16);
            typedArray.recycle();
        } else {
            circle_color = getResources().getColor(R.color.live_circle_background_color);
            circle_text_color = getResources().getColor(R.color.live_white);
        }
        // Creating any instance resets the shared count, even while another view is counting down.
        currentTime = DEFAULT_MAX_TIME;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A Handler built without a Looper argument binds to the creating thread's looper, so
        // views must be built on a thread that has one, normally the UI thread.
        timeCountHandler = new TimeCountHandler(this);

    }

    public void setCountTimeCallBack(CountTimeCallBack countTimeCallBack) {
        LiveCircleTimeView.countTimeCallBack = countTimeCallBack;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        currentTime = DEFAULT_MAX_TIME;
        isStop = false;
        invalidate();
        // Clearing a pending tick first means calling startCountdown twice does not run two tick
        // chains at once.
        timeCountHandler.removeMessages(START_COUNT);
        // The first tick comes after one second, so 25 stays visible for a full second.
        timeCountHandler.sendEmptyMessageDelayed(START_COUNT, 1000);
    }


    /**
     * 停止倒计时
     */
    public void cancleTime() {
        // Only the flag stops the countdown. A START_COUNT message already queued still arrives
        // but returns at once.
        isStop = true;
        timeCountHandler.removeMessages(STOP_COUNT);
    }

    private static class TimeCountHandler extends Handler {

        /**
         * The weak reference lets the view be collected while ticks are still queued. Messages for
         * a collected view are dropped.
         */
        private final WeakReference<LiveCircleTimeView> mLiveCircleTimeViewWeakReference;

        public TimeCountHandler(LiveCircleTimeView liveCircleTimeView) {
            mLiveCircleTimeViewWeakReference = new WeakReference<>(liveCircleTimeView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mLiveCircleTimeViewWeakReference.get() == null) {
                return;
            }

            switch (msg.what) {
                case START_COUNT:
                    if (isStop) {
                        return;
                    }
                    // Trace: starting at 25, ticks at seconds 1 to 24 lower the count to 1. The
                    // tick at second 25 sees 1, sets isStop and sends STOP_COUNT, so the callback
                    // fires about 25 seconds after the start.
                    if (currentTime <= 1) {
                        isStop = true;
                        sendEmptyMessage(STOP_COUNT);
                    } else {
                        currentTime -= 1;
                        sendEmptyMessageDelayed(START_COUNT, 1000);
                        mLiveCircleTimeViewWeakReference.get().postInvalidate();
                    }
                    break;
                case STOP_COUNT:
                    if (countTimeCallBack != null) {
                        // The flag is checked again because startCountdown may have cleared it
                        // between the two messages.
                        if (isStop) {
                            countTimeCallBack.stop();
                        }

                    }
                    break;
            }

        }
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        mPaint.reset();
        mPaint.setColor(circle_color);
        mPaint.setStyle(Paint.Style.FILL);
        // These are the centre coordinates in the view's own space, taken from its width and
        // height.
        float x_center = (getRight() - getLeft()) / 2;
        float y_center = (getBottom() - getTop()) / 2;
        canvas.drawCircle(x_center, y_center, circle_width, mPaint);

        mPaint.reset();

        //绘制时间提示
        mPaint.setStyle(Paint.Style.FILL); //画笔属性是FILL，实心
        mPaint.setStrokeWidth(3);
        mPaint.setColor(circle_text_color);
        mPaint.setTextSize(circle_text_size);
        String timeShowStr = String.valueOf(currentTime);
        Rect rect = new Rect();
        mPaint.getTextBounds(timeShowStr, 0, timeShowStr.length(), rect);
        // The baseline sits half the text bounds' height below the centre, so the digits appear
        // roughly centred vertically.
        canvas.drawText(timeShowStr, 0, timeShowStr.length(), x_center - rect.width() / 2, y_center + rect.height() / 2, mPaint);
    }


    public interface CountTimeCallBack {

        /**
         * Runs on the handler's thread when the countdown reaches its end. cancleTime does not
         * send STOP_COUNT, so a cancel does not trigger it.
         */
        void stop();


    }
}
