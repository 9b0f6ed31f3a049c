/*
 * Shows the remarks for one promotion. onCreate takes the title and promotionId from the launching
 * intent, binds the views, and starts ReloadTask. ReloadTask's onPostExecute calls reloadData on
 * the main thread, and reloadData posts a paged request. The reply reaches the overridden
 * onHandleHttpResult. That method turns each row into a RemakerInfo, appends it to listre, and
 * sets a new CcsgInfoAdapter on the list.
 */
package com.zenvevel.sm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.adapter.CcsgInfoAdapter;
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemakerActivity  extends BaseActivity {

	private Intent intent;
	private TextView title;
	private Button titleBackButton;
	public RemakerInfo remakerInfo;
	private ListView listViewmore;
	/**
	 * Page index sent with each request. Nothing in this class changes it, so every reload asks
	 * for the same page.
	 */
	int page = 1;
	public List<RemakerInfo> listre = new ArrayList<RemakerInfo>();
    String promotionId;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remaker);
			intent = getIntent();
		// Must run before the next line, because title stays null until findViewById binds it.
		init();
		title.setText(intent.getStringExtra("title"));
		promotionId = intent.getStringExtra("promotionId");
		// The background step is empty. The task only delays reloadData until onPostExecute, which
		// runs on the main thread after onCreate returns.
		new ReloadTask().execute();
		
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void init() {
		title = (TextView) this.findViewById(R.id.title);
		titleBackButton = (Button) this.findViewById(R.id.titleBackButton);
		listViewmore = (ListView) this.findViewById(R.id.listViewmore);
	}

	
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			reloadData();
		}
	
	}
    
    
    
    public void reloadData() {
		String url = "https://api.store.example/custproductremark/get_CustProductRemarkListByMapPage.json";
		// Request parameters come from the client params string in application data, the
		// promotionId extra (null if absent), page, and a count of 10.
		post(url, ProtocolUtil.getRemakermoreCommonPramas((String)application.getmData().get("clientPramas"), promotionId , page , 10), 10);
	}

	@Override
	protected void onHandleHttpResult(String json, int whichReq) throws JSONException {
			// A missing "pageList" makes getJSONObject throw JSONException, which leaves this
			// method before any adapter is set.
			JSONObject jsonObject = new JSONObject(json).getJSONObject("pageList");
			JSONArray keyMyGoodsInfoArray = null;
			// Without "rows", nothing is added, but the adapter is still rebuilt from whatever
			// listre already holds.
			if (jsonObject.has("rows")) {
				keyMyGoodsInfoArray = jsonObject.getJSONArray("rows");
				for (int i = 0; i < keyMyGoodsInfoArray.length(); i++) {
					JSONObject jsonGoodsItem = keyMyGoodsInfoArray.getJSONObject(i);
					remakerInfo = new RemakerInfo();
					remakerInfo.setNickName(jsonGoodsItem.getString("nickName"));
					remakerInfo.setRemarkContent(jsonGoodsItem.getString("remarkContent"));
					remakerInfo.setRemarkUserId(jsonGoodsItem.getString("userId"));
					remakerInfo.setUserImgPath(jsonGoodsItem.getString("userImgPath"));
					// Keeps only the first ten characters of createTime. A shorter value throws
					// StringIndexOutOfBoundsException.
					remakerInfo.setRemarkCreateTime(jsonGoodsItem.getString("createTime").substring(0, 10));
					// listre is not cleared here, so each response appends to the rows of earlier
					// ones.
					listre.add(remakerInfo);
				}
			}
			CcsgInfoAdapter cadapter = new CcsgInfoAdapter(mActivity,listre);
			listViewmore.setAdapter(cadapter);
	}

}
