/*
 * Shows the info extra it was started with and closes on the button. startPayCompletedActivity
 * builds that extra from a fixed prefix and the order id; a subclass starter can supply its own
 * text the same way.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.app1008.client.R;
import com.lib.common.activity.BaseTitleActivity;

/**
 * Result screen: shows the message it is started with and closes on the done button.
 */
public class PayCompletedActivity extends BaseTitleActivity {
    private TextView tvInfo;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed);
        initView();
        setListener();
        // Must follow initView, since tvInfo is null before it; a missing extra shows empty text.
        tvInfo.setText(getIntent().getStringExtra("info"));
    }

    public static void startPayCompletedActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, PayCompletedActivity.class);
        // Order id A gives two lines: the success text, then 订单号：A.
        intent.putExtra("info", "支付成功\n订单号：" + orderId);
        activity.startActivity(intent);
    }

    private void initView() {
        tvInfo = findViewById(R.id.tv_info);
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
