/*
 * Handles the password change screen, where the user types the old password, a new one and a
 * confirmation. Input is checked locally first, and only a new password that passes every check is
 * posted with the client parameters held in the application data. The server reply comes back
 * through onHandleHttpResult, matched by the request tag ProtocolUtil.POST_URLCHANGPASSWORD. On
 * success it clears the locally stored user info, opens MainTabActivity with the extra "id" set to
 * "3", and closes this screen.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;

public class ChangePassActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String Tag = "ChangePassActivity";
    private Button ivApply; // 保存按钮
    private EditText etCheckPass;
    private EditText etNewPass; // 新密码
    private EditText etOldPass; // 旧密码
    private String oldPassword;
    private String newPassword;
    private UserInfoDao userInfoDao;
    private Button rlBack; // 返回按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // rootView and mActivity are BaseActivity fields, so they are filled here before the
        // layout is set and before any helper (showToast, post) relies on them.
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_changepwd, null);
        setContentView(rootView);
        initView();
        initData();
        // The DAO is only used after a successful change, to wipe the stored user record.
        userInfoDao = new UserInfoDao(mActivity);
        // Registering with ExitApplication lets this screen be closed together with the other
        // registered activities.
        ExitApplication.getInstance().addActivity(this);
        
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Both buttons use this activity as their click listener, and onClick routes them by view id.
     */
    private void initView() {
        rlBack = (Button) findViewById(R.id.titleBackButton);
        rlBack.setOnClickListener(this);

        etOldPass = (EditText) findViewById(R.id.et_oldpwd);
        etNewPass = (EditText) findViewById(R.id.et_newpwd);
        etCheckPass = (EditText) findViewById(R.id.et_surepwd);
        ivApply = (Button) findViewById(R.id.sure_pwd);
        ivApply.setOnClickListener(this);
    }

    private void initData() {
        etOldPass.setText("");
        oldPassword = UserInfo.getUserInfo().getPassword();
    }

    /**
     * The checks run in this order: new password empty, confirmation empty, the two differ, then
     * Common.isPassword. Each failure shows its own toast and returns before any request is made.
     * For example, "abc123" against "abc124" stops at the mismatch check.
     */
    private void apply() {
        String newPass = etNewPass.getText().toString();
        if (Common.isEmpty(newPass)) {
            showToast(mActivity.getString(R.string.check_pass));
            etNewPass.setFocusable(true);
            return;
        }
        String checkPass = etCheckPass.getText().toString();
        if (Common.isEmpty(checkPass)) {
            showToast(mActivity.getString(R.string.check_retrypass));
            etCheckPass.setFocusable(true);
            return;
        }
        if (!newPass.equals(checkPass)) {
            showToast(mActivity.getString(R.string.check_pass_retrypass));
            return;
        }
        if (Common.isPassword(newPass)) {
            newPassword = newPass;
            // The old password sent is whatever the user typed into etOldPass, not the stored
            // oldPassword value.
            post("https://custadv.shop.example/1/user/chgPwd.json",
                    ProtocolUtil.getChangePassword(
                            (String) application.getmData().get("clientPramas"), etOldPass.getText().toString(),
                            newPassword), ProtocolUtil.POST_URLCHANGPASSWORD);
        } else {
            showToast(mActivity.getString(R.string.password_not_use_chinese));
            etNewPass.setFocusable(true);
        }
    }

    @Override
    protected void onHandleHttpResult(String content, int arg)
            throws JSONException {
        // The tag tells this reply apart from other requests made through BaseActivity.post.
        if (arg == ProtocolUtil.POST_URLCHANGPASSWORD) {
            Common.showToast(mActivity, "密码修改成功!");
            userInfoDao.clear();
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra("id", "3");
            startActivity(intent);
            mActivity.finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_pwd:
                apply();
                break;
            case R.id.titleBackButton:
                mActivity.finish();
                break;

            default:
                break;
        }
    }

}
