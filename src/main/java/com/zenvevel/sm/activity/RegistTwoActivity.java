/*
 * Second registration step: shows the phone number, takes the SMS code, and checks it against the
 * server together with the jsonCaptcha value from RegistActivity. A background CountDownThread
 * ticks once a second, and the main-thread handler decrements recLen and updates the resend label.
 * Tapping the label therefore resends the code only after the count reaches zero. SMSReceiver
 * notices can fill the code field through handlerNotice. On a successful check the phone number,
 * code and jsonCaptcha go to RegistThreeActivity, and onDestroy stops the thread and drops pending
 * handler messages.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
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
import com.zenvevel.sm.INotice;
import com.zenvevel.sm.R;
import com.zenvevel.sm.SMSReceiver;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册验证码页面
 */
public class RegistTwoActivity extends BaseActivity implements View.OnClickListener,INotice {
	private EditText et_check_num;
	private Button get_check, title_back;
	private TextView tvCountDown,et_check1;
	/**
	 * Written only by the handler on the main thread and read by CountDownThread; a value of 0
	 * means a resend is allowed.
	 */
	private int recLen = 60; // 初始化60秒
	private Thread countDownThread;
	private String jsonCaptcha, phoneCode, callphone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(RegistTwoActivity.this)
				.inflate(R.layout.p_activity_regist_two, null);
		setContentView(rootView);
		// Counting starts as soon as the screen opens, so resending stays blocked for the first 60
		// ticks.
		countDownThread = new Thread(new CountDownThread());
		countDownThread.start();

		Bundle bd = getIntent().getExtras();
		callphone = bd.getString("callphone");
		jsonCaptcha = bd.getString("jsonCaptcha");
		// Registers for SMSReceiver notices; handlerNotice(String) then writes the received text
		// into the code field.
		SMSReceiver.getInstance().addNotice(this);
		initView();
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
	protected void onDestroy() {
		if (countDownThread != null) {
			// Interrupting wakes the sleep with InterruptedException, which ends the loop.
			countDownThread.interrupt();
			countDownThread = null;
		}
		// Drops queued ticks so that handleMessage does not update tvCountDown after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		et_check1 = (TextView) findViewById(R.id.et_check1);
		et_check1.setText(callphone);
		tvCountDown = (TextView) findViewById(R.id.tv_countdown);
		tvCountDown.setOnClickListener(this);
		et_check_num = (EditText) findViewById(R.id.et_check);
		et_check_num.setOnClickListener(this);

		get_check = (Button) findViewById(R.id.get_check);
		get_check.setOnClickListener(this);

		title_back = (Button) findViewById(R.id.titleBackButton);
		title_back.setOnClickListener(this);

	}

	@Override
	public void handlerNotice(String text) {
		et_check_num.setText(text);
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		JSONObject json = new JSONObject(result);
		int resultCode = json.getInt("resultCode");

		// A successful resend resets recLen to 60 and starts a fresh counting thread.
		if (requestCode == ProtocolUtil.POST_URLGETCODEMESSAGE && resultCode == 100000) {
			showToast(mActivity.getString(R.string.process_code));
			recLen = 60; // 初始化60秒
			countDownThread = new Thread(new CountDownThread());
			countDownThread.start();
		} else if (requestCode == ProtocolUtil.POST_URLCHECKCAPTCHA && resultCode == 100000) {
			Bundle bundle = new Bundle();
			// phoneCode holds the value typed at the last get_check click.
			bundle.putString("phonecode", phoneCode);
			bundle.putString("callphone", callphone);
			bundle.putString("jsonCaptcha", jsonCaptcha);

			Intent intent = new Intent(mActivity, RegistThreeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			String resultMsg = json.getString("resultMsg");
			Common.showToast(mActivity, resultMsg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBackButton:// 返回
			finish();
			break;
		case R.id.tv_countdown:// 倒计时
			// Taps made while the count is still running are ignored.
			if (recLen == 0) {
				this.post(
						"https://api.shop.example/1/user/captcha.json",
						ProtocolUtil.getPhoneCode(
								(String) application.getmData().get(
										"clientPramas"), callphone), ProtocolUtil.POST_URLGETCODEMESSAGE);
			}
			break;
		case R.id.get_check:
			// An empty input, a failed Common.isCheckNumber(phoneCode, 4, 4) or a failed
			// Common.isPhoneCode each show a toast and stop before any request is sent.
			phoneCode = et_check_num.getText().toString();
			if (Common.isEmpty(phoneCode)) {
				showToast(mActivity.getString(R.string.check_code));
				et_check_num.setFocusable(true);
				return;
			} else if (Common.isCheckNumber(phoneCode, 4, 4)) {
			} else {
				showToast(mActivity.getString(R.string.code_error));
				et_check_num.setFocusable(true);
				return;
			}
			if (Common.isPhoneCode(phoneCode)) {
				post("https://api.shop.example/1/user/checkCaptcha.json",
						ProtocolUtil.getCustCheckPhoneCode(
								(String) application.getmData().get(
										"clientPramas"), phoneCode,
								jsonCaptcha), ProtocolUtil.POST_URLCHECKCAPTCHA);
			} else {
				Common.showToast(mActivity, "请输入数字型验证码或长度不正确");
				et_check_num.setFocusable(true);
				return;
			}
			break;
		}
	}

	/**
	 * Each loop sleeps one second, then sends what=1, or sends what=0 and exits once recLen is
	 * zero. Starting at 60, the handler counts 59 down to 0 over 60 seconds, and the 61st tick
	 * sends 0. Exceptions other than interruption are swallowed and the loop continues.
	 */
	public class CountDownThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					if (recLen == 0) {
						msg.what = 0;
						handler.sendMessage(msg);
						break;
					}
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and can touch views; it makes every change to recLen.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tvCountDown.setText("重新发送");
				break;
			case 1:
				// The decrement happens before display, so the first tick shows 59.
				recLen--;
				tvCountDown.setText("重新发送" + "(" + recLen + ")");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void handlerNotice(boolean success) {
	}

}
