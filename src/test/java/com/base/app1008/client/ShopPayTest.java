/*
 * Covers the shop list and detail, paying through the pay-type dialog, and the rebate list,
 * against the backend server. startPay signs in, enters 100 at shop 1 and confirms the chosen pay
 * type in the dialog. payPaidOrder then waits for the server to record a new order, marks it paid
 * and checks the completion screen. A test that never marks the order paid sees the failure toast
 * instead.
 */
package com.base.app1008.client;

import static com.base.app1008.client.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app1008.client.activity.MainActivity;
import com.base.app1008.client.activity.MyFanLiActivity;
import com.base.app1008.client.activity.PayActivity;
import com.base.app1008.client.activity.PayCompletedActivity;
import com.base.app1008.client.activity.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Objects;

/** Shops, paying by Alipay and by WeChat Pay, the rebates of paid orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopPayTest {

    @Test
    public void shopListOpensDetailThenPay() {
        Helpers.signedIn();
        MainActivity main = launch(MainActivity.class, null);
        ListView shops = main.findViewById(R.id.lv_shop);
        waitUntil(() -> shops.getAdapter() != null);
        // Row 1 of the three shops is the second, which the pay intent later names as shop 2.
        assertEquals(3, shops.getAdapter().getCount());
        shadowOf(shops).performItemClick(1);
        // The item click only records the started activity, so the detail screen is launched by
        // hand from it.
        ShopDetailActivity detail = launch(ShopDetailActivity.class, next(main));
        ImageView logo = detail.findViewById(R.id.iv_logo);
        ImageView background = detail.findViewById(R.id.iv_img);
        // Both images must be set as bitmaps before the text is compared.
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable && background.getDrawable() instanceof BitmapDrawable);
        // Five fields joined by single spaces: name, address, phone, rebate rate and average
        // price.
        assertEquals("清新茶饮 解放路 12 号 0000-1000002 消费返利 5% 人均 ¥20", text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_address)
                + " " + text(detail, R.id.tv_phone) + " " + text(detail, R.id.tv_desc) + " " + text(detail, R.id.tv_price));
        click(detail, R.id.btn);
        Intent pay = next(detail);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2 清新茶饮", pay.getStringExtra("shopId") + " " + pay.getStringExtra("shopName"));
    }

    @Test
    public void alipayCompletesAndCreditsRebate() throws InterruptedException {
        payPaidOrder(R.id.rb_ali_pay);
        MyFanLiActivity fanLi = launch(MyFanLiActivity.class, null);
        ListView list = fanLi.findViewById(R.id.lv_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // ¥100 paid at shop 1 gives a ¥10.00 rebate. The split on two spaces plus a digit cuts off
        // what follows the rebate; the two spaces after the shop name are followed by 消, not a
        // digit, so they stay.
        assertEquals("好味餐厅  消费¥100\n返利¥10.00", list.getAdapter().getItem(0).toString().split("  \\d")[0]);
    }

    @Test
    public void wechatPayCompletes() throws InterruptedException {
        payPaidOrder(R.id.rb_wx_pay);
    }

    @Test
    public void unpaidOrderFailsAndStays() {
        // The order is never marked paid, so the app reports failure and the screen stays open.
        PayActivity activity = startPay(R.id.rb_ali_pay);
        waitForToast("支付失败");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payRejectsEmptyAndDotAmounts() {
        Helpers.signedIn();
        PayActivity activity = launch(PayActivity.class, new Intent().putExtra("shopId", "1"));
        click(activity, R.id.btn);
        waitForToast("请输入金额");
        // A dot with no digit before it is refused.
        type(activity, R.id.et_money, ".5");
        click(activity, R.id.btn);
        waitForToast("请输入正确的金额");
        // Neither bad amount reaches the pay-type dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The payment platform confirms the order (a call of the test's own) before the app asks for its status. */
    private PayActivity payPaidOrder(int payType) throws InterruptedException {
        // The order id recorded before paying; a change to it shows the app has created its order.
        String previous = server().lastOrderId();
        PayActivity activity = startPay(payType);
        // Polls for up to 10 seconds with plain sleeps, not waitUntil, so the main looper is not
        // drained here.
        long deadline = System.currentTimeMillis() + 10000;
        while (Objects.equals(previous, server().lastOrderId()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        String orderId = server().lastOrderId();
        // Marked paid only once the new order exists, so the app's status query finds it paid.
        server().markPaid(orderId);
        waitUntil(activity::isFinishing);
        Intent completed = next(activity);
        assertEquals(PayCompletedActivity.class.getName(), completed.getComponent().getClassName());
        // The completion screen shows the success line and the order id the server recorded.
        assertEquals("支付成功\n订单号：" + orderId, text(launch(PayCompletedActivity.class, completed), R.id.tv_info));
        return activity;
    }

    private PayActivity startPay(int payType) {
        Helpers.signedIn();
        PayActivity activity = launch(PayActivity.class, new Intent().putExtra("shopId", "1").putExtra("shopName", "好味餐厅"));
        type(activity, R.id.et_money, "100");
        click(activity, R.id.btn);
        // With an amount entered, the click opens the pay-type dialog, which echoes that amount.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        // Selects the pay type, then confirms with the dialog's own btn.
        dialog.findViewById(payType).performClick();
        dialog.findViewById(R.id.btn).performClick();
        return activity;
    }
}
