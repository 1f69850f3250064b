/*
 * Shows the merchant's receipt code page and then a one-button notice. onCreate reads a
 * ReceiptCodeBean from the "data" extra and picks the header icon by its bind type. Only for
 * "ATQ_CODE" with a non-empty QR code does it render a QR bitmap with the launcher logo in the
 * centre and show the code number. It then shows a dialog whose message is the bean's ext text.
 * The dialog's confirm listener closes the dialog, sets result 102 and finishes the activity.
 */
package com.fenvetix.shanghutong.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.activity.base.BaseActivity;
import com.fenvetix.shanghutong.model.bean.ReceiptCodeBean;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.utils.DimenUtils;
import com.fenvetix.shanghutong.utils.ReCepCodeUtils;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.fenvetix.shanghutong.widget.CommDialog;

/**
 * 描述：展示收款码并弹出绑定提示，确认后关闭页面
 *
 */
public class BindExtActivity extends BaseActivity {

    @BindView(R.id.btnMyCode)
    Button btnMyCode;
    @BindView(R.id.imageView5)
    ImageView imageView5;
    @BindView(R.id.relSaveZone)
    RelativeLayout relSaveZone;
    @BindView(R.id.ivCodePro)
    ImageView ivCodePro;
    @BindView(R.id.tvSettleCodeNo)
    TextView tvSettleCodeNo;
    @BindView(R.id.relWholeCode)
    RelativeLayout relWholeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcode_my_code);
        ButterKnife.bind(this);
        setTitle(getResources().getString(R.string.mine_gathering_code));
        ReceiptCodeBean bean = getIntent().getParcelableExtra("data");
        // The QR image and number are only filled in on the ATQ_CODE branch; every other bind type
        // just gets the alternate icon, and ivCodePro keeps its layout visibility.
        if ("ATQ_CODE".equals(bean.getBindType())){
            imageView5.setImageResource(R.mipmap.icon_code);
            if(!StringUtils.isEmpty(bean.getQrCode())){
                // The launcher icon is passed to createIcon as the logo drawn into the generated
                // code; the code content is the prefix string resource followed by the raw QR
                // code.
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                //生成二维码
                Bitmap bp = ReCepCodeUtils.createIcon(getResources().getString(R.string.code_generate_prefix).concat(bean.getQrCode()),
                        DimenUtils.dp2px(this, 130.0F), DimenUtils.dp2px(this, 138.0F), logo);
                // Example: a QR code of "123" is shown as "no.123".
                tvSettleCodeNo.setText("no.".concat(bean.getQrCode()));
                ivCodePro.setVisibility(View.VISIBLE);
                ivCodePro.setImageBitmap(bp);
            }
        }else {
            imageView5.setImageResource(R.mipmap.icon_code_1);
        }
        // The notice is shown on every branch, right after the views are set up, so the page is
        // always followed by this dialog.
        DialogManager.showKnowDialog(this, getResources().getString(R.string.common_tip), bean.getExt(),
                getResources().getString(R.string.common_confirm), lsn);
    }

    /**
     * A field initializer runs when the activity object is built, so lsn is already set when
     * onCreate passes it to the dialog.
     */
    private final DialogManager.AlertDialogClickListener lsn = new DialogManager.AlertDialogClickListener() {
        @Override
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog dialog) {
            dialog.dismissAllowingStateLoss();
            // Result 102 tells the calling activity that the user confirmed the notice, rather
            // than leaving by another route.
            BindExtActivity.this.setResult(102);
            BindExtActivity.this.finish();
        }
    };
}
