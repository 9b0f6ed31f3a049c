/*
 * Shows a paged, pull-to-refresh list of either recipes or notes, chosen by the "flag" extra: "1"
 * loads recipes and any other value is sent as the note type. The two reload tasks post a request
 * for the current page, and onHandleHttpResult turns the returned rows into NoteInfo items that
 * each hold two consecutive entries. The handler then tells the list view to finish its refresh or
 * load-more animation. The shared page counter drives everything: refresh resets it to 1 and
 * rebuilds the list, while load-more increments it and appends. A bottom tab bar jumps to
 * MainTabActivity with a tab id.
 */
package com.zenvevel.sm.newinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.adapter.NoteAdapter;
import com.zenvevel.sm.entity.NoteInfo;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteMoreActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DynamicListView.DynamicListViewListener {
	public Button titleBackButton;
	public Intent intent;
	public Activity mActivity;
	public List<NoteInfo> noteInfos;
	public NoteAdapter noteAdapter;
	public DynamicListView list;
	public TextView title;
	private RadioGroup rgs;
	private RadioButton rbHome, rbShop, rbCart, rbMy;
	/**
	 * "1" selects recipes; any other value is used as the note type and copied into every
	 * NoteInfo.
	 */
	String flag="";
	/**
	 * One-based page number; page 1 means the list is rebuilt rather than appended to.
	 */
	public int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_more);
		mActivity = this;
		list = (DynamicListView) findViewById(R.id.listViewmore);
		list.setDoMoreWhenBottom(false);
		list.setOnRefreshListener(this);
		list.setOnMoreListener(this);
		title = (TextView) findViewById(R.id.title);
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(this);
		intent=getIntent();
		flag=intent.getStringExtra("flag");
		// The caller must supply the "flag" extra; without it getStringExtra returns null and this
		// comparison throws.
		if(flag.equals("1")){
			new ReloadTask1().execute();   //菜谱
			title.setText("更多菜谱");
		}else{
			new ReloadTask().execute();
			title.setText("更多笔记");
		}
		
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		rbHome = (RadioButton) findViewById(R.id.tab_rb_home);
		rbShop = (RadioButton) findViewById(R.id.tab_rb_shop);
		rbMy = (RadioButton) findViewById(R.id.tab_rb_my);
		rbCart = (RadioButton) findViewById(R.id.tab_rb_cart);
		rgs.setOnCheckedChangeListener(this);
		ExitApplication.getInstance().addActivity(this); 
	}
	
	@Override
	protected void onHandleHttpResult(String result, int method) throws JSONException {
		JSONObject json;
		json = new JSONObject(result);
		
		// Method 1 is the tag that ReloadTask1 (recipes) posts with; any other tag, such as the 10
		// used by ReloadTask, is read as a note response with different field names.
		if(method==1){
			JSONArray objs = json.getJSONObject("pageList").getJSONArray("rows");
			 // Page 1 starts the list again; a later page is added to the rows already shown.
			 if (page == 1 || noteInfos == null) noteInfos = new ArrayList<NoteInfo>();
			
				// each list item holds two consecutive entries side by side
				for (int j = 0; j < objs.length(); j+=2) {
					NoteInfo noteinfo = new NoteInfo();
					JSONObject obj = objs.getJSONObject(j);
					noteinfo.setImgUrl(obj.getString("coverImg"));
					noteinfo.setInfoTitle(obj.getString("recipeName"));
					noteinfo.setWelcomeCount(obj.getString("welcomeCount"));
					noteinfo.setNickName(obj.getString("nickName"));
					noteinfo.setInfoContent(Decoder(obj.getString("summary")));
					noteinfo.setUserId(obj.getString("id"));
					noteinfo.setUserImgPath(obj.getString("userImgUrl"));
					noteinfo.setFlag(flag);
					// With an odd row count the last item keeps only its first half; for example,
					// 5 rows give items (0,1), (2,3) and (4).
					if((j+1)<objs.length()){
						noteinfo.setFlag2(flag);
						JSONObject obj2 = objs.getJSONObject(j + 1);
						noteinfo.setImgUrl2(obj2.getString("coverImg"));
						noteinfo.setInfoTitle2(obj2.getString("recipeName"));
						noteinfo.setWelcomeCount2(obj2.getString("welcomeCount"));
						noteinfo.setNickName2(obj2.getString("nickName"));
						noteinfo.setInfoContent2(Decoder(obj2.getString("summary")));
						noteinfo.setUserId2(obj2.getString("id"));
						noteinfo.setUserImgPath2(obj2.getString("userImgUrl"));
					}
					noteInfos.add(noteinfo);
				}
			
			try {
				// A new adapter is only needed when the list was replaced on page 1; on later
				// pages the existing adapter already wraps this same list, which was appended to,
				// so the later notify is enough.
				if (noteAdapter == null || page == 1) {
					noteAdapter = new NoteAdapter(mActivity, noteInfos);
					list.setAdapter(noteAdapter);
				}
			} catch (Exception e) {
				e.getMessage().toString();
			}
		}else if (method!=1) {
			JSONArray objs = json.getJSONObject("custInfoList").getJSONArray("rows");
			 // Same page-1 reset as the recipe branch, so refreshing notes drops the old rows.
			 if (page == 1 || noteInfos == null) noteInfos = new ArrayList<NoteInfo>();
				// Notes are paired two per item just like recipes, but their fields are read from
				// imgUrl, infoTitle, mainNickName, infoContent and mainUserImgPath.
				for (int j = 0; j < objs.length(); j+=2) {
					NoteInfo noteinfo = new NoteInfo();
					JSONObject obj = objs.getJSONObject(j);
					noteinfo.setImgUrl(obj.getString("imgUrl"));
					noteinfo.setInfoTitle(obj.getString("infoTitle"));
					noteinfo.setWelcomeCount(obj.getString("welcomeCount"));
					noteinfo.setNickName(obj.getString("mainNickName"));
					noteinfo.setInfoContent(Decoder(obj.getString("infoContent")));
					noteinfo.setUserId(obj.getString("id"));
					noteinfo.setFlag(flag);
					noteinfo.setUserImgPath(obj.getString("mainUserImgPath"));
					if((j+1)<objs.length()){
						JSONObject obj2 = objs.getJSONObject(j+1);
						noteinfo.setImgUrl2(obj2.getString("imgUrl"));
						noteinfo.setInfoTitle2(obj2.getString("infoTitle"));
						noteinfo.setWelcomeCount2(obj2.getString("welcomeCount"));
						noteinfo.setNickName2(obj2.getString("mainNickName"));
						noteinfo.setInfoContent2(Decoder(obj2.getString("infoContent")));
						noteinfo.setUserId2(obj2.getString("id"));
						noteinfo.setFlag2(flag);
						noteinfo.setUserImgPath2(obj2.getString("mainUserImgPath"));
					}
					noteInfos.add(noteinfo);
				}
			
			try {
				if (noteAdapter == null || page == 1) {
					noteAdapter = new NoteAdapter(mActivity, noteInfos);
					list.setAdapter(noteAdapter);
				}
			} catch (Exception e) {
				e.getMessage().toString();
			}
		}
		// What 0 ends the pull-to-refresh state and what 1 ends the load-more state; both notify
		// the adapter first.
		handler.sendEmptyMessage(page == 1 ? 0 : 1);
	}
	/**
	 * Reattaches the current adapter and notifies it, so the list redraws from noteInfos.
	 */
	public void Refreshadapter(){
		list.setAdapter(noteAdapter);
		noteAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.titleBackButton:
			finish();
			break;

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab opens MainTabActivity with its tab number as a string: home "1", shop "2", my
		// "3" and cart "4"; home1 only closes this screen.
		switch (checkedId) {
		case R.id.tab_rb_cart:
			Intent intent1 = new Intent(NoteMoreActivity.this, MainTabActivity.class);
			intent1.putExtra("id", 4 + "");
			startActivity(intent1);
			break;
		case R.id.tab_rb_home:
			Intent intent3 = new Intent(NoteMoreActivity.this, MainTabActivity.class);
			intent3.putExtra("id", 1 + "");
			startActivity(intent3);
			break;
		case R.id.tab_rb_home1:
			finish();
			break;
		case R.id.tab_rb_my:
			Intent intent2 = new Intent(NoteMoreActivity.this, MainTabActivity.class);
			intent2.putExtra("id", 3 + "");
			startActivity(intent2);
			break;
		case R.id.tab_rb_shop:
			Intent intent4 = new Intent(NoteMoreActivity.this, MainTabActivity.class);
			intent4.putExtra("id", 2 + "");
			startActivity(intent4);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onRefreshOrMore(DynamicListView paramDynamicListView, boolean paramBoolean) {
		if (paramBoolean) {
			handler.post(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					page=1;
					if(flag.equals("1")){
						new ReloadTask1().execute();
					}else{
						new ReloadTask().execute();}
				}
			});
		} else {
			handler.post(new Runnable() {
				public void run() {
						// The counter is raised before the request so that the new page is
						// fetched, and so that onHandleHttpResult appends and sends what 1.
						page ++;
						if(flag.equals("1")){
							new ReloadTask1().execute();
						}else{
							new ReloadTask().execute();}
				}
			});
		}
		return false;
	}

	/**
	 * Created without a looper, so it is bound to the thread that builds the activity, and
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
				list.doneRefresh();
			} else if (msg.what == 1) {
				if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
				list.doneMore();
			} else {
				showToast("已经是最后一页");
			}
		}
	};
	/**
	 * Does no background work; the request is started in onPostExecute, on the main thread, with
	 * the current page, flag as type and a page size of "10".
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// The client parameters are read from the application's shared data map on each
			// reload.
			String clientPramas = (String) application.getmData().get("clientPramas");
			// Tagged 10, which onHandleHttpResult handles as a note response because it is not 1.
			post("https://api.shop.example/custinfo/getInfoListByTypePage.json", ProtocolUtil.getMyNoteCommonPramas(clientPramas, page, flag,"10"), 10);
		}
	}
		
		/**
		 * Same pattern as ReloadTask, but for the recipe list: the type is fixed at "20" and the
		 * tag is 1.
		 */
		private class ReloadTask1 extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... voids) {
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				String clientPramas = (String) application.getmData().get("clientPramas");
				post("https://api.shop.example/custrecipe/get_AllCustRecipeListByMapPage.json", ProtocolUtil.getMyNoteCommonPramas(clientPramas, page, "20","10"), 1);
			}
		}

}
