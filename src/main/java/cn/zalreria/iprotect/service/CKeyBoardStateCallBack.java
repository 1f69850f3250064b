package cn.zalreria.iprotect.service;

/**
 * Listener notified with an int code whenever the keyboard state changes.
 */
public interface CKeyBoardStateCallBack {
	/**
	 * 当前软键盘的状态发生改变的回调方法
	 * 
	 * @param state
	 *            当前软键盘的状态
	 */
	public void onStateChanged(int state);
}
