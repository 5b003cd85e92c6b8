package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The result screen, after a bank card is bound.
 */
public class BindCardCompletedActivity extends PayCompletedActivity {

    /**
     * Reuses PayCompletedActivity's screen; only the "info" message differs.
     */
    public static void startBindCardCompletedActivity(Activity activity) {
        Intent intent = new Intent(activity, BindCardCompletedActivity.class);
        intent.putExtra("info", "银行卡绑定成功");
        activity.startActivity(intent);
    }
}
