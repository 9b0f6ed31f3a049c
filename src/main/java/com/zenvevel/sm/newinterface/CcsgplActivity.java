/*
 * Shows an article's title and page and lets the user post a comment with the keyboard's done
 * action. ReloadTask posts the detail request and loads the page on the UI thread. ReloadTask2
 * posts the typed comment with the userId taken from the detail reply. Both requests use tag 10,
 * so onHandleHttpResult tells them apart by whether the reply carries custNewsList. A successful
 * comment opens CcsgInfoActivity for the same id and closes this screen.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcsgplActivity extends BaseActivity implements OnEditorActionListener{
	public WebView ccsghfcon;
	public TextView ccsghftitle;
	public Button back;
    public EditText ccsghftx;
    public TextView title;
    /**
     * Article id from the launch intent, used by both requests and passed on to CcsgInfoActivity.
     */
    String id;
    /**
     * Set only when the detail reply is handled, and sent with the comment.
     */
    String userid;
    String flag;
    public Intent intent;
    public LinearLayout common_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccsgpl);
		// init only binds views, so it can run before the intent is read; id must still be set
		// before ReloadTask, whose onPostExecute reads it.
		init();
		intent = getIntent();
		id = intent.getStringExtra("id");
		title.setText("纯粹时光");
		common_title.setBackgroundResource(R.color.white);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new ReloadTask().execute();
		ExitApplication.getInstance().addActivity(this);// 加入到活动集合中
	}

	/**
	 * 根据id请求data
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		

		@Override
		protected void onPostExecute(Void result) {
			String clientPramas2 = (String) application.getmData().get(
					"clientPramas");
			post("https://api.newsportal.example/custnews/getNewsListAndRemarksByType.json", ProtocolUtil.getNoteInfoCommonPramas(
					clientPramas2, id), 10);
			// The bridge is added before loadUrl, and the id is URL-encoded into the query.
			ccsghfcon.addJavascriptInterface(new JsCourier(mActivity),
					"jsCourier");
			ccsghfcon.loadUrl("https://api.newsportal.example/custnews/findByIdJsp?id="+Uri.encode(id));
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
	private void init() {
		ccsghftitle=(TextView) findViewById(R.id.ccsghftitle);
		ccsghfcon=(WebView) findViewById(R.id.ccsghfcon);
		title=(TextView) findViewById(R.id.title);
		ccsghftx=(EditText) findViewById(R.id.ccsghftx);
		// Registers this activity so that onEditorAction receives the field's editor actions.
		ccsghftx.setOnEditorActionListener(this);
		back=(Button) findViewById(R.id.titleBackButton);
		common_title=(LinearLayout) findViewById(R.id.common_title);
	}
	
	@Override
	protected void onHandleHttpResult(String result, int what)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		// A reply with custNewsList is the detail; any other reply is read as a comment-post
		// result, which must carry resultCode or getString throws JSONException.
		if(object.has("custNewsList")){
			JSONArray custNewsList = object.getJSONArray("custNewsList");
			JSONObject jsonObject = custNewsList.getJSONObject(0);
			ccsghftitle.setText(jsonObject.getString("shortTitle"));
			userid=jsonObject.getString("userId");
		}else{
			if(object.getString("resultCode").equals("100000")){
				ToastUtil.showToast(mActivity, "评论成功", 0);
				// On resultCode 100000 the detail screen opens for the same article and this one
				// finishes, so back does not return to the comment form.
				intent = new Intent();
				intent.setClass(mActivity, CcsgInfoActivity.class);
				intent.putExtra("id", id);
				mActivity.startActivity(intent);
				finish();
			}else{
				ToastUtil.showToast(mActivity, object.getString("resultMsg"), 0);
			}
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the done action posts, but returning true consumes every action, so default editor
		// handling never runs.
		if(actionId==EditorInfo.IME_ACTION_DONE){
			new ReloadTask2().execute();
		}
		return true;
	}
    /**
     * 上传评论
     */
	private class ReloadTask2 extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPostExecute(Void result) {
			String clientPramas2 = (String) application.getmData().get(
					"clientPramas");
			// Reads the comment straight from the EditText when the task completes and sends it
			// with the userid from the detail reply.
			post("https://api.newsportal.example/custnewsremark/add.json", ProtocolUtil.getCcsgPlCommonPramas(
					clientPramas2, id,ccsghftx.getEditableText().toString(),userid), 10);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
}
