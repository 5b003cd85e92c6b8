/*
 * Lists the user's rebate records, read once from getFanLiList. It reuses activity_list but hides
 * its button. Rows are plain text with no click handling, so no list of beans is kept beside the
 * adapter.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.app1008.client.R;
import com.base.app1008.client.bean.FanLiBean;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.lib.common.activity.BaseTitleActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The rebates of the user's paid orders.
 */
public class MyFanLiActivity extends BaseTitleActivity {
    private ListView lvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initView();
        getFanLiList();
    }

    public static void startMyFanLiActivity(Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, MyFanLiActivity.class));
    }

    private void initView() {
        lvList = findViewById(R.id.lv_list);
        lvList.setEmptyView(findViewById(R.id.tv_empty));
        // The shared layout's button has no role on this screen.
        findViewById(R.id.btn).setVisibility(View.GONE);
    }

    private void getFanLiList() {
        ServiceManager.getApiService()
                .getFanLiList(ParamsBuilder.newInstance().build())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<List<FanLiBean>>transformer())
                .compose(DialogTransformer.<List<FanLiBean>>transformer(currActivity))
                .subscribe(new CommonObserver<List<FanLiBean>>() {
                    @Override
                    public void onSuccess(List<FanLiBean> result) {
                        List<String> items = new ArrayList<>();
                        for (FanLiBean fanLi : result) {
                            // Example: A, 100, 5 and T give a first line A  消费¥100 and a second
                            // line 返利¥5  T. The strings are shown as sent, with no number
                            // formatting.
                            items.add(fanLi.supplier_name + "  消费¥" + fanLi.total_money + "\n返利¥" + fanLi.fanli + "  " + fanLi.create_time);
                        }
                        // When there are no rows, the empty view set in initView shows tv_empty.
                        lvList.setAdapter(new ArrayAdapter<>(currActivity, android.R.layout.simple_list_item_1, items));
                    }
                });
    }
}
