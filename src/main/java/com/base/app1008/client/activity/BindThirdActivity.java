/*
 * Shows whether the signed-in user's WeChat is bound and toggles it. getProfile reads userdetail
 * and sets isBound from openid, which also sets the labels and decides what a click does: unbind
 * straight away, or start WeChat sign-in. The sign-in result arrives as a local broadcast whose
 * code extra wxLoginBR sends to bindWX. Bind and unbind both go through submit, which toasts and
 * calls getProfile again, so isBound changes only from a fresh server read.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.weixin.WXLoginHelper;
import com.base.app1008.client.R;
import com.base.app1008.client.bean.PersonProfile;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.base.app1008.client.util.UserInfoManager;
import com.devin.util.ToastUtils;
import com.lib.common.activity.BaseTitleActivity;
import com.lib.http.result.HttpRespResult;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

/**
 * Binds WeChat with the auth code WeChat sign-in hands back, or unbinds it; the state comes from userdetail.
 */
public class BindThirdActivity extends BaseTitleActivity {
    private TextView tvWxState;
    private Button btn;

    /**
     * Stays false until getProfile succeeds, so a click before that starts a bind.
     */
    private boolean isBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third);
        initView();
        setListener();
        // Paired with the unregister in onDestroy; without that, LocalBroadcastManager would keep
        // holding this receiver and the activity.
        LocalBroadcastManager.getInstance(currActivity).registerReceiver(wxLoginBR, new IntentFilter(WXLoginHelper.ACTION_LOGIN_COMPLETE));
        getProfile();
    }

    public static void startActivity(Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, BindThirdActivity.class));
    }

    private void initView() {
        tvWxState = findViewById(R.id.tv_wx_state);
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided from the last profile read, not from the button text.
                if (isBound) {
                    submit(ServiceManager.getApiService().unbind(ParamsBuilder.newInstance().build()), "解绑成功");
                } else {
                    WXLoginHelper.startWxLogin(currActivity);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so a broadcast can no longer reach a finished screen.
        LocalBroadcastManager.getInstance(currActivity).unregisterReceiver(wxLoginBR);
    }

    private final BroadcastReceiver wxLoginBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            submit(ServiceManager.getApiService().bindWX(ParamsBuilder.newInstance().put("code", code).build()), "绑定成功");
        }
    };

    private void getProfile() {
        // The member id goes under the key membe_id and is null when nobody is signed in.
        // bindToLifecycle picks its end event from the current state: called from onCreate it ends
        // at DESTROY, but when submit calls it in a resumed screen it ends at PAUSE.
        ServiceManager.getApiService()
                .userdetail(new ParamsBuilder().put("membe_id", UserInfoManager.getUId()).build())
                .compose(bindToLifecycle())
                .compose(ResultTransformer.<PersonProfile>transformer())
                .subscribe(new CommonObserver<PersonProfile>() {
                    @Override
                    public void onSuccess(PersonProfile result) {
                        // Any non-empty openid counts as bound; null or empty counts as unbound.
                        isBound = !TextUtils.isEmpty(result.openid);
                        tvWxState.setText(isBound ? "已绑定" : "未绑定");
                        btn.setText(isBound ? "解除绑定" : "绑定");
                    }
                });
    }

    /**
     * Shared by bind and unbind. On success it shows the given message and re-reads the profile,
     * so the state text, the button label and isBound follow the server.
     */
    private void submit(Observable<HttpRespResult<Object>> request, final String message) {
        request.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<Object>transformer())
                .compose(DialogTransformer.<Object>transformer(currActivity))
                .subscribe(new CommonObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.show(message);
                        getProfile();
                    }
                });
    }
}
