/*
 * Holds the options a CEditText is set up with: public fields with defaults, plus short code
 * constants for each option's allowed values. CEditText.initialize reads most of these fields
 * once. The copy constructor copies every instance field one by one, so a copy can be changed
 * without touching the source.
 */
package cn.zalreria.iprotect.plugin;

import android.graphics.Color;

public class CEditTextAttrSet 
{
	/**
	 * Values for a work mode; CEditText.initialize does not read them, and CEditText.setMode
	 * passes any short to the library unchanged.
	 */
	public static final short WORK_MODE_FOR_DEVELOPMENT = 0; // 开发模式
	public static final short WORK_MODE_FOR_PRODUCT = 1; // 生产模式
	public static final short WORK_MODE_FOR_PRODUCT_ADVANCE = 2; // 生产模式-高级
	public static final short WORK_MODE_FOR_PRODUCT_SM2 = 3; // 生产模式-国密
	public static final short WORK_MODE_FOR_TEST = 4; // 测试模式
	
	public static final short SOFT_KBD_SWITCH_BETWEEN_ALPHA_SYMBOL = 0; // 字母 <-> 符号
	public static final short SOFT_KBD_SWITCH_BETWEEN_ALPHA_NUMBER = 1; // 字母 <-> 数字
	public static final short SOFT_KBD_SWITCH_ALPHA_SYMBOL_NUMBER = 2; // 字母 -> 符号 -> 数字 -> 字母
	/**
	 * The non-zero values are distinct bits, so an OR such as NUM | LETTER = 3 keeps both choices.
	 */
	public static final short CONTENT_TYPE_INPUT_ANY = 0; // 允许输入任何字符类型
	public static final short CONTENT_TYPE_INPUT_NUM = 1; // 允许输入数字类型
	public static final short CONTENT_TYPE_INPUT_LETTER = 2; // 允许输入字符类型
	public static final short CONTENT_TYPE_INPUT_PUNCT = 4; // 允许输入标点类型
	
	public static final short SOFT_KBD_FINISH_MODE_CLOSE = 0;
	public static final short SOFT_KBD_FINISH_MODE_NOT_CLOSE = 1;
	
	/**
	 * CEditText.initialize never passes KDOWN_NOPOP to the library; it sends KDOWN_CHANGE and
	 * clears the field's popMode flag.
	 */
	public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0;
	public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 1;
	public static final short SOFT_KBD_MODE_KDOWN_NOPOP = 2; // 键盘按键按下时不显示按键回显
	
	public static final short SOFT_KBD_NO_EDITTEXT = 0;	
	public static final short SOFT_KBD_WITH_EDITTEXT = 1;	
	/**
	 * These style codes reuse the numbers 0 to 3 that the keyboard types also use, so softkbdStype
	 * and softkbdType must not be swapped.
	 */
	public static final short SOFT_KBD_QWERTY_ALPHA_LOWER = 0;
	public static final short SOFT_KBD_QWERTY_ALPHA_UPPER = 1;	
	public static final short SOFT_KBD_QWERTY_SYMBOL_1 = 2;
	public static final short SOFT_KBD_QWERTY_SYMBOL_2 = 3;
	
	public static final short SOFT_KBD_QWERTY = 0;
	/**
	 * Replaced by SOFT_KBD_NUMBER in initialize when switchMode is
	 * SOFT_KBD_SWITCH_BETWEEN_ALPHA_NUMBER.
	 */
	public static final short SOFT_KBD_MONEY = 1;	
	public static final short SOFT_KBD_NUMBER = 2;	
	public static final short SOFT_KBD_NUMBER_ONLY = 3;
	public static final short SOFT_KBD_RANDOM_TYPE_ALL = 0;
	public static final short SOFT_KBD_RANDOM_TYPE_NUMBER = 1;
	public static final short SOFT_KBD_CONFIRM_FINISH = 0; // 显示文字"完成"
	public static final short SOFT_KBD_CONFIRM_AFFIRM = 1; // 显示文字"确认"
	public static final short SOFT_KBD_CONFIRM_LOGIN = 2; // 显示文字"登录"
	
	public static float SOFT_KBD_HEIGHT_SCALE = 4.0f;
	public static float SOFT_WIDTH_HEIGHT_SCALE = 0.5625f; // 9:16

	/**
	 * Keeping this default, compared case-insensitively, makes CEditText.initialize use a random
	 * UUID as the name instead.
	 */
	public String name = "CC-iProtect plugin"; // 名字
	public int textColor = Color.BLACK; // 字体颜色
	public short softkbdType = SOFT_KBD_QWERTY; // 安全键盘类型
	public short softkbdStype = SOFT_KBD_QWERTY_ALPHA_LOWER; // 安全键盘样式
	public short softkbdView = SOFT_KBD_NO_EDITTEXT; // 安全键盘输入框类型，带正文输入框或者不带输入框
	public short softkbdMode = SOFT_KBD_MODE_KDOWN_CHANGE; // 安全键盘按键模式
	public char maskChar = '*'; // 输入掩码
	/**
	 * Passed as a string straight to the library's setAccepts.
	 */
	public String accepts = "[:print:]+"; // 字符输入类型
	public short maxLength = 12; // 最大长度
	public short minLength = 6; // 最小长度
	public boolean kbdRandom = true; // 软键盘是否随机乱序排布
    public short kbdRandomType = SOFT_KBD_RANDOM_TYPE_ALL; // 安全键盘随机类型，0-全随机键盘，1-数字键随机键盘
	public boolean kbdVibrator = false; // 软键盘点击时是否震动
	public boolean adjustTime = false; // 服务器时间是否与本地时间有差
	public boolean clearWhenOpenKbd = true; // 是否在软键盘打开的时候清除输入框内容
	public boolean clearWhenOnPause = true; // 是否在 onPause 时清除输入内容
	public boolean outsideClose = true; // 不可用
	public boolean isZoomOut = false; // 安全键盘缩小
	/**
	 * Only applies when isZoomOut is true; 2/3 of a 1080-pixel width would be 720.
	 */
	public float zoomOutScaleX = 2.0f / 3.0f; // 安全键盘宽度的缩小比例
	public float zoomOutScaleY = 2.0f / 3.0f; // 安全键盘高度的缩小比例
    public short contentType = CONTENT_TYPE_INPUT_ANY; // 限制输入的默认可输入的内容
    public short switchMode = SOFT_KBD_SWITCH_BETWEEN_ALPHA_SYMBOL;  // 字母-符号-数字切换方式类型
	public short finishMode = SOFT_KBD_FINISH_MODE_CLOSE;
    /**
     * CEditText.initialize does not forward this field; CEditText.setConfirmStyle sets the style
     * on the library directly.
     */
    public short confirmStyle = SOFT_KBD_CONFIRM_FINISH; // 软键盘 完成键 的样式

    public CEditTextAttrSet(){
    }

    /**
     * String fields share the source's String objects; since String is immutable, that is
     * equivalent to a deep copy.
     */
    public CEditTextAttrSet(CEditTextAttrSet attrSet){
    	this.name = attrSet.name;
    	this.textColor = attrSet.textColor;
    	this.softkbdType = attrSet.softkbdType;
    	this.softkbdStype = attrSet.softkbdStype;
        this.softkbdView = attrSet.softkbdView;
    	this.softkbdMode = attrSet.softkbdMode;
    	this.maskChar = attrSet.maskChar;
    	this.accepts = attrSet.accepts;
    	this.maxLength = attrSet.maxLength;
    	this.minLength = attrSet.minLength;
    	this.kbdRandom = attrSet.kbdRandom;
        this.kbdRandomType = attrSet.kbdRandomType;
    	this.kbdVibrator = attrSet.kbdVibrator;
    	this.adjustTime = attrSet.adjustTime;
        this.clearWhenOpenKbd = attrSet.clearWhenOpenKbd;
        this.clearWhenOnPause = attrSet.clearWhenOnPause;
    	this.outsideClose = attrSet.outsideClose;
    	this.isZoomOut = attrSet.isZoomOut;
    	this.zoomOutScaleX = attrSet.zoomOutScaleX;
    	this.zoomOutScaleY = attrSet.zoomOutScaleY;
    	this.contentType = attrSet.contentType;
		this.switchMode = attrSet.switchMode;    	
    	this.finishMode = attrSet.finishMode;
    	this.confirmStyle = attrSet.confirmStyle;
    }
}
