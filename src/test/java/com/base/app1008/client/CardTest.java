/*
 * Drives the bank card, withdrawal and WeChat binding screens under Robolectric. A fresh member is
 * signed up through Helpers, and cards and paid orders are set up straight through ApiService so
 * each test starts from known data. Robolectric only records a started activity, so screens
 * started for a result are launched by hand from the captured intent, and their result is passed
 * back with receiveResult. Checks read toasts, list items, view text and the balance the API
 * reports, waiting on the main looper while requests complete.
 */
package com.base.app1008.client;

import static com.base.app1008.client.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.base.app1008.client.activity.AddBankCardActivity;
import com.base.app1008.client.activity.BankCardListActivity;
import com.base.app1008.client.activity.BindCardCompletedActivity;
import com.base.app1008.client.activity.BindThirdActivity;
import com.base.app1008.client.activity.TiXianActivity;
import com.base.app1008.client.bean.BankCardBean;
import com.base.app1008.client.http.ApiService;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.util.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Bank cards, withdrawal, WeChat binding. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * JUnit builds a new instance per test, and Helpers.api() calls server() before fetching the
     * service, so the backend runs before addCard or earnTenYuan use it.
     */
    private final ApiService api = Helpers.api();

    @Test
    public void addedCardIsListed() {
        Helpers.signedIn();
        BankCardListActivity list = launch(BankCardListActivity.class, null);
        // The add button starts AddBankCardActivity for a result; the captured intent both
        // launches it and later carries its result back to the list.
        click(list, R.id.btn);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddBankCardActivity activity = launch(AddBankCardActivity.class, add.intent);
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_card_no, "6222020200001234");
        // Tapping the bank name opens an item dialog; item 0 is picked, and the last assertion
        // expects it to read 招商银行.
        click(activity, R.id.tv_bank_name);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(activity, R.id.et_phone, "13900000000");
        click(activity, R.id.btn_sure);
        // Saving is a request, so the test waits for the screen to finish before reading its
        // result code and the completion screen it started.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(BindCardCompletedActivity.class.getName(), next(activity).getComponent().getClassName());
        // The list is told the add screen returned RESULT_OK; the wait below passes once its
        // adapter holds exactly one card.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        ListView cards = list.findViewById(R.id.lv_list);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        // Of 6222020200001234 only the last four digits appear, as **** 1234 after the bank name.
        assertEquals("招商银行(**** 1234)", cards.getAdapter().getItem(0));
    }

    @Test
    public void addCardNamesFirstEmptyField() {
        AddBankCardActivity activity = launch(AddBankCardActivity.class, null);
        // Each pair is the toast the next tap should show and the id name of the field to fill
        // afterwards, so the following tap moves on to the next empty field; the phone is never
        // filled, so the loop ends on its toast.
        String[][] steps = {{"请输入姓名", "et_name"}, {"请输入卡号", "et_card_no"}, {"请选择银行", "tv_bank_name"}, {"请输入手机号", null}};
        for (String[] step : steps) {
            click(activity, R.id.btn_sure);
            // Each expected message differs from the one before, so the wait cannot pass on the
            // previous step's toast.
            waitForToast(step[0]);
            if (step[1] != null) {
                // The same digits fill the name, the card number and the bank label, since each
                // field only needs to be non-empty; the bank label is set directly, not through
                // the dialog.
                type(activity, activity.getResources().getIdentifier(step[1], "id", activity.getPackageName()), "6222020200001234");
            }
        }
    }

    @Test
    public void withdrawChecksBalanceThenDeducts() {
        Helpers.signedIn();
        addCard();
        // A paid order of 100 at supplier 1 leaves ¥10.00 to withdraw, which the screen must show
        // first.
        earnTenYuan();
        TiXianActivity activity = launch(TiXianActivity.class, null);
        waitUntil(() -> text(activity, R.id.tv_my_money).endsWith("¥10.00"));
        click(activity, R.id.ll_bank);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        BankCardListActivity picker = launch(BankCardListActivity.class, pick.intent);
        // Launched by hand, the picker has no caller; setting one makes getCallingActivity()
        // return the withdrawal screen, as when it is started for a result.
        shadowOf(picker).setCallingActivity(activity.getComponentName());
        ListView cards = picker.findViewById(R.id.lv_list);
        waitUntil(() -> cards.getAdapter() != null);
        shadowOf(cards).performItemClick(0);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("招商银行(**** 1234)", text(activity, R.id.tv_bank));
        // 10.01 is one cent above the ¥10.00 balance and must be refused; 4 lies within it.
        type(activity, R.id.et_money, "10.01");
        click(activity, R.id.btn);
        waitForToast("可提现金额不足");
        type(activity, R.id.et_money, "4");
        click(activity, R.id.btn);
        waitForToast("提现申请成功");
        assertTrue(activity.isFinishing());
        // 10.00 minus the 4 withdrawn leaves 6.00 in fanli, read back through userdetail.
        assertEquals("6.00", api.userdetail(ParamsBuilder.newInstance().put("membe_id", UserInfoManager.getUId()).build()).blockingFirst().data.fanli);
    }

    @Test
    public void withdrawRefusesMissingCardBadAmountAndForeignCard() {
        Helpers.signedIn();
        addCard();
        // The first member's card is fetched; the second signedIn call then switches to a new
        // member who owns no card.
        BankCardBean foreign = api.cardList(ParamsBuilder.newInstance().build()).blockingFirst().data.get(0);
        Helpers.signedIn();
        // The second member also gets ¥10.00, so the final refusal cannot come from the balance.
        earnTenYuan();
        TiXianActivity activity = launch(TiXianActivity.class, null);
        click(activity, R.id.btn);
        waitForToast("请先添加银行卡");
        click(activity, R.id.ll_bank);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bankCard", foreign));
        click(activity, R.id.btn);
        waitForToast("请输入金额");
        // 1. has no digit after the dot and is refused as malformed; 1 passes and is refused only
        // for the card.
        type(activity, R.id.et_money, "1.");
        click(activity, R.id.btn);
        waitForToast("请输入正确的金额");
        type(activity, R.id.et_money, "1");
        click(activity, R.id.btn);
        waitForToast("银行卡不存在");
    }

    @Test
    public void wechatBindsAndUnbinds() {
        Helpers.signedIn();
        BindThirdActivity activity = launch(BindThirdActivity.class, null);
        waitUntil(() -> text(activity, R.id.tv_wx_state).equals("未绑定"));
        click(activity, R.id.btn);
        waitUntil(() -> text(activity, R.id.tv_wx_state).equals("已绑定"));
        click(activity, R.id.btn);
        waitUntil(() -> text(activity, R.id.tv_wx_state).equals("未绑定"));
        // Read after the state change; the unbind toast is still the latest.
        waitForToast("解绑成功");
    }

    private void addCard() {
        // Same name, number, bank and phone as the screen test, so the card lists as 招商银行(****
        // 1234).
        api.addCard(ParamsBuilder.newInstance().put("name", "张三").put("card", "6222020200001234").put("type", "招商银行")
                .put("mobile", "13900000000").build()).blockingFirst();
    }

    private void earnTenYuan() {
        // The order is marked paid directly on the server, without paying through the app.
        server().markPaid(api.orderinsert(ParamsBuilder.newInstance().put("supplier_id", "1").put("total_money", "100").put("way", "2").build())
                .blockingFirst().data.orderid);
    }
}
