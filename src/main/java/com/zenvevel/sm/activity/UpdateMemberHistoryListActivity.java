/*
 * Shows the current user's member-upgrade history as a list. onCreate binds the back button and
 * the list view, posts a request tagged 45, and records the screen size. When onHandleHttpResult
 * receives the tag-45 reply, it turns each UserHisList entry into an UpdateMemberList, including
 * photo URLs and the nested user fields. It appends each one to list, then hands list and the
 * stored screen size to a new adapter on the list view. The back button reopens
 * UpdateMemberActivity and closes this screen.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.UpdateMemberHistoryAdapter;
import com.zenvevel.sm.entity.UpdateMemberList;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMemberHistoryListActivity extends BaseActivity implements View.OnClickListener {

	private XListView xlist;
	/**
	 * Filled only by onHandleHttpResult and never cleared there, so each tag-45 reply adds to the
	 * entries already held.
	 */
	private List<UpdateMemberList> list = new ArrayList<UpdateMemberList>();

	/**
	 * Set to this in onCreate and passed to the adapter as its activity argument.
	 */
	Activity activity;
	private int widthScreen;
	private int heightScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updatemember_history);
		
		initView();
		// Posts the history request; its reply comes back through onHandleHttpResult with
		// actionCode 45.
		initDate();

		// Screen width and height in pixels, read from the default display and passed to the
		// adapter built in onHandleHttpResult.
		DisplayMetrics dm = new DisplayMetrics();
		activity = this;
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		widthScreen = dm.widthPixels;
		heightScreen = dm.heightPixels;

	}

	private void initDate() {
		// clientPramas is read from the application's shared data map and turned into the request
		// parameters; 45 tags the reply.
		post("https://custadv.salesapp.example/1/user/findUpgradeHis.json", ProtocolUtil.getupdateHistoryListPramas((String)application.getmData().get("clientPramas")), 45);
	}

	@Override
	protected void onHandleHttpResult(String url, int actionCode)
			throws JSONException {
		// The url parameter carries the response body, parsed here as a JSON object; a malformed
		// body throws JSONException.
		JSONObject jsonObjAll = new JSONObject(url); 
		if(actionCode == 45){
			if(jsonObjAll.has("UserHisList")){
				JSONArray jsonArr = jsonObjAll.getJSONArray("UserHisList");
				UpdateMemberList updatelist = null;
				
				// getString throws JSONException if any of these keys is missing, so one
				// incomplete entry stops the parse of all later entries.
				for(int i = 0; i < jsonArr.length(); i++){
					JSONObject object = jsonArr.getJSONObject(i);
					updatelist = new UpdateMemberList();
					updatelist.setAddress(object.getString("address"));
					updatelist.setCardNo(object.getString("cardNo"));
					updatelist.setCertificateCode(object.getString("certificateCode"));
					updatelist.setId(object.getString("id"));
					updatelist.setInvitationCode(object.getString("invitationCode"));
					updatelist.setRealName(object.getString("realName"));
					updatelist.setSex(object.getString("sex"));
					updatelist.setStatus(object.getString("status"));
					updatelist.setUpdateTime(object.getString("updateTime"));
					
					if(object.has("imgs")){
						JSONArray imgsArray = object.getJSONArray("imgs");
						// The plain image fields keep only the last image's values, while imgType
						// picks which photo URL to set: 1 is the front of the ID card, 2 the back,
						// 3 a life photo. For example, domain "d/", path "p/" and fileName "a.jpg"
						// give "d/p/a.jpg"; other types set no photo.
						for(int j = 0; j < imgsArray.length(); j++){
							JSONObject objects = imgsArray.getJSONObject(j);
							updatelist.setBreviary(objects.getString("breviary"));
							updatelist.setDomain(objects.getString("domain"));
							updatelist.setFileName(objects.getString("fileName"));
							updatelist.setImgType(objects.getString("imgType"));
							updatelist.setPath(objects.getString("path"));

							String imgType = objects.getString("imgType");// 图片类型
							String strPath = objects.getString("domain");// ip
							String strBanner = objects.getString("path");// 路径
							String banner = objects.getString("fileName");// 图片名称
							if (imgType.equals("1")) {// 身份证正面
								updatelist.setPositivePhoto(strPath + strBanner + banner);
							} else if (imgType.equals("2")) {// 身份证反面
								updatelist.setNegetivePhoto(strPath + strBanner + banner);
							} else if (imgType.equals("3")) {// 生活照
								updatelist.setMemberPhoto(strPath + strBanner + banner);
							}
						}
					}
					if(object.has("user")){
					// The nested user value is read as text and parsed again into its own object.
					String user = object.getString("user");
					JSONObject userobj = new JSONObject(user);
					updatelist.setCellphone(userobj.getString("cellphone"));
					updatelist.setUserid(userobj.getString("id"));
					updatelist.setPassword(userobj.getString("password"));
					updatelist.setRegisterDate(userobj.getString("registerDate"));
					updatelist.setRole(userobj.getString("role"));
					updatelist.setUserLevel(userobj.getString("userLevel"));
					updatelist.setUsername(userobj.getString("username"));
					}
					list.add(updatelist);
				}
			}
			// Built even when UserHisList is absent, so the list then shows whatever list already
			// holds.
			UpdateMemberHistoryAdapter adapter = new UpdateMemberHistoryAdapter(
					this, list, activity, widthScreen, heightScreen);
			xlist.setAdapter(adapter);
			xlist.setPullLoadEnable(true);
		}
	}

	private void initView() {
		ImageView img_back = (ImageView) findViewById(R.id.back);
		img_back.setOnClickListener(this);
		xlist = (XListView) findViewById(R.id.xListView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			// Starts UpdateMemberActivity explicitly and finishes this screen, rather than relying
			// on the back stack.
			startActivity(new Intent(this, UpdateMemberActivity.class));
			finish();
			break;

		default:
			break;
		}

	}
}
