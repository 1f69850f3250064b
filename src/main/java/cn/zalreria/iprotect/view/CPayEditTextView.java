/*
 * Builds a fixed-length PIN entry field. A CEditTextView with zero-size text fills the layout and
 * takes the input. A row of circle views, added afterwards and so drawn above it, shows one dot
 * per entered character. initialize must run first because it creates both the edit view and the
 * circles; the delegating methods below use cEditTextView directly. The digit count passed to
 * initialize sets the attribute set's maxLength, the edit view's max length and the number of
 * circles. A text watcher keeps the dots in step with the text length.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;

public class CPayEditTextView extends RelativeLayout {

    private Context context;	    	    //上下文
    private CEditTextView cEditTextView;    //编辑控件
    /**
     * The default of 6 applies only until initialize overwrites it. It sizes circleViews and
     * bounds the loops in initDatas.
     */
    private int inputNumber = 6;  	        //输入的位数(默认6位)
    private LinearLayout linearLayout;      //显示密码的数量
    private CircleView[] circleViews;       //用来填充密码的圆圈


    public CPayEditTextView(Context context) {
        this(context, null);
    }

    public CPayEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPayEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 初始化编辑控件的函数
     *
     * @param cEditTextAttrSet
     * @param cKeyBoardFinishCallBack
     * @param inputBackground
     * @param inputNumber
     * @param circleRadiusColor
     * @param circleRadius
     * @param lineWidth
     * @param splitLineBackground
     */
    public boolean initialize(CEditTextAttrSet cEditTextAttrSet, CKeyBoardFinishCallBack cKeyBoardFinishCallBack,
                                 int inputBackground, int inputNumber, int circleRadiusColor, int circleRadius,
                                 float lineWidth, int splitLineBackground) {
        // The caller's attribute set is changed in place, narrowed to short, so the native
        // keyboard limit matches the circle count.
        if (cEditTextAttrSet.maxLength != inputNumber) {
            cEditTextAttrSet.maxLength = (short) inputNumber;
        }

        this.inputNumber = inputNumber;

        //初始化密码输入
        initEdit(cEditTextAttrSet, cKeyBoardFinishCallBack, inputBackground);
        initStyle(inputBackground, inputNumber, circleRadiusColor, circleRadius, lineWidth, splitLineBackground);
        return true;
    }

    /**
     * 初始化圆圈的样式函数
     * @param inputBackground
     * @param inputNumber
     * @param circleRadiusColor
     * @param circleRadius
     * @param lineWidth
     * @param splitLineBackground
     */
    private void initStyle(int inputBackground, int inputNumber, int circleRadiusColor, int circleRadius, float lineWidth, int splitLineBackground) {

        // initShowInput sizes its circle array from this field, not from a parameter.
        this.inputNumber = inputNumber;

        //初始化密码显示的圆圈
        initShowInput(inputBackground, circleRadiusColor, circleRadius, lineWidth, splitLineBackground);
    }


    /**
     *
     * @param cAttrset
     * @param cKeyBoardFinishCallBack
     * @param cInputBackground
     */
    private void initEdit(CEditTextAttrSet cAttrset, CKeyBoardFinishCallBack cKeyBoardFinishCallBack, int cInputBackground) {
        cEditTextView = new CEditTextView(context);

        cEditTextView.initialize(cAttrset, cKeyBoardFinishCallBack);
        // Applied after initialize so the edit view's limit equals the number of circles.
        cEditTextView.setMaxLength((short)inputNumber);
        cEditTextView.setBackgroundResource(
                        cInputBackground);
        //文字大小为0，不显示
        cEditTextView.setTextSize(0);
        //监听TextChange
        cEditTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change recomputes every dot from the full text length.
                initDatas(s);
            }
        });
        // 中心布置密码
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is the value RelativeLayout uses for a set rule.
        editParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(cEditTextView, editParams);
    }

    /**
     * 显示密码的圆圈
     * @param inputBackground
     * @param circleRadiusColor
     * @param circleRadius
     * @param lineWidth
     * @param splitLineBackground
     */
    private void initShowInput(int inputBackground, int circleRadiusColor, int circleRadius, float lineWidth, int splitLineBackground) {
        linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(inputBackground);

        // Full size, so the circle row exactly covers the edit view.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL); //水平
        addView(linearLayout);

        // -------填充圆点--------
        circleViews = new CircleView[inputNumber];
        // Zero width with weight 1 splits the row equally among circles, while separators keep a
        // fixed width.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 1f; //布局用完的空间比例
        layoutParams2.gravity = Gravity.CENTER;  //居中

        // Separator width is lineWidth in dp converted to pixels.
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                dip2px(context, lineWidth),
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The radius is treated as dp, converted once, and shared by every circle.
        int dp10 = dip2px(context, circleRadius);
        for (int i = 0; i < circleViews.length; i++) {
            LinearLayout linearLayoutLine = new LinearLayout(context);
            linearLayoutLine.setLayoutParams(layoutParams);

            CircleView circleView = new CircleView(context);
            circleView.setCircleRadius(dp10);
            circleView.setCirCleColor(circleRadiusColor);
            // Circles start hidden, and initDatas reveals them as characters arrive.
            circleView.setVisibility(INVISIBLE);

            circleViews[i] = circleView;
            linearLayout.addView(circleView, layoutParams2);
            // Separators go only between circles, so n circles get n-1 lines; with 6, the row is 6
            // circles and 5 lines.
            if (i < circleViews.length - 1) {
                View lineView = new View(context);
                lineView.setBackgroundColor(splitLineBackground);
                linearLayout.addView(lineView, lineLayoutParams);
            }
        }
    }


    //显示圆圈消息
    public void initDatas(Editable s) {
        // Both branches loop up to inputNumber, the same count that sized circleViews. For
        // example, length 3 of 6 shows indices 0–2 and hides 3–5. Any length at or above
        // inputNumber shows every dot.
        if (s.length() == 0) {
            for (int i = 0; i < inputNumber; i++) {
                circleViews[i].setVisibility(View.INVISIBLE);
            }
        } else {
            int length = s.length();
            for (int i = 0; i < inputNumber; i++) {
                if (i < length) {
                    circleViews[i].setVisibility(View.VISIBLE);
                } else {
                    circleViews[i].setVisibility(View.INVISIBLE);
                }

            }

        }
    }


    /**
     * <p>
     * Description:根据手机分辩率从dp转成px
     * </p>
     *
     * @param context
     * @param dpValue
     * @return int
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by screen density, and adding 0.5 before truncating rounds positive results
        // to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public void onDestroy() {

        // Teardown is handed entirely to the edit view; the circle views need none.
        cEditTextView.onDestroy();
    }

	/*
     *密码控件简介化操作
     */

    //获取密码控件的信息
    public String getValue(String ts) throws Exception {

        // The delegating methods from here on add no checks; their results and exceptions come
        // straight from CEditTextView.
        return cEditTextView.getValue(ts);
    }

    //获取PIN
    public String getPinValue(String pinfactor) throws Exception {

        return cEditTextView.getPinValue(pinfactor);
    }

    //公钥属性设定
    public boolean publicKeyModulus(String key) {

        return cEditTextView.publicKeyModulus(key);
    }

    public boolean publicKeyDER(String key) {

        return cEditTextView.publicKeyDER(key);
    }

    public boolean publicKeyBlob(String key) {

        return cEditTextView.publicKeyBlob(key);
    }

    public boolean publicKeyAppModulus(String key) {

        return cEditTextView.publicKeyAppModulus(key);
    }

    public boolean publicKeyAppDER(String key) {

        return cEditTextView.publicKeyAppDER(key);
    }

    public boolean publicKeyAppBlob(String key) {

        return cEditTextView.publicKeyAppBlob(key);
    }

    public boolean publicKeyECC(String x, String y) {

        return cEditTextView.publicKeyECC(x, y);
    }

    //效验控件密码信息
    public short verify() {

        return cEditTextView.verify();
    }

    //密码清除
    public void clear() {

        cEditTextView.clear();
    }

    //密码长度
    public short getLength() {

        return cEditTextView.getLength();
    }

    //密码控件版本
    public long getVersion() {

        return cEditTextView.getVersion();
    }

    //密码复杂度检测
    public char getComplexDegree() {

        return cEditTextView.getComplexDegree();
    }

    //获取错误信息
    public String lastError() {

        return cEditTextView.lastError();
    }

    //设置挑战码
    public void setChallengeCode(byte[] cc) {

        cEditTextView.setChallengeCode(cc);
    }

    //获取加密的PIN码
    public byte[] getEncryptedPinCode() {

        return cEditTextView.getEncryptedPinCode();
    }

    // 输入框中输入内容所以派生因子共同计算最终密钥PIN
    public void setCalcFactor(String derFactor) {

        cEditTextView.setCalcFactor(derFactor);
    }

    //设定密码类型
    public void setContentType(short contentType) {

        cEditTextView.setContentType(contentType);
    }

    //设置键盘类型
    public void setSoftkbdType(short kbdType) {

        cEditTextView.setSoftkbdType(kbdType);
    }

    //设置键盘风格
    public void setSoftkbdStype(short style) {

        cEditTextView.setSoftkbdStype(style);
    }

    //设置键盘模式
    public void setSoftkbdMode(short softkbdMode) {

        cEditTextView.setSoftkbdMode(softkbdMode);
    }



    //设置可接受的字符
    public void setAccepts(String accepts) {

        cEditTextView.setAccepts(accepts);
    }

    //密码最大长度
    public void setMaxLength(short maxlength) {

        // Only the edit view's limit changes. The circle count fixed by initialize stays the same,
        // and initDatas never shows more than inputNumber dots.
        cEditTextView.setMaxLength(maxlength);
    }

    //密码最小长度
    public void setMinLength(short minlength) {

        cEditTextView.setMinLength(minlength);
    }

    //设置密码加密模式
    public void setMode(short mode) {

        cEditTextView.setMode(mode);
    }

    //设置密文摘要算法
    public void setAlgorithmCode(String algorithmCode) {

        cEditTextView.setAlgorithmCode(algorithmCode);
    }

    //设置哈希计算的随机因子
    public void setHashRandom(String hashRandom) {

        cEditTextView.setHashRandom(hashRandom);
    }

    //设置过滤字典文件
    public void setDictionaryFilter(String pathFile) {

        cEditTextView.setDictionaryFilter(pathFile);
    }

    public String getMeasureValue() {

        return cEditTextView.getMeasureValue();
    }

    public void setFinishMode(short title) {
        cEditTextView.setFinishMode(title);
    }

}
