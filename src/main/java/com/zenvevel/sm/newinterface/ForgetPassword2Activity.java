/*
 * Second step of password reset: shows the masked phone number, requests an SMS code on entry and
 * runs a 120-second countdown before a resend link appears. The countdown thread only posts tick
 * messages. The main-thread handler decrements recLen and swaps the countdown label for the resend
 * link when the thread reports zero. The reset-captcha reply stores jsonCaptcha, and the check
 * request sends it back with the typed code. A reply whose resultMsg is the success text opens
 * ForgetPassword3Activity with the number, the code and jsonCaptcha.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO 忘记密码界面
 */

public class ForgetPassword2Activity extends BaseActivity {
    private EditText ed1;
    private Button bt1, titleBackButton;
    private TextView btn_save, tvCountDown1, tvCountDown, tx1;
    String phoneNum;
    private String jsonCaptcha;
    /**
     * Seconds left before resend. Only the handler decrements it, on the main thread, while
     * CountDownThread reads it to decide when to stop.
     */
    private int recLen = 120;
    private Thread countDownThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password2);
        init();
        phoneNum = getIntent().getStringExtra("NO");
        // Masks digits 3 to 6, so "12345678901" becomes "123****8901"; substring(7, 11) needs the
        // number to be at least 11 characters long.
        tx1.setText("验证码已发送到" + phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11) + "，请查收短信");
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReloadTask1().execute();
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
        tvCountDown1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend link is visible only after a countdown has reached zero and its
                // thread has exited its loop, so starting a new thread here leaves just one
                // running.
                tvCountDown.setVisibility(View.VISIBLE);
                tvCountDown1.setVisibility(View.GONE);
                recLen = 120;
                countDownThread = new Thread(new CountDownThread());
                countDownThread.start();
                new ReloadTask().execute();
            }
        });
        countDownThread = new Thread(new CountDownThread());//进行计时任务
        countDownThread.start();
        // The initial send matches the resend path: the countdown and the code request start
        // together when the screen opens.
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the sleeping thread, and its InterruptedException branch ends the
        // loop. Removing pending messages keeps queued ticks from touching views after the screen
        // is gone.
        if (countDownThread != null) {
            countDownThread.interrupt();
            countDownThread = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        ed1 = (EditText) findViewById(R.id.ed1);
        bt1 = (Button) findViewById(R.id.bt1);
        btn_save = (TextView) findViewById(R.id.btn_save);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        tvCountDown1 = (TextView) findViewById(R.id.tvCountDown1);
        tx1 = (TextView) findViewById(R.id.tx1);
        ed1.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty code enables the check button; an empty field turns it gray and
            // disables it.
            if (ed1.getText().length() > 0) {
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
     * Message 1 is one elapsed second, so starting from 120 the first tick shows "119s后重发" after
     * one second. Message 0 means the count reached zero and switches to the resend link.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    tvCountDown.setText(recLen + "s后重发");
                    break;
                case 0:
                    tvCountDown.setVisibility(View.GONE);
                    tvCountDown1.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class CountDownThread implements Runnable {
        @Override
        public void run() {
            // Sleeps first, so the first tick is sent one second after start. The zero test comes
            // before the tick, so from 120 the thread sends 120 ticks and then one 0 message,
            // about 121 seconds after start.
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    if (recLen == 0) {
                        message.what = 0;
                        handler.sendMessage(message);
                        break;
                    }
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * doInBackground does nothing, so the request is sent from onPostExecute on the main thread.
     * POST_URLRESETCAPTCHA routes the reply to the jsonCaptcha branch.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            post("https://service.example/1/user/resetCaptcha.json", ProtocolUtil.getResetCaptcha(clientPramas, phoneNum), ProtocolUtil.POST_URLRESETCAPTCHA);
        }
    }

    private class ReloadTask1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            // Sends the typed code together with the jsonCaptcha from the POST_URLRESETCAPTCHA
            // reply. jsonCaptcha is still null until that reply has arrived.
            post("https://service.example/1/user/checkResetCaptcha.json", ProtocolUtil.getResetCaptcha1(clientPramas, ed1.getText().toString(), jsonCaptcha), 21);
        }
    }


    @Override
    protected void onHandleHttpResult(String response, int request_code) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // The jsonCaptcha from the latest reset-captcha reply replaces any earlier one, so after a
        // resend only the newest value is checked.
        if (request_code == ProtocolUtil.POST_URLRESETCAPTCHA) {//获取jsonCaptcha
            jsonCaptcha = jsonObject.getString("jsonCaptcha");
        }
        if (request_code == 21) {//校验验证码
            String resultMsg = jsonObject.getString("resultMsg");
            // Success is decided by comparing resultMsg with this exact text. Any other message,
            // including a different wording of success, shows the wrong-code toast.
            if (resultMsg.equals("操作成功")) {
                Intent intent = new Intent();
                intent.putExtra("phoneNum", phoneNum);
                // The next screen reads "phoneNum" and "jsonCaptcha", and the typed code under "NO".
                intent.putExtra("NO", ed1.getText().toString());
                intent.putExtra("jsonCaptcha", jsonCaptcha);
                intent.setClass(ForgetPassword2Activity.this, ForgetPassword3Activity.class);
                startActivity(intent);
            } else {
                ToastUtil.showToast(this, "您输入的验证码错误，请查证后重试", Toast.LENGTH_LONG);
            }
        }
    }

}
