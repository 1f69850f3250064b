/*
 * Adds a row of six dots above what CKbdActivity builds and keeps their visibility in step with
 * the entered length. The completion key always ends the screen with RESULT_OK.
 */
package cn.zalreria.iprotect.plugin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.zalreria.iprotect.view.CPayEditTextView;
import cn.zalreria.iprotect.view.CircleView;

/**
 * 支付密码键盘界面，由CKeyBoard.openCkbdForPay以startActivityForResult启动：圆点显示已输入位数，
 * 完成键以RESULT_OK返回，返回键以RESULT_CANCELED返回；密文由调用方从同名键盘会话读取。
 */
public class CKbdForPayActivity extends CKbdActivity {
	private final int inputNumber = 6;
	private CircleView[] circleViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout circles = new LinearLayout(this);
		circles.setBackgroundColor(Color.WHITE);
		circleViews = new CircleView[inputNumber];
		for (int i = 0; i < inputNumber; i++) {
			circleViews[i] = new CircleView(this);
			circleViews[i].setCircleRadius(CPayEditTextView.dip2px(this, 5));
			circles.addView(circleViews[i], new LinearLayout.LayoutParams(0, CPayEditTextView.dip2px(this, 48), 1f));
		}
		// Index 0 puts the dots above both the echo and the keyboard.
		layout.addView(circles, 0);
		// super.onCreate ran before the dots existed, so they are synced once here.
		onUpdate(ckbd.kbd_name, ckbd.getPlaitextLen(), ckbd.getComplexDegree());
	}

	@Override
	public void onUpdate(String cKeyBoardName, int plaitextLen, char complexDegree) {
		super.onUpdate(cKeyBoardName, plaitextLen, complexDegree);
		for (int i = 0; circleViews != null && i < inputNumber; i++) {
			// Length 4 shows dots 0 to 3 and hides 4 and 5. INVISIBLE keeps their space, so the
			// row never shifts.
			circleViews[i].setVisibility(i < plaitextLen ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public boolean onFinish() {
		setResult(RESULT_OK);
		finish();
		return false;
	}
}
