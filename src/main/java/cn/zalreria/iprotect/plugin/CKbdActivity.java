/*
 * Runs a secure keyboard as its own activity. onCreate reads its settings from the launching
 * Intent's extras, opens a CKbdJniLib session named by cEditTextName, and stacks an optional
 * masked echo above a CKeyBoardView sized from the screen width. The keyboard view calls back into
 * onUpdate and onFinish, which redraw the echo and broadcast status. Subclasses build on the
 * protected ckbd and layout fields, which onCreate sets before anything reads them.
 */
package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;
import cn.zalreria.iprotect.service.CKeyBoardUpdateCallBack;
import cn.zalreria.iprotect.view.CKeyBoardView;

/**
 * 密码键盘界面，由CEditText、CKeyBoard以显式Intent启动。按键写入名为cEditTextName的键盘会话，
 * 通过本地广播 CET.ACTION_EDIT.HANDLE_<句柄> 发送 "OpenInfo"、"UpdateInfo"、"CloseInfo"，
 * 收到 CKBD.ACTION_EDIT.HANDLE_<句柄> 上的 "close" 命令时关闭。
 */
public class CKbdActivity extends Activity implements CKeyBoardUpdateCallBack, CKeyBoardFinishCallBack {
	/**
	 * Action prefixes: "_" and the native handle are appended to each. With handle 7 the activity
	 * listens on "CKBD.ACTION_EDIT.HANDLE_7" and sends on "CET.ACTION_EDIT.HANDLE_7".
	 */
	private String CKBD_RECEIVED = "CKBD.ACTION_EDIT.HANDLE";
	private String CET_RECEIVED = "CET.ACTION_EDIT.HANDLE";
	protected CKbdJniLib ckbd;
	protected LinearLayout layout;
	private TextView inputView;
	private String maskStr;
	private short finishMode;
	private boolean clearWhenOnPause;

	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without CKbdHandle reads as -1, and a broadcast for a different handle
			// is ignored. The command is compared case-insensitively, so "CLOSE" works too.
			if (intent.getIntExtra("CKbdHandle", -1) == ckbd.getNativeHandle()
					&& "close".equalsIgnoreCase(intent.getStringExtra("CKbdCommand"))) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		CEditTextAttrSet attrSet = new CEditTextAttrSet();
		attrSet.name = extras.getString("cEditTextName");
		// When an extra is absent the defaults apply: mask "*", closing on completion, and
		// clearing input when the screen leaves the foreground.
		maskStr = extras.getString("maskStr", "*");
		finishMode = extras.getShort("finishMode", CEditTextAttrSet.SOFT_KBD_FINISH_MODE_CLOSE);
		clearWhenOnPause = extras.getBoolean("clearWhenOnPause", true);

		ckbd = new CKbdJniLib(attrSet.name);
		ckbd.setKbdType(extras.getShort("softkbdType", CEditTextAttrSet.SOFT_KBD_QWERTY));
		ckbd.setPopMode(extras.getBoolean("popMode", true));
		ckbd.setKbdVibrator(extras.getBoolean("kbdVibrator", false));

		/* 键盘尺寸与CKeyBoardSet竖屏时相同，可按比例缩小 */
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// width * 4 / 10 is integer division done before dividing by the scale, so a 1080-pixel
		// width gives 432 first; the cast then drops any fraction.
		int height = (int) (width * 4 / 10 / CEditTextAttrSet.SOFT_WIDTH_HEIGHT_SCALE);
		if (extras.getBoolean("isZoomOut", false)) {
			// Zoom shrinks both sides by the given factors, two thirds each by default, so a width
			// of 1080 becomes 720.
			width = (int) (width * extras.getFloat("zoomOutScaleX", 2.0f / 3.0f));
			height = (int) (height * extras.getFloat("zoomOutScaleY", 2.0f / 3.0f));
		}
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Only SOFT_KBD_WITH_EDITTEXT adds the echo. Otherwise inputView stays null and showInput
		// returns at once.
		if (extras.getShort("softkbdView", CEditTextAttrSet.SOFT_KBD_NO_EDITTEXT) == CEditTextAttrSet.SOFT_KBD_WITH_EDITTEXT) {
			inputView = new TextView(this);
			inputView.setTextColor(extras.getInt("textColor", Color.BLACK));
			inputView.setBackgroundColor(Color.WHITE);
			layout.addView(inputView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		CKeyBoardView cKeyBoardView = new CKeyBoardView(this);
		cKeyBoardView.onInitialize(attrSet);
		cKeyBoardView.registerCKeyBoardName(null, this, this);
		layout.addView(cKeyBoardView, new LinearLayout.LayoutParams(width, height));
		setContentView(layout);

		// The receiver is registered before OpenInfo goes out, so a close sent in reply to it is
		// not missed.
		LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver,
				new IntentFilter(CKBD_RECEIVED + "_" + ckbd.getNativeHandle()));
		showInput(ckbd.getPlaitextLen());
		sendInfo("OpenInfo");
	}

	@Override
	protected void onPause() {
		super.onPause();
		/* 切到后台时清空输入，完成输入关闭时保留 */
		if (clearWhenOnPause && !isFinishing()) {
			// Length 0 is pushed through onUpdate so the echo empties and listeners receive
			// UpdateInfo.
			ckbd.clearPlaintext();
			onUpdate(ckbd.kbd_name, 0, ckbd.getComplexDegree());
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
		sendInfo("CloseInfo");
		super.onDestroy();
	}

	@Override
	public void onUpdate(String cKeyBoardName, int plaitextLen, char complexDegree) {
		showInput(plaitextLen);
		sendInfo("UpdateInfo");
	}

	/**
	 * 完成键：关闭模式下关闭界面，否则只通知输入结束。返回false，键盘视图没有要关闭的对话框。
	 */
	@Override
	public boolean onFinish() {
		// In closing mode, CloseInfo comes from onDestroy once finish takes effect. In the other
		// mode the screen stays open and listeners are told now.
		if (finishMode == CEditTextAttrSet.SOFT_KBD_FINISH_MODE_CLOSE) {
			finish();
		} else {
			sendInfo("CloseInfo");
		}
		return false;
	}

	private void showInput(int plaitextLen) {
		if (inputView == null) {
			return;
		}
		StringBuilder mask = new StringBuilder();
		// maskStr is repeated once per entered character. Length 3 with "*" shows "***", and a
		// two-character mask would show six characters.
		for (int i = 0; i < plaitextLen; i++) {
			mask.append(maskStr);
		}
		inputView.setText(mask);
	}

	private void sendInfo(String info) {
		Intent intent = new Intent(CET_RECEIVED + "_" + ckbd.getNativeHandle());
		intent.putExtra("CKbdHandle", ckbd.getNativeHandle());
		intent.putExtra("CKbdInfo", info);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
