/*
 * Shows the user's posted topics as a paged list with pull-to-refresh, load-more and delete.
 * onCreate wires up the list and runs ReloadTask, whose onPostExecute posts the page request.
 * onHandleHttpResult parses each reply by its type into MenuEntity rows, which are held in list
 * and shown by menuAdapter. The fields page, totalPage, list and menuAdapter are shared by all
 * these paths: onRefreshOrMore changes page before reloading, and the parser uses page to choose
 * between starting the list again and appending. del stores an id for ReloadTaskdel, and that
 * reply (type 11) triggers a reload from page 1.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.TopicsbjAdapter;
import com.zenvevel.sm.entity.MenuEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTopicsbjActivity extends BaseActivity implements View.OnClickListener,DynamicListView.DynamicListViewListener {
	public TopicsbjAdapter menuAdapter;
	public List<MenuEntity> list;
	public MenuEntity menuEntity;
	public RelativeLayout rl_title_panel;
	public TextView title, btn_save;;
	public Button titleBackButton;
	public LinearLayout remenu;
	public DynamicListView listViewmore;
	Intent intent;
	public int page = 1;
	String totalPage;
	/**
	 * Runs on the main thread. what 0 closes the refresh indicator and what 1 closes the load-more
	 * indicator. Any other value (onRefreshOrMore sends 2) shows the already-last-page toast
	 * without closing anything.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
				listViewmore.doneRefresh();
			} else if(msg.what == 1){
				if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
				listViewmore.doneMore();
			}else{
				showToast("已经是最后一页");
			}
		}
	};
	/**
	 * Id of the item to delete; del sets it before ReloadTaskdel reads it in onPostExecute.
	 */
	String id = "";
	String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_topicsbj);
		intent = getIntent();
		init();
		new ReloadTask().execute();
		 ExitApplication.getInstance().addActivity(this);
	}

	private void init() {
		listViewmore = (DynamicListView) findViewById(R.id.listViewmore);
		listViewmore.setDoMoreWhenBottom(false);
		listViewmore.setOnRefreshListener(this);
		listViewmore.setOnMoreListener(this);
		rl_title_panel = (RelativeLayout) findViewById(R.id.rl_title_panel);
		title = (TextView) findViewById(R.id.title);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity,
						PostTopicsActivity.class);
				startActivity(intent);
			}
		});
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});


	}
	@Override
	protected void onHandleHttpResult(String result, int type)
			throws JSONException {
		JSONObject json = new JSONObject(result);

		// Type 1 rows carry recipe fields. The page request sent by ReloadTask uses type 10, which
		// falls through to the last branch.
		if (type == 1) {
			JSONObject json2 = json.getJSONObject("pageList");
			totalPage = json2.getString("totalPage");
			JSONArray jarray = json2.getJSONArray("rows");
			// Page 1 starts the list again; a later page is added to the rows already shown.
			if (page == 1 || list == null) list = new ArrayList<MenuEntity>();
			for (int i = 0; i < jarray.length(); i++) {
				menuEntity = new MenuEntity();
				JSONObject jsObject = jarray.getJSONObject(i);
				menuEntity.setCoverImg(jsObject.getString("coverImg"));
				menuEntity.setId(jsObject.getString("recipeId"));
				menuEntity.setRecipeName(jsObject.getString("recipeName"));
				menuEntity.setWelcomeCount("");
				menuEntity.setSummary(Decoder(jsObject
						.getString("summary")));
				menuEntity.setViewCount("");
				menuEntity.setFlag("topics");
				list.add(menuEntity);
			}
			// This branch always builds a fresh adapter over list, whether the page was the first
			// or a later one.
			menuAdapter = new TopicsbjAdapter(mActivity, list);
			listViewmore.setAdapter(menuAdapter);
		}else if (type == 11) {
			// Success is recognised only by the exact message text 操作成功 (operation succeeded); any
			// other message is shown as a toast.
			if(json.getString("resultMsg").equals("操作成功")){
				// After a delete the list is requested again from page 1, so the parser starts a
				// new list instead of appending.
				page = 1;
				new ReloadTask().execute();
				menuAdapter.notifyDataSetChanged();
				listViewmore.doneRefresh();
			}else{
				ToastUtil.showToast(mActivity, json.getString("resultMsg"),
						1);
			}

		}else {
			// Reply to the page request (type 10): each row becomes a MenuEntity whose summary is
			// the posted-at label followed by updateTime.
			JSONObject json2 = json.getJSONObject("pageList");
			totalPage = json2.getString("totalPage");
			JSONArray jarray = json2.getJSONArray("rows");
			if (page == 1 || list == null) list = new ArrayList<MenuEntity>();
			for (int i = 0; i < jarray.length(); i++) {
				menuEntity = new MenuEntity();
				JSONObject jsObject = jarray.getJSONObject(i);
				menuEntity.setCoverImg(jsObject.getString("imgUrl"));
				menuEntity.setId(jsObject.getString("id"));
				menuEntity.setRecipeName(jsObject.getString("infoTitle"));
				menuEntity.setWelcomeCount("");
				menuEntity.setViewCount("");
				menuEntity.setSummary("发布于:"+jsObject
						.getString("updateTime"));
				menuEntity.setFlag("topics");
				list.add(menuEntity);
			}
			// Page 1, or a reply with no adapter yet, gets a new adapter. Later pages were
			// appended to the list object this adapter was created with, so it is only notified.
			if (menuAdapter == null || page == 1) {
				menuAdapter = new TopicsbjAdapter(mActivity, list);
				listViewmore.setAdapter(menuAdapter);
			} else {
				menuAdapter.notifyDataSetChanged();
			}
		}
	}



	/**
	 * Does no background work. onPostExecute runs on the main thread and posts the request for the
	 * current page, with page size "10" and type 10.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData()
					.get("clientPramas");
			post("https://custadv.shop.example/custinfo/get_CustInfoListByMapPage.json",
					ProtocolUtil.getMyTopicsPramas(clientPramas, page,"10","3"), 10);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	}
	public void del(String id) {
		this.id = id;
		new ReloadTaskdel().execute();
	}
	/**
	 * Posts the delete for the stored id with type 11; onHandleHttpResult handles the reply.
	 */
	private class ReloadTaskdel extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData()
					.get("clientPramas");
			post("https://custadv.shop.example/custinfo/del.json",
					ProtocolUtil.getNoteInfoCommonPramas(clientPramas, id), 11);
		}
		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}
	}
	@Override
	public boolean onRefreshOrMore(DynamicListView listview, boolean isRefresh) {
		if (isRefresh) {
			handler.post(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					page = 1;
					new ReloadTask().execute();
					handler.sendMessage(msg);
				}

			});
		} else {
			handler.post(new Runnable() {
				public void run() {
					// totalPage is compared with page as text. With totalPage "3" and page 3 there
					// is no next page, so message 2 shows the toast. A null totalPage, before any
					// reply has been parsed, is treated the same way.
					if(totalPage == null || totalPage.equals(""+page)){
						handler.sendEmptyMessage(2);
					}else{
						page++;
						new ReloadTask().execute();
					}

					// Sent in both cases, so the load-more indicator is always closed.
					handler.sendEmptyMessage(1);
				}

			});
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {

	}
}
