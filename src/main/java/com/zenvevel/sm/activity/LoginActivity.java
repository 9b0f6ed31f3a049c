/*
 * Signs a user in with a phone number and password. initView prefills both fields from the "test"
 * shared preferences, where the default strings "numberphone" and "password" mean nothing was
 * saved. The login button validates the input and then posts it. onHandleHttpResult clears
 * UserInfoDao, passes the reply to saveInfo and stores the credentials. It then picks where to go
 * from the "type" intent extra and saves the user id under "userid1".
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.zenvevel.sm.newinterface.ForgetPassword1Activity;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView forgetp;
	private Button back_btn;
	private TextView tv_regist, tv_find_pass;
	private EditText user_number, user_password;
	private Button log_btn;
	private TextView titView;
	private String strValue;

	/**
	 * Caller tag from the intent extra; it selects the destination after login and on the back
	 * button.
	 */
	private String type;
	private String username;
	private String password;
	public final static String Tag = "LoginActivity";
	private UserInfoDao userInfoDao;
	private String userlevel;
	/**
	 * Toggled between 0 and 1 by the find_pass view; in this class it only chooses which icon is
	 * shown.
	 */
	int rememberPwdMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is set first because initView reads preferences through it.
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.p_activity_user_login, null);
		setContentView(rootView);
		type = (String) this.getIntent().getSerializableExtra("type");
		Log.e("type", "type:" + type);
		initView();
		initData();
		Log.d(Tag, "LoginActivity onCreate");
		// Created before any login reply can arrive, since onHandleHttpResult clears it.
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

	private void initView() {
		titView = (TextView) this.findViewById(R.id.title);
		titView.setText(R.string.login);
		titView.setTextSize(26);
		user_number = (EditText) findViewById(R.id.et_login_member);
		user_password = (EditText) findViewById(R.id.et_login_password);
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
				"test", mActivity.MODE_PRIVATE); // 实例化

		// 取得相应的值，如果没有该值，说明还未写入，用占位字符串作为默认值
		String numberphone = sharedPreferences.getString("numberphone2",
				"numberphone");
		String password = sharedPreferences.getString("password2", "password");
		// A stored value is shown only when it differs from its default string.
		if (numberphone.equals("numberphone")) {
			user_number.setText("");
		} else
			user_number.setText(numberphone);
		if (password.equals("password")) {
			user_password.setText("");
		} else
			user_password.setText(password);

		tv_regist = (TextView) findViewById(R.id.regist_right);
		tv_regist.setOnClickListener(this);
		forgetp = (TextView) findViewById(R.id.forgetp);
		forgetp.setOnClickListener(this);
		tv_find_pass = (TextView) findViewById(R.id.find_pass);
		tv_find_pass.setOnClickListener(this);
		log_btn = (Button) findViewById(R.id.login_btn);
		log_btn.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.titleBackButton);
		back_btn.setOnClickListener(this);
	}

	private void initData() {
	}

	private void login() {
		String url = "https://custadv.app.example/1/user/login.json";
		String clientPramas = (String) application.getmData().get(
				"clientPramas");
		post(url,
				ProtocolUtil.getLogin(clientPramas, username, password), ProtocolUtil.POST_URLLOGIN);
	}

	@Override
	protected void onHandleHttpResult(String rejson, int requestCode)
			throws JSONException {
		// Only the login request code is handled; replies to other codes are ignored.
		if (requestCode == ProtocolUtil.POST_URLLOGIN) {
			userInfoDao.clear();
			saveInfo(rejson, password);
			/**
			 * 保存用户名和密码到SharedPreferences
			 */
			SharedPreferences sharedPreferences = mActivity
					.getSharedPreferences("test", mActivity.MODE_PRIVATE); // 实例化
			SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
			// Both key pairs get the same values; initView reads only the keys ending in "2".
			editor.putString("numberphone", username);
			editor.putString("password", password);
			editor.putString("numberphone2", username);
			editor.putString("password2", password);
			editor.commit();// 提交修改
			// Every listed type closes the screen: mycustom and unloginCustom first switch the
			// main tab to 2 or 3, unloginCustom1 reopens MainTabActivity with id "4", and fenxiao
			// returns result 100. Any other type leaves the screen open.
			if (type.equals("custom")) {
				finish();
			} else if (type.equals("mycustom")) {
				Common.mainTabActivity.changeTab(2);

				finish();
			} else if (type.equals("unloginCustom")) {
				Common.mainTabActivity.changeTab(3);
				finish();
			} else if (type.equals("unloginCustom1")) {
				Intent intent = new Intent(LoginActivity.this,
						MainTabActivity.class);
				intent.putExtra("id", "4");
				startActivity(intent);
				finish();
			} else if (type.equals("SAVEMONEY")) {
				finish();
			} else if (type.equals("fenxiao")) {
				ToastUtil.showToast(this, "登录成功", 0);
				setResult(100);
				finish();
			}

			// finish() does not end this method, so the user id is still stored after the screen
			// has been told to close; a reply without a "user" object throws JSONException here.
			JSONObject obj = new JSONObject(rejson);
			JSONObject user = obj.getJSONObject("user");
			PreferenceUtils.setPrefString(this, "userid1", user.getString("id"));

		}

	}

	public void gotoRegister() {
		Intent intent = new Intent(mActivity, RegistActivity.class);
		startActivity(intent);
		finish();
	}

	public void gotoFindPass() {
		Intent intent = new Intent(mActivity, FindPassActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pass:
			// 1 - x flips 0 to 1 and 1 to 0.
			rememberPwdMode = 1 - rememberPwdMode;
			if (rememberPwdMode == 0) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.rempwd);
				tv_find_pass
						.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources()
						.getDrawable(R.drawable.rempwdy);
				tv_find_pass
						.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}

			break;
		case R.id.forgetp:
			Intent it = new Intent(mActivity, ForgetPassword1Activity.class);
			it.putExtra("id", "0");
			startActivity(it);
			break;
		case R.id.regist_right:
			gotoRegister();
			break;
		case R.id.login_btn:
			// Checks run in order: empty phone, empty password, then format; when both formats
			// fail, only the phone message appears.
			username = user_number.getText().toString();
			if (Common.isEmpty(username)) {
				Common.showToast(mActivity, "请输入您的手机号");
				user_number.setFocusable(true);
				return;
			}
			password = user_password.getText().toString();
			if (Common.isEmpty(password)) {
				Common.showToast(mActivity, "请输入登陆密码");
				user_password.setFocusable(true);
				return;
			}
			if (Common.isPassword(password) && Common.isMobileNO(username)) {
				login();
			} else if (!Common.isMobileNO(username)) {
				showToast(mActivity.getString(R.string.check_phone));
			} else if (!Common.isPassword(password)) {
				Common.showToast(mActivity, "请输入有效的密码或长度不正确");
			}
			break;
		case R.id.titleBackButton:
			// Only unloginCustom goes back to MainTabActivity with id "0"; every other type just
			// closes.
			if (type.equals("unloginCustom")) {
				Intent intent = new Intent(this, MainTabActivity.class);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
			} else
				finish();
		}
	}

}
