/*
 * Robolectric tests that drive the account screens against a backend server and check what a user
 * would see: toasts, view text and the next started activity. Each test starts from a fresh phone
 * or a signed-in user from Helpers, then types and clicks. It waits with waitUntil or waitForToast
 * because the replies arrive asynchronously.
 */
package com.base.app1008.client;

import static com.base.app1008.client.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendServer;

import com.base.app1008.client.activity.BankCardListActivity;
import com.base.app1008.client.activity.BindThirdActivity;
import com.base.app1008.client.activity.LoginActivity;
import com.base.app1008.client.activity.MainActivity;
import com.base.app1008.client.activity.MyFanLiActivity;
import com.base.app1008.client.activity.PersonProfileActivity;
import com.base.app1008.client.activity.RegisterActivity;
import com.base.app1008.client.activity.TiXianActivity;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.util.UserInfoManager;

import devin.com.picturepicker.pick.PicturePickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Sign up, sign in, sign out and account deletion, the 我的 tab, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Sending a code starts a countdown that relabels and disables the send button. The test then
     * fills in the code the server issued and submits, which finishes the screen and opens
     * LoginActivity.
     */
    @Test
    public void signUpSendsCodeThenRegisters() {
        String phone = Helpers.newPhone();
        server();
        RegisterActivity activity = launch(RegisterActivity.class, null);
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_send_code);
        waitUntil(() -> text(activity, R.id.tv_send_code).startsWith("重新发送("));
        // The send button must stay disabled while the countdown runs.
        assertFalse(activity.findViewById(R.id.tv_send_code).isEnabled());
        // smsCode returns the code the backend issued for this phone, so no real SMS is needed.
        type(activity, R.id.et_code, server().smsCode(phone));
        type(activity, R.id.et_pwd, "pw");
        type(activity, R.id.et_vip_code, "VIP1");
        click(activity, R.id.btn_sure);
        waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * Checks three refusals in order, one per click: no phone when sending, no code on submit,
     * then a code the server rejects. The screen stays open throughout.
     */
    @Test
    public void signUpRejectsEmptyFieldAndWrongCode() {
        String phone = Helpers.newPhone();
        server();
        RegisterActivity activity = launch(RegisterActivity.class, null);
        click(activity, R.id.tv_send_code);
        waitForToast("请输入手机号");
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.btn_sure);
        waitForToast("请输入验证码");
        type(activity, R.id.et_code, "000000");
        type(activity, R.id.et_pwd, "pw");
        type(activity, R.id.et_vip_code, "VIP1");
        click(activity, R.id.btn_sure);
        waitForToast("验证码错误");
        assertFalse(activity.isFinishing());
    }

    /**
     * Fails with a wrong password, succeeds with pw, then re-runs init as a fresh process would.
     * The relaunched LoginActivity must forward at once without showing its form.
     */
    @Test
    public void signInRefusesWrongPasswordThenOpensMainAndOutlastsRestart() {
        String phone = Helpers.signedIn();
        // Clears the saved user so LoginActivity shows its form instead of forwarding.
        UserInfoManager.getInstance().cleanUserInfo();
        LoginActivity activity = launch(LoginActivity.class, null);
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_pwd, "wrong");
        click(activity, R.id.btn_login);
        waitForToast("手机号或密码错误");
        type(activity, R.id.et_pwd, "pw");
        click(activity, R.id.btn_login);
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());

        // Rereads the saved JSON from SharedPreferences, so the sign-in must have been written
        // there, not only kept in memory.
        UserInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        LoginActivity restarted = launch(LoginActivity.class, null);
        assertTrue(restarted.isFinishing());
        assertEquals(MainActivity.class.getName(), next(restarted).getComponent().getClassName());
    }

    /**
     * The person tab shows the default nickname, 用户 plus the phone from index 7, so an 11-digit
     * phone keeps its last four digits, and a zero balance. Each row opens its screen, and the
     * service row starts a dial intent.
     */
    @Test
    public void personTabShowsProfileAndOpensEachScreen() {
        String phone = Helpers.signedIn();
        MainActivity main = openPersonTab();
        assertEquals("用户" + phone.substring(7), text(main, R.id.tv_nickname));
        assertEquals("0.00", text(main, R.id.tv_money));
        int[] rows = {R.id.ll_profile, R.id.tv_profile, R.id.tv_tixian, R.id.tv_fanli, R.id.tv_bank, R.id.tv_binding};
        Class<?>[] screens = {PersonProfileActivity.class, PersonProfileActivity.class, TiXianActivity.class,
                MyFanLiActivity.class, BankCardListActivity.class, BindThirdActivity.class};
        // rows and screens are parallel arrays, so entry i of one pairs with entry i of the other.
        // Both profile rows lead to PersonProfileActivity.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        click(main, R.id.tv_service);
        assertEquals(Intent.ACTION_DIAL, next(main).getAction());
    }

    /**
     * Logging out goes through a confirm dialog; its positive button clears the saved user and
     * opens LoginActivity.
     */
    @Test
    public void signOutForgetsUser() {
        Helpers.signedIn();
        MainActivity main = openPersonTab();
        click(main, R.id.tv_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> UserInfoManager.getInstance().getUserInfo() == null);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * Deletion also confirms, then drops the local user. The last check calls the API directly to
     * show that the old credentials no longer sign in.
     */
    @Test
    public void deletedAccountCannotSignIn() {
        String phone = Helpers.signedIn();
        MainActivity main = openPersonTab();
        click(main, R.id.tv_zhuxiao);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("注销提交成功");
        assertNull(UserInfoManager.getInstance().getUserInfo());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // blockingFirst waits for the single response; msg is compared on the raw response because
        // no ResultTransformer runs here.
        assertEquals("手机号或密码错误", Helpers.api().loginForPwd(ParamsBuilder.newInstance()
                .put("mobile", phone).put("password", "pw").build()).blockingFirst().msg);
    }

    /**
     * Edits the nickname through the dialog's EditText. It then writes logo_1.png into public
     * Pictures so the picker has an image to list, picks it, and hands the picker's result back to
     * the profile screen.
     */
    @Test
    public void profileEditsNicknameAndUploadsAvatar() throws Exception {
        Helpers.signedIn();
        PersonProfileActivity activity = launch(PersonProfileActivity.class, null);
        waitUntil(() -> text(activity, R.id.tv_nickname).startsWith("用户"));
        click(activity, R.id.ll_nickname);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("新的昵称");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(activity, R.id.tv_nickname).equals("新的昵称"));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "avatar.png").toPath(), BackendServer.class.getResourceAsStream("logo_1.png").readAllBytes());
        click(activity, R.id.ll_avatar);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        PicturePickActivity picker = launch(PicturePickActivity.class, pick.intent);
        // The picker's list is taken as the first child of its content view.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        // Robolectric does not pass results between activities on its own, so receiveResult
        // forwards the picker's result code and intent by hand.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits until the avatar view holds a bitmap drawable.
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Waits for the fragment's nickname view to exist and hold text, since the fragment is added
     * on the first tab pick and its profile loads after that.
     */
    private MainActivity openPersonTab() {
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.tv_tab_person);
        waitUntil(() -> main.findViewById(R.id.tv_nickname) != null && text(main, R.id.tv_nickname).length() > 0);
        return main;
    }
}
