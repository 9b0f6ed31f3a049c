/*
 * Builds the signed-in account screen: onCreateView inflates the layout, makes this fragment the
 * click listener for each row, then fills the phone number, level text and avatar from UserInfo
 * and the "test" preferences. onClick switches on the view id, and most rows just open an
 * activity. Logout and log upload go through the inherited post call, and their replies come back
 * in onHandleHttpResult, told apart by request code. Logout clears the user held in memory and the
 * stored copy, then switches the main tab; log upload zips the crash log and sends it as a
 * multipart form. initView must run before initData, because initData writes into views that
 * initView looks up.
 */
package com.zenvevel.sm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ChangePassActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.FeedbackActivity;
import com.zenvevel.sm.activity.InstructionActivity;
import com.zenvevel.sm.activity.MemberCompileteDataActivity;
import com.zenvevel.sm.activity.MyPublishActivity;
import com.zenvevel.sm.activity.MyWantTo_makeMoneyActivity;
import com.zenvevel.sm.activity.SaveAdressActivity;
import com.zenvevel.sm.activity.SystemMsgActivity;
import com.zenvevel.sm.activity.UpdateMemberActivity2;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.SystemUtils;
import com.zenvevel.sm.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已登录时用
 * 
 */
public class CustomerLoginFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String Tag = "CustomerLoginFragment";
	private RelativeLayout address, password, order, member, agreement, unlogin, instructions, feedback, massage, update,
			share;
	private RelativeLayout rl_menbergrade, publish, my_save_address2;
	private RelativeLayout androidLog;
	private TextView title, user_num, user_grade, my_version_tv;
	private UserInfoDao userInfoDao;

	private ImageView photo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mActivity is assigned before initData runs, because initData uses it for the DAO and for
		// the preferences lookup.
		mActivity = getLifecycleActivity();
		// rootView must be set before initView, since every view lookup goes through it.
		rootView = (RelativeLayout) inflater.inflate(R.layout.p_fragment_my_unlogin, null);
		initView();
		initData();
		return rootView;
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
		rl_menbergrade = (RelativeLayout) rootView.findViewById(R.id.rl_menbergrade);
		rl_menbergrade.setOnClickListener(this);

		photo = (ImageView) rootView.findViewById(R.id.photo);
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText(R.string.my_zenvevel);

		my_save_address2 = (RelativeLayout) rootView.findViewById(R.id.my_save_address2);
		my_save_address2.setOnClickListener(this);
		user_num = (TextView) rootView.findViewById(R.id.user_num);
		user_grade = (TextView) rootView.findViewById(R.id.user_grade);
		address = (RelativeLayout) rootView.findViewById(R.id.my_save_address);
		address.setOnClickListener(this);
		order = (RelativeLayout) rootView.findViewById(R.id.my_order);
		order.setOnClickListener(this);
		publish = (RelativeLayout) rootView.findViewById(R.id.my_publish);
		publish.setOnClickListener(this);
		massage = (RelativeLayout) rootView.findViewById(R.id.my_system_massage);
		massage.setOnClickListener(this);
		member = (RelativeLayout) rootView.findViewById(R.id.my_update_member);
		member.setOnClickListener(this);
		password = (RelativeLayout) rootView.findViewById(R.id.my_change_password);
		password.setOnClickListener(this);
		agreement = (RelativeLayout) rootView.findViewById(R.id.my_user_agreement);
		agreement.setOnClickListener(this);
		feedback = (RelativeLayout) rootView.findViewById(R.id.my_suggestion_feedback);
		feedback.setOnClickListener(this);
		instructions = (RelativeLayout) rootView.findViewById(R.id.my_operating_instructions);
		instructions.setOnClickListener(this);
		update = (RelativeLayout) rootView.findViewById(R.id.my_check_for);
		update.setOnClickListener(this);
		share = (RelativeLayout) rootView.findViewById(R.id.my_client_share);
		// The share row's existing layout params are changed to add ALIGN_PARENT_RIGHT and then
		// set back, which pins the row to the right edge of its parent; the cast assumes that
		// parent is a RelativeLayout.
		RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) share.getLayoutParams();
		relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		share.setLayoutParams(relParams);
		share.setOnClickListener(this);
		androidLog = (RelativeLayout) rootView.findViewById(R.id.my_client_share_log);
		my_version_tv = (TextView) rootView.findViewById(R.id.my_version_tv);
		my_version_tv.setText("当前版本为：" + showVersion());
		androidLog.setOnClickListener(this);
		unlogin = (RelativeLayout) rootView.findViewById(R.id.my_out_login);
		unlogin.setOnClickListener(this);

		rootView.findViewById(R.id.my_give_me_money).setOnClickListener(this);
	}

	private void initData() {
		// The DAO is created here so the logout branch of onHandleHttpResult can clear the stored
		// user; that branch depends on initData having run.
		userInfoDao = new UserInfoDao(mActivity);
		// With no signed-in user, none of the labels or the avatar are filled and the layout
		// defaults stay.
		if (UserInfo.getUserInfo() != null) {
			user_num.setText(UserInfo.getUserInfo().getPhoneNum());
			user_grade.setText(UserInfo.getUserInfo().getLevelDesc());
			
			// Each getString default is the key's own text, so a missing entry shows that text;
			// for example, a missing "onCheck" puts the word onCheck in the grade label.
			SharedPreferences sp = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
			sp.getString("imgPath", " imgPath");
			String imgType = sp.getString("imgType", "imgType");
			String numberphone = sp.getString("numberphone", "numberphone");
			String onCheck = sp.getString("onCheck", "onCheck");
			
			// These two calls overwrite the values just taken from UserInfo, so the preference
			// values are what the user finally sees.
			user_num.setText(numberphone);
			user_grade.setText(onCheck);
			
			// Only "3" loads the avatar from the UserInfo image URL; "2", the default "imgType"
			// and any other value leave the ImageView as it is.
			if (imgType.equals("2")) {// 不处理
				
			}else if (imgType.equals("3")) {// 加载URL到头像
				String imgUrl = UserInfo.getUserInfo().getUserImgUrl();
				GetUrlShowPhotoUtil show = new GetUrlShowPhotoUtil();
				show.showPhotoByImgUrl(imgUrl, photo);
			}
		}
	}

	private void unLogin() {
		String url = "https://custadv.shop.example/1/user/logout.json";
		String parameter = "";
		// POST_URLLOGOUT routes the reply to the logout branch of onHandleHttpResult.
		post(url, parameter, ProtocolUtil.POST_URLLOGOUT);
	}

	@Override
	protected void onHandleHttpResult(String content, int requestCode) throws JSONException {
		// The body of the logout reply is not read, so any reply carrying this code clears state.
		// The in-memory user is reset first, then the stored copy, and only then does
		// Common.mainTabActivity switch to tab 2.
		if (requestCode == ProtocolUtil.POST_URLLOGOUT) {// 退出登录
			UserInfo.resetUserInfo();
			UserInfo.clear();
			userInfoDao.clear();
			Common.mainTabActivity.changeTab(2);

		} else if (requestCode == 23) {
			// Parsing the reply throws JSONException on a non-JSON body, and that exception leaves
			// the method before the success toast is shown.
			new JSONObject(content);
			showToast("上传异常日志成功!");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;

		switch (v.getId()) {
		case R.id.my_give_me_money:// 我也要赚钱
			// Only role "1" is stopped with a toast; every other role opens the activity, and so
			// does a null role, because "1".equals(null) is false.
			if ("1".equals(UserInfo.getUserInfo().getRole())) {
				showToast("温馨提示：您需要升级成高级会员才能使用本功能！");
			} else {
				startActivity(new Intent(mActivity, MyWantTo_makeMoneyActivity.class));
			}
			break;
		case R.id.my_out_login:// 退出登录
			unLogin();
			break;
		case R.id.my_save_address2:
			Intent intent2 = new Intent(mActivity, ConsumerendActivity.class);
			mActivity.startActivity(intent2);
			break;
		case R.id.my_save_address:
			startActivity(new Intent(mActivity, SaveAdressActivity.class));
			break;
		case R.id.my_order:// 我的订单
			bundle = new Bundle();
			bundle.putString("title", "我的订单");
			// The user id comes from the same "test" preferences under cust_user_id; if it is
			// absent, an empty string is still put into the bundle.
			SharedPreferences sp = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
			String userId2 = sp.getString("cust_user_id", "");
			bundle.putString("userid", userId2);
			bundle.putString("url", Common.ORDER_ENTRY_URL);
			intent = new Intent(mActivity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.my_publish:// 我的发布
			// Returning here rather than breaking has the same effect, since nothing follows the
			// switch.
			if (UserInfo.getUserInfo().getLevelDesc().equals("注册会员")) {
				showToast("需要升级会员才可进行发布！");
				return;
			}
			intent = new Intent(mActivity, MyPublishActivity.class);
			bundle = new Bundle();
			bundle.putString("url", Common.MYINFO_ENTRY_URL);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.my_system_massage:
			startActivity(new Intent(mActivity, SystemMsgActivity.class));
			break;
		case R.id.my_update_member:// 会员升级
			startActivity(new Intent(mActivity, UpdateMemberActivity2.class));
			break;
		case R.id.my_change_password:// 修改密码
			startActivity(new Intent(mActivity, ChangePassActivity.class));
			break;
		case R.id.my_user_agreement:// 用户协议
			bundle = new Bundle();
			bundle.putString("title", "用户协议");
			intent = new Intent(mActivity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.my_suggestion_feedback:// 意见反馈
			startActivity(new Intent(mActivity, FeedbackActivity.class));
			break;
		case R.id.my_operating_instructions:
			startActivity(new Intent(mActivity, InstructionActivity.class));
			break;
		case R.id.my_client_share:
			Common.shareText(mActivity, "掌上供");
			break;
		case R.id.rl_menbergrade:
			startActivity(new Intent(mActivity, MemberCompileteDataActivity.class));
			break;
		case R.id.my_client_share_log:
			postLog();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up this app's own package info with flags 0; if a NameNotFoundException is thrown, the
	 * stack trace is printed and null is returned.
	 */
	private String showVersion() {
		PackageManager pm = application.getPackageManager();// 管理着在手机上的android软件包
		String applicationName = application.getPackageName();
		// 获取安装包的信息
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(applicationName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			return packageInfo.versionName;
		}
		return null;
	}

	/**
	 * 上传android日志
	 */
	private void postLog() {
		// A null or missing log file ends the method silently, with no toast.
		File logFile = getLogFile(mActivity);
		if (logFile == null || !logFile.exists()) {
			return;
		}
		String path = logFile.toString();
		// The zip is written next to the log, named after the log path plus a random number from 0
		// to 99; for example, crashlog.txt becomes crashlog.txt42.zip.
		String logZip = path + new Random().nextInt(100) + ".zip";
		try {
			ZipUtils.zip(path, logZip);

			// logZip是需要传输的文件的地址
			FormFile file = new FormFile(logZip, new File(logZip), "addressImg", "application/x-zip-compressed");
			// filePath names the server folder for the upload, and request code 23 matches the
			// success branch in onHandleHttpResult.
			Map<String, String> params = new HashMap<String, String>();
			params.put("filePath", "/androidlog/");
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, params, new FormFile[] { file }, 23);

		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException from zipping or from building the form reaches this failure
			// toast.
			showToast("上传异常日志失败!");
		}
	}

	/**
	 * When external storage is mounted, the file sits in Common.mDir, which SystemUtils.initDir
	 * creates on first use; otherwise it sits in the app's internal files directory. The name
	 * crashlog.txt is the same in both cases, and a File object is returned even if the file does
	 * not exist.
	 */
	protected File getLogFile(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Common.mDir == null) {
				SystemUtils.initDir(context);
			}
			return new File(Common.mDir, "crashlog.txt");
		} else {
			return new File((context).getFilesDir(), "crashlog.txt");
		}
	}

}
