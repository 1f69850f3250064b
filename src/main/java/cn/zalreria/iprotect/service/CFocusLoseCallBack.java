package cn.zalreria.iprotect.service;

/**
 * 软键盘失去焦点时的回调接口
 * 
 */

public interface CFocusLoseCallBack {

	/**
	 * 失去焦点时的回调方法
	 */
	public boolean onFocusLost();
}
