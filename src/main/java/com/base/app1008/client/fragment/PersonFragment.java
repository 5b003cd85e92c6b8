/*
 * Shows the current user's profile header and turns taps on its rows into screen launches, a dial
 * intent or account actions. onLoadData binds the views from flContainer, attaches the shared
 * click listener and fetches the profile. onResume fetches it again whenever isInitializedData is
 * true. Account deletion and logout each ask for confirmation first, then clear the stored user
 * info and open the login screen. Both requests go through ServiceManager's ApiService and are
 * bound to the fragment lifecycle, so their callbacks are dropped once that binding ends.
 */
package com.base.app1008.client.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app1008.client.R;
import com.base.app1008.client.activity.BankCardListActivity;
import com.base.app1008.client.activity.BindThirdActivity;
import com.base.app1008.client.activity.LoginActivity;
import com.base.app1008.client.activity.MyFanLiActivity;
import com.base.app1008.client.activity.PersonProfileActivity;
import com.base.app1008.client.activity.TiXianActivity;
import com.base.app1008.client.bean.PersonProfile;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.base.app1008.client.util.UserInfoManager;
import com.devin.util.DialogUtils;
import com.devin.util.ImageLoader;
import com.devin.util.ToastUtils;
import com.lib.common.fragment.BaseFragment;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.Map;

public class PersonFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llProfile;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvQianMing;
    private TextView tvMoney;
    private TextView tvTixian;
    private TextView tvProfile;
    private TextView tvFanli;
    private TextView tvBank;
    private TextView tvBinding;
    private TextView tvService;
    private TextView tvLogout;
    private TextView tvZhuxiao;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void onLoadData() {
        // The views must be bound before setListener and getProfile run, because both dereference
        // these fields.
        initView(flContainer);
        setListener();
        getProfile();
    }

    private void initView(View parentView) {
        llProfile = parentView.findViewById(R.id.ll_profile);
        ivAvatar = parentView.findViewById(R.id.iv_avatar);
        tvNickname = parentView.findViewById(R.id.tv_nickname);
        tvQianMing = parentView.findViewById(R.id.tv_qianMing);
        tvMoney = parentView.findViewById(R.id.tv_money);
        tvTixian = parentView.findViewById(R.id.tv_tixian);
        tvProfile = parentView.findViewById(R.id.tv_profile);
        tvFanli = parentView.findViewById(R.id.tv_fanli);
        tvBank = parentView.findViewById(R.id.tv_bank);
        tvBinding = parentView.findViewById(R.id.tv_binding);
        tvLogout = parentView.findViewById(R.id.tv_logout);
        tvService = parentView.findViewById(R.id.tv_service);
        tvZhuxiao = parentView.findViewById(R.id.tv_zhuxiao);
    }

    @Override
    protected void setListener() {
        // The base class's listener setup runs first, and then every row is routed to this
        // fragment's onClick.
        super.setListener();
        llProfile.setOnClickListener(this);
        tvTixian.setOnClickListener(this);
        tvProfile.setOnClickListener(this);
        tvFanli.setOnClickListener(this);
        tvBank.setOnClickListener(this);
        tvBinding.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvZhuxiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the stored fields. The header block and the
        // profile row open the same screen, and a view with no branch here does nothing.
        if (view == tvProfile || view == llProfile) {
            PersonProfileActivity.startPersonProfileActivity(currActivity);
        } else if (view == tvTixian) {
            TiXianActivity.startActivity(currActivity);
        } else if (view == tvFanli) {
            MyFanLiActivity.startMyFanLiActivity(currActivity);
        } else if (view == tvBank) {
            BankCardListActivity.startActivity(currActivity);
        } else if (view == tvBinding) {
            BindThirdActivity.startActivity(currActivity);
        } else if (view == tvZhuxiao) {
            // Only the positive button calls zhuxiao. The cancel button is given no listener, so
            // choosing it runs no code from this fragment.
            Dialog dialog = DialogUtils.createDialog(currActivity, "一旦注销不可恢复，您确定要注销账户么?", "继续注销", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    zhuxiao();
                }
            }, "取消", null);
            dialog.show();
        } else if (view == tvService) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed for this path.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:0000-0000000"));
            currActivity.startActivity(intent);
        } else if (view == tvLogout) {
            Dialog dialog = DialogUtils.createDialog(currActivity, "退出登录?", "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the stored user info before opening the login screen. This fragment's
                    // activity is not finished here.
                    UserInfoManager.getInstance().cleanUserInfo();
                    LoginActivity.startLoginActivity(currActivity);
                }
            }, "取消", null);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until isInitializedData is set, so a resume does not trigger a fetch on its own
        // before the first load.
        if (isInitializedData) {
            getProfile();
        }
    }

    private void getProfile() {
        // The key is sent verbatim as a form field, so "membe_id" must be kept exactly as written.
        Map<String, Object> params = new ParamsBuilder()
                .put("membe_id", UserInfoManager.getUId())
                .build();
        // bindToLifecycle disposes the request at the matching lifecycle event. ResultTransformer
        // turns HttpRespResult<PersonProfile> into the PersonProfile that the observer receives.
        ServiceManager.getApiService().userdetail(params)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.transformer())
                .subscribe(new CommonObserver<PersonProfile>() {
                    @Override
                    public void onSuccess(PersonProfile data) {
                        // The fanli value is shown in tvMoney. All four values are applied exactly
                        // as returned, with no null checks here.
                        ImageLoader.loadCircle(data.pic, ivAvatar);
                        tvNickname.setText(data.user_nickname);
                        tvQianMing.setText(data.words);
                        tvMoney.setText(data.fanli);
                    }
                });
    }

    private void zhuxiao() {
        // No fields are added here, unlike getProfile, which adds membe_id.
        Map<String, Object> params = ParamsBuilder.newInstance().build();
        // Bound until DESTROY instead of bindToLifecycle, so the request is kept through pause and
        // stop. DialogTransformer is given currActivity for its dialog.
        ServiceManager.getApiService().zhuxiao(params)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(ResultTransformer.transformer())
                .compose(DialogTransformer.transformer(currActivity))
                .subscribe(new CommonObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success this does the same cleanup as logout, clearing user info and
                        // then opening the login screen.
                        ToastUtils.show("注销提交成功");
                        UserInfoManager.getInstance().cleanUserInfo();
                        LoginActivity.startLoginActivity(currActivity);
                    }
                });
    }
}
