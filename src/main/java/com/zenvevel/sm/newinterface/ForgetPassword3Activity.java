/*
 * Last step of password reset: the user enters a new password twice, and the submit button is
 * enabled only while both fields have text. After the local checks pass, one request sends the
 * phone number, the new password, jsonCaptcha and the SMS code from the previous screen. The reply
 * clears the stored user data and opens the login screen with type "unloginCustom1", finishing
 * this one.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO 忘记密码界面
 */

public class ForgetPassword3Activity extends BaseActivity {
    String phoneNum;
    private EditText ed1, ed2;
    private Button bt1, titleBackButton;
    TextView btn_save;
    private String jsonCaptcha;
    private UserInfoDao userInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password3);
        init();
        phoneNum = getIntent().getStringExtra("phoneNum");
        // phoneNum is never reassigned; jsonCaptcha changes only when a reply with request code 20
        // arrives.
        jsonCaptcha = getIntent().getStringExtra("jsonCaptcha");
        userInfoDao = new UserInfoDao(mActivity);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: password format, then
                // whether the two entries match, then emptiness. The request is sent only when all
                // three pass.
                if (!Common.isPassword(ed1.getText().toString())) {
                    showToast(mActivity.getString(R.string.password_not_use_chinese));
                } else if (!ed1.getText().toString().equals(ed2.getText().toString())) {
                    showToast(mActivity.getString(R.string.check_pass_retrypass));
                } else if (Common.isEmpty(ed1.getText().toString())) {
                    showToast(mActivity.getString(R.string.check_retrypass));
                } else {
                    new ReloadTask().execute();
                }
            }
        });
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        ed2 = (EditText) findViewById(R.id.ed2);
        ed1 = (EditText) findViewById(R.id.ed1);
        bt1 = (Button) findViewById(R.id.bt1);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        btn_save = (TextView) findViewById(R.id.btn_save);
        ed1.addTextChangedListener(textWatcher);
        ed2.addTextChangedListener(textWatcher);
    }

    /**
     * Shared by both fields, so an edit in either one checks again whether both are non-empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only length is checked here; the format and match rules are checked on tap.
            if (ed1.getText().length() > 0 && ed2.getText().length() > 0) {
                bt1.setBackgroundResource(R.color.red);
                bt1.setEnabled(true);
            } else {
                bt1.setBackgroundResource(R.color.gray1);
                bt1.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Started from the submit click after validation. The post call is made in onPostExecute once
     * the empty background step returns.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // clientPramas is read from the application's shared data map when the request is
            // sent.
            String clientPramas = (String) application.getmData().get("clientPramas");
            // The SMS code typed on the previous screen comes as "NO". The reply comes back under code 21.
            post("https://service.example/1/user/resetPwd.json", ProtocolUtil.getResetPwd(clientPramas, phoneNum, ed1.getText().toString(), jsonCaptcha, getIntent().getStringExtra("NO")), ProtocolUtil.POST_URLRESETPWD);
        }

    }

    @Override
    protected void onHandleHttpResult(String response, int request_code) throws JSONException {
        // A reply that is not valid JSON throws JSONException out of this method before any branch
        // runs.
        JSONObject jsonObject = new JSONObject(response);
        if (request_code == 20) {
            jsonCaptcha = jsonObject.getString("jsonCaptcha");
        } else if (request_code == ProtocolUtil.POST_URLRESETPWD) {
            // Every POST_URLRESETPWD reply that parses as JSON is handled the same way: the stored
            // user data is cleared, both toasts are shown and login opens.
            String resultMsg = jsonObject.getString("resultMsg");
            // Both the DAO-held user data and UserInfo's own data are cleared before login opens.
            userInfoDao.clear();
            UserInfo.clear();
            showToast(mActivity.getString(R.string.operation_success));
            showToast(resultMsg);
            Intent intent = new Intent();
            intent.setClass(ForgetPassword3Activity.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "unloginCustom1");
            intent.putExtras(bundle);
            startActivity(intent);
            // This screen is finished after login starts, so going back does not return to the
            // password form.
            finish();
        }
    }
}
