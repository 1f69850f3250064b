package cn.zalreria.iprotect.plugin;

/**
 * 密码键盘状态信息的接收接口，由CKeyBoard在收到CKbdActivity的消息时调用
 */
public interface CKeyBoardStateInterface {

	/**
	 * @param funcName
	 *            WEB相关的状态回调接口名称
	 * @param kbdName
	 *            密码键盘名称
	 * @param info
	 *            状态信息："UpdateInfo"、"CloseInfo"或"OpenInfo"
	 * @param plaitextLen
	 *            已输入的长度
	 */
	public void receive(String funcName, String kbdName, String info, short plaitextLen);
}
