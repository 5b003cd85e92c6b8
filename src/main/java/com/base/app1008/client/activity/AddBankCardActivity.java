/*
 * Collects a cardholder name, card number, bank and phone number, checks that none is empty, and
 * submits them through the addCard API call. The bank is not typed but picked from a fixed list in
 * an item dialog, which writes the choice into tvBankName. That TextView's text is then read back
 * by both the validator and the request builder. On a successful response the screen reports
 * RESULT_OK to the activity that launched it, opens the bind-completed screen and closes itself.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app1008.client.R;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.devin.util.DialogUtils;
import com.devin.util.ToastUtils;
import com.lib.common.activity.BaseTitleActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

public class AddBankCardActivity extends BaseTitleActivity {

    private EditText etName;
    private EditText etCardNo;
    private TextView tvBankName;
    private EditText etPhone;
    private Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        setTitleText("添加银行卡");
        initView();
        setListener();
    }

    /**
     * Launches with startActivityForResult, so the caller gets the RESULT_OK set after a
     * successful bind under the requestCode it passed.
     */
    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddBankCardActivity.class), requestCode);
    }

    private void initView() {
        etName = findViewById(R.id.et_name);
        etCardNo = findViewById(R.id.et_card_no);
        tvBankName = findViewById(R.id.tv_bank_name);
        etPhone = findViewById(R.id.et_phone);
        btnSure = findViewById(R.id.btn_sure);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in a fixed order: name, card number, bank, phone. Only the
                // first empty one is reported by toast before returning. For example, with the
                // name filled and the card number empty, only the card-number prompt appears and
                // no request is sent. TextUtils.isEmpty treats only zero-length text as missing,
                // so whitespace-only input passes.
                String name = etName.getText().toString();
                String bankName = tvBankName.getText().toString();
                String cardNo = etCardNo.getText().toString();
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtils.show("请输入卡号");
                    return;
                }
                if (TextUtils.isEmpty(bankName)) {
                    ToastUtils.show("请选择银行");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                addCard();
            }
        });
    }

    /**
     * Re-reads the four fields instead of taking them as arguments, so it depends on being called
     * right after the click handler's validation.
     */
    private void addCard() {
        String name = etName.getText().toString();
        String bankName = tvBankName.getText().toString();
        String cardNo = etCardNo.getText().toString();
        String phone = etPhone.getText().toString();
        // The selected bank name is sent under the "type" key and the card number under "card".
        Map<String, Object> map = ParamsBuilder.newInstance()
                .put("name", name)
                .put("card", cardNo)
                .put("type", bankName)
                .put("mobile", phone)
                .build();
        ServiceManager.getApiService()
                .addCard(map)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.transformer())
                .compose(DialogTransformer.transformer(currActivity))
                .subscribe(new CommonObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.show("绑定成功");
                        // setResult has to run before finish for the result to reach the caller.
                        setResult(Activity.RESULT_OK);
                        BindCardCompletedActivity.startBindCardCompletedActivity(currActivity);
                        finish();
                    }
                });
    }

    private void showSelectDialog() {
        String[] bankName = {"招商银行", "中国银行", "中国工商银行", "交通银行", "中信银行", "平安银行", "兴业银行", "中国光大银行", "中国邮政储蓄银行", "中国建设银行", "中国民生银行", "中国农业银行", "华夏银行"};
        DialogUtils.createItemsDialog(currActivity, bankName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row in this same array, so tapping the third
                // row writes bankName[2] into the view.
                tvBankName.setText(bankName[which]);
            }
        }).show();
    }
}
