package cn.zalreria.iprotect.service;

/**
 * 软键盘点击完成键时的回调接口
 * 
 */

public interface CKeyBoardFinishCallBack {

	/**
	 * 点击完成键时的回调方法
	 * 
	 * @return true表示结束输入，false表示继续输入
	 */
	public boolean onFinish();
}
