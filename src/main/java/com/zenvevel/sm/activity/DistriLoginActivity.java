/*
 * Runs the distribution-centre login screen. init fills phone and password from the "test"
 * preferences file. The login button checks both fields and posts them with case id 4. When that
 * reply arrives, onHandleHttpResult clears the user DAO, saves the response, sets the "dis"
 * preference and either stores or blanks the credentials, depending on the remember toggle. It
 * then opens either a web home page or AgentHomeActivity, based on the user level. The register
 * and help links open CommonWebViewActivity with fixed titles and URLs.
 */
package com.zenvevel.sm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zenvevel.sm.R;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DistriLoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText name,password;
	private Button login,titleBackButton;
	private String username,password1;
	private TextView zhuce,title,wenti;
	private int jsonCaptcha;
	private UserInfoDao userInfoDao;
	/**
	 * 1 means remember the credentials after a successful login, which is the default. 0 means
	 * store blanks. Tapping jzmm toggles it.
	 */
	private int flag=1;
	private ImageView jzmm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.distrilogin, null);
		setContentView(rootView);
		userInfoDao = new UserInfoDao(mActivity);
		init();
		ExitApplication.getInstance().addActivity(this);
	}

	private void init() {
		name=(EditText) rootView.findViewById(R.id.name);
		password=(EditText) rootView.findViewById(R.id.password);
		SharedPreferences sp = mActivity.getSharedPreferences("test",Context.MODE_PRIVATE);
		// These fallback values mark "never saved" and are matched below to leave the fields
		// empty. A saved empty string is not the marker, but it still shows as an empty field.
		String phone=sp.getString("numberphone1","numberphone");
		String pass=sp.getString("password1","password");
		if(phone.equals("numberphone")){
			name.setText("");
		}else{
			name.setText(phone);
		}
		if(pass.equals("password")){
			password.setText("");
		}else{
			password.setText(pass);
		}
		login=(Button) rootView.findViewById(R.id.login_btn1);
		login.setOnClickListener(this);
		titleBackButton = (Button) rootView.findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(this);
		zhuce=(TextView) rootView.findViewById(R.id.zhuce);
		title = (TextView)rootView.findViewById(R.id.title);
		title.setText("配送中心");
		zhuce.setOnClickListener(this);
		wenti=(TextView) rootView.findViewById(R.id.wenti);
		wenti.setOnClickListener(this);
		jzmm=(ImageView) rootView.findViewById(R.id.jzmm);
		jzmm.setOnClickListener(this);
	}
	private void login() {

		String clientPramas = (String) application.getmData().get("clientPramas");
		// Case id 4 is the only one onHandleHttpResult checks for.
		post("https://agentadv.shop.example/appLogin.json", ProtocolUtil.getLogin2(clientPramas, name.getText().toString(), password.getText().toString()), 4);
	}

	@Override
	protected void onHandleHttpResult(String result, int caseId) throws JSONException {
		JSONObject json = null;
		// The body is parsed before the case id is checked, so a reply that is not JSON throws
		// JSONException to the caller.
		json = new JSONObject(result);
		Bundle bdle = new Bundle();
		String clientPramas = null;
		int userLevelId = 0;
		if(caseId == 4) {
			JSONObject jsonAgent = json.getJSONObject("user");
			userInfoDao.clear();
			// Uses password1, captured when login was clicked, not the current field text.
			saveInfo(result, password1);
			PreferenceUtils.setPrefString(mActivity,"dis", "y");
			// flag is read only when the reply arrives, so toggling after pressing login still
			// changes what gets stored.
			if(flag==1){
				SharedPreferences sp = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = sp.edit();
				editor1.putString("numberphone1",username);
				editor1.putString("password1",password1);
				editor1.commit();
			}else{
				SharedPreferences sp = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = sp.edit();
				editor1.putString("numberphone1","");
				editor1.putString("password1","");
				editor1.commit();
			}
			clientPramas = (String) application.getmData().get("clientPramas");
			// Each pass reads the same userLevel.id, so the result is that id whenever the user
			// object has any keys. An empty object leaves userLevelId at 0.
			for(int i=0;i<jsonAgent.length();i++){
				userLevelId=Integer.parseInt(jsonAgent.getJSONObject("userLevel").getString("id"));
			}
		}

		// Levels 3, 6 and 8 open the web home page. Every other value, including 0 from any other
		// case id, opens AgentHomeActivity.
		if (userLevelId == 3 || userLevelId == 6 || userLevelId == 8) {
			bdle.putString("title", "代理商首页");
			bdle.putString("url", "https://agentadv.shop.example/agent/login/agLoginSucceed.html");
			Intent intent = new Intent(this,CommonWebViewActivity.class);
			intent.putExtras(bdle);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, AgentHomeActivity.class));
		}
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Bundle bdle = new Bundle();
		switch(viewId){
		case R.id.titleBackButton:
			finish();
			break;
		case R.id.login_btn1:
			username = name.getText().toString();
			if(Common.isEmpty(username)){
				Common.showToast(mActivity, "请输入您的手机号");
				name.setFocusable(true);
				return;
			}
			password1 = password.getText().toString();
			if(Common.isEmpty(password1)){
				Common.showToast(mActivity, "请输入登陆密码");
				password.setFocusable(true);
				return;
			}
			// Both checks must pass before posting. If both fail, only the phone toast shows,
			// because the phone is tested first.
			if (Common.isPassword(password1) && Common.isMobileNO(username)) {
				login();
			}else{
				if(!Common.isMobileNO(username)){
					showToast(mActivity.getString(R.string.check_phone));
				}else if(!Common.isPassword(password1)){
					Common.showToast(mActivity, "请输入有效的密码或长度不正确");
				}
			}
			break;
		case R.id.zhuce:
			bdle.putString("title", "极速注册");
			bdle.putString("url", "https://agentadv.shop.example/agent/login/agentRegistered.html?typwe=1");
			Intent intent = new Intent(this,CommonWebViewActivity.class);
			intent.putExtras(bdle);
			startActivity(intent);
			break;
		case R.id.wenti:
			bdle.putString("title", "有什么问题");
			bdle.putString("url", "https://agentadv.shop.example/agent/login/loginQuestion.html?typwe=1");
			Intent intent2 = new Intent(this,CommonWebViewActivity.class);
			intent2.putExtras(bdle);
			startActivity(intent2);
			break;
		case R.id.jzmm:
			if(flag==1){
				jzmm.setBackgroundResource(R.drawable.jzmm2);
				flag=0;
			}else{
				jzmm.setBackgroundResource(R.drawable.jzmn);
				flag=1;
			}
		break;
		}

	}
}
