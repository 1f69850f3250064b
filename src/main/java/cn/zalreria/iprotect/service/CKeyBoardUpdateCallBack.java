package cn.zalreria.iprotect.service;

/**
 * 软键盘输入内容改变时的回调接口
 * 
 */

public interface CKeyBoardUpdateCallBack {

	/**
	 * 输入内容改变时的回调方法
	 * 
	 * @param cKeyBoardName
	 *            软键盘名称
	 * @param plaitextLen
	 *            已输入的长度
	 * @param complexDegree
	 *            口令复杂度
	 */
	public void onUpdate(String cKeyBoardName, int plaitextLen, char complexDegree);
}
