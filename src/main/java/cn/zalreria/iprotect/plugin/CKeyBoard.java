/*
 * Connects an input field to a native keyboard session. The constructor opens a CKbdJniLib session
 * under the given name, and initCSoftKeyBoard copies an attribute set into it and marks the object
 * ready; many later calls do nothing until then. openCKbd starts CKbdActivity with a Bundle built
 * from the attributes and registers a local broadcast receiver on an action built from the native
 * handle. closeCKbd broadcasts a close command on a second handle-based action and unregisters
 * that receiver. The receiver relays info messages from the keyboard to an optional state
 * callback, along with the current input length, and destroy unregisters and closes the session.
 */
package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * CKeyBoard 类，提供密码键盘显示和控制操作的API接口，以及密码输入框的外观设计，由CET类进行调用
 */
public class CKeyBoard {
	private Context context;
	private CKbdJniLib ckbd = null;
	private CEditTextAttrSet attrSet;
	/**
	 * Prefix of the action the keyboard activity listens on; "_" and the native handle are
	 * appended, e.g. handle 3 gives "CKBD.ACTION_EDIT.HANDLE_3".
	 */
	private String CKBD_RECEIVED = "CKBD.ACTION_EDIT.HANDLE";
	/**
	 * Prefix of the action this object receives on, completed with the handle in the same way.
	 */
	private String CET_RECEIVED = "CET.ACTION_EDIT.HANDLE";
	/**
	 * Defaults to true and is cleared through setPopMode, including when softkbdMode 2 is set; it
	 * is sent to the activity in the Bundle.
	 */
	private boolean popMode = true;
	/**
	 * Non-null only while registered with LocalBroadcastManager; onStartActivity and
	 * onCloseActivity test it so each registers or unregisters at most once in a row.
	 */
	private CEditTextReceiver infoReceiver = null;
	/**
	 * Set only by a successful initCSoftKeyBoard; many public methods return early or return a
	 * default value while it is false.
	 */
	private boolean initial = false;
	private String cKbdName = null;

	private CKeyBoardStateInterface ckbdStateInterface = null;

	/**
	 * Passed as the first argument of every state callback.
	 */
	private String ckbdStateFuncName = null;

	/**
	 * Opens the native session at once, which also loads the native library on first use of
	 * CKbdJniLib.
	 */
	public CKeyBoard(Context context, String name) {
		this.context = context;
		cKbdName = name;
		ckbd = new CKbdJniLib(name);
	}

	/**
	 * Returns false for null attributes without changing the session. Otherwise it keeps the same
	 * object and overwrites its name with this keyboard's name, so later edits through the setters
	 * below change the caller's attribute set too.
	 */
	public boolean initCSoftKeyBoard(CEditTextAttrSet attrs) {
		if (attrs == null) {
			return false;
		}
		attrSet = attrs;
		attrSet.name = this.cKbdName;
		ckbd.setKbdType(attrs.softkbdType);
		ckbd.setKbdStyle(attrs.softkbdStype);
		ckbd.setAccepts(attrs.accepts);
		ckbd.setMaxLength(attrs.maxLength);
		ckbd.setMinLength(attrs.minLength);
		ckbd.setKbdRandom(attrs.kbdRandom);
		ckbd.setKbdRandomType(attrs.kbdRandomType);
		ckbd.setContentType(attrs.contentType);
		ckbd.setSwitchMode(attrs.switchMode);

		// Mode 2 is turned into pop mode off plus native mode 0; other values go to the session
		// unchanged, e.g. 1 sets native mode 1 and leaves popMode as it was.
		if (attrSet.softkbdMode == 2) {
			setPopMode(false);
			ckbd.setKbdMode((short) 0);
		} else {
			ckbd.setKbdMode(attrSet.softkbdMode);
		}

		// Marked ready only after every setting has reached the session.
		initial = true;
		return true;
	}

	/**
	 * The early return keeps openCKbd and an "OpenInfo" message from registering a second
	 * receiver.
	 */
	private void onStartActivity() {
		if (infoReceiver != null) {
			return;
		}
		// This action string is the same as the receiver's receiverHandle and the value returned
		// by getReceiverAction, so only messages for this handle arrive.
		String handle = CET_RECEIVED + "_" + ckbd.getNativeHandle();
		infoReceiver = new CEditTextReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(handle);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.registerReceiver(infoReceiver, filter);
	}

	/**
	 * Returns early when nothing is registered, so closeCKbd, destroy and a "CloseInfo" message
	 * can each call it in any order.
	 */
	private void onCloseActivity() {
		if (infoReceiver == null) {
			return;
		}
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.unregisterReceiver(infoReceiver);
		infoReceiver = null;
	}

	/**
	 * Needs attrSet from initCSoftKeyBoard. The mask char is concatenated with "" to send a
	 * one-character string.
	 */
	public Bundle createKbdAttrSet() {
		Bundle bundle = new Bundle();
		bundle.putString("cEditTextName", attrSet.name);
		bundle.putBoolean("kbdVibrator", attrSet.kbdVibrator);
		bundle.putString("maskStr", attrSet.maskChar + "");
		bundle.putInt("textColor", attrSet.textColor);
		bundle.putShort("softkbdView", attrSet.softkbdView);
		bundle.putShort("softkbdType", attrSet.softkbdType);
		bundle.putBoolean("popMode", popMode);
		bundle.putBoolean("isZoomOut", attrSet.isZoomOut);
		bundle.putFloat("zoomOutScaleX", attrSet.zoomOutScaleX);
		bundle.putFloat("zoomOutScaleY", attrSet.zoomOutScaleY);
		return bundle;
	}

	/**
	 * Starts the activity before registering the receiver.
	 */
	public void openCKbd() {
		if (initial == false) {
			return;
		}
		Intent intent = new Intent(context, CKbdActivity.class);
		intent.putExtras(createKbdAttrSet());
		context.startActivity(intent);
		onStartActivity();
	}

	/**
	 * Unlike openCKbd, this does not check initial or register a receiver; the result returns to
	 * the given activity under requestCode, and attrSet must already be set.
	 */
	public void openCkbdForPay(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, CKbdForPayActivity.class);
		intent.putExtras(createKbdAttrSet());

		activity.startActivityForResult(intent, requestCode);
	}

	public void closeCKbd() {
		if (initial == false) {
			return;
		}
		Intent intent = new Intent();
		String handle = CKBD_RECEIVED + "_" + ckbd.getNativeHandle();
		intent.setAction(handle);
		// The handle is sent both in the action name and as an extra, so a receiver can check
		// both.
		intent.putExtra("CKbdHandle", ckbd.getNativeHandle());
		intent.putExtra("CKbdCommand", "close");
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.sendBroadcast(intent);
		onCloseActivity();
	}

	/**
	 * The receiver is removed before the native session is closed.
	 */
	public void destroy() {
		onCloseActivity();
		ckbd.destroy();
	}

	/**
	 * 设置密码键盘状态的回调接口
	 * 
	 * @param ckbdStateInterface
	 *            状态接口，收到密码键盘的状态信息时调用
	 */
	public void setStateInterface(CKeyBoardStateInterface ckbdStateInterface) {
		this.ckbdStateInterface = ckbdStateInterface;
	}

	/**
	 * 设置WEB相关的密码键盘状态回调的接口名称
	 * 
	 * @param funcName
	 *            接口名称
	 */
	public void setWebViewStateFuncName(String funcName) {
		this.ckbdStateFuncName = funcName;
	}

	/**
	 * 获取密码键盘的输出密文数据
	 * 
	 * @param timeStamp 时间戳
	 * @return 返回数据密文
	 */
	public String getValue(String timeStamp) {
		// Returns null before initialization; afterwards the timestamp is passed to the session as
		// the encryption key argument.
		if (initial == false) {
			return null;
		}
		return ckbd.getCiphertext(timeStamp);
	}

	/**
	 * 获取密码键盘的输出密文数据
	 * 
	 * @param timeStamp 时间戳
	 * @return 返回PIN密文
	 */
	public String getPinValue(String timeStamp) {
		if (initial == false) {
			return null;
		}
		return ckbd.getPinCiphertext(timeStamp);
	}

	/**
	 * 设置密文加密参数接口，使用RSA公钥加密信息输出
	 * 
	 * @param modulus RSA公钥模信息，16进制数
	 * @return 返回调用结果
	 */
	public boolean publicKeyModulus(String modulus) {
		if (initial == false) {
			return false;
		}
		return ckbd.publicKeyModulus(modulus);
	}

	/**
	 * 设置密文加密参数接口，使用RSA公钥加密信息输出
	 * 
	 * @param der 公钥信息，为DER编码形式
	 * @return 返回调用结果
	 */
	public boolean publicKeyDER(String der) {
		if (initial == false) {
			return false;
		}
		return ckbd.publicKeyDER(der);
	}

	/**
	 * 设置密文加密参数接口，使用RSA公钥加密信息输出
	 * 
	 * @param blob 公钥的Blob编码
	 * @return 返回调用结果
	 */
	public boolean publicKeyBlob(String blob) {
		if (initial == false) {
			return false;
		}
		return ckbd.publicKeyBlob(blob);
	}

	/**
	 * 设置密文加密参数接口,使用国密公钥加密信息输出
	 * 
	 * @param modulus 国密公钥的模，16进制数
	 * @return 返回调用结果
	 */
	public boolean publicKeyAppModulus(String modulus) {
		if (initial == false) {
			return false;
		}
		return ckbd.publicKeyAppModulus(modulus);
	}

	/**
	 * 设置密文加密参数接口,使用国密公钥的DER编码进行加密
	 * 
	 * @param der 国密公钥DER编码
	 * @return 返回调用结果
	 */
	public boolean publicKeyAppDER(String der) {
		if (initial == false) {
			return false;
		}
		return ckbd.publicKeyAppDER(der);
	}

	/**
	 * 设置密文加密参数接口,使用国密公钥的Blob编码进行加密
	 * 
	 * @param blob 国密公钥的Blob编码
	 * @return 返回调用结果
	 */
	public boolean publicKeyAppBlob(String blob) {
		if (initial == false) {
			return false;
		}
		return ckbd.publicKeyAppBlob(blob);
	}

	/**
	 * Unlike the other public key setters, this forwards even before initCSoftKeyBoard.
	 */
	public boolean publicKeyECC(String x, String y) {
		return ckbd.publicKeyECC(x, y);
	}

	/**
	 * 重值检测，适用于重复校验输入过程，保证至少两次的输入结果是一致的
	 * 
	 * @return 返回调用结果，未初始化时返回-1
	 */
	public short verify() {
		if (initial == false) {
			// -1 marks the uninitialized case apart from any native result.
			return -1;
		}
		return ckbd.verify();
	}

	/**
	 * 清除输入结果
	 */
	public void clear() {
		if (initial == false) {
			return;
		}
		ckbd.clearPlaintext();
	}

	/**
	 * 获取输入长度
	 * 
	 * @return 返回输入长度
	 */
	public short getLength() {
		if (initial == false) {
			return 0;
		}
		return ckbd.getPlaitextLen();
	}

	/**
	 * 获取密码键盘的库版本信息
	 * 
	 * @return 返回库版本信息
	 */
	public long getVersion() {
		if (initial == false) {
			return 0;
		}
		return ckbd.getVersion();
	}

	/**
	 * 获取输入复杂度
	 * 
	 * @return 返回输入复杂度
	 */
	public char getComplexDegree() {
		if (initial == false) {
			return 0;
		}
		return ckbd.getComplexDegree();
	}

	/**
	 * 获取密码键盘产生最近的错误
	 * 
	 * @return 返回错误信息
	 */
	public String lastError() {
		if (initial == false) {
			return null;
		}
		return ckbd.lastError();
	}

	/**
	 * 设置PIN计算所需的随机数
	 * 
	 * @param challenge PIN计算所需的随机数
	 */
	public void setChallengeCode(byte[] challenge) {
		if (initial == false) {
			return;
		}
		ckbd.setChallengeCode(challenge);
	}

	/**
	 * 获取经过加密后的PIN输出。
	 * 
	 * @return 返回PIN输出信息
	 */
	public byte[] getEncryptedPinCode() {
		if (initial == false) {
			return null;
		}
		return ckbd.getEncryptedPinCode();
	}

	/**
	 * 设置计算因子
	 * 
	 * @param factor 计算因子
	 */
	public void setCalcFactor(String factor) {
		if (initial == false) {
			return;
		}
		ckbd.setCalcFactor(factor);
	}

	/**
	 * 设置输出内容类型
	 * 
	 * @param contentType 内容类型
	 */
	public void setContentType(int contentType) {
		if (initial == false) {
			return;
		}
		ckbd.setContentType(contentType);
	}

	/**
	 * 设置密码键盘支持的录入类型。
	 * 
	 * @param softkbdType 输入类型
	 */
	public void setSoftkbdType(short softkbdType) {
		if (initial == false) {
			return;
		}
		ckbd.setKbdType(softkbdType);
	}

	/**
	 * 设置密码键盘录入的键盘样式。
	 * 
	 * @param softkbdStype 键盘样式的值
	 */
	public void setSoftkbdStyle(short softkbdStype) {
		if (initial == false) {
			return;
		}
		ckbd.setKbdStyle(softkbdStype);
	}

	/**
	 * 设置标题的显示样式。
	 * 
	 * @param softkbdView 显示样式
	 */
	public void setSoftkbdView(short softkbdView) {
		if (initial == false) {
			return;
		}
		// Only stored locally; it reaches the keyboard through the Bundle the next time openCKbd
		// or openCkbdForPay runs.
		attrSet.softkbdView = softkbdView;
	}

	/**
	 * 设置输入模式，2表示关闭弹出框模式并按模式0录入。
	 * 
	 * @param softkbdMode 输入模式
	 */
	public void setSoftkbdMode(short softkbdMode) {
		if (initial == false) {
			return;
		}
		if (softkbdMode == 2) {
			setPopMode(false);
			ckbd.setKbdMode((short) 0);
		} else {
			ckbd.setKbdMode(softkbdMode);
		}
	}

	/**
	 * 设置允许录入的字符。
	 * 
	 * @param accepts 字符复杂度
	 */
	public void setAccepts(String accepts) {
		if (initial == false) {
			return;
		}
		ckbd.setAccepts(accepts);
	}

	/**
	 * 设置密码键盘允许录入的最大长度。
	 * 
	 * @param maxlength 最大长度
	 */
	public void setMaxLength(short maxlength) {
		if (initial == false) {
			return;
		}
		ckbd.setMaxLength(maxlength);
	}

	/**
	 * 设置密码键盘允许录入的最小长度。
	 * 
	 * @param minlength 最小长度
	 */
	public void setMinLength(short minlength) {
		if (initial == false) {
			return;
		}
		ckbd.setMinLength(minlength);
	}

	/**
	 * 设置密码键盘模式
	 * 
	 * @param mode 密码键盘的模式
	 */
	public void setMode(short mode) {
		if (initial == false) {
			return;
		}
		ckbd.setMode(mode);
	}

	/**
	 * 设置密码键盘算法代码
	 * 
	 * @param code 算法代码
	 */
	public void setAlgorithmCode(String code) {
		// Forwards without checking initial, as do the hash, dictionary, random, finish, switch
		// and confirm setters below.
		ckbd.setAlgorithmCode(code);
	}

	/**
	 * 设置字典检测结果哈希运算的扰乱值
	 * 
	 * @param random 扰乱值
	 */
	public void setHashRandom(String random) {
		ckbd.setHashRandom(random);
	}

	/**
	 * 设置密码键盘字典，匹配类型为0。
	 * 
	 * @param filter 字典数据
	 */
	public void setDictionaryFilter(String filter) {
		ckbd.setDictionaryFilter(filter, 0);
	}

	/**
	 * 设置密码键盘字典，并设置匹配类型。
	 * 
	 * @param filter    字典数据
	 * @param matchType 匹配类型
	 */
	public void setDictionaryFilter(String filter, int matchType) {
		ckbd.setDictionaryFilter(filter, matchType);
	}

	/**
	 * 获取接收命令的接收器句柄。
	 */
	public String getReceiverAction() {
		// Gives the same action string that onStartActivity registers.
		return CET_RECEIVED + "_" + ckbd.getNativeHandle();
	}

	/**
	 * 获取测量值。
	 */
	public String getMeasureValue() {
		return ckbd.getMeasureValue();
	}

	/**
	 * 设置是否使用弹出框模式，默认true表示使用弹出框模式。
	 */
	public void setPopMode(boolean pop) {
		// Updates both the local flag sent in the Bundle and the native session.
		popMode = pop;
		ckbd.setPopMode(pop);
	}

	/**
	 * 设置是否使用随机键盘。
	 */
	public void setSoftkbdRandom(boolean random) {
		ckbd.setKbdRandom(random);
	}

	/**
	 * 设置完成模式的标志
	 */
	public void setFinishMode(short finishMode) {
		ckbd.setFinishMode(finishMode);
	}

	/**
	 * 设置输入的掩码字符。
	 */
	public void setMaskChar(char maskChar) {
		// Needs attrSet from initCSoftKeyBoard; the new char reaches the keyboard with the next
		// Bundle.
		attrSet.maskChar = maskChar;
	}

	/**
	 * 获取输入的掩码字符。
	 */
	public char getMaskChar() {
		return attrSet.maskChar;
	}

	/**
	 * 设置是否使用震动。
	 */
	public void setVibrator(boolean vibrator) {
		// Stored for the Bundle and also sent to the native session.
		attrSet.kbdVibrator = vibrator;
		ckbd.setKbdVibrator(vibrator);
	}

	/**
	 * 设置安全键盘的切换模式。
	 */
	public void setSwitchMode(short switchMode) {
		ckbd.setSwitchMode(switchMode);
	}

	/**
	 * 设置安全键盘的宽高缩小比例。
	 */
	public void setZoomOut(float x, float y) {
		// Sets isZoomOut to true; no method in this class sets it back to false.
		attrSet.isZoomOut = true;
		attrSet.zoomOutScaleX = x;
		attrSet.zoomOutScaleY = y;
	}

	/**
	 * 设置确认的样式。
	 */
	public void setConfirmStyle(short ststyle) {
		ckbd.setConfirmStyle(ststyle);
	}

	/**
	 * Inner class, so it reads the outer session, callback and names, and can call onStartActivity
	 * and onCloseActivity.
	 */
	private class CEditTextReceiver extends BroadcastReceiver {
		/**
		 * Computed from the handle when the receiver is created.
		 */
		String receiverHandle = CET_RECEIVED + "_" + ckbd.getNativeHandle();
		int kbdHandle;
		String cKbdInfo;
		String updateInfo = "UpdateInfo";
		String closeInfo = "CloseInfo";
		String openInfo = "OpenInfo";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(receiverHandle)) {
				// A missing extra yields -1, which fails the match below because the constructor
				// stores the native handle.
				kbdHandle = intent.getIntExtra("CKbdHandle", -1);
				if (kbdHandle == ckbd.getNativeHandle()) {
					cKbdInfo = intent.getStringExtra("CKbdInfo");
					// A message without info is ignored, and the callback is not called.
					if (cKbdInfo == null) {
						return;
					}
					// Comparisons ignore case, e.g. "closeinfo" matches "CloseInfo"; "UpdateInfo"
					// causes no local action and only reaches the callback.
					if (cKbdInfo.toLowerCase().compareTo(updateInfo.toLowerCase()) == 0) {

					}
					if (cKbdInfo.toLowerCase().compareTo(closeInfo.toLowerCase()) == 0) {
						onCloseActivity();
					}
					if (cKbdInfo.toLowerCase().compareTo(openInfo.toLowerCase()) == 0) {
						onStartActivity();
					}
					// Called for any non-null info on this handle, including unknown strings, with
					// the current input length read from the session.
					if (ckbdStateInterface != null) {
						ckbdStateInterface.receive(ckbdStateFuncName, cKbdName, cKbdInfo, ckbd.getPlaitextLen());
					}
				}
			}
		}
	}
}
