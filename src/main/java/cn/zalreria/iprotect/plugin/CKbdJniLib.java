/*
 * Wraps a native keyboard library behind one integer session handle. The static initializer loads
 * the library named in the build config, and the constructor opens a native session. Most instance
 * methods then forward their arguments, together with that handle, to a matching native method.
 * Rendering calls for the main, pop, pop-top and input surfaces follow a created, changed and draw
 * pattern. Setters shape which input is accepted and how it is encrypted, and getters read back
 * length, ciphertext and status from the session. A static root check runs the su command and does
 * not use any session.
 */
package cn.zalreria.iprotect.plugin;

import cn.zalreria.iprotect.utils.CBuildConfig;

import java.io.DataOutputStream;

/**
 * CKbdJNILib 动态库加载及JNI方法调用类，提供密码键盘对外访问的API接口
 */
public class CKbdJniLib {
	static {
		// Loading in the static initializer binds every native method below before any instance
		// exists; if the library cannot be found, an UnsatisfiedLinkError is raised the first time
		// the class is used.
		System.loadLibrary(CBuildConfig.loadLibraryName);
	}

	/**
	 * The returned int is the session handle that every later per-session native call receives;
	 * the constructor passes the keyboard name as the key.
	 */
	private native int createNativeSession(String key);

	private native void destroyNativeSession(int handle);

	private native void setNativeSurfaceCreated(int handle);

	private native void setNativeSurfaceChanged(int handle, int width, int height, int orientation);

	private native void setNativeSurfaceClose(int handle);

	private native void setNativePopSurfaceCreated(int handle);

	private native void setNativePopDrawFrame(int handle, boolean isShowInput);

	private native void setNativePopSurfaceChanged(int handle, int width, int heigh);

	private native void setNativeDrawFrame(int handle);

	private native void setNativePopTopSurfaceCreated(int handle);

	private native void setNativePopTopDrawFrame(int handle);

	private native void setNativePopTopSurfaceChanged(int handle, int width, int heigh);

	private native void setNativeInputSurfaceCreated(int handle);

	private native void setNativeInputDrawFrame(int handle);

	private native void setNativeInputSurfaceChanged(int handle, int width, int heigh);

	/**
	 * Returns the native result for the touch, with the action code and coordinates passed through
	 * unchanged.
	 */
	private native int setNativeTouchPos(int handle, int action, float x, float y);

	private native boolean setNativePublicKeyAppModulus(int handle, String modulus);

	private native boolean setNativePublicKeyAppDER(int handle, String modulus);

	private native boolean setNativePublicKeyAppBlob(int handle, String blob);

	private native boolean setNativePublicKeyModulus(int handle, String modulus);

	private native boolean setNativePublicKeyDER(int handle, String key);

	private native boolean setNativePublicKeyBlob(int handle, String key);

	private native boolean setNativePublicKeyECC(int handle, String x, String y);

	private native void setNativeAccepts(int handle, String accepts);

	private native void setNativeMinLength(int handle, short minlength);

	private native void setNativeMaxLength(int handle, short maxlength);

	private native void setNativeKbdRandom(int handle, boolean kbdRandom);

	private native void setNativeKbdRandomType(int handle, short kbdRandomType);

	private native void setNativeKbdVibrator(int handle, boolean kbdVibrator);

	private native boolean getNativeKbdVibrator(int handle);

	private native short getNativeContentLen(int handle);

	/**
	 * The key argument comes from getCiphertext, which CKeyBoard calls with a timestamp string.
	 */
	private native String getNativeContent(int handle, String key);

	private native String getNativePinContent(int handle, String key);

	private native int clearNativePlaintext(int handle);

	private native char getNativeDegree(int handle);

	private native long getNativeVersion(int handle);

	/**
	 * Takes no handle, so the result does not depend on any session.
	 */
	private native short getNativeHeightType();

	private native short getNativeVerify(int handle);

	private native void setNativeContentType(int handle, int contentType);

	private native void setNativeKbdType(int handle, short kbdType);

	private native void setNativeKbdStyle(int handle, short kbdStyle);

	private native void setNativeKbdMode(int handle, short kbdMode);

	private native String getNativeLastError(int handle);

	private native void setNativeChallengeCode(int handle, byte[] challenge);

	private native byte[] getNativeEncryptedPinCode(int handle);

	private native void setNativeKbdFactor(int handle, String factor);

	private native void setNativeSwitchMode(int handle, short switchmode);

	private native void setNativeFinishMode(int handle, short finishmode);

	private native short getNativeEncryptType(int handle);

	private native void setNativeMode(int handle, short mode);

	private native void setNativeAlgorithmCode(int handle, String code);

	private native void setNativeHashRandom(int handle, String random);

	private native void setNativeDictionaryFilter(int handle, String data, int type);

	private native void setNativePopMode(int handle, boolean popMode);

	private native String getNativeMeasureValue(int handle);

	/**
	 * Also takes no handle; getStringMessages forwards to it without a session.
	 */
	private native String[] getNativeMessages();

	private native void setNativeConfirmStyle(int handle, short style);

	/**
	 * Starts at -1 until the constructor stores the native handle, and every session forwarder
	 * below passes this value.
	 */
	public int kbd_handle = -1;
	/**
	 * Only setSurfaceCreated sets this to true; nothing in this class sets it back to false.
	 */
	public boolean isInitialized = false;
	public String kbd_name = null;

	/**
	 * The native session is opened during construction, so a handle exists before any surface or
	 * setter call.
	 */
	public CKbdJniLib(String kbdName) {
		kbd_handle = createNativeSession(kbdName);
		kbd_name = kbdName;
	}

	/**
	 * kbd_handle and isInitialized keep their values after the native session is closed.
	 */
	public void destroy() {
		destroyNativeSession(kbd_handle);
	}

	/**
	 * The flag is raised before the native surface call runs.
	 */
	public void setSurfaceCreated() {
		isInitialized = true;
		setNativeSurfaceCreated(kbd_handle);
	}

	public void setDrawFrame() {
		setNativeDrawFrame(kbd_handle);
	}

	public void setSurfaceChanged(int width, int height, int orientation) {
		setNativeSurfaceChanged(kbd_handle, width, height, orientation);
	}

	public void setSurfaceClose() {
		setNativeSurfaceClose(kbd_handle);
	}

	public void setPopSurfaceCreated() {
		setNativePopSurfaceCreated(kbd_handle);
	}

	public void setPopDrawFrame(boolean isShowInput) {
		setNativePopDrawFrame(kbd_handle, isShowInput);
	}

	public void setPopSurfaceChanged(int width, int height) {
		setNativePopSurfaceChanged(kbd_handle, width, height);
	}

	public void setPopTopSurfaceCreated() {
		setNativePopTopSurfaceCreated(kbd_handle);
	}

	public void setPopTopDrawFrame() {
		setNativePopTopDrawFrame(kbd_handle);
	}

	public void setPopTopSurfaceChanged(int width, int height) {
		setNativePopTopSurfaceChanged(kbd_handle, width, height);
	}

	public void setInputSurfaceCreated() {
		setNativeInputSurfaceCreated(kbd_handle);
	}

	public void setInputDrawFrame() {
		setNativeInputDrawFrame(kbd_handle);
	}

	public void setInputSurfaceChanged(int width, int height) {
		setNativeInputSurfaceChanged(kbd_handle, width, height);
	}

	/**
	 * Forwards raw touch coordinates and returns the native result as is.
	 */
	public int touchEvent(int action, float rawX, float rawY) {
		return setNativeTouchPos(kbd_handle, action, rawX, rawY);
	}

	public boolean publicKeyAppModulus(String modulus) {
		return setNativePublicKeyAppModulus(kbd_handle, modulus);
	}

	public boolean publicKeyAppDER(String modulus) {
		return setNativePublicKeyAppDER(kbd_handle, modulus);
	}

	public boolean publicKeyAppBlob(String blob) {
		return setNativePublicKeyAppBlob(kbd_handle, blob);
	}

	public boolean publicKeyModulus(String modulus) {
		return setNativePublicKeyModulus(kbd_handle, modulus);
	}

	public boolean publicKeyDER(String key) {
		return setNativePublicKeyDER(kbd_handle, key);
	}

	public boolean publicKeyBlob(String blob) {
		return setNativePublicKeyBlob(kbd_handle, blob);
	}

	public boolean publicKeyECC(String x, String y) {
		return setNativePublicKeyECC(kbd_handle, x, y);
	}

	public void setAccepts(String accepts) {
		setNativeAccepts(kbd_handle, accepts);
	}

	public void setMinLength(short minlength) {
		setNativeMinLength(kbd_handle, minlength);
	}

	public void setMaxLength(short maxlength) {
		setNativeMaxLength(kbd_handle, maxlength);
	}

	public void setKbdRandom(boolean kbdRandom) {
		setNativeKbdRandom(kbd_handle, kbdRandom);
	}

	public void setKbdRandomType(short kbdRandomType) {
		setNativeKbdRandomType(kbd_handle, kbdRandomType);
	}

	public void setKbdVibrator(boolean kbdVibrator) {
		setNativeKbdVibrator(kbd_handle, kbdVibrator);
	}

	public boolean getKbdVibrator() {
		return getNativeKbdVibrator(kbd_handle);
	}

	/**
	 * Reports the length of the entered content as kept by the native session.
	 */
	public short getPlaitextLen() {
		return getNativeContentLen(kbd_handle);
	}

	/**
	 * Used by CKeyBoard.getValue, which passes a timestamp as the key.
	 */
	public String getCiphertext(String key) {
		return getNativeContent(kbd_handle, key);
	}

	public String getPinCiphertext(String key) {
		return getNativePinContent(kbd_handle, key);
	}

	public int clearPlaintext() {
		return clearNativePlaintext(kbd_handle);
	}

	public char getComplexDegree() {
		return getNativeDegree(kbd_handle);
	}

	public long getVersion() {
		return getNativeVersion(kbd_handle);
	}

	/**
	 * CKeyBoard appends this value to its broadcast action names, e.g. handle 3 gives
	 * "CET.ACTION_EDIT.HANDLE_3".
	 */
	public int getNativeHandle() {
		return kbd_handle;
	}

	public short verify() {
		return getNativeVerify(kbd_handle);
	}

	public void setContentType(int contentType) {
		setNativeContentType(kbd_handle, contentType);
	}

	public void setKbdType(short kbdType) {
		setNativeKbdType(kbd_handle, kbdType);
	}

	public void setKbdStyle(short kbdStyle) {
		setNativeKbdStyle(kbd_handle, kbdStyle);
	}

	public void setKbdMode(short kbdMode) {
		setNativeKbdMode(kbd_handle, kbdMode);
	}

	public String lastError() {
		return getNativeLastError(kbd_handle);
	}

	public void setChallengeCode(byte[] challenge) {
		setNativeChallengeCode(kbd_handle, challenge);
	}

	public void setCalcFactor(String factor) {
		setNativeKbdFactor(kbd_handle, factor);
	}

	public byte[] getEncryptedPinCode() {
		return getNativeEncryptedPinCode(kbd_handle);
	}

	public String getMeasureValue() {
		return getNativeMeasureValue(kbd_handle);
	}

	public String[] getStringMessages() {
		return getNativeMessages();
	}

	public void setMode(short mode) {
		setNativeMode(kbd_handle, mode);
	}

	public void setAlgorithmCode(String code) {
		setNativeAlgorithmCode(kbd_handle, code);
	}

	public void setHashRandom(String random) {
		setNativeHashRandom(kbd_handle, random);
	}

	/**
	 * This overload passes dictionary type 0, matching the two-argument form called with 0.
	 */
	public void setDictionaryFilter(String data) {
		setNativeDictionaryFilter(kbd_handle, data, 0);
	}

	public void setDictionaryFilter(String data, int type) {
		setNativeDictionaryFilter(kbd_handle, data, type);
	}

	public void setPopMode(boolean popMode) {
		setNativePopMode(kbd_handle, popMode);
	}

	public void setSwitchMode(short switchmode) {
		setNativeSwitchMode(kbd_handle, switchmode);
	}

	public void setFinishMode(short finishmode) {
		setNativeFinishMode(kbd_handle, finishmode);
	}

	public void setConfirmStyle(short style) {
		setNativeConfirmStyle(kbd_handle, style);
	}

	public short getEncryptType() {
		return getNativeEncryptType(kbd_handle);
	}

	/*
	 * 获取屏幕类型
	 */
	public short getHeightType() {
		// Forwards without a handle, so the screen type does not depend on any session.
		return getNativeHeightType();
	}

	/*
	 * 判断是否root
	 */
	public static boolean isRoot() {
		// Public static entry point; it needs no instance and no loaded session.
		return checkRoot();
	}

	/**
	 * Static synchronized, so concurrent root checks run one at a time on the class lock.
	 */
	private static synchronized boolean checkRoot() {
		Process process = null;
		DataOutputStream os = null;
		try {
			// If the su binary cannot be started, exec throws and the catch below returns false.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// Sending exit ends the spawned shell, so waitFor below can return instead of blocking
			// on input.
			os.writeBytes("exit\n");
			os.flush();
			// Blocks until the process ends. Exit code 0 gives true, and any other code gives
			// false; e.g. an exit code of 1 returns false.
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			// Cleanup errors are printed and swallowed, so the result chosen in the try or catch
			// block is what the method returns.
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
