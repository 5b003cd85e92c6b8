/*
 * Takes an amount for a given shop, lets the user choose Alipay or WeChat in PayTypeDialog,
 * creates an order on the server and hands the returned payment string to the matching payment
 * helper. When payment finishes, the order status is queried. For Alipay the signal comes from the
 * helper's listener, and for WeChat from a local "WX_PAY_COMPLETE" broadcast. A paid status opens
 * the pay-completed screen and closes this one. The WeChat path keeps the order id in the orderId
 * field between starting payment and receiving the broadcast, while the Alipay path captures it in
 * its listener. The receiver is registered in onCreate and unregistered in onDestroy.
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
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.alipay.AliPayHelper;
import com.app.alipay.OnPayListener;
import com.app.weixin.pay.WXPayHelper;
import com.base.app1008.client.R;
import com.base.app1008.client.bean.PayInfo;
import com.base.app1008.client.bean.PayResultBean;
import com.base.app1008.client.dialog.PayTypeDialog;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.devin.util.ToastUtils;
import com.lib.common.activity.BaseTitleActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

public class PayActivity extends BaseTitleActivity {

    private EditText etMoney;
    private Button btn;

    private PayTypeDialog payTypeDialog;

    /**
     * Written only by wxPay and read by the broadcast receiver, so it holds the id of the most
     * recent WeChat order started from this screen.
     */
    private String orderId;
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // shopId is sent as supplier_id when the order is created; shopName is used only as the
        // title.
        shopId = getIntent().getStringExtra("shopId");
        setTitleText(getIntent().getStringExtra("shopName"));
        initView();
        setListener();
        regWXPay();
    }

    public static void startPayActivity(Activity activity, String shopId, String shopName) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        activity.startActivity(intent);
    }

    private void initView() {
        etMoney = findViewById(R.id.et_money);
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String money = etMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show("请输入金额");
                    return;
                }
                // Rejects a leading or trailing decimal point, so ".5" and "5." are refused while
                // "5.5" passes. No other number format is checked here.
                if (money.startsWith(".") || money.endsWith(".")) {
                    ToastUtils.show("请输入正确的金额");
                    return;
                }
                // A new dialog is built on each click and kept in the field so onDestroy can
                // dismiss it.
                payTypeDialog = new PayTypeDialog(currActivity) {
                    @Override
                    public void payClick(boolean isAlipay) {
                        // The amount is read again from the input when a pay option is tapped, so
                        // the order uses the field's text at that moment rather than the validated
                        // value passed to setMoney.
                        String money = etMoney.getText().toString();
                        createOrder(money, isAlipay);
                    }
                };
                payTypeDialog.setMoney(money);
                payTypeDialog.show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payTypeDialog != null) {
            payTypeDialog.dismiss();
        }
        LocalBroadcastManager.getInstance(currActivity).unregisterReceiver(wxPayBR);
    }

    /**
     * 创建支付订单
     */
    private void createOrder(String money, final boolean isAlipay) {
        // way is sent as 2 for Alipay and 1 for WeChat.
        Map<String, Object> map = ParamsBuilder.newInstance()
                .put("supplier_id", shopId)
                .put("total_money", money)
                .put("way", isAlipay ? 2 : 1)
                .build();
        ServiceManager.getApiService()
                .orderinsert(map)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.transformer())
                .compose(DialogTransformer.transformer(currActivity))
                .subscribe(new CommonObserver<PayInfo>() {
                    @Override
                    public void onSuccess(PayInfo result) {
                        // The server's paytype picks the route, with 2 meaning Alipay as in the
                        // request; any other value goes to WeChat.
                        if (result.paytype == 2) {
                            // 支付宝支付
                            alipay(result);
                        } else {
                            wxPay(result);
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void alipay(PayInfo payInfo) {
        AliPayHelper payHelper = new AliPayHelper();
        payHelper.setOnPayListener(new OnPayListener() {
            @Override
            public void payCompleted() {
                // payInfo is captured here, so the status check uses this order's id without
                // touching the orderId field.
                checkPayState(payInfo.orderid);
            }
        });
        payHelper.startPay(currActivity, payInfo.paystr);
    }

    /**
     * 微信支付
     */
    private void wxPay(PayInfo payInfo) {
        // Must be stored before the WeChat helper starts, because the completion broadcast carries
        // no order id and the receiver reads this field.
        orderId = payInfo.orderid;
        WXPayHelper.startWxPay(currActivity, payInfo.paystr);
    }

    /**
     * 接收微信支付完成回调
     */
    private final BroadcastReceiver wxPayBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the registered filter already matches only
            // this action.
            if ("WX_PAY_COMPLETE".equals(intent.getAction())) {
                checkPayState(orderId);
            }
        }
    };

    /**
     * 注册微信支付完成广播
     */
    private void regWXPay() {
        LocalBroadcastManager.getInstance(currActivity).registerReceiver(wxPayBR, new IntentFilter("WX_PAY_COMPLETE"));
    }

    /**
     * 检查支付结果
     */
    private void checkPayState(final String orderId) {
        Map<String, Object> map = ParamsBuilder.newInstance()
                .put("id", orderId)
                .build();
        ServiceManager.getApiService()
                .getPayStatus(map)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.transformer())
                .compose(DialogTransformer.transformer(currActivity))
                .subscribe(new CommonObserver<PayResultBean>() {
                    @Override
                    public void onSuccess(PayResultBean result) {
                        // Only status "1" counts as paid. Any other value shows a failure toast
                        // and leaves the screen open for another attempt.
                        if (TextUtils.equals(result.order_status, "1")) {
                            // 支付成功
                            PayCompletedActivity.startPayCompletedActivity(currActivity, orderId);
                            finish();
                        } else {
                            ToastUtils.show("支付失败");
                        }
                    }
                });
    }
}
