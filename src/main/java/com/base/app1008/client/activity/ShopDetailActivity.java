/*
 * Shows one supplier's detail page for the id passed in the shopId extra and fetches it as soon as
 * the screen is created. A successful response fills the text and image views and is kept in
 * shopBean. The close icon finishes the screen. The main button opens the payment screen with the
 * id and supplier name, but only after the details have arrived.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app1008.client.R;
import com.base.app1008.client.bean.ShopBean;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.devin.util.ImageLoader;
import com.lib.common.activity.BaseActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

public class ShopDetailActivity extends BaseActivity {
    private ShopBean shopBean;

    private ImageView ivImg;
    private ImageView ivClose;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvPhone;
    private ImageView ivLogo;
    private TextView tvPrice;
    private TextView tvDesc;
    private Button btn;

    /**
     * Read once in onCreate; it is null if the screen was started without the extra, though
     * startShopDetailActivity always sets it.
     */
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_shop_detail);
        shopId = getIntent().getStringExtra("shopId");
        initView();
        setListener();

        // The request is sent after initView so that onSuccess finds every view field already
        // bound.
        getShopDetail();
    }

    public static void startShopDetailActivity(Activity fromActivity,String shopId){
        Intent intent = new Intent(fromActivity, ShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        fromActivity.startActivity(intent);
    }

    private void initView() {
        ivImg = findViewById(R.id.iv_img);
        ivClose = findViewById(R.id.iv_close);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        tvPhone = findViewById(R.id.tv_phone);
        ivLogo = findViewById(R.id.iv_logo);
        tvPrice = findViewById(R.id.tv_price);
        tvDesc = findViewById(R.id.tv_desc);
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shopBean stays null until the request succeeds, so taps made while loading or
                // after a failed load do nothing.
                if (shopBean != null){
                    PayActivity.startPayActivity(currActivity,shopId,shopBean.supplier_name);
                }

            }
        });
    }

    private void getShopDetail() {
        Map<String, Object> params = ParamsBuilder.newInstance()
                .put("supplier_id",shopId)
                .build();
        ServiceManager.getApiService()
                .getShopDetail(params)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<ShopBean>transformer())
                .compose(DialogTransformer.<ShopBean>transformer(currActivity,false))
                .subscribe(new CommonObserver<ShopBean>() {

                    @Override
                    public void onSuccess(ShopBean result) {
                        // Keeping the result lets the button read supplier_name later without
                        // another request.
                        shopBean = result;
                        tvName.setText(result.supplier_name);
                        tvAddress.setText(result.address);
                        tvPhone.setText(result.phone);
                        // The logo goes through the rounded loader with the value 8, and the
                        // background image goes into the top image view.
                        ImageLoader.loadRound(result.logo,ivLogo,8);
                        // huodong is shown in the description view and money in the price view,
                        // both as the server sent them.
                        tvDesc.setText(result.huodong);
                        tvPrice.setText(result.money);
                        ImageLoader.load(result.background,ivImg);
                    }
                });
    }

}
