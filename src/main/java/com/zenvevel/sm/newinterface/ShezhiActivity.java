/*
 * Settings screen: init binds eight rows and buttons to this activity's onClick, which uses the
 * view id to open another screen, clear the cache, or log out. Logout is asynchronous. unLogin
 * posts through BaseActivity with request code POST_URLLOGOUT, and the reply comes back in
 * onHandleHttpResult, which drops the stored user and returns to MainTabActivity. The activity
 * also registers with ExitApplication.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ChangePassActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.FeedbackActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.DataCleanManager;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShezhiActivity extends BaseActivity  implements View.OnClickListener{
	public LinearLayout tuichu, my_suggestion_feedback, guanyu, updateword,
			mynote, collectionnote, persondate, clearcache;
	public Button titleBackButton;
	private UserInfoDao userInfoDao;
	public String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		init();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * findViewById searches the layout set in onCreate, so this must run after setContentView.
	 */
	private void init() {
		tuichu = (LinearLayout) findViewById(R.id.tuichu);
		tuichu.setOnClickListener(this);
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(this);
		my_suggestion_feedback = (LinearLayout) findViewById(R.id.my_suggestion_feedback);
		my_suggestion_feedback.setOnClickListener(this);
		guanyu = (LinearLayout) findViewById(R.id.guanyu);
		guanyu.setOnClickListener(this);
		updateword = (LinearLayout) findViewById(R.id.updateword);
		updateword.setOnClickListener(this);
		mynote = (LinearLayout) findViewById(R.id.mynote);
		mynote.setOnClickListener(this);
		collectionnote = (LinearLayout) findViewById(R.id.collectionnote);
		collectionnote.setOnClickListener(this);
		persondate = (LinearLayout) findViewById(R.id.persondate);
		persondate.setOnClickListener(this);
		clearcache = (LinearLayout) findViewById(R.id.clearcache);
		clearcache.setOnClickListener(this);
	}

	/**
	 * Posts an empty body. The request code is how onHandleHttpResult recognises the reply.
	 */
	private void unLogin() {
		post("https://api.shop.example/1/user/logout.json", "", ProtocolUtil.POST_URLLOGOUT);
	}

	@Override
	protected void onHandleHttpResult(String content, int requestCode)
			throws JSONException {
		// A reply that is not a JSON object throws JSONException here, before any user data is
		// cleared.
		new JSONObject(content);

		// Only the logout reply (POST_URLLOGOUT) is handled. It clears the in-memory user info and the
		// stored copy, then opens MainTabActivity with id "0".
		if (requestCode == ProtocolUtil.POST_URLLOGOUT) {
			userInfoDao = new UserInfoDao(mActivity);
			UserInfo.resetUserInfo();
			UserInfo.clear();
			userInfoDao.clear();
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("id", "0");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// A new Bundle is made on every click, but only the 关于 row fills and sends it.
		Bundle b=new Bundle();
		switch (id) {
		case R.id.tuichu:
			unLogin();
			break;
		case R.id.titleBackButton:
			finish();
			break;
		case R.id.updateword:

			Intent updateword = new Intent(mActivity, ChangePassActivity.class);
			startActivity(updateword);

			break;
		case R.id.my_suggestion_feedback:

			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.guanyu:

			// The web view screen reads its title and page address from these bundle extras.
			b.putString("title", "关于掌上供");
			b.putString("url", "https://api.shop.example/1/index/aboutus.html");
			Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.mynote:
			Intent intent2 = new Intent(mActivity, MyNotesActivity.class);
			// MyNotesActivity is opened with flag "2".
			intent2.putExtra("flag", "2");
			startActivity(intent2);
			break;
		case R.id.collectionnote:

			startActivity(new Intent(mActivity, CollectionNoteActivity.class));
			break;
		case R.id.persondate:

			startActivity(new Intent(mActivity, PersonalDataActivity.class));
			break;
		case R.id.clearcache:
			// Any exception from clearing is caught, and its message is appended to the failure
			// toast. Both toasts pass 1 as the duration argument.
			try {
				DataCleanManager.clearAllCache(this);
				ToastUtil.showToast(this, "删除成功", 1);
			} catch (Exception e) {
				ToastUtil.showToast(this,
						"删除失败" + e.getMessage(), 1);
			}

			break;
			default:
				break;
		}
	}
	
}
