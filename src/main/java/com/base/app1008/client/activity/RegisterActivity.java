/*
 * Runs a registration screen that collects phone number, verification code, password and
 * membership card number. Tapping the send label checks the phone field and calls yzm; a
 * successful code request starts timeDown, a 60-tick countdown that keeps the label disabled.
 * Tapping the submit button checks all four fields in order, then reg posts them, and on success
 * this screen closes and the login screen opens. Both requests and the countdown are bound to the
 * DESTROY event, so they are disposed with the activity and their callbacks stop touching the
 * views.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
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
import com.devin.util.ToastUtils;
import com.lib.common.activity.BaseTitleActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseTitleActivity {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private EditText etPwd;
    private EditText etVipCode;
    private Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById only finds views once the
        // content view exists; setListener then relies on the fields that initView fills.
        setContentView(R.layout.activity_register);
        initView();
        setListener();
    }

    /**
     * Starts this screen with no extras; all input comes from the form.
     */
    public static void startRegisterActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, RegisterActivity.class);
        fromActivity.startActivity(intent);
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvSendCode = findViewById(R.id.tv_send_code);
        etPwd = findViewById(R.id.et_pwd);
        etVipCode = findViewById(R.id.et_vip_code);
        btnSure = findViewById(R.id.btn_sure);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is tested, so any non-empty text, even spaces, is sent as the
                // phone number.
                if (TextUtils.isEmpty(etPhone.getText().toString())){
                    ToastUtils.show("请输入手机号");
                    return;
                }
                yzm();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom and the first empty one shows its toast and
                // aborts, so a tap shows at most one message and never reaches reg.
                if (TextUtils.isEmpty(etPhone.getText().toString())){
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())){
                    ToastUtils.show("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(etPwd.getText().toString())){
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(etVipCode.getText().toString())){
                    ToastUtils.show("请输入会员卡编号");
                    return;
                }
                reg();
            }
        });
    }

    private void reg(){
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPwd.getText().toString();
        String vipCode = etVipCode.getText().toString();
        // Values go out exactly as typed, without trimming, under the keys mobile, code, password
        // and card_num.
        Map<String, Object> params = ParamsBuilder.newInstance()
                .put("mobile", phone)
                .put("code",code)
                .put("password",pwd)
                .put("card_num",vipCode)
                .build();
        // The lifecycle binding comes first in the chain, so destroying the activity disposes the
        // request and onSuccess never runs on a finished screen.
        ServiceManager.getApiService()
                .register(params)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<Object>transformer())
                .compose(DialogTransformer.<Object>transformer(currActivity,false))
                .subscribe(new CommonObserver<Object>() {

                    @Override
                    public void onSuccess(Object result) {
                        // Finishing before opening login drops this screen from the back stack, so
                        // pressing back on login does not return to the filled form.
                        finish();
                        LoginActivity.startLoginActivity(currActivity);
                    }

                });

    }

    private void yzm(){
        String phone = etPhone.getText().toString();
        Map<String, Object> params = ParamsBuilder.newInstance()
                .put("mobile", phone)
                .build();
        ServiceManager.getApiService()
                .getVerifyCode(params)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<Object>transformer())
                .compose(DialogTransformer.<Object>transformer(currActivity,false))
                .subscribe(new CommonObserver<Object>() {

                    @Override
                    public void onSuccess(Object result) {
                        // The countdown starts only after the server accepts the code request; if
                        // it fails, the label stays enabled for another try.
                        timeDown();
                    }

                });
    }


    /**
     * interval(0, 1s) emits 0 at once and then one value a second, and take(60) keeps values 0 to
     * 59, so the label reads 60s, 59s and so on down to 2s. Value 59 sets 1s, and take completes
     * right after it, so onComplete resets the label at once. observeOn puts every callback on the
     * main thread, which the view updates need.
     */
    private void timeDown() {
        //发送验证码倒计时
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long value) {
                        tvSendCode.setText("重新发送("+(60-value) +"s)");
                        // Disabling on every tick keeps the label from being tapped again for the
                        // whole countdown.
                        tvSendCode.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Restores the original label and re-enables it so a new code can be
                        // requested.
                        tvSendCode.setText("发送验证码");
                        tvSendCode.setEnabled(true);
                    }
                });
    }


}
