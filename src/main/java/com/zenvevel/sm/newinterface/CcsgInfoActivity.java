/*
 * Shows one article's detail screen: the body in a WebView, plus the title, source, date and like
 * count from a JSON reply, two related articles and the comment list. Each load goes through
 * ReloadTask, whose empty background step leads straight to onPostExecute on the UI thread, where
 * the JSON request is posted and the page is loaded for the current id. Replies come back through
 * onHandleHttpResult, which fills the views and stores the related ids id1 and id2. Tapping a
 * related panel swaps one of those ids into id and reloads. Comments typed in a bottom dialog are
 * sent by ReloadTask2, and a successful reply triggers another detail load so the list is rebuilt.
 */
package com.zenvevel.sm.newinterface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.adapter.CcsgInfoAdapter;
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯粹时光中详情
 * 
 */
public class CcsgInfoActivity extends BaseActivity {
	/**
	 * Short title of the loaded article, set from the detail reply and passed to shareweb when
	 * sharing.
	 */
	String title1;
	public TextView Source;
	public TextView Sourcetime;
	public TextView relatetx1;
	public TextView relatetx2;
	public TextView timeccsginfo;
	public TextView ccsgpl;
	public WebView ccsgweb;
	public TextView ccsgshortTitle;
	public TextView title;
	public TextView ccsgcreateTime;
	public TextView ccsgnewsSource;
	public Button titleBackButton;
	public RemakerInfo remakerInfo;
	/**
	 * Read from preferences just before a comment post, and overwritten by the first related
	 * item's userId in each detail reply.
	 */
	String userid;
	/**
	 * Comment rows backing the list adapter; cleared at the start of each detail reply so reloads
	 * do not stack duplicate rows.
	 */
	public List<RemakerInfo> listre = new ArrayList<RemakerInfo>();
	public ListView ccsglist;
	public LinearLayout newone;
	public LinearLayout newtwo;
	public ImageView relateimg1;
	public ImageView relateimg2;
	String img;
	String summary;
	public ImageView share;
	public ImageView ccsgzan;
	public TextView ccsgwelcomeCountinfo;
	public TextView plcount;
	public Intent intent;
	/**
	 * Article being shown; read from the launch intent and replaced by id1 or id2 when a related
	 * panel is tapped, so every later request, like and comment targets that article.
	 */
	public String id;
	/**
	 * Ids of the two related articles, set only when a tag-11 reply is handled.
	 */
	public String id1;
	public String id2;
	private ProgressDialog dialog;
	/**
	 * Comment text captured from the dialog before ReloadTask2 runs, since that task reads this
	 * field later in onPostExecute rather than the EditText.
	 */
	String txhf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccsg_info);
		intent = getIntent();
		// The id must be set before the first ReloadTask, because its onPostExecute reads this
		// field to build both the JSON request and the page URL.
		id = intent.getStringExtra("id");
		innit();
		title.setText("纯粹时光");
		titleBackButton.setOnClickListener(new OnClickListener() {//返回口子事件

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		new ReloadTask().execute();
		ccsgpl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inflates the comment dialog and shows it with a transparent theme, then sets the
				// shown dialog's window to full screen width and pins it to the bottom.
				final View layout = getLayoutInflater()
						.inflate(R.layout.dialog3, (ViewGroup)findViewById(R.id.dialog));
				final AlertDialog dialog = new AlertDialog.Builder(
						new ContextThemeWrapper(mActivity,
								R.style.Theme_Transparent)).setView(layout)
						.show();
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
				dialogWindow.setAttributes(lp);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				final View link = layout.findViewById(R.id.fs);
				link.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText et = (EditText) layout
								.findViewById(R.id.etname);
						// The text is stored before the task starts and the dialog is dismissed at
						// once; the post itself is sent when the task's onPostExecute runs.
						txhf = et.getText().toString();
						new ReloadTask2().execute();
						dialog.dismiss();
					}
				});
			}
		});
		newone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assigning id1 here makes the reload and all later likes and comments target the
				// first related article.
				id=id1;
				new ReloadTask().execute();
			}
		});
		newtwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				id=id2;
				new ReloadTask().execute();
			}
		});
		ccsgzan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count;
				// Increments the displayed like count locally, so a label of 12 becomes 13. The
				// new count is sent with reloadData together with the article id and "3", then
				// shown. The label must hold an integer, as welcomeCount from the detail reply
				// does, or parseInt throws NumberFormatException.
				count=Integer.parseInt(ccsgwelcomeCountinfo.getText().toString());
				String count1=(++count)+"";
				reloadData(id, count1, "3");
				ccsgwelcomeCountinfo.setText(count1);
			}
		});
		// Tapping the count label does the same increment as tapping the like icon.
		ccsgwelcomeCountinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count;
				count=Integer.parseInt(ccsgwelcomeCountinfo.getText().toString());
				String count1=(++count)+"";
				reloadData(id, count1, "3");
				ccsgwelcomeCountinfo.setText(count1);
			}
		});
		share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// shareweb receives the article's short title. The popup is then shown at the
				// bottom centre, anchored to the tapped view, with itemsOnClick handling its
				// buttons.
				shareweb(title1, "");
				mPopwindow = new RewritePopwindow(CcsgInfoActivity.this,
						itemsOnClick);
				mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		ExitApplication.getInstance().addActivity(this);// 加入到活动集合中
	}

	/**
	 * The background step does nothing, so all the work runs on the UI thread in onPostExecute
	 * right after execute.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		

		@Override
		protected void onPostExecute(Void result) {
			String clientPramas2 = (String) application.getmData().get(
					"clientPramas");
			// Tag 11 routes the reply to the detail branch of onHandleHttpResult; tag 10 is
			// reserved for the comment-post reply and tag 1 for the like (reloadData).
			post("https://api.newsportal.example/custnews/getNewsListAndRemarksByType.json", ProtocolUtil.getNoteInfoCommonPramas(
					clientPramas2, id), 11);
			// The jsCourier bridge is registered before loadUrl so the page's scripts can reach
			// it, and Uri.encode escapes the id so it cannot break the query string.
			ccsgweb.addJavascriptInterface(new JsCourier(mActivity),
					"jsCourier");
			ccsgweb.loadUrl("https://api.newsportal.example/custnews/findByIdJsp?id="+Uri.encode(id));
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
    
	//初始化赋值
	private void innit() {
		// Binds every view field; this must run before any listener is attached or any reply is
		// handled, since those use the fields directly.
		share = (ImageView) findViewById(R.id.share1);
		ccsgzan = (ImageView) findViewById(R.id.ccsgzan);
		relatetx1 = (TextView) findViewById(R.id.relatetx1);
		Sourcetime = (TextView) findViewById(R.id.Sourcetime);
		relatetx2 = (TextView) findViewById(R.id.relatetx2);
		Source = (TextView) findViewById(R.id.Source);
		timeccsginfo = (TextView) findViewById(R.id.timeccsginfo);
		title = (TextView) findViewById(R.id.title);
		ccsgshortTitle = (TextView) findViewById(R.id.ccsgshortTitle);
		plcount = (TextView) findViewById(R.id.plcount);
		ccsgwelcomeCountinfo = (TextView) findViewById(R.id.ccsgwelcomeCountinfo);
		ccsgcreateTime = (TextView) findViewById(R.id.ccsgcreateTime);
		ccsgnewsSource = (TextView) findViewById(R.id.ccsgnewsSource);
		ccsgpl = (TextView) findViewById(R.id.ccsgpl);
		ccsgweb = (WebView) findViewById(R.id.ccsgweb);
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		newone = (LinearLayout) findViewById(R.id.newone);
		newtwo = (LinearLayout) findViewById(R.id.newtwo);
		relateimg1 = (ImageView) findViewById(R.id.relateimg1);
		relateimg2 = (ImageView) findViewById(R.id.relateimg2);
		ccsglist = (ListView) findViewById(R.id.ccsglist);
	}
	/**
	 * 向服务器发送评论信息请求
	 */
	private class ReloadTask2 extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPostExecute(Void result) {
			// Reads the saved user id from preferences, empty if none is stored, then posts the
			// article id, the comment text and the user id with tag 10.
			String clientPramas2 = (String) application.getmData().get(
					"clientPramas");
			userid = PreferenceUtils.getPrefString(CcsgInfoActivity.this, "userid1", "");
			post("https://api.newsportal.example/custnewsremark/add.json", ProtocolUtil.getCcsgPlCommonPramas(
					clientPramas2, id,txhf,userid), 10);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}

	@Override
	protected void onHandleHttpResult(String result, int what)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		// Tag 10 is the comment-post reply and tag 11 the article detail with its related items;
		// the like reply (tag 1) needs nothing more.
		if(what==10){
			// Success is signalled by resultCode 100000. On success the detail is reloaded so the
			// new comment appears; otherwise the server's resultMsg is shown.
			if(object.getString("resultCode").equals("100000")){
				ToastUtil.showToast(mActivity, "评论成功", 0);
				new ReloadTask().execute();
			}else{
				ToastUtil.showToast(mActivity, object.getString("resultMsg"), 0);
			}
		}else if(what==11){
			listre.clear();
			JSONArray custNewsList = object.getJSONArray("custNewsList");
			JSONArray relateNewsList = object.getJSONArray("relateNewsList");
			// Only the first entry of custNewsList is read. relateNewsList must hold at least two
			// entries, or getJSONObject throws JSONException.
			JSONObject custNewsList0 = custNewsList.getJSONObject(0);
			summary = custNewsList0.getString("summary");
			ccsgshortTitle.setText(custNewsList0.getString("shortTitle"));
			title1 = custNewsList0.getString("shortTitle");
			// substring keeps the first ten characters, turning a value of the form yyyy-MM-dd
			// HH:mm:ss into yyyy-MM-dd; a shorter value throws StringIndexOutOfBoundsException.
			ccsgcreateTime.setText(custNewsList0.getString("createTime")
					.substring(0, 10));
			img = custNewsList0.getString("imgUrl");
			ccsgnewsSource.setText("来源："+custNewsList0.getString("newsSource"));
			ccsgwelcomeCountinfo.setText(custNewsList0
					.getString("welcomeCount"));
			JSONObject relateNewsList0 = relateNewsList.getJSONObject(0);
			JSONObject relateNewsList1 = relateNewsList.getJSONObject(1);
			WindowManager wm = (WindowManager) this.getBaseContext()
					.getSystemService(Context.WINDOW_SERVICE);
			// Sizes the first related image from the screen width: at 1080 px wide its height is
			// (int)(1080 / 3.33) = 324 px. The second image keeps its layout size.
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relateimg1
					.getLayoutParams();
			relateimg1.getLayoutParams();
			linearParams.height = (int) (width / 3.33);
			relateimg1.setLayoutParams(linearParams);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					relateNewsList0.getString("bigImgUrl"), relateimg1);
			userid=relateNewsList0.getString("userId");
			relatetx1.setText(relateNewsList0.getString("shortTitle"));
			Sourcetime.setText(relateNewsList0.getString("newsSource") + "  "
					+ relateNewsList0.getString("createTime").substring(0, 10));
			// id1 and id2 are kept for the click handlers of the two related panels.
			id1 = relateNewsList0.getString("id");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					relateNewsList1.getString("imgUrl"), relateimg2);
			relatetx2.setText(relateNewsList1.getString("shortTitle"));
			Source.setText(relateNewsList1.getString("newsSource"));
			timeccsginfo.setText(relateNewsList1.getString("createTime")
					.substring(0, 10));
			id2 = relateNewsList1.getString("id");
			// Without a remarks key, the list is rebuilt empty and plcount keeps its previous
			// text.
			if (custNewsList0.has("remarks")) {
				JSONArray remarks = custNewsList0.getJSONArray("remarks");
				for (int i = 0; i < remarks.length(); i++) {
					JSONObject remarks0 = remarks.getJSONObject(i);
					remakerInfo = new RemakerInfo();
					String nickName = remarks0.getString("nickName");
					// An empty nickname is shown as the guest label.
					remakerInfo.setNickName("".equals(nickName) ? "游客" : nickName);
					remakerInfo.setRemarkContent(remarks0.getString("remarkContent"));
					remakerInfo.setRemarkUserId(remarks0.getString("remarkUserId"));
					remakerInfo.setUserImgPath(remarks0.getString("userImgPath"));
					remakerInfo.setRemarkCreateTime(remarks0
							.getString("remarkCreateTime").substring(0, 10));
					listre.add(remakerInfo);
				}
				plcount.setText("评论" + "(" + remarks.length() + "条评论)");
			}
			// A new adapter is built on each reply, then the list height is fixed so that every
			// row fits.
			CcsgInfoAdapter adapter = new CcsgInfoAdapter(mActivity, listre);
			ccsglist.setAdapter(adapter);
			setListViewHeightBasedOnChildren(ccsglist);
		}
	}
	/**
	 * lisview动态计算listiview高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// A null list or a null adapter leaves the layout unchanged.
		if (listView == null) {
			return;
		}

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each row is measured with measure(0,0), an UNSPECIFIED spec, so it takes its natural
		// height. Dividers are added between rows: three 100 px rows with a 2 px divider give 300
		// + 2×2 = 304 px. An empty adapter gives 0, and Math.max keeps the divider count from
		// going negative.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Every popup button closes the popup and restores the window background alpha to
			// fully opaque.
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(CcsgInfoActivity.this, 1f);
			switch (v.getId()) {
			default:
				break;
			}

		}

	};
	/**
	 * Created anew on each share tap; itemsOnClick dismisses whichever instance is current.
	 */
	private RewritePopwindow mPopwindow;

	public void shareweb(String shareTitle, final String filePath) {
	}
}
