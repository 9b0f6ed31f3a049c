/*
 * Drives the password-reset screen with a countdown before the code can be re-sent. A successful
 * code request stores jsonCaptcha, hides the get-code button and starts a background thread that
 * ticks once a second through the Handler. Each tick lowers recLen from 60, and the button returns
 * when it reaches zero. Submitting runs a chain of field checks before posting the reset, and the
 * reset reply clears local user data and closes the screen. onDestroy interrupts the thread and
 * drops queued messages.
 */
package com.zenvevel.sm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset by SMS code. A code is requested (POST_URLRESETCAPTCHA), then phone, code, new
 * password and the server's jsonCaptcha are submitted (POST_URLRESETPWD).
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, taken from the class's simple name.
     */
    public static final String Tag = FindPassActivity.class.getSimpleName();
    /**
     * Captured from the input fields in onClick and read later by submitNewPass.
     */
    private String phoneNum, phoneCode, password;
    private EditText et_phonenum, et_code, et_newpwd, et_retrynewpass;
    private Button back_btn;
    private Button sure_pwd, btn_getcode;
    /**
     * Null until a code request succeeds. It is then sent back unchanged with the reset.
     */
    private String jsonCaptcha;
    private TextView tvCountDown, titView;
    /**
     * Seconds remaining. The countdown thread only reads it, and only the Handler decrements it,
     * on the thread that created the Handler.
     */
    private int recLen = 60;
    private UserInfoDao userInfoDao;
    /**
     * The current countdown thread. A new code request replaces it after interrupting the old one.
     */
    private Thread countDownThread;

    /**
     * Created when the activity is constructed, so handleMessage runs on that thread's looper,
     * where the views can be updated.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { // 表示刷新UI
                // The value is decremented first and then shown, so the first tick after 60
                // displays 59.
                case 1:
                    recLen--;
                    tvCountDown.setText(recLen + "秒后重新发送验证码");
                    break;
                case 0:
                    // At zero, the get-code button comes back and the countdown text is hidden.
                    btn_getcode.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_find_pass, null);
        setContentView(rootView);
        initView();
        Log.d(Tag, "FindPassActivity onCreate");
        userInfoDao = new UserInfoDao(mActivity);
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

    @Override
    public void onDestroy() {
        if (countDownThread != null) {
            // Interrupting breaks the thread's sleep, which ends its loop.
            countDownThread.interrupt();
            countDownThread = null;
        }
        // Removes tick messages already queued, so none update views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        titView = (TextView) rootView.findViewById(R.id.title);
        titView.setText(R.string.login);
        titView.setTextSize(26);
        et_phonenum = (EditText) rootView.findViewById(R.id.et_phonenum);
        et_code = (EditText) rootView.findViewById(R.id.et_code);
        et_newpwd = (EditText) rootView.findViewById(R.id.et_newpwd);
        et_retrynewpass = (EditText) rootView.findViewById(R.id.et_retrynewpass);
        back_btn = (Button) findViewById(R.id.titleBackButton);
        back_btn.setOnClickListener(this);
        sure_pwd = (Button) findViewById(R.id.sure_pwd);
        sure_pwd.setOnClickListener(this);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        tvCountDown = (TextView) findViewById(R.id.tv_countdown);
        tvCountDown.setOnClickListener(this);
    }

    private void getCode(String phonenum) {
        // The reply arrives in onHandleHttpResult as POST_URLRESETCAPTCHA.
        post("https://api.service.example/1/user/resetCaptcha.json", ProtocolUtil.getResetCaptcha((String) application.getmData().get("clientPramas"), phonenum), ProtocolUtil.POST_URLRESETCAPTCHA);
    }

    private void submitNewPass() {
        // Sends the values last captured in onClick together with the stored jsonCaptcha.
        post("https://api.service.example/1/user/resetPwd.json", ProtocolUtil.getResetPwd((String) application.getmData().get("clientPramas"), phoneNum, password, jsonCaptcha, phoneCode), ProtocolUtil.POST_URLRESETPWD);
    }

    @Override
    protected void onHandleHttpResult(String json, int callBackType) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (callBackType == ProtocolUtil.POST_URLRESETCAPTCHA) {
            jsonCaptcha = jsonObject.getString("jsonCaptcha");
            // Resets the counter and interrupts any running thread before starting a new one, so
            // at most one thread started here keeps ticking.
            recLen = 60;
            if (countDownThread != null) {
                countDownThread.interrupt();
            }
            countDownThread = new Thread(new CountDownThread());
            countDownThread.start();

            showToast(mActivity.getString(R.string.process_code));
            et_code.setFocusable(true);

            btn_getcode.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.VISIBLE);
        } else if (callBackType == ProtocolUtil.POST_URLRESETPWD) {
            String msg = jsonObject.getString("resultMsg");
            // Clears both the stored user record and the in-memory UserInfo.
            userInfoDao.clear();
            UserInfo.clear();
            // Shows two toasts: the generic success text first, then the server's resultMsg.
            showToast(mActivity.getString(R.string.operation_success));
            showToast(msg);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBackButton:
                finish();
                break;
            case R.id.btn_getcode:
                phoneNum = et_phonenum.getText().toString();
                // An invalid phone number shows a toast and sends no request.
                if (!Common.isMobileNO(phoneNum)) {
                    showToast(mActivity.getString(R.string.check_phone));
                    et_phonenum.setFocusable(true);
                } else {
                    getCode(phoneNum);
                }
                break;
            case R.id.sure_pwd:
                // Checks run in this order: phone format, code present, password present,
                // confirmation present, both passwords equal, code passes isCheckNumber with both
                // bounds 4, password passes isPassword. The first failure shows its toast and
                // stops.
                phoneNum = et_phonenum.getText().toString();
                if (!Common.isMobileNO(phoneNum)) {
                    showToast(mActivity.getString(R.string.check_phone));
                    et_phonenum.setFocusable(true);
                } else {
                    phoneCode = et_code.getText().toString();
                    if (Common.isEmpty(phoneCode)) {
                        showToast(mActivity.getString(R.string.check_code));
                        et_code.setFocusable(true);
                    } else {
                        password = et_newpwd.getText().toString();
                        if (Common.isEmpty(password)) {
                            showToast(mActivity.getString(R.string.check_pass));
                            et_newpwd.setFocusable(true);
                        } else {
                            String rpass = et_retrynewpass.getText().toString();
                            if (Common.isEmpty(rpass)) {
                                showToast(mActivity.getString(R.string.check_retrypass));
                                et_retrynewpass.setFocusable(true);
                            } else {
                                if (!password.equals(rpass)) {
                                    showToast(mActivity.getString(R.string.check_pass_retrypass));
                                    et_newpwd.setFocusable(true);
                                } else {
                                    if (!Common.isCheckNumber(phoneCode, 4, 4)) {
                                        showToast(mActivity.getString(R.string.code_error));
                                        et_code.setFocusable(true);
                                    } else {
                                        if (Common.isPassword(password)) {
                                            submitNewPass();
                                        } else {
                                            showToast(mActivity.getString(R.string.password_not_use_chinese));
                                            et_newpwd.setFocusable(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each pass sleeps one second, then sends what 0 and exits if recLen is 0, or sends what 1
     * otherwise. Starting at 60, ticks 1 to 60 bring recLen to 0 via the Handler, and tick 61
     * sends what 0.
     */
    public class CountDownThread implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000); // 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    if (recLen == 0) { // 时间到，发送消息
                        message.what = 0;
                        handler.sendMessage(message);
                        break;
                    }
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop. Any other exception is ignored and the loop
                    // continues.
                    break;
                } catch (Exception e) {

                }
            }
        }
    }
}
