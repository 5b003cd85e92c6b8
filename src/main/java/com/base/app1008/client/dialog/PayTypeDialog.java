/*
 * Shows an amount in a full-width dialog anchored to the bottom of the screen and lets the user
 * pick between two radio-button payment options, passing the choice to a subclass through
 * payClick. The constructor inflates dialog_pay, binds the views and attaches listeners before it
 * adjusts the window, so setMoney is usable as soon as the dialog is constructed.
 */
package com.base.app1008.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.app1008.client.R;

/**
 * 支付方式选择弹窗
 */
public abstract class PayTypeDialog extends Dialog {
    private ImageView ivClose;
    private TextView tvMoney;
    private RadioButton rbAliPay;
    private RadioButton rbWxPay;
    private Button btn;

    public PayTypeDialog(Context context) {
        super(context);
        init();
        // Runs after setContentView so that the width change applies to the inflated layout.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void init() {
        setContentView(R.layout.dialog_pay);
        initView();
        setListener();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        tvMoney = findViewById(R.id.tv_money);
        rbAliPay = findViewById(R.id.rb_ali_pay);
        rbWxPay = findViewById(R.id.rb_wx_pay);
        btn = findViewById(R.id.btn);
    }

    private void setListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The dialog stays open after payClick, so a subclass has to dismiss it if that is wanted.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rbAliPay is tested, so false is passed both when rbWxPay is selected and
                // when neither button is checked.
                payClick(rbAliPay.isChecked());
            }
        });
    }

    public void setMoney(String money) {
        tvMoney.setText(money);
    }

    public abstract void payClick(boolean isAliPay);
}
