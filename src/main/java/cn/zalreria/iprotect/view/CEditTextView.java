/*
 * Builds a single-line EditText that shows only mask characters while the real input goes to a
 * cKbdJniLib object made by a CKeyBoardSet, whose keyboard replaces the system input method. After
 * construction, initialize creates the keyboard once and, 300 ms later, measures the screen to
 * find how far the layout must rise so the field stays above a keyboard taken as half the screen
 * high. Focus changes and a touch listener spread over the layout drive showing and hiding, with a
 * Handler sequencing the delayed push, the display and the cursor blinking. The other public
 * methods forward ciphertext, key and attribute calls to cKbdJniLib.
 */
package cn.zalreria.iprotect.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CFocusLoseCallBack;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;
import cn.zalreria.iprotect.service.CKeyBoardStateCallBack;

import java.util.UUID;

/**
 * 实现布局中用来支持接收输入的密文安全输入的控件
 */
public class CEditTextView extends EditText {
	/**
	 * Top of the visible window frame, filled by initStatusBarHeight. While it is still 0 that
	 * method repeats its measurements.
	 */
	private int statusBarHeight = 0;
	private int screenHeight = 0;
	private int screenWidth = 0;
	private int cEditTextHeight = 0;
	/**
	 * Assumed keyboard height: half of screenHeight. With a 1920-pixel frame bottom it is 960.
	 */
	private int cKeyBoardHeight = 0;
	/**
	 * Distance in pixels the layout or dialog is moved up while the keyboard is shown. It stays 0
	 * when the field already sits above the keyboard line, and then push and pull do nothing.
	 */
	private int cEditTextPush = 0;
	/**
	 * True while the shift of cEditTextPush is applied. It stops push from applying the shift
	 * twice and pull from undoing a shift that was never made.
	 */
	private boolean pushFlag = false;
	/**
	 * Message codes for the Handler below. Push and show are removed in hideCKeyBoardView and
	 * onDestroy so that a pending delayed message cannot reopen the keyboard after it was closed.
	 */
	private final int HANDLE_PUSH_CEDITTEXT = 1000;
	private final int HANDLE_SHOW_CKEYBOARD = 1001;
	private final int HANDLE_INIT_STATUS_HEIGHT = 1002;
	private final int HANDLE_SHOW_SYSTEM_INPUT = 1003;
	private final int HANDLE_SHOW_CURSOR = 2000;
	private final int HANDLE_HIDE_CURSOR = 2001;

	private View rootView;
	private Rect rootViewRect = null;
	private CKeyBoardSet cKeyBoardSet;
	private Activity activity;
	private Thread cursorThread;
	private CKeyBoardFinishCallBack finishCallBack = null;
	private CFocusLoseCallBack focusLoseCallBack = null;
	private CKeyBoardStateCallBack stateCallBack = null;
	/**
	 * Exception message thrown by getValue and getPinValue when initialize has not run, or has
	 * been undone by onDestroy.
	 */
	private final String notInitialize = "uninitialized";
	/**
	 * softInputMode of the host window saved on focus gain and written back on focus loss.
	 */
	private int softInputMode;
	/**
	 * When not null, put on the system clipboard at the next focus loss and then cleared.
	 */
	private ClipData clipData = null;
	private final String TAG = "CEditTextView";
	/**
	 * Base delay in milliseconds. The constructor derives 225 ms for the push, 150 ms for the
	 * keyboard and 450 ms for the system input toggle from it.
	 */
	private static final int delayTime = 150;
	private int delayCEditText;
	private int delayCKeyBoard;
	private int delaySystemInput;
	private Handler handler;
	private Context cETContext;
	private Dialog dialog = null;
	private CEditTextAttrSet cTextAttrSet;
	private CKbdJniLib cKbdJniLib;
	private boolean hasInitialize = false;

	public CEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onConstruction(context);
	}

	public CEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onConstruction(context);
	}

	public CEditTextView(Context context) {
		super(context);
		onConstruction(context);
	}

	/**
	 * 构造函数，主要执行环境变量初始化操作
	 * 
	 * @param context
	 */
	private void onConstruction(Context context) {
		cETContext = context;
		// May be null when no Activity is found in the context's wrapper chain.
		activity = getActivity(context);
		/* 设置参数默认值 */
		delayCEditText = delayTime + delayTime / 2;
		delayCKeyBoard = delayTime;
		delaySystemInput = delayTime * 3;

		// Built with the no-argument constructor, so it runs on the Looper of the thread that
		// constructs the view. The cursor thread posts here instead of touching the view directly,
		// because view methods must run on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLE_PUSH_CEDITTEXT:
					/* 上推密文输入控件 */
					pushCEditTextView();
					break;

				case HANDLE_SHOW_CKEYBOARD:
					/* 显示密文安全键盘 */
					showCKeyBoardView();
					break;

				case HANDLE_SHOW_CURSOR:
					/* 显示光标 */
					setCursorVisible(true);
					break;

				case HANDLE_HIDE_CURSOR:
					/* 隐藏光标 */
					setCursorVisible(false);
					break;

				case HANDLE_INIT_STATUS_HEIGHT:
					/* 初始化信息 */
					initStatusBarHeight();
					break;

				case HANDLE_SHOW_SYSTEM_INPUT:
					/* 显示或隐藏系统输入法 */
					InputMethodManager inputMethodManager = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					/*
					 * 显示或隐藏系统输入法，参数1为输入法状态，
					 * InputMethodManager.HIDE_NOT_ALWAYS表明隐藏输入法
					 */
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					break;

				default:
					break;
				}
			}

		};
		// The blocking action mode callback, together with disabled long click, prevents the
		// selection menu from appearing over the masked text.
		setCustomSelectionActionModeCallback(new ActionModeCallBackInterceptor());
		setLongClickable(false);
	}

	/**
	 * 初始化接口
	 * 
	 * @param attrSet
	 *            CEditTextAttrSet 密文安全输入控件属性集
	 * @return void
	 */
	public void initialize(CEditTextAttrSet attrSet) {
		initialize(attrSet, null, null);
	}

	/**
	 * 初始化接口
	 * 
	 * @param attrSet
	 *            CEditTextAttrSet 密文安全输入控件属性集
	 * @param finishCallBack
	 *            CKeyBoardFinishCallBack 密文键盘点击完成事件回调函数
	 * @return void
	 */
	public void initialize(CEditTextAttrSet attrSet,
			CKeyBoardFinishCallBack finishCallBack) {
		initialize(attrSet, finishCallBack, null);
	}

	/**
	 * 初始化接口
	 * 
	 * @param attrSet
	 *            CEditTextAttrSet 密文安全输入控件属性集
	 * @param finishCallBack
	 *            CKeyBoardFinishCallBack 密文键盘点击完成事件回调函数
	 * @param stateCallBack
	 *            CKeyBoardStateCallBack 密文键盘显示或隐藏回调函数
	 * @return void
	 */
	public void initialize(final CEditTextAttrSet attrSet,
			final CKeyBoardFinishCallBack finishCallBack,
			final CKeyBoardStateCallBack stateCallBack) {
		// A name equal to this default string is replaced with a random UUID, so controls left on
		// the default get different names. The caller's attrSet is changed before the copy below
		// is made.
		if (attrSet.name.equals("CC-iProtect plugin")) {
			UUID uuid = UUID.randomUUID();
			attrSet.name = uuid.toString();
		}

		// Later setters on this view change this new instance, not the attrSet the caller passed
		// in.
		cTextAttrSet = new CEditTextAttrSet(attrSet);
		setSingleLine();
		setTextColor(cTextAttrSet.textColor);
		// switchMode 1 combined with softkbdType 1 is not allowed, so the keyboard type is forced
		// to 2.
		if (cTextAttrSet.switchMode == 1 && cTextAttrSet.softkbdType == 1) {// 不支持自由键盘的切换方式不支持与数字的自由切换
			cTextAttrSet.softkbdType = 2;
		}
		/* 创建密文键盘 */
		if (!hasInitialize) {
			cKeyBoardSet = new CKeyBoardSet(cETContext);
			cKbdJniLib = cKeyBoardSet.onInitialize(CEditTextView.this,
					cTextAttrSet, finishCallBack, stateCallBack);
		}
		this.finishCallBack = finishCallBack;
		hasInitialize = true;
		// Deferred by 300 ms so that layout and window position are known before
		// initStatusBarHeight measures them.
		handler.sendEmptyMessageDelayed(HANDLE_INIT_STATUS_HEIGHT, 300);
	}

	/**
	 * 销毁当前密文控件并关闭正在显示的密文键盘，重新使用需要重新initialize
	 * 
	 * @return void
	 */
	public void onDestroy() {
		// Clearing the flag makes getValue and getPinValue throw until initialize is called again,
		// and lets the next initialize build a new keyboard.
		hasInitialize = false;
		handler.removeMessages(HANDLE_PUSH_CEDITTEXT);
		handler.removeMessages(HANDLE_SHOW_CKEYBOARD);
		if (null != cursorThread && cursorThread.isAlive()) {
			cursorThread.interrupt();
		}
		pullCEditTextView();
		if (cKeyBoardSet != null && cKeyBoardSet.isShowing()) {
			cKeyBoardSet.dismiss();
		}
	}

	/**
	 * 设置Dialog指针
	 * 
	 * @param obj
	 * @return void
	 */
	public void setDialogObject(Dialog obj) {
		dialog = obj;
	}

	/**
	 * 刷新密文明文显示内容
	 * 
	 * @param plaitextLen
	 * @return void
	 */
	public void updateContent(int plaitextLen) {
		// Shows one maskChar per plaintext character. For example, 3 gives three mask characters,
		// with the cursor then placed after the last one.
		String tempstring = "";
		for (int i = 0; i < plaitextLen; i++) {
			tempstring += cTextAttrSet.maskChar;
		}
		this.setText(tempstring);
		setSelection(length());
	}

	/**
	 * 结束输入，隐藏密文键盘
	 * 
	 * @return void
	 */
	public void onFinishInput() {
		hideCKeyBoardView();
	}

	/**
	 * 获取Activity对象
	 * 
	 * @param context
	 * @return Activity
	 */
	private Activity getActivity(Context context) {
		// Walks the ContextWrapper chain through getBaseContext until it finds an Activity, and
		// returns null if the chain ends without one.
		if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return getActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

	/**
	 * 获取状态栏信息，初始化状态栏高度、屏幕高度、屏幕宽度信息，键盘已显示时推起密文输入控件
	 * 
	 * @param
	 * @return void
	 */
	private void initStatusBarHeight() {
		if (statusBarHeight == 0) {
			if (cETContext instanceof Activity) {
				// For an Activity context the first child of the content frame is the view that
				// gets moved. Otherwise the view's own root is used.
				rootView = ((ViewGroup) ((Activity) cETContext)
						.findViewById(android.R.id.content)).getChildAt(0);
			} else {
				rootView = CEditTextView.this.getRootView();
			}
			rootViewRect = new Rect();
			getRootView().getGlobalVisibleRect(rootViewRect);
			/* 获取状态栏高度 */
			Activity hostActivity = getActivity(cETContext);
			Rect frame = new Rect();
			hostActivity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// Reads the visible display frame, so the top is the status bar height and the bottom
			// and right give the usable screen size.
			statusBarHeight = frame.top;
			screenHeight = frame.bottom;
			screenWidth = frame.right;
			cKeyBoardHeight = screenHeight / 2;

			Rect rtTextRect = new Rect();
			getGlobalVisibleRect(rtTextRect);
			int location[] = new int[2];
			getLocationOnScreen(location);
			// Distance from the field to the bottom of the frame. For example, with bottom 1920
			// and field top 1200 in an Activity this is 720, so the push becomes 960 − 720 = 240.
			// In a non-Activity context the field's visible height, say 100, is also subtracted,
			// giving 620 and a push of 340.
			if (cETContext instanceof Activity) {
				cEditTextHeight = screenHeight
						- location[1];
			} else {
				cEditTextHeight = screenHeight - location[1]
						- (rtTextRect.bottom - rtTextRect.top);
			}

			if (cEditTextHeight < cKeyBoardHeight) {// 需要推起的距离
				cEditTextPush = cKeyBoardHeight - cEditTextHeight;
			}
			/* 推起密文控件 */
			if (cKeyBoardSet.isShowing() && !pushFlag) {
				handler.sendEmptyMessageDelayed(HANDLE_PUSH_CEDITTEXT,
						delayCEditText);
			}
		}
	}

	/**
	 * 推起密文输入控件
	 * 
	 * @param
	 * @return void
	 */
	private synchronized void pushCEditTextView() {
		if (cEditTextPush != 0 && !pushFlag) {
			pushFlag = true;
			// Inside a dialog the whole dialog window is moved up by changing its layout y.
			// Otherwise the root view is laid out again, shifted up from the saved rootViewRect.
			if (dialog != null) {
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.y -= cEditTextPush;
				dialog.getWindow().setAttributes(lp);
			} else {
				rootView.layout(rootViewRect.left, rootViewRect.top
						- cEditTextPush, rootViewRect.right, rootViewRect.bottom
						- cEditTextPush);
			}
		}
	}

	/**
	 * 拉回密文输入控件
	 * 
	 * @param
	 * @return void
	 */
	public synchronized void pullCEditTextView() {
		if (cEditTextPush != 0 && pushFlag) {
			pushFlag = false;
			if (dialog != null) {
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.y += cEditTextPush;
				dialog.getWindow().setAttributes(lp);
			} else {
				// Puts the root view back at rootViewRect. showCKeyBoardView refreshes that
				// rectangle at its end, so these are the bounds read after the keyboard was shown.
				rootView.layout(rootViewRect.left, rootViewRect.top,
						rootViewRect.right, rootViewRect.bottom);
			}
		}
	}

	/**
	 * 显示密文键盘视图
	 * 
	 * @param
	 * @return void 执行上下文：onFocusChanged()、CEditTextView#Handler事件回调函数
	 */
	public synchronized void showCKeyBoardView() {
		if (cTextAttrSet.clearWhenOpenKbd) {
			/* 弹出键盘时清空 */
			cKbdJniLib.clearPlaintext();
			updateContent(0);
		}

		// Does nothing if the push was already applied, or if initStatusBarHeight has not yet
		// computed a non-zero distance.
		pushCEditTextView();
		cKeyBoardSet.show();
		/* 当点击外部控件取消焦点时，关闭软键盘 */
		if (cTextAttrSet.outsideClose) {
			if (cETContext instanceof Activity) {
				dispatchOnTouch((ViewGroup) activity.getWindow().getDecorView());
			} else {
				dispatchOnTouch((ViewGroup) getRootView());
			}
		}
		/* 光标闪烁线程 */
		if (null == cursorThread || !cursorThread.isAlive()) {
			cursorThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							// Hides the cursor and shows it again every 500 ms, one blink per
							// second. Updates are posted to handler because the view must not be
							// touched from this thread.
							Thread.sleep(500);
							handler.sendEmptyMessage(HANDLE_HIDE_CURSOR);
							Thread.sleep(500);
							handler.sendEmptyMessage(HANDLE_SHOW_CURSOR);
						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop, and the final message leaves the cursor
						// visible.
						handler.sendEmptyMessage(HANDLE_SHOW_CURSOR);
					}
				}

			});
			cursorThread.start();
		}
		rootViewRect = new Rect();
		getRootView().getGlobalVisibleRect(rootViewRect);
	}

	/**
	 * 隐藏密文键盘视图
	 * 
	 * @param
	 * @return void 执行上下文：onFinishInput()、onVisibilityChanged()、外部点击及锁屏事件
	 */
	public void hideCKeyBoardView() {
		// Pending push and show messages are dropped first, so a delayed show cannot reopen the
		// keyboard after this call.
		handler.removeMessages(HANDLE_PUSH_CEDITTEXT);
		handler.removeMessages(HANDLE_SHOW_CKEYBOARD);
		/* 停止光标闪烁线程 */
		if (null != cursorThread && cursorThread.isAlive()) {
			cursorThread.interrupt();
		}
		pullCEditTextView();
		cKeyBoardSet.dismiss();
	}

	/**
	 * 遍历布局中设置监听事件（当点击其他布局文件中的组件使软键盘消失）
	 * 
	 * @param viewGroup
	 * @return void
	 */
	private void dispatchOnTouch(ViewGroup viewGroup) {
		// Walks the tree depth first and installs touchListener on every descendant.
		// setOnTouchListener replaces any listener a view already had.
		if (viewGroup == null) {
			return;
		}
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = viewGroup.getChildAt(i);
			/* 为该布局中的控件设置监听事件 */
			childView.setOnTouchListener(touchListener);
			// 如果是容器布局，递归遍历
			if (childView instanceof ViewGroup) {
				dispatchOnTouch((ViewGroup) childView);
			}
		}
	}

	/**
	 * 监听事件要处理的事（当点击其他布局文件中的组件使软键盘消失）
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only when the finger is lifted. Down and move events return false and go on to
			// the touched view as usual.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return false;
			}
			if (cKeyBoardSet.isShowing()) {// 为真时，密文键盘已展示
				// While the keyboard is open, a tap on any other view closes it. If that view is a
				// plain EditText and not another CEditTextView, the system keyboard is toggled 450
				// ms later so it appears after the focus change.
				if (v != CEditTextView.this) {
					hideCKeyBoardView();
					if (!(v instanceof CEditTextView) && v instanceof EditText) {// 若点击的是系统输入框时，弹出系统输入键盘
						if (event.getAction() == MotionEvent.ACTION_UP) {
							handler.sendEmptyMessageDelayed(
									HANDLE_SHOW_SYSTEM_INPUT, delaySystemInput);
						}
					}
				}
			} else {
				// While the keyboard is closed, a tap on this field takes focus and schedules the
				// push at 225 ms and the keyboard at 150 ms. Returning true consumes the event so
				// that EditText's own touch handling does not run.
				if (v == CEditTextView.this) {
					v.requestFocus();
					handler.sendEmptyMessageDelayed(HANDLE_PUSH_CEDITTEXT,
							delayCEditText);
					/* 延迟弹出键盘视图，保证焦点切换到本控件后键盘不会被隐藏 */
					handler.sendEmptyMessageDelayed(HANDLE_SHOW_CKEYBOARD,
							delayCKeyBoard);
					return true;
				}
			}
			return false;
		}
	};

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		/*
		 * 窗口打开再切换到其他Activity窗口时，软键盘自动关闭而本控件还留有
		 * 焦点，需把软输入键盘的显示模式改回
		 */
		if (visibility == 4) {// Activity中控件的可见性变成不可见
			if (hasFocus()) {
				getActivity(cETContext).getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				hideCKeyBoardView();
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * 获取焦点或失去焦点时的操作，控件自动调用方法
	 * 
	 * @param gainFocus
	 *            true表示得到焦点，否则失去焦点 direction 焦点方向 previouslyFocusedRect
	 * @param
	 * @return void
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		/* 当前密文控件获取到焦点 */
		if (gainFocus) {
			/* 密文控件尚未初始化完成时不接受焦点 */
			if (cKbdJniLib == null || cTextAttrSet == null) {
				clearFocus();// 取消焦点，让本控件当作无焦点处理
				return;
			}
			/* 重新设置输入类型 */
			int nativeInputType = this.getInputType();
			// Setting the input type to 0 and then back to its old value re-applies the original
			// input type each time focus is gained.
			this.setInputType(0);
			this.setInputType(nativeInputType);

			this.setCursorVisible(true);

			Activity activity = getActivity(cETContext);
			// Saved so that the focus-loss branch can restore the window's original mode.
			softInputMode = activity.getWindow().getAttributes().softInputMode;
			// 隐藏系统输入法，这里用意是自定义密钥盘，软键盘不需要了。
			InputMethodManager inputMM = (InputMethodManager) cETContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides any system keyboard, so only the secure keyboard is shown for this field.
			inputMM.hideSoftInputFromWindow(getWindowToken(), 0);

			if (cKbdJniLib != null && cTextAttrSet != null) {
				if (cTextAttrSet.clearWhenOpenKbd) {
					/* 弹出键盘时清空 */
					cKbdJniLib.clearPlaintext();
					updateContent(0);
				}
				/* 此处是让点击按钮时也能点出键盘视图 */
				handler.sendEmptyMessageDelayed(HANDLE_PUSH_CEDITTEXT,
						delayCEditText);
				handler.sendEmptyMessageDelayed(HANDLE_SHOW_CKEYBOARD,
						delayCKeyBoard);
			}
			showCKeyBoardView();
		} else {
			/* 密文安全输入控件失去焦点 */

			/* 隐藏系统输入法 */
			InputMethodManager inputMM = (InputMethodManager) cETContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMM.hideSoftInputFromWindow(getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			this.setCursorVisible(false);// 设置不显示光标

			// Restores the soft input mode saved at the last focus gain. This relies on the
			// Activity field set in the constructor.
			activity.getWindow().setSoftInputMode(softInputMode);

			if (clipData != null) {
				// 设置进剪切板
				ClipboardManager cmb = (ClipboardManager) cETContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(clipData);
				clipData = null;
			}
			if (focusLoseCallBack != null) {
				focusLoseCallBack.onFocusLost();
			}
		}
	}

	/**
	 * 启动接收器来监听 SCREEN_OFF 活动， 当系统产生该活动时，
	 * 接收器中的回调函数onReceive会被调用，收起密文安全键盘
	 * 
	 * @param
	 * @return void
	 */
	private void registerScreenStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// When already initialized, the receiver is unregistered before it is registered again, so
		// it is not added twice for the same context.
		if (hasInitialize) {
			cETContext.unregisterReceiver(screenStateReceiver);
		}
		cETContext.registerReceiver(screenStateReceiver, filter);
	}

	/**
	 * 取消注册接收器来监听屏幕状态
	 * 
	 * @param
	 * @return void
	 */
	private void unregisterScreenStateReceiver() {
		cETContext.unregisterReceiver(screenStateReceiver);
	}

	/**
	 * 获取密文安全键盘对象的名称
	 * 
	 * @param
	 * @return String
	 **/
	public String getCEditTextName() {
		if (cKbdJniLib != null) {
			return cKbdJniLib.kbd_name;
		}
		return null;
	}

	private final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				/* 锁屏时若本控件持有焦点，收起密文键盘 */
				if (!hasFocus()) {
					return;
				}
				hideCKeyBoardView();// 只改变可见性，不销毁
			}
		}
	};

	/**
	 * 触控长按时控件是否允许被选择 true表示可以被选择，否则不能被选择
	 */
	boolean textCanBeSelected() {
		return false;
	}

	/**
	 * 检验是否可以复制
	 **/
	boolean canCopy() {
		return false;
	}

	/**
	 * 检验是否可以剪切
	 **/
	boolean canCut() {
		return false;
	}

	/**
	 * 检验是否可以黏贴
	 **/
	boolean canPaste() {
		return false;
	}

	/**
	 * 检验是否可以全选
	 **/
	boolean canSelectAllText() {
		return false;
	}

	/**
	 * 检验文本是否已被选择可以被复制/剪切
	 **/
	boolean canSelectText() {
		return false;
	}

	/**
	 * 禁用输入建议
	 */
	@Override
	public boolean isSuggestionsEnabled() {
		return false;
	}

	/**
	 * 上下文菜单处理，不处理任何菜单项
	 * 
	 * @param id
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		return false;
	}

	/**
	 * 上下文菜单拦截器
	 * 
	 */
	private class ActionModeCallBackInterceptor implements ActionMode.Callback {

		/**
		 * Returning false stops the action mode from starting, so no selection toolbar is shown.
		 */
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// 返回false，不创建上下文菜单栏。
			return false;
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		public void onDestroyActionMode(ActionMode mode) {
		}
	};

	/******************************************************************/
	// 本区域的接口函数去掉了一些不必要的校验，因此请在使用接口前保证密钥盘已初始化完成
	/*********************************** 密钥接口 *************************************/

	/**
	 * 从安全键盘获取密文
	 * 
	 * @param
	 * @return String
	 */
	public String getValue(String calcFactor) throws Exception {
		// Throws "uninitialized" before initialize or after onDestroy. Returns null only when no
		// library object exists. A null ciphertext becomes an exception whose message is the
		// library's lastError, or "null" when that is null.
		if (!hasInitialize) {
			throw new Exception(notInitialize);
		}
		if (cKbdJniLib == null) {
			return null;
		}
		String ciphertext = cKbdJniLib.getCiphertext(calcFactor);
		if (ciphertext == null) {
			throw new Exception("" + lastError());
		}
		return ciphertext;
	}

	/**
	 * 获取密码密文
	 * 
	 * @param
	 * @return String
	 */
	public String getPinValue(String calcFactor) throws Exception {
		// Same checks and failure rules as getValue, but it reads the PIN ciphertext.
		if (!hasInitialize) {
			throw new Exception(notInitialize);
		}
		if (cKbdJniLib == null) {
			return null;
		}
		String pinCiphertext = cKbdJniLib.getPinCiphertext(calcFactor);
		if (pinCiphertext == null) {
			throw new Exception("" + lastError());
		}
		return pinCiphertext;
	}

	/**
	 * 使用模数结构私钥所对应的公钥进行加密密文
	 * 
	 * @param modulus
	 * @return boolean
	 */
	public boolean publicKeyModulus(String modulus) {
		// Each key setter returns false when no library object exists, and otherwise returns the
		// library's result.
		if (cKbdJniLib == null) {
			return false;
		}
		return cKbdJniLib.publicKeyModulus(modulus);
	}

	/**
	 * 使用DER结构私钥所对应的公钥进行加密密文
	 * 
	 * @param der
	 * @return boolean
	 */
	public boolean publicKeyDER(String der) {
		if (cKbdJniLib == null) {
			return false;
		}
		return cKbdJniLib.publicKeyDER(der);
	}

	/**
	 * 使用私钥所在容器的公钥进行加密密文
	 * 
	 * @param blob
	 * @return boolean
	 */
	public boolean publicKeyBlob(String blob) {
		if (cKbdJniLib == null) {
			return false;
		}
		return cKbdJniLib.publicKeyBlob(blob);
	}

	/**
	 * 使用模数结构私钥所对应的公钥进行加密口令
	 * 
	 * @param modulus
	 * @return boolean
	 */
	public boolean publicKeyAppModulus(String modulus) {
		if (cKbdJniLib == null) {
			return false;
		}
		return cKbdJniLib.publicKeyAppModulus(modulus);
	}

	/**
	 * 使用DER结构私钥所对应的公钥进行加密口令
	 * 
	 * @param der
	 * @return boolean
	 */
	public boolean publicKeyAppDER(String der) {
		if (cKbdJniLib == null) {
			return false;
		}
		return cKbdJniLib.publicKeyAppDER(der);
	}

	/**
	 * 使用私钥所在容器的公钥进行加密口令
	 * 
	 * @param blob
	 * @return boolean
	 */
	public boolean publicKeyAppBlob(String blob) {
		if (cKbdJniLib == null) {
			return false;
		}
		return cKbdJniLib.publicKeyAppBlob(blob);
	}

	/**
	 * 通过设置ECC公钥坐标进行加密密文
	 **/
	public boolean publicKeyECC(String xCoordinate, String yCoordinate) {
		if (cKbdJniLib == null) {
			return false;
		}
		return cKbdJniLib.publicKeyECC(xCoordinate, yCoordinate);
	}

	/**
	 * 验证输入口令
	 * 
	 * @return
	 **/
	public short verify() {
		// Returns -1 when the library object is missing, and otherwise the library's verification
		// code.
		if (cKbdJniLib == null) {
			return -1;
		}
		return cKbdJniLib.verify();
	}

	/******************************************************************/

	// 本区域的接口函数去掉了一些不必要的校验，因此请在使用接口前保证密钥盘已初始化完成
	/*********************************** 密文数据接口 *************************************/

	/**
	 * 清空密文输入框
	 * 
	 * @return
	 */
	public void clear() {
		if (cKbdJniLib == null) {
			return;
		}
		// Clears the plaintext held by the library and the masked display together, so the two
		// stay in step.
		cKbdJniLib.clearPlaintext();
		this.setText("");
		this.setSelection(0);
	}

	/**
	 * 读取已输入密文的长度
	 * 
	 * @return 密文长度
	 */
	public short getLength() {
		if (cKbdJniLib == null) {
			return 0;
		}
		return cKbdJniLib.getPlaitextLen();
	}

	/**
	 * 获取控件版本号
	 * 
	 * @return 版本号
	 **/
	public long getVersion() {
		if (cKbdJniLib == null) {
			return 0L;
		}
		return cKbdJniLib.getVersion();
	}

	/**
	 * 本接口用于获取输入的口令复杂度
	 * 
	 * @return
	 **/
	public char getComplexDegree() {
		if (cKbdJniLib == null) {
			// 'W' is the default returned when no library object exists.
			return 'W';// 默认为弱
		}
		return cKbdJniLib.getComplexDegree();
	}

	/**
	 * 获取最后一次错误的错误码信息
	 */
	public String lastError() {
		if (cKbdJniLib == null) {
			return null;
		}
		return cKbdJniLib.lastError();
	}

	/*
	 * 设置当前使用的质询码
	 */
	public void setChallengeCode(byte[] challengeCode) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setChallengeCode(challengeCode);
	}

	/**
	 * 获取加密后的PIN码密文
	 * 
	 * @return
	 */
	public byte[] getEncryptedPinCode() {
		if (cKbdJniLib == null) {
			return null;
		}

		return cKbdJniLib.getEncryptedPinCode();
	}

	/******************************************************************/

	// 本区域的接口函数去掉了一些不必要的校验，因此请在使用接口前保证密钥盘已初始化完成
	/*********************************** 预填充属性设置接口 *************************************/

	/**
	 * 设置当前使用的计算因子
	 */
	public void setCalcFactor(String calcFactor) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setCalcFactor(calcFactor);
	}

	/**
	 * 设置当前使用的输入框类型
	 * 
	 * @param contentType
	 *            输入框类型
	 * @return
	 */
	public void setContentType(short contentType) {
		// cTextAttrSet is used before the library check, so this setter and the others like it
		// must be called after initialize.
		cTextAttrSet.contentType = contentType;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setContentType(contentType);
	}

	/**
	 * 设置当前使用的软件键盘类型
	 * 
	 * @param softkbdType
	 *            键盘类型
	 * @return
	 */
	public void setSoftkbdType(short softkbdType) {
		cTextAttrSet.softkbdType = softkbdType;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setKbdType(softkbdType);
	}

	/**
	 * 设置当前使用的软件键盘布局类型
	 * 
	 * @param softkbdStype
	 *            键盘布局类型
	 * @return
	 */
	public void setSoftkbdStype(short softkbdStype) {
		cTextAttrSet.softkbdStype = softkbdStype;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setKbdStyle(softkbdStype);
	}

	/**
	 * 设置当前使用的软件键盘模式
	 * 
	 * @param softkbdMode
	 *            键盘模式
	 * @return
	 */
	public void setSoftkbdMode(short softkbdMode) {
		cTextAttrSet.softkbdMode = softkbdMode;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setKbdMode(softkbdMode);
	}

	/**
	 * 设置当前使用的软件键盘可接收字符
	 * 
	 * @param accepts
	 *            可接收字符
	 * @return
	 */
	public void setAccepts(String accepts) {
		cTextAttrSet.accepts = accepts;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setAccepts(accepts);
	}

	/**
	 * 设置当前使用的软件键盘输入框中允许输入的最大长度
	 * 
	 * @param maxlength
	 *            最大长度
	 * @return
	 */
	public void setMaxLength(short maxlength) {
		cTextAttrSet.maxLength = maxlength;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setMaxLength(maxlength);
	}

	/**
	 * 设置当前使用的软件键盘输入框中允许输入的最小长度
	 * 
	 * @param minlength
	 *            最小长度
	 * @return
	 */
	public void setMinLength(short minlength) {
		cTextAttrSet.minLength = minlength;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setMinLength(minlength);
	}

	/**
	 * 设置当前使用的口令控件处理模式
	 * 
	 * @param mode
	 *            处理模式
	 * @return
	 */
	public void setMode(short mode) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setMode(mode);
	}

	/**
	 * 设置当前使用的口令控件算法代码
	 * 
	 * @param algorithmCode
	 *            算法代码
	 * @return
	 */
	public void setAlgorithmCode(String algorithmCode) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setAlgorithmCode(algorithmCode);
	}

	/**
	 * 设置当前使用的口令控件hash算法随机数
	 * 
	 * @param salt
	 *            salt数值
	 * @return
	 */
	public void setHashRandom(String salt) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setHashRandom(salt);
	}

	/**
	 * 设置输入框内容字典过滤规则
	 * 
	 * @param dictFilter
	 *            字典过滤规则
	 * @return
	 */
	public void setDictionaryFilter(String dictFilter) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setDictionaryFilter(dictFilter);
	}

	/**
	 * 设置输入框内容字典过滤规则
	 * 
	 * @param dictFilter
	 *            字典过滤规则
	 * @param matchType
	 *            过滤方式
	 * @return
	 */
	public void setDictionaryFilter(String dictFilter, int matchType) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setDictionaryFilter(dictFilter, matchType);
	}

	/**
	 * 获取度量值
	 */
	public String getMeasureValue() {
		if (cKbdJniLib == null) {
			return null;
		}
		return cKbdJniLib.getMeasureValue();
	}

	/**
	 * 设置完成输入流程的方式
	 * 
	 * @param finishMode
	 *            结束方式
	 * @return
	 */
	public void setFinishMode(short finishMode) {
		cTextAttrSet.finishMode = finishMode;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setFinishMode(finishMode);
	}

	/**
	 * 设置键盘显示尺寸缩放倍数
	 * 
	 * @param 缩放倍数
	 * @return
	 */
	public void setZoomOut(float zoomOutx, float zoomOuty) {
		// Only sets the scale on cTextAttrSet. Unlike the setters around it, it forwards nothing
		// to cKbdJniLib.
		cTextAttrSet.isZoomOut = true;
		cTextAttrSet.zoomOutScaleX = zoomOutx;
		cTextAttrSet.zoomOutScaleY = zoomOuty;
	}

	/**
	 * 进入密钥盘键盘布局是否随机
	 * 
	 * @param kbdRandom
	 *            true 键盘按键位置随机
	 * @return
	 */
	public void setKbdRandom(boolean kbdRandom) {
		cTextAttrSet.kbdRandom = kbdRandom;
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setKbdRandom(kbdRandom);
	}

	/**
	 * 设置按键确认样式
	 * 
	 * @param
	 * @return
	 */
	public void setConfirmStyle(short confirmStyle) {
		if (cKbdJniLib == null) {
			return;
		}
		cKbdJniLib.setConfirmStyle(confirmStyle);
	}

	/**
	 * 设置当前使用的输入事件焦点失去回调函数
	 * 
	 * @param 回调函数指针
	 * @return void
	 */
	public void setFocusLoseCallBack(CFocusLoseCallBack obj) {
		// Called at the end of each focus loss, after any pending clipboard data has been placed
		// on the clipboard.
		focusLoseCallBack = obj;
	}

	/**
	 * 设置密文安全输入控件接口，用于处理密文控件键盘隐藏/显示事件
	 * 
	 * @param object
	 * @return void
	 */
	public void setKeyBoardStateCallBack(CKeyBoardStateCallBack obj) {
		// Only stored in this view. The state callback given to initialize is the one handed to
		// CKeyBoardSet.
		stateCallBack = obj;
	}
}
