/*
 * Serves as the sign-in screen and as the entry point when a user is already saved. onCreate
 * checks UserInfoManager before inflating anything; with a saved user it opens MainActivity and
 * finishes. Otherwise the button checks that both fields are filled, then login posts mobile and
 * password to loginForPwd. On success the returned UserInfo is saved, which lets later launches
 * skip this screen, and MainActivity replaces this one.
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
import com.base.app1008.client.util.UserInfo;
import com.base.app1008.client.util.UserInfoManager;
import com.devin.util.ToastUtils;
import com.lib.common.activity.BaseActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

/**
 * Sign-in screen and launcher: a signed-in user goes straight on to the main screen.
 */
public class LoginActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etPwd;
    private Button btnLogin;
    private TextView tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on App having run UserInfoManager.init. The return skips setContentView, so no
        // views exist on this path.
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            MainActivity.startMainActivity(currActivity);
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        initView();
        setListener();
    }

    /**
     * Clears the task, so back does not return to the screens of the user who left.
     */
    public static void startLoginActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fromActivity.startActivity(intent);
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etPwd = findViewById(R.id.et_pwd);
        btnLogin = findViewById(R.id.btn_login);
        tvRegister = findViewById(R.id.tv_register);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked and the text is not trimmed, so a single space passes.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                login();
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.startRegisterActivity(currActivity);
            }
        });
    }

    private void login() {
        // ParamsBuilder adds token only when a user is already saved; otherwise the map holds just
        // mobile and password.
        Map<String, Object> params = ParamsBuilder.newInstance()
                .put("mobile", etPhone.getText().toString())
                .put("password", etPwd.getText().toString())
                .build();
        ServiceManager.getApiService()
                .loginForPwd(params)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<UserInfo>transformer())
                .compose(DialogTransformer.<UserInfo>transformer(currActivity, false))
                .subscribe(new CommonObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        // Saved before moving on, so MainActivity and every later ParamsBuilder
                        // see the new token.
                        UserInfoManager.getInstance().saveUserInfo(result);
                        MainActivity.startMainActivity(currActivity);
                        // Finishing removes the sign-in screen, so back from MainActivity does not
                        // return here.
                        finish();
                    }
                });
    }
}
