/*
 * Shows the current user's avatar, nickname and signature fetched by userdetail, and lets each be
 * changed. Tapping the avatar row opens a single-picture picker with request code 1; the chosen
 * file is uploaded and its returned URL saved as "pic". Tapping the nickname or signature row
 * opens a text dialog, and non-empty input is saved under "user_nickname" or "words". Every change
 * goes through modifyProfile, which adds the member id and calls userupdate. On success it reloads
 * the whole profile, so the views show the server's values.
 */
package com.base.app1008.client.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app1008.client.R;
import com.base.app1008.client.bean.PersonProfile;
import com.base.app1008.client.bean.UploadResult;
import com.base.app1008.client.http.ParamsBuilder;
import com.base.app1008.client.http.ServiceManager;
import com.base.app1008.client.http.UploadImgControl;
import com.base.app1008.client.util.UserInfoManager;
import com.devin.util.DialogUtils;
import com.devin.util.ImageLoader;
import com.lib.common.activity.BaseTitleActivity;
import com.lib.http.rxjava.observable.BindEventTransformer;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;

import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.pick.PicturePicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonProfileActivity extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout llRoot;
    private LinearLayout llAvatar;
    private ImageView ivAvatar;
    private LinearLayout llNickname;
    private TextView tvNickname;
    private LinearLayout llQianming;
    private TextView tvQianming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_profile);
        setTitleText("个人信息");
        initView();
        setListener();
        getProfile();
    }

    public static void startPersonProfileActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PersonProfileActivity.class));
    }

    private void initView() {
        llRoot = findViewById(R.id.ll_root);
        llAvatar = findViewById(R.id.ll_avatar);
        ivAvatar = findViewById(R.id.iv_avatar);
        llNickname = findViewById(R.id.ll_nickname);
        tvNickname = findViewById(R.id.tv_nickname);
        llQianming = findViewById(R.id.ll_qianming);
        tvQianming = findViewById(R.id.tv_qianming);
    }

    @Override
    protected void setListener() {
        super.setListener();
        llAvatar.setOnClickListener(this);
        llNickname.setOnClickListener(this);
        llQianming.setOnClickListener(this);
    }

    /**
     * Rows are told apart by reference against the views found in initView, which lets all three
     * rows share this one listener.
     */
    @Override
    public void onClick(View v) {
        if (llAvatar == v) {
            PickOptions pickOptions = new PickOptions.Builder().setMultiMode(false).build();
            // Request code 1 here has to match the check in onActivityResult.
            PicturePicker.getInstance().startPickPicture(currActivity, 1, pickOptions);
        } else if (llNickname == v) {
            showEditDialog("昵称", tvNickname);
        } else if (llQianming == v) {
            showEditDialog("签名", tvQianming);
        }
    }

    private void getProfile() {
        // The user id is sent under the key "membe_id", the same key modifyProfile uses for
        // updates.
        Map<String, Object> map = new ParamsBuilder()
                .put("membe_id", UserInfoManager.getUId())
                .build();
        ServiceManager.getApiService()
                .userdetail(map)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.transformer())
                .subscribe(new CommonObserver<PersonProfile>() {
                    @Override
                    public void onSuccess(PersonProfile result) {
                        ImageLoader.loadCircle(result.pic, ivAvatar);
                        tvNickname.setText(result.user_nickname);
                        tvQianming.setText(result.words);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the picker returns no data, ends handling before the request code
        // is checked.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                List<PictureItem> pictures = (List<PictureItem>) data.getSerializableExtra("extra_result_pick_pictures");
                // Multi mode was turned off in onClick, so only the first picked item is used.
                String path = pictures.get(0).pictureAbsPath;
                uploadHeadImg(path);
            }
        }
    }

    private void uploadHeadImg(String path) {
        UploadImgControl.uploadSinglePicture(path, this, new CommonObserver<UploadResult>() {
            @Override
            public void onSuccess(UploadResult result) {
                // Only "pic" is set here; modifyProfile adds the member id before sending.
                Map<String, Object> params = new HashMap<>();
                params.put("pic", result.file_url);
                modifyProfile(params);
            }
        });
    }

    private void showEditDialog(String title, final TextView textView) {
        final EditText editText = new EditText(this);
        editText.setTextColor(getResources().getColor(R.color.colorPrimary));
        editText.setTextSize(13);
        editText.setMaxLines(10);
        // The TextView passed in sets the limit: 10 characters for the nickname and 100 for the
        // signature. LengthFilter enforces it while the user types.
        int length = 10;
        if (textView != tvNickname) {
            length = 100;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        if (!TextUtils.isEmpty(textView.getText())) {
            editText.setText(textView.getText());
            // Places the cursor after the prefilled text so editing continues at the end.
            editText.setSelection(editText.getText().length());
        }
        DialogUtils.createBuilder(this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = editText.getText().toString();
                        // Empty input sends nothing, so this dialog cannot clear a field.
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        // A reference comparison on the passed TextView picks the server key to
                        // update.
                        if (textView == tvNickname) {
                            params.put("user_nickname", s);
                        } else {
                            params.put("words", s);
                        }
                        modifyProfile(params);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void modifyProfile(Map<String, Object> params) {
        // Adds the member id to the caller's map, so the map passed in is changed in place. The id
        // comes from the stored user info object, while getProfile uses UserInfoManager.getUId().
        params.put("membe_id", UserInfoManager.getInstance().getUserInfo().getId());
        ServiceManager.getApiService()
                .userupdate(params)
                .compose(BindEventTransformer.transformer(currActivity))
                .compose(ResultTransformer.transformer())
                .compose(DialogTransformer.transformer(currActivity))
                .subscribe(new CommonObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // Reloads the profile instead of setting the views locally, so the screen
                        // reflects what the server stored after the change.
                        getProfile();
                    }
                });
    }
}
