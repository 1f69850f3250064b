/*
 * Video view that fills its offered area at a fixed 23:40 width-to-height ratio and crops the
 * overflow. onMeasure enlarges the short side and records half the excess, and layout shifts the
 * view left or up by that amount to centre it.
 */
package com.fenvetix.appcomponent.lakalaweex.view.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class LKLVideoview extends VideoView {


	private int offset2Width = 0;
	private int offset2Height = 0;

	public LKLVideoview(Context context) {
		super(context);
	}

	public LKLVideoview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LKLVideoview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LKLVideoview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	//按23:40的比例放缩播放区域
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// Long arithmetic keeps the products from overflowing. With width 460 and height 700,
		// 18400 > 16100, so height becomes 800 and offset2Height becomes 50.
		if (width * 40L > height * 23L) {
			//width为准，height按比例放大
			offset2Width = 0;
			offset2Height = (int) ((width * 40L / 23L - height) / 2L);
			height = (int) (width * 40L / 23L);
		} else {
			//height为准，width按比例放大
			offset2Height = 0;
			offset2Width = (int) ((height * 23L / 40L - width) / 2L);
			width = (int) (height * 23L / 40L);
		}
		setMeasuredDimension(width, height);
	}

	//调整放缩后screen的显示位置，使其居中全居于帧布局
	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l - offset2Width, t - offset2Height, r - offset2Width, b - offset2Height);
	}
}
