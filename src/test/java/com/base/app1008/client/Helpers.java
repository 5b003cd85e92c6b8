/*
 * Shared test steps: starting the backend server, reaching views by id, launching activities with
 * Robolectric, waiting on the main looper while requests finish, and signing up and in a new
 * member whose UserInfo the screens then read. ApiService calls are made synchronous with
 * blockingFirst.
 */
package com.base.app1008.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ApiService;
import com.base.app1008.client.http.ServiceManager;
import com.base.app1008.client.util.UserInfo;
import com.base.app1008.client.util.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Shared steps: the one backend stand-in, waiting on the main looper, and a signed-in member. */
public class Helpers {
    /**
     * Pre-incremented in newPhone, so the first number is 13800000001, the next 13800000002.
     */
    private static int phones;

    public static BackendServer server() {
        // Turns the IOException of start into an AssertionError, so tests call server() without a
        // throws clause and fail if it cannot start.
        try {
            return BackendServer.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's API service, pointed at the backend stand-in. */
    public static ApiService api() {
        server();
        return ServiceManager.getApiService();
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Up to 1000 rounds of 10 ms, about 10 seconds plus the time queued tasks take, before the
        // test fails.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks queued on the paused main looper, such as results posted from other
            // threads, before the condition is read; a condition already true returns after one
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public static void waitForToast(String text) {
        // Only the latest toast counts, and an earlier toast with the same text also satisfies the
        // wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity activity, int id) {
        // Works for any TextView subclass, such as EditText and Button.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // Runs the click listener at once, on this thread.
        activity.findViewById(id).performClick();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent next(Activity activity) {
        // Each call takes the next recorded start, so two calls do not return the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String newPhone() {
        return String.valueOf(13800000000L + ++phones);
    }

    /** Signs a new member up and in through the app's own API service; returns the phone. */
    public static String signedIn() {
        String phone = newPhone();
        // Asking for a code first lets smsCode read it from the server for register; the password
        // login then yields the UserInfo saved for the screens.
        api().getVerifyCode(ParamsBuilder.newInstance().put("mobile", phone).build()).blockingFirst();
        api().register(ParamsBuilder.newInstance().put("mobile", phone).put("code", server().smsCode(phone))
                .put("password", "pw").put("card_num", "VIP1").build()).blockingFirst();
        UserInfo user = api().loginForPwd(ParamsBuilder.newInstance().put("mobile", phone)
                .put("password", "pw").build()).blockingFirst().data;
        UserInfoManager.getInstance().saveUserInfo(user);
        return phone;
    }
}
