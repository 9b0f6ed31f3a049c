/*
 * Final registration step: collects a password, a name, a sex value and an optional share code,
 * registers the account, then logs in with the same phone number and password. The phone number,
 * verified code and jsonCaptcha arrive as extras from RegistTwoActivity in onCreate. The register
 * reply triggers login, and the login reply clears UserInfoDao, stores the result through saveInfo
 * and opens MainTabActivity. onClick sets password before the register request and login reuses
 * it, so the two requests must run in that order.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;

/**
 * 完善个人资料界面
 */
public class RegistThreeActivity extends BaseActivity implements
		View.OnClickListener {

	private Button get_check, title_back;
	/**
	 * phoneCode, callphone and jsonCaptcha come only from the launching intent; password is set
	 * only once validation passes.
	 */
	private String phoneCode, callphone, jsonCaptcha, password;
	private TextView nan, nv;
	/**
	 * Set to 1 by the nan option and 2 by nv; it starts at 1, so a user who taps neither registers
	 * with 1.
	 */
	private int sex = 1;
	private EditText et_pass, et_name, et_share_code;
	private UserInfoDao userInfoDao;
	private String shareCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(RegistThreeActivity.this)
				.inflate(R.layout.p_activity_regist_three, null);
		setContentView(rootView);
		initView();

		// Extras are read without a null check, so this screen depends on being started with the
		// bundle RegistTwoActivity builds; that bundle also uses the lowercase key "phonecode".
		Bundle bd = getIntent().getExtras();
		phoneCode = bd.getString("phonecode");
		callphone = bd.getString("callphone");
		jsonCaptcha = bd.getString("jsonCaptcha");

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
		nan = (TextView) findViewById(R.id.nan);
		nan.setOnClickListener(this);
		nv = (TextView) findViewById(R.id.nv);
		nv.setOnClickListener(this);

		title_back = (Button) findViewById(R.id.titleBackButton);
		title_back.setOnClickListener(this);

		get_check = (Button) findViewById(R.id.get_check);
		get_check.setOnClickListener(this);

		et_pass = (EditText) findViewById(R.id.et_pass);
		et_name = (EditText) findViewById(R.id.et_name);

		et_share_code = (EditText) findViewById(R.id.et_share_code);

	}

	/**
	 * Reuses callphone and the stored password, so it must run after onClick has set password.
	 */
	private void login() {
		this.post(
				"https://api.shop.example/1/user/login.json",
				ProtocolUtil.getLogin(
						(String) application.getmData().get("clientPramas"),
						callphone, password), ProtocolUtil.POST_URLLOGIN);
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {

		// Register and login replies are told apart only by requestCode, and the register reply
		// chains straight into login.
		if (requestCode == ProtocolUtil.POST_URLREGISTER) {
			Common.showToast(mActivity, "注册成功!");
			login();
		} else if (requestCode == ProtocolUtil.POST_URLLOGIN) {
			// clear runs before saveInfo, so the new login is written after whatever UserInfoDao
			// held has been cleared.
			userInfoDao.clear();
			saveInfo(result, password);
			Intent intent = new Intent(mActivity, MainTabActivity.class);
			intent.putExtra("id", "4");
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBackButton:// 返回
			finish();
			break;
		case R.id.nan:
			// Both options update icon and text colour together: the selected one gets chesext and
			// black, the other gets chesexf and lightgray2.
			sex = 1;
			nv.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.chesexf), null, null, null);
			nan.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.chesext), null, null, null);
			nv.setTextColor(getResources().getColor(R.color.lightgray2));
			nan.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.nv:
			sex = 2;
			nv.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.chesext), null, null, null);
			nan.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.chesexf), null, null, null);
			nv.setTextColor(getResources().getColor(R.color.black));
			nan.setTextColor(getResources().getColor(R.color.lightgray2));
			break;
		case R.id.get_check:
			String checkNum = et_pass.getText().toString();
			if (Common.isEmpty(checkNum)) {
				showToast(mActivity.getString(R.string.check_pass));
				et_pass.setFocusable(true);
				return;
			}
			String custName = et_name.getText().toString();
			// The share code is trimmed, so input made only of whitespace counts as empty and
			// selects the request without a share code.
			shareCode = et_share_code.getText().toString().trim();
			// Common.isPassword decides whether the input is accepted; on failure a toast is shown
			// and nothing is sent.
			if (Common.isPassword(checkNum)) {
				password = checkNum;
				String clientParams = (String) application.getmData().get(
						"clientPramas");
				// The two posts differ only in the extra shareCode argument passed to
				// getNICRegister.
				if(TextUtils.isEmpty(shareCode)){
					post("https://api.shop.example/1/user/register.json", ProtocolUtil
							.getNICRegister(clientParams, phoneCode, password,
									jsonCaptcha, callphone, custName,sex), ProtocolUtil.POST_URLREGISTER);
				}else{
					//传递分享码
					post("https://api.shop.example/1/user/register.json", ProtocolUtil
							.getNICRegister(clientParams, phoneCode, password,
									jsonCaptcha, callphone, custName,sex,shareCode), ProtocolUtil.POST_URLREGISTER);
				}
			} else {
				Common.showToast(mActivity, "密码不能用中文或位数不对");
				et_pass.setFocusable(true);
			}

			break;
		}
	}

}
