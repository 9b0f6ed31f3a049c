/*
 * First registration step: reads a phone number, checks it, and asks the server to send a
 * verification code to it. Clicking the code button calls regist only while the terms checkbox is
 * ticked. regist validates the number and posts the captcha request. On a successful reply,
 * onHandleHttpResult forwards the phone number and the server's jsonCaptcha value to
 * RegistTwoActivity and closes this screen; any other reply shows the server's resultMsg.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener{
	public static final String Tag = "RegistActivity";
	private Activity mActivity;
	private EditText phone_num;
	private Button get_check, title_back;
	private TextView title, zsgongxy;
	// 同意服务条款
	private CheckBox agree_sure;
	/**
	 * Filled from every HTTP reply before resultCode is checked, but passed on, as a string, only
	 * when the reply is a successful code request.
	 */
	private int jsonCaptcha;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(RegistActivity.this)
				.inflate(R.layout.p_activity_regist, null);
		setContentView(rootView);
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

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.regist);
		zsgongxy = (TextView)findViewById(R.id.zsgongxy);
		zsgongxy.setOnClickListener(this);
		title_back = (Button) findViewById(R.id.titleBackButton);
		title_back.setOnClickListener(this);
		get_check = (Button) findViewById(R.id.bt_getCode);
		get_check.setOnClickListener(this);
		agree_sure = (CheckBox) findViewById(R.id.agree_btn);
		// Ticked by default, so the code button works until the user unticks it.
		agree_sure.setChecked(true);
		agree_sure.setOnClickListener(this);
		
		phone_num = (EditText) findViewById(R.id.et_phone);

	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {

		JSONObject json = new JSONObject(result);
		int resultCode = json.getInt("resultCode");
		jsonCaptcha = json.getInt("jsonCaptcha");

		// Both the request code and resultCode 100000 must match; any other combination, including
		// a successful reply to some other request, falls through to the error toast.
		if (requestCode == ProtocolUtil.POST_URLGETCODEMESSAGE && resultCode == 100000) {
			showToast(mActivity.getString(R.string.process_code));
			Bundle bundle = new Bundle();
			// The keys "callphone" and "jsonCaptcha" are the ones RegistTwoActivity reads, so
			// renaming either breaks the next step. The phone number is read again from the field
			// here rather than taken from the request.
			bundle.putString("callphone", phone_num.getText().toString());
			bundle.putString("jsonCaptcha", String.valueOf(jsonCaptcha));

			Intent intent = new Intent(mActivity, RegistTwoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing removes this screen from the back stack once step two has been started.
			finish();
		} else {
			String resultMsg = json.getString("resultMsg");
			Common.showToast(mActivity, resultMsg);
		}

	}

	private void regist() {
		String callphone;
		callphone = phone_num.getText().toString();

		// An empty input and a number rejected by Common.isMobileNO each stop here with a toast,
		// and no request is sent.
		if (Common.isEmpty(callphone)) {
			Common.showToast(mActivity, "请输入完整信息");
			phone_num.setFocusable(true);
			return;
		} else {
			if (Common.isMobileNO(callphone)) {
			} else {
				Common.showToast(mActivity, "请输入您的手机号码为注册账号");
				phone_num.setFocusable(true);
				return;
			}
		}
		// The client parameters come from the application's shared data under the key
		// "clientPramas", and POST_URLGETCODEMESSAGE is the code that onHandleHttpResult compares
		// against.
		this.post("https://api.shop.example/1/user/captcha.json",
				ProtocolUtil.getPhoneCode(
						(String) application.getmData().get("clientPramas"),
						callphone), ProtocolUtil.POST_URLGETCODEMESSAGE);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zsgongxy:
			Intent ntnt = new Intent(mActivity,CommonWebViewActivity.class);
			startActivity(ntnt);
			break;
		case R.id.titleBackButton:// 返回
			finish();
			break;

		case R.id.bt_getCode:
			// With the box unticked, the click is silently ignored.
			if (agree_sure.isChecked()) {				
				regist();
			}
			break;

		}
	}

}
