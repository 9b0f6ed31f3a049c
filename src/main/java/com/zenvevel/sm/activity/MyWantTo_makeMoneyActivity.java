/*
 * Shows the user's earnings. On create it posts a query (function 15). The reply fills list, the
 * entries shown in the main list, and list2, the monthly entries shown in a popup. It also sets
 * the total shown in price. With more than five entries the main list scrolls on its own: a Timer
 * task ticks every 20 ms and a Handler moves the list. onDestroy cancels that timer. Buttons close
 * the screen, open the invitation screen, or show list2 in a popup.
 */
package com.zenvevel.sm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FundstoTheAccountAdapter;
import com.zenvevel.sm.adapter.MakeMoneyAdapter;
import com.zenvevel.sm.adapter.MakeMoneyAdapter2;
import com.zenvevel.sm.entity.MembershipBenefit;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWantTo_makeMoneyActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_makemoney;
	private String totalmoney;
	private TextView price;
	private String customerRag;
	/**
	 * list fills the main ListView; list2 holds the entries with a month and feeds the popup shown
	 * from mybutton.
	 */
	List<MembershipBenefit> list = new ArrayList<MembershipBenefit>();
	List<MembershipBenefit> list2 = new ArrayList<MembershipBenefit>();
	public PopupWindow popupWindow = null;
	/**
	 * Created only when the list scrolls on its own; it is cancelled in onDestroy so the ticks
	 * stop with the activity.
	 */
	private Timer scrollTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mywantto_makemoney);
		// onHandleHttpResult uses lv_makemoney and price, which initView assigns.
		inintData();
		initView();
	}

	@Override
	protected void onDestroy() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
		super.onDestroy();
	}

	private void inintData() {
		String url = "https://custadv.shop.example/1/user/findCustomerRag.json";

		// The user id comes from the shared application map under the key clientPramas.
		String uid = (String) application.getmData().get("clientPramas");

		String postParamas = ProtocolUtil.getSelectMemberIncomePramas(uid);
		post(url, postParamas, 15);
	}

	protected void onHandleHttpResult(String result, int funcID) throws JSONException {
		// The base class handles the result first, then function 15 is parsed here.
		super.onHandleHttpResult(result, funcID);
		JSONObject jobj = new JSONObject(result);
		if (funcID == 15) {
			// CustomerRag is required; getString throws JSONException if it is missing, and
			// nothing below runs.
			customerRag = jobj.getString("CustomerRag");

			// findAllCustomerRaglist is optional, while findCustomerRaglist below is read
			// unconditionally.
			if (jobj.has("findAllCustomerRaglist")) {
				JSONArray jarr = jobj.getJSONArray("findAllCustomerRaglist");
				for (int i = 0; i < jarr.length(); i++) {
					MembershipBenefit mem = new MembershipBenefit();
					JSONObject jobjj = jarr.getJSONObject(i);
					mem.setAmount(jobjj.getString("amount"));
					mem.setAmountTotal(jobjj.getString("amountTotal"));
					mem.setCreateTime(jobjj.getString("createTime"));
					mem.setCustUserId(jobjj.getString("custUserId"));
					mem.setId(jobjj.getString("id"));
					mem.setUserName(jobjj.getString("userName"));
					mem.setUpdateTime(jobjj.getString("updateTime"));
					list.add(mem);
				}
			}
			JSONArray jarray = jobj.getJSONArray("findCustomerRaglist");

			for (int i = 0; i < jarray.length(); i++) {
				MembershipBenefit membership = new MembershipBenefit();

				JSONObject jb = jarray.getJSONObject(i);

				membership.setAmount(jb.getString("amount"));
				membership.setAmountTotal(jb.getString("amountTotal"));
				membership.setCreateTime(jb.getString("createTime"));
				membership.setCustUserId(jb.getString("custUserId"));
				membership.setId(jb.getString("id"));
				membership.setUserName(jb.getString("userName"));
				membership.setUpdateTime(jb.getString("updateTime"));
				// Only list2 entries carry strMonth.
				membership.setStrMonth(jb.getString("strMonth"));
				list2.add(membership);
			}

			// Six or more entries start auto-scrolling after 20 ms and then every 20 ms, at one
			// pixel per tick (about 50 px/s); five or fewer get the static MakeMoneyAdapter2.
			if (list.size() > 5) {
				scrollTimer = new Timer();
				scrollTimer.schedule(new TimeTaskScroll(this, lv_makemoney, list), 20, 20);
			} else {
				MakeMoneyAdapter2 adapter = new MakeMoneyAdapter2(this, list);
				lv_makemoney.setAdapter(adapter);
			}

			// "0" is shown as "￥0.00元"; any other value is shown raw, e.g. "12.5" becomes
			// "￥12.5元".
			if (customerRag.equals("0")) {
				price.setText("￥0.00元");
			} else {
				price.setText("￥" + customerRag + "元");

			}
		}
	}

	private void initView() {
		lv_makemoney = (ListView) findViewById(R.id.lv_makemoney);

		Button mybutton = (Button) findViewById(R.id.mybutton);
		mybutton.setOnClickListener(this);
		Button minvite_btn = (Button) findViewById(R.id.minvite_btn);
		minvite_btn.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		price = (TextView) findViewById(R.id.price);

	}

	/**
	 * The constructor attaches a MakeMoneyAdapter. The handler field is created during
	 * construction, so it binds to the Looper of the constructing thread. run() executes on the
	 * Timer thread and only sends an empty message, leaving the scroll to the handler.
	 */
	class TimeTaskScroll extends TimerTask {
		private ListView listView;

		public TimeTaskScroll(Context context, ListView listView, List<MembershipBenefit> list) {
			super();
			this.listView = listView;
			MakeMoneyAdapter adapter = new MakeMoneyAdapter(context, list);
			listView.setAdapter(adapter);
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Each message scrolls down one pixel with zero duration.
				listView.smoothScrollBy(1, 0);
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.minvite_btn:
			// Opening the invitation screen also closes this one.
			Intent intent = new Intent(this, MyInvitationActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.mybutton:

			// Each tap inflates a new popup view listing list2, 700x800 px, centred in the window
			// of the tapped view.
			View view = getLayoutInflater().inflate(R.layout.layout_to_the_account, null);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			Button btn_makeTrue = (Button) view.findViewById(R.id.btn_makeTrue);

			XListView xListView = (XListView) view.findViewById(R.id.xListView);
			FundstoTheAccountAdapter adapter = new FundstoTheAccountAdapter(this, list2);
			xListView.setAdapter(adapter);

			// 设置加载更多
			xListView.setPullLoadEnable(true);

			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both listeners read the popupWindow field when clicked, which by then holds
					// the popup assigned below.
					popupWindow.dismiss();
				}
			});
			btn_makeTrue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(view, 700, 800);

			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		}

	}

}
