/*
 * Shows the signed-in user's bank cards in a plain list and lets the user add one. onCreate wires
 * the views, then calls getCardList, which fills both cardList and the adapter from one server
 * result. The same call runs again when AddBankCardActivity, started with request code 1, comes
 * back with RESULT_OK. cardList and the adapter rows come from the same result in the same order,
 * so a list position indexes cardList directly.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.base.app1008.client.R;
import com.base.app1008.client.bean.BankCardBean;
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
 * The user's bank cards. Started for a result, a tap returns the card as the extra "bankCard".
 */
public class BankCardListActivity extends BaseTitleActivity {
    private ListView lvList;
    private Button btn;

    /**
     * Kept in step with the adapter rows, so item clicks look up the card here by position.
     */
    private final List<BankCardBean> cardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initView();
        setListener();
        getCardList();
    }

    public static void startActivity(Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, BankCardListActivity.class));
    }

    public static void startActivity(Activity fromActivity, int requestCode) {
        fromActivity.startActivityForResult(new Intent(fromActivity, BankCardListActivity.class), requestCode);
    }

    private void initView() {
        lvList = findViewById(R.id.lv_list);
        lvList.setEmptyView(findViewById(R.id.tv_empty));
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the value onActivityResult checks before it reloads the list
                // after an add.
                AddBankCardActivity.startActivity(currActivity, 1);
            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a caller that used startActivityForResult has a calling activity. When the
                // screen was opened through the plain startActivity overload, a tap does nothing.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("bankCard", cardList.get(position)));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled add, leaves the current list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getCardList();
        }
    }

    private void getCardList() {
        // bindUntilEvent disposes the request at DESTROY, so a late reply cannot touch a closed
        // screen.
        ServiceManager.getApiService()
                .cardList(ParamsBuilder.newInstance().build())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ResultTransformer.<List<BankCardBean>>transformer())
                .compose(DialogTransformer.<List<BankCardBean>>transformer(currActivity))
                .subscribe(new CommonObserver<List<BankCardBean>>() {
                    @Override
                    public void onSuccess(List<BankCardBean> result) {
                        // Cleared before refilling, so a reload replaces the cards rather than
                        // appending to them.
                        cardList.clear();
                        cardList.addAll(result);
                        List<String> items = new ArrayList<>();
                        for (BankCardBean card : result) {
                            // Example: type A and last_card 1234 give the row A(**** 1234).
                            items.add(card.type + "(**** " + card.last_card + ")");
                        }
                        // A new adapter is built each time; an empty result shows the tv_empty
                        // view set in initView.
                        lvList.setAdapter(new ArrayAdapter<>(currActivity, android.R.layout.simple_list_item_1, items));
                    }
                });
    }
}
