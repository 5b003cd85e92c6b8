/*
 * Runs a withdrawal form that shows the user's withdrawable rebate, lets them pick a bank card,
 * and submits an amount. getProfile fills the balance line on create, and the bank row opens
 * BankCardListActivity, whose result comes back through onActivityResult into bankCardBean. The
 * submit button checks that a card is chosen and that the amount is non-empty and neither starts
 * nor ends with a dot, then tiXian posts amount and card id and closes the screen on success.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app1008.client.R;
import com.base.app1008.client.bean.BankCardBean;
import com.base.app1008.client.bean.PersonProfile;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.base.app1008.client.util.UserInfoManager;
import com.devin.util.ToastUtils;
import com.lib.common.activity.BaseTitleActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

public class TiXianActivity extends BaseTitleActivity {
    private LinearLayout llBank;
    private TextView tvBank;
    private EditText etMoney;
    private TextView tvMyMoney;
    private Button btn;

    /**
     * Null until a card comes back from the picker; the submit handler depends on that to refuse a
     * withdrawal with no card.
     */
    BankCardBean bankCardBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        initView();
        setListener();
        getProfile();
    }

    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, TiXianActivity.class);
        fromActivity.startActivity(intent);
    }

    private void initView() {
        llBank = findViewById(R.id.ll_bank);
        tvBank = findViewById(R.id.tv_bank);
        etMoney = findViewById(R.id.et_money);
        tvMyMoney = findViewById(R.id.tv_my_money);
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        llBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1 matches the request code that onActivityResult checks before reading the
                // picked card.
                BankCardListActivity.startActivity(currActivity,1);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankCardBean == null){
                    ToastUtils.show("请先添加银行卡");
                    return;
                }
                String money = etMoney.getText().toString();
                if (TextUtils.isEmpty(money)){
                    ToastUtils.show("请输入金额");
                    return;
                }
                // Only a leading or trailing dot is rejected, so ".5" and "5." fail while "0.5"
                // passes; any other form is sent to the server unchanged.
                if (money.startsWith(".") || money.endsWith(".")){
                    ToastUtils.show("请输入正确的金额");
                    return;
                }
                tiXian(money);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card is read only when both the result is OK and the request code is 1; it assumes the
        // returned intent carries a bankCard extra.
        if (resultCode == RESULT_OK){
            if (requestCode == 1){
                bankCardBean = (BankCardBean) data.getSerializableExtra("bankCard");
                // Shows the card type and last digits, for example type X with last_card 1234
                // becomes "X(**** 1234)".
                tvBank.setText(bankCardBean.type+"(**** "+bankCardBean.last_card+")");
            }
        }
    }

    private void getProfile(){
        // The key is spelled membe_id as written, and the value is the current user's id from
        // UserInfoManager.
        Map<String, Object> params = new ParamsBuilder()
                .put("membe_id", UserInfoManager.getUId())
                .build();
        // bindToLifecycle disposes the request with the matching lifecycle event, and without a
        // dialog the balance loads in the background.
        ServiceManager.getApiService().userdetail(params)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.<PersonProfile>transformer())
                .subscribe(new CommonObserver<PersonProfile>() {

                    @Override
                    public void onSuccess(PersonProfile result) {
                        // fanli is appended after the currency sign as received.
                        tvMyMoney.setText("我的返利（可提现金额）：¥"+result.fanli);
                    }

                });

    }

    private void tiXian(String money){
        // The amount is sent as the raw text, and bank_id is the id of the card chosen in the
        // picker.
        Map<String, Object> params = ParamsBuilder.newInstance()
                .put("money",money)
                .put("bank_id",bankCardBean.id)
                .build();
        ServiceManager.getApiService()
                .tixian(params)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<Object>transformer())
                .compose(DialogTransformer.<Object>transformer(currActivity))
                .subscribe(new CommonObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.show("提现申请成功");
                        // The screen closes only after success; on failure the form stays open so
                        // the user can try again.
                        finish();

                    }
                });

    }


}
