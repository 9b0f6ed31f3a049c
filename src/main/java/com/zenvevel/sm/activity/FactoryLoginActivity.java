/*
 * Runs the factory-user login screen. On start it pre-fills the phone and password fields from the
 * first stored FactoryInfo row. The login button validates both fields and posts them with request
 * id 4. onHandleHttpResult then stores the returned user through factorySave and opens a web page
 * chosen by the user's level. The remember-password flag and the password captured at click time
 * are shared state between onClick and the result handler. The other controls open registration or
 * help pages, or toggle that flag.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.dao.FactoryDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.FactoryInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FactoryLoginActivity extends BaseActivity implements
View.OnClickListener {

	private Button login;
    private EditText password;
	private Button titleBackButton;
	private TextView title;
	private String username;
	/**
	 * Password text captured when login is clicked; the result handler stores this value, not
	 * whatever the field holds when the response arrives.
	 */
	private String password1;
	private TextView zhuce;
	private TextView wenti;
	private EditText name;
	private ImageView jzmm;
	/**
	 * 1 means remember the password (the default), 0 means store an empty one; toggled by jzmm and
	 * read in onHandleHttpResult.
	 */
	private int flag = 1;
	private InitiationApplicationMid initApp;
	private FactoryDao factoryDao;
	private UserInfoDao userInfoDao;
	private int jsonCaptcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.factory_login, null);
		setContentView(rootView);
		factoryDao = new FactoryDao(mActivity);
		userInfoDao = new UserInfoDao(this);
		initApp = (InitiationApplicationMid) getApplication();
		init();
		ExitApplication.getInstance().addActivity(this);
	}

	private void init() {
		name = (EditText) rootView.findViewById(R.id.name);
		password = (EditText) rootView.findViewById(R.id.password);
		// Only the first stored row is used, and null fields become "" before setText.
		ArrayList<FactoryInfo> factoryArray = factoryDao.getAll();
		String phonenumber = "";
		// This local shadows the password field, which is why the EditText is reached through
		// this.password below.
		String password = "";
		if (factoryArray != null && factoryArray.size() > 0) {
			FactoryInfo facytory = factoryArray.get(0);
			phonenumber = facytory.getPhoneNum() == null ? "" : facytory
					.getPhoneNum();
			password = facytory.getPassword() == null ? "" : facytory
					.getPassword();
		}
		name.setText(phonenumber);
		this.password.setText(password);
		login = (Button) rootView.findViewById(R.id.login_btn1);
		login.setOnClickListener(this);
		titleBackButton = (Button) rootView.findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(this);
		zhuce = (TextView) rootView.findViewById(R.id.zhuce);
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText("厂商登录");
		zhuce.setOnClickListener(this);
		wenti = (TextView) rootView.findViewById(R.id.wenti);
		wenti.setOnClickListener(this);
		jzmm = (ImageView) rootView.findViewById(R.id.jzmm);
		jzmm.setOnClickListener(this);
	}

	/**
	 * Reads the EditTexts directly rather than username/password1. The response comes back through
	 * onHandleHttpResult with id 4.
	 */
	private void login() {
		String values = ProtocolUtil.getLogin2(
				(String) application.getmData().get("clientPramas"),
				name.getText().toString(),
				password.getText().toString());
		String url = "https://factory-portal.example/appLogin.json";
		post(url, values, 4);
	}

	/**
	 * Clears the factory table before reading the JSON, so at most one factory row exists. A
	 * missing "user", "role" or "userLevel" object or key throws JSONException partway, leaving
	 * the table empty.
	 */
	public void factorySave(String json, String passWord) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		JSONObject objuse = jsonObject.getJSONObject("user");
		factoryDao.clear();
		FactoryInfo facytory = new FactoryInfo();
		facytory.setId(objuse.getString("id"));
		facytory.setPhoneNum(objuse.getString("username"));
		facytory.setPassword(passWord);
		JSONObject objrole = objuse.getJSONObject("role");
		facytory.setRole(objrole.getString("id"));
		facytory.setRoleDesc(objrole.getString("roleName"));
		JSONObject levelobj = objuse.getJSONObject("userLevel");
		facytory.setLevel(levelobj.getString("id"));
		facytory.setLevelDesc(levelobj.getString("name"));
		facytory.setAutoLogin(1);
		factoryDao.save(facytory);
		/**
		 * 保存厂商登录的用户id
		 */
		String factoryId = objuse.getString("id");
		PreferenceUtils.setPrefString(initApp, "factory_pref_user_id",
				factoryId);
		/**
		 * 保存用户类型
		 */
		PreferenceUtils.setPrefString(initApp, "user_type", "factory");
		/**
		 * 更新clientParames
		 */
		String oldparames = (String) initApp.getmData().get("clientPramas");
		// Rewrites every "userId":"<word chars>" entry to the factory id; for example,
		// "userId":"u12" becomes "userId":"F9" when the id is F9. An empty value also matches
		// because the group may repeat zero times. If clientPramas is absent, oldparames is null
		// and this throws NullPointerException.
		String newparames = oldparames.replaceAll("\"userId\":\"(\\w+){0,}\"",
				"\"userId\":\"" + factoryId + "\"");
		initApp.getmData().put("clientPramas", newparames);
		// Drops both the cached and the stored UserInfo now that user_type has been switched to
		// factory.
		UserInfo.resetUserInfo();
		UserInfo.clear();
		userInfoDao.clear();
	}

	@Override
	protected void onHandleHttpResult(String strJson, int id)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(strJson);

		// Only request id 4 is handled; results for any other id are ignored.
		if (id == 4) {
			// With remember-password off, an empty password is saved, so the next init() pre-fills
			// an empty field.
			if (flag == 1) {
				factorySave(strJson, password1);
			} else {
				factorySave(strJson, "");
			}

			JSONObject objuse = jsonObj.getJSONObject("user");
			JSONObject levelobj = objuse.getJSONObject("userLevel");
			String factory_level = levelobj.getString("id");
			Bundle bundle = new Bundle();
			bundle.putString("title", "厂商入口");
			// Levels "1" and "2" get their own success pages; "3" and any other value share page
			// 03.
			if ("1".equals(factory_level)) {
				bundle.putString("url",
						"https://factory-portal.example/factory/Login/faLoginSucceed01.html?type=1");
			} else if ("2".equals(factory_level)) {
				bundle.putString("url",
						"https://factory-portal.example/factory/Login/faLoginSucceed02.html?type=1");
			} else if ("3".equals(factory_level)) {
				bundle.putString("url",
						"https://factory-portal.example/factory/Login/faLoginSucceed03.html?type=1");

			} else {
				bundle.putString("url",
						"https://factory-portal.example/factory/Login/faLoginSucceed03.html?type=1");
			}

			Intent intent = new Intent(FactoryLoginActivity.this,
					CommonWebViewActivity.class);
			intent.putExtras(bundle);
			// This screen is not finished, so going back from the web view returns to the login
			// form.
			startActivity(intent);
		}
	}

	

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// A fresh Bundle is created for every click, but only the register and help branches fill
		// it.
		Bundle bundle = new Bundle();
		switch (i) {
		case R.id.titleBackButton:
			finish();
			break;
		case R.id.login_btn1:
			username = name.getText().toString();
			// Checks run in order: empty phone, empty password, then format checks. Only the first
			// failure is reported, so when both formats are invalid only the phone message
			// appears.
			if (Common.isEmpty(username)) {
				Common.showToast(mActivity, "请输入您的手机号");
				name.setFocusable(true);
				return;
			} else {
				password1 = password.getText().toString();
				if (Common.isEmpty(password1)) {
					Common.showToast(mActivity, "请输入登陆密码");
					password.setFocusable(true);
					return;
				} else {
					if ((Common.isPassword(password1))
							&& Common.isMobileNO(username)) {
						login();
					} else {
						if (!Common.isMobileNO(username)) {
							showToast(mActivity.getString(R.string.check_phone));
						} else {
							if (!Common.isPassword(password1)) {
								Common.showToast(mActivity, "请输入有效的密码或长度不正确");
							}
						}
					}
				}
			}
			break;
		case R.id.zhuce:
			bundle.putString("title", "极速注册");
			bundle.putString("url","https://factory-portal.example/factory/Login/factoryRegistered.html?type=1");
			Intent intent = new Intent(FactoryLoginActivity.this,
					CommonWebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.wenti:
			bundle.putString("title", "有什么问题");
			bundle.putString("url", "https://factory-portal.example/factory/Login/loginQuestion.html?type=1");
			Intent wentiintent = new Intent(FactoryLoginActivity.this,
					CommonWebViewActivity.class);
			wentiintent.putExtras(bundle);
			startActivity(wentiintent);
			break;
		case R.id.jzmm:
			// Each tap flips the flag and swaps the icon: flag 1 shows jzmm2 and becomes 0, while
			// flag 0 shows jzmn and becomes 1.
			if (flag == 1) {
				jzmm.setBackgroundResource(R.drawable.jzmm2);
				flag = 0;
			} else {
				jzmm.setBackgroundResource(R.drawable.jzmn);
				flag = 1;
			}
			break;
		default:
			break;
		}
	}

}
