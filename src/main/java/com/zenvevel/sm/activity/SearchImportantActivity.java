/*
 * Live store search: every change to ed_search posts a request tagged 46 with the typed text and
 * the current Common latitude and longitude. Each reply replaces listall and binds a fresh
 * ImportantSearchAdapter. The close button clears the text and the list. Both the back button and
 * a row tap start AgentStoreVisitMapActivity and finish this screen; a tap also passes a type flag
 * and the chosen store name.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.ImportantSearchAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchImportantActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ListView lv;
	private EditText ed_search;
	/**
	 * Reused for every result; cleared on each code-46 reply and on close, so results replace each
	 * other rather than pile up.
	 */
	List<AgentListInfo> listall = new ArrayList<AgentListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_search_view);

		inintView();
	}

	private void inintView() {
		ImageView iv = (ImageView) findViewById(R.id.back);
		iv.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);

		ImageButton ib_close = (ImageButton) findViewById(R.id.ib_close);
		ib_close.setOnClickListener(this);

		ed_search = (EditText) findViewById(R.id.ed_search);
		// 添加文本监听
		ed_search.addTextChangedListener(new TextWatcher() {
			private String state;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 拿到输入的文本信息

				String string = ed_search.getText().toString();
				// toString always yields a string, so this check passes and a request goes out on
				// every change, including when the field is emptied.
				if (string != null) {// 如果用户输入不为null
					state = ed_search.getText().toString();
					// 在这里请求数据啊，去找店
					search(state);


				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void search(String state) {
		String url = "https://agent.backend.example/agentvist/get_AgentVistListByMap4searchAll.json";

		// 请求码46：按关键字搜索门店
		post(url, ProtocolUtil.getWorkplanMapPramas4(
				(String) application.getmData().get("clientPramas"),
				Common.latitude, Common.longitude, state), 46);
	}

	@Override
	protected void onHandleHttpResult(String ret, int requestCode)
			throws JSONException {

		// The base class sees the reply first, and the body is parsed as JSON before the request
		// code is checked.
		super.onHandleHttpResult(ret, requestCode);
		JSONObject jobj = new JSONObject(ret);
		if (requestCode == 46) {
			// Cleared before refilling, so a reply without agentVistList shows an empty list.
			listall.clear();
			if (jobj.has("agentVistList")) {

				JSONArray jarr = jobj.getJSONArray("agentVistList");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobjson = jarr.getJSONObject(i);
					AgentListInfo lulist = new AgentListInfo();
					lulist.setIsSkip(jobjson.getString("isSkip"));
					lulist.setAddress(jobjson.getString("address"));
					lulist.setDistance(jobjson.getString("distance"));
					lulist.setIsvist(jobjson.getString("isVist"));
					lulist.setMerchantId(jobjson.getString("merchantId"));
					// Coordinates arrive as strings and are parsed to doubles; a non-numeric value
					// throws NumberFormatException.
					lulist.setLatitude(Double.parseDouble(jobjson
							.getString("latitude")));
					lulist.setLongitude(Double.parseDouble(jobjson
							.getString("longitude")));
					lulist.setCellphone(jobjson.getString("telephone"));
					lulist.setVistItemId(jobjson.getString("vistItemId"));
					lulist.setIsOrder(jobjson.getString("isOrder"));
					lulist.setMerchantName(jobjson.getString("merchantName"));
					listall.add(lulist);
				}
			}
			// A new adapter is bound for each reply instead of notifying the old one.
			ImportantSearchAdapter ad = new ImportantSearchAdapter(this, listall);
			lv.setAdapter(ad);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back opens the map screen explicitly and then finishes this one.
			Intent intent = new Intent(this, AgentStoreVisitMapActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.ib_close:
			// Setting empty text fires the watcher, which sends one more search with an empty
			// keyword.
			ed_search.setText("");
			listall.clear();
			lv.setAdapter(new ImportantSearchAdapter(this, listall));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lv = (ListView) parent;
		// The store name is read from the tapped row's tv_name view, not from listall.
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		String name = tv_name.getText().toString().trim();
		Toast.makeText(this, "\u9009\u62e9\u7684\u95e8\u5e97\u662f:" + name, Toast.LENGTH_LONG).show();

		Intent itn = new Intent(this, AgentStoreVisitMapActivity.class);
		Bundle b = new Bundle();
		// The receiving map screen gets type "1" together with the trimmed store name.
		b.putString("type", "1");// 进行搜索类型的判断
		b.putString("merchantName", name);// 选择的门店名
		itn.putExtras(b);
		startActivity(itn);
		this.finish();
	}
}
