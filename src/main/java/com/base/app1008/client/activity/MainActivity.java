/*
 * Main screen with two tabs that share one area: the shop ListView and a FrameLayout hosting
 * PersonFragment. showTab swaps their visibility and the title. It creates the fragment on the
 * first pick of the person tab and afterwards only shows or hides it. getShopList runs once in
 * onCreate and fills shopList and the adapter from the same result, so a row position maps
 * straight to a ShopBean whose id opens ShopDetailActivity.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app1008.client.R;
import com.base.app1008.client.bean.ShopBean;
import com.base.app1008.client.fragment.PersonFragment;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.lib.common.activity.BaseActivity;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs: the shop list, and 我的 (PersonFragment), which is added the first time its tab is picked.
 */
public class MainActivity extends BaseActivity {
    private ListView lvShop;
    private FrameLayout flContent;
    private TextView tvTabShop;
    private TextView tvTabPerson;

    /**
     * Null until the person tab is first shown; after that the same instance is reused.
     */
    private PersonFragment personFragment;
    /**
     * Same order as the adapter rows, so onItemClick indexes it by position.
     */
    private final List<ShopBean> shopList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        setListener();
        getShopList();
    }

    public static void startMainActivity(Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, MainActivity.class));
    }

    private void initView() {
        lvShop = findViewById(R.id.lv_shop);
        flContent = findViewById(R.id.fl_content);
        tvTabShop = findViewById(R.id.tv_tab_shop);
        tvTabPerson = findViewById(R.id.tv_tab_person);
    }

    @Override
    protected void setListener() {
        super.setListener();
        lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopDetailActivity.startShopDetailActivity(currActivity, shopList.get(position).id);
            }
        });
        tvTabShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        tvTabPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
    }

    private void showTab(boolean isPerson) {
        // The null check keeps repeated taps from adding a second fragment to fl_content.
        if (isPerson && personFragment == null) {
            personFragment = new PersonFragment();
            // getFragmentManager is the platform FragmentManager, so PersonFragment has to be a
            // platform Fragment for this add to compile.
            getFragmentManager().beginTransaction().add(R.id.fl_content, personFragment).commit();
        }
        lvShop.setVisibility(isPerson ? View.GONE : View.VISIBLE);
        flContent.setVisibility(isPerson ? View.VISIBLE : View.GONE);
        // The person tab takes its own label as the title; the shop tab goes back to app_name.
        setTitle(isPerson ? tvTabPerson.getText() : getString(R.string.app_name));
    }

    private void getShopList() {
        // Loaded only once; switching tabs does not refresh the shops.
        ServiceManager.getApiService()
                .getShopList(ParamsBuilder.newInstance().build())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<List<ShopBean>>transformer())
                .compose(DialogTransformer.<List<ShopBean>>transformer(currActivity, false))
                .subscribe(new CommonObserver<List<ShopBean>>() {
                    @Override
                    public void onSuccess(List<ShopBean> result) {
                        shopList.clear();
                        shopList.addAll(result);
                        List<String> items = new ArrayList<>();
                        for (ShopBean shop : result) {
                            // Each row has two lines, the name then the address, joined by a
                            // newline.
                            items.add(shop.supplier_name + "\n" + shop.address);
                        }
                        // lvShop has no empty view set, so an empty result shows a blank list.
                        lvShop.setAdapter(new ArrayAdapter<>(currActivity, android.R.layout.simple_list_item_1, items));
                    }
                });
    }
}
