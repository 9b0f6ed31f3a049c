/*
 * Shows a list of promotion products, loaded either from the fragment arguments or from the
 * server. When the arguments carry an "id", ReloadTask4 builds a request body and calls post. post
 * runs a JSON POST on a background AsyncTask and sends back the cookies stored for the domain. On
 * the UI thread, onHandleSuccess then parses one of three response layouts into the shared list
 * and pushes it to the adapter. Pull-to-refresh and load-more go through onRefreshOrMore, which
 * resets or advances page and posts codes to handler to end the list's refresh or load-more state.
 */
package com.zenvevel.sm.newinterface;

import android.text.TextUtils;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.adapter.DetailCuXiaoAdapter;
import com.zenvevel.sm.adapter.PmsActivityDetailAdapter;
import com.zenvevel.sm.entity.McProductUnitList;
import com.zenvevel.sm.entity.MerchantTypeList;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.ui.LoadingDialog;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动-优惠信息-详情
 */
public class PmsActivityDetailFragment extends Fragment implements
		View.OnClickListener,DynamicListView.DynamicListViewListener {

	private static final String Tag = "PmsAcDetailFragment";
	String id;
	DetailCuXiaoAdapter detailCuXiaoAdapter;
	TextView tvEmpty;
	public DynamicListView savemoneylist;
	private View view;
	/**
	 * Shared by onCreateView, onHandleSuccess and the click listeners. Parsed items are appended
	 * here, so loaded pages accumulate until a refresh replaces the list with a new one.
	 */
	List<MerchantTypeList> list = new ArrayList<MerchantTypeList>();// 展示信息List
	McProductUnitList mcProductUnitList;
	MerchantTypeList merchantTypeList;
	List<McProductUnitList> listmc;
	/**
	 * Written by the background thread in post and read in its onPostExecute; it carries the
	 * response body between the two.
	 */
	private String result;
	private Context mContext;
	/**
	 * Kept as a string and compared to page as text in onRefreshOrMore; it stays null until a
	 * response is parsed or the arguments supply it.
	 */
	String totalPage;
	private AsyncTask networkTask;
	protected InitiationApplicationMid application;
	PmsActivityDetailAdapter detailAdapterme; // 产品适配器
	private LoadingDialog mLoadingDialog;
	/**
	 * One-based page number sent in each request body; refresh resets it to 1 and load-more
	 * increments it.
	 */
	int page = 1;
	private String productName="";
	Bundle bundle;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		application = (InitiationApplicationMid) getActivity().getApplication();
		mContext = getActivity();

		view = inflater.inflate(R.layout.detail, null);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		savemoneylist = (DynamicListView) view.findViewById(R.id.savemoneylist);
		savemoneylist.setDoMoreWhenBottom(false);
		savemoneylist.setOnRefreshListener(this);
		savemoneylist.setOnMoreListener(this);

		// 接收从上一个界面传过来的Bundle (productId)
		bundle = getArguments();

		// 读取上个Activity发送过来的id
		id = bundle.getString("id");

		// The adapter starts on an empty list; it receives items only through setremakerInfos.
		list = new ArrayList<MerchantTypeList>();
		detailAdapterme = new PmsActivityDetailAdapter(
				getActivity(), list);
		savemoneylist.setAdapter(detailAdapterme);

		productName=bundle.getString("productName");
		if(productName==null){
			productName ="";
		}

		// With an id the products come from the network; without one, a Parcelable list and its
		// page count are read from the arguments under "list" and "totalPage".
		if(id!=null) {
			new ReloadTask4().execute();// 开启线程
		}else{
			list =bundle. getParcelableArrayList("list");
			totalPage = bundle.getString("totalPage");
			detailAdapterme.setremakerInfos(list);

			savemoneylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e("post","onItemClick1"+position);
					Bundle mBundle = new Bundle();
					mBundle.putString("title","商品详情");
					// The click position is reduced by one before indexing list, so position 1
					// opens the first item's detail URL in a web view.
					mBundle.putString("url",list.get(position-1).getProductDetailUrl());
					Intent intent = new Intent(mContext,CommonWebViewActivity.class);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			});

		}

		return view;
	}

	@Override
	public void onClick(View arg) {
	}


	/**
	 * 获取数据
	 * @param address
	 * @param params
	 */
	protected void post(final String address, String params, int arg) {
		// Code 4 skips the loading dialog; ReloadTask4 passes 1, so its requests show it.
		if(arg !=4){
			showDialog();
		}
		// The address, body and code are passed through execute and read back by index 0, 1 and 2
		// in doInBackground.
		networkTask =new AsyncTask<Object, Object, Object>() {
			// Used only as a result holder between the two threads, never sent to a handler. what
			// is 1 on HTTP 200; otherwise it is 0 and obj holds the status message or the
			// exception.
			private Message message = new Message();
			private int arg;
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Object doInBackground(Object... params) {
				arg = (Integer) params[2];
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					byte[] data = ((String) params[1]).getBytes();
					URL url = new URL((String) params[0]);
					conn = (HttpURLConnection) url.openConnection();
					// Only a connect timeout of 5000 ms is set; reading the response has no limit
					// here.
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type","application/json;charset=utf-8");
					conn.setRequestProperty("Content-Length", data.length+"");
					conn.setRequestProperty("Accept-Encoding","gzip,deflate");
					conn.setRequestProperty("Connection", "keep-alive");
					// Cookies are looked up by the domain of the request URL, matching the key
					// readCookies stores under.
					String url_domain =Common.GetUrlDomainName((String) params[0]);
					if(application.getmData().get(url_domain)!=null){
						String cookie = (String) application.getmData().get(url_domain);
						Log.d(Tag, "post JSESSIONID set");
						conn.setRequestProperty("Cookie", cookie);
					}

					conn.setDoOutput(true);
					conn.getOutputStream().write(data);

					String response = conn.getResponseMessage();
					// 将返回的输入流转换成字符串
					InputStream inputStream = null;
					StringBuffer sbf = new StringBuffer();

					int code = conn.getResponseCode();
					if (200 == code) {
						inputStream = Common.replyStream(conn);
						br = new BufferedReader(new InputStreamReader(inputStream));
						String temp = null;
						while (null != (temp = br.readLine())) {
							// Lines are trimmed and blank ones dropped, then joined with no
							// separator, so a body of "{", "  \"a\":1", "}" becomes {"a":1}.
							if (temp.length() > 0) {
								sbf.append(temp.trim());
							}
						}
						// Cookies are stored only from successful responses.
						PmsActivityDetailFragment.this.readCookies(conn);
						result = sbf.toString();
						message.what = 1;
					}
					else {
						result = null;
						message.obj = response;
						message.what = 0;
					}
				} catch (MalformedURLException e) {
					message.obj = e;
					message.what = 0;
				} catch (IOException e) {
					message.obj = e;
					message.what = 0;
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				return null;
			}

			protected void onPostExecute(Object o) {
				dissDialog();
				// The dialog is dismissed first, so a detached fragment does not leave it showing
				// before the parse is skipped.
				if (getActivity() == null) {
					return;
				}
				if(message.what ==1 ){
					Log.d(Tag, "==>  post Success:" + result);
					message.arg1 = arg;
					// A 200 response with an empty body is treated like a network error.
					if(result == null || "".equals(result)){
						message.what = 0;
						showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}else{
						message.what = 1;
						message.obj = result;
						PmsActivityDetailFragment.this.onHandleSuccess(message.obj.toString(), message.arg1);

					}
				}else if(message.what ==0){
					// The toast shows either the HTTP status message or the exception's toString.
					showToast(message.obj.toString());
				}


			}

		}.execute(address,params,arg);
	}
	/**
	 * Counts dialogs created. A new dialog is made, and the count raised, only when none is
	 * showing. dissDialog lowers it and dismisses at zero: one request gives 1 then 0, and the
	 * dialog closes.
	 */
	private int showCount = 0;
	public void showDialog() {
		//避免重复创建
		if(mLoadingDialog == null || !mLoadingDialog.isShowing()){
			showCount ++;
			mLoadingDialog = new LoadingDialog(getActivity(),R.style.dialog_white);
			mLoadingDialog.setCancelable(false);
		}
		// Any failure to show the dialog is ignored.
		try {
			mLoadingDialog.show();
		}catch (Exception e){

		}
	}
	/**
	 * Cookies are stored per domain, every Set-Cookie header of a response joined with "; ". The
	 * next post to the same domain sends them back.
	 */
	protected void readCookies(HttpURLConnection conn) {
		String url_domain =Common.GetUrlDomainName(conn.getURL().toString());

		Map<String,List<String>> headerFields =conn.getHeaderFields();
		List<String> cookiesHeader = headerFields.get("Set-Cookie");
		// With no Set-Cookie header, the value stored earlier for the domain is kept; otherwise it
		// is replaced.
		if(cookiesHeader != null)
		{
			application.getmData().put(url_domain, TextUtils.join("; ", cookiesHeader));
			Log.d(Tag, "readCookies JSESSIONID stored");
		}
	}
	public void dissDialog() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				showCount --;
				if(showCount == 0){
					mLoadingDialog.dismiss();
				}
			}
		}catch (Exception e){

		}
	}
	/**
	 * 请求成功的回调
	 * @param response
	 * @param resultCode
	 */
	private void onHandleSuccess(String response, int resultCode) {
		// Recreates the list or adapter if it is null before items are appended.
		if(list==null){
			list = new ArrayList<MerchantTypeList>();
		}
		if(detailAdapterme==null) {
			detailAdapterme = new PmsActivityDetailAdapter(getActivity(), list);
		}
		try {
			JSONObject jsonObj = new JSONObject(response);
			// The request code picks the response layout. Code 58 and the default read
			// productByTypeList.rows with an mcProduct object; code 1, which ReloadTask4 sends,
			// reads productList with productUnits and imgs.
			if(resultCode == 58) {
				// The returned array is unused, but a missing key throws JSONException and stops
				// parsing for code 58.
				jsonObj.getJSONArray("merchantTypeList");
				JSONObject jsonOb = jsonObj.getJSONObject("productByTypeList");
				totalPage = "" + jsonOb.getInt("totalPage");
				JSONArray array = jsonOb.getJSONArray("rows");

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					JSONObject mcProdunct = jsonObject.getJSONObject("mcProduct");
					JSONArray listJsonarry = jsonObject.getJSONArray("mcProductUnitList");
					merchantTypeList = new MerchantTypeList();
					listmc = new ArrayList<McProductUnitList>();
					for (int j = 0; j < listJsonarry.length(); j++) {
						mcProductUnitList = new McProductUnitList();
						JSONObject list = listJsonarry.getJSONObject(j);
						mcProductUnitList.setUnitNam(list.getString("unitName"));
						mcProductUnitList.setRetailPrice(list.getString("retailPrice"));
						mcProductUnitList.setPromotePrice(list.getString("promotePrice"));
						mcProductUnitList.setUnitId(list.getString("unitId"));
						listmc.add(mcProductUnitList);
					}
					merchantTypeList.setList(listmc);
					merchantTypeList.setProductName(mcProdunct.getString("productName"));
					merchantTypeList.setProductImgUrl(mcProdunct.getString("productImgUrl"));
					merchantTypeList.setProductId(mcProdunct.getString("productId"));
					merchantTypeList.setProductDetailUrl(mcProdunct.getString("productDetailUrl"));
					merchantTypeList.setCategoryId(mcProdunct.getString("categoryId"));

					// Items without promoteCnt get a count of 0.
					if (jsonObject.has("promoteCnt")) {
						merchantTypeList.setPromoteCount(jsonObject.getInt("promoteCnt"));
					} else {
						merchantTypeList.setPromoteCount(0);
					}
					list.add(merchantTypeList);
				}
				detailAdapterme.setremakerInfos(list);


				// resultCode is checked only after the items are already in the list. 10000 and
				// 100000 count as success; any other value goes to onHandleFailResult, which
				// toasts resultMsg.
				int resultCode2 = jsonObj.getInt("resultCode");
				String msg = jsonObj.getString("resultMsg");
				if(resultCode2 == 10000  || resultCode2 ==100000){
					try {
						onHandleHttpResult(response,resultCode);
					}catch (Exception e){
						showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}
				}else{
					onHandleFailResult(response,resultCode);
					showToast(msg);
				}
			}else if(resultCode == 1){
				// This layout gives the page count under "totalPages" rather than
				// productByTypeList.totalPage.
				totalPage = "" + jsonObj.getInt("totalPages");
				JSONArray array = jsonObj.getJSONArray("productList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					JSONArray listJsonarry = jsonObject.getJSONArray("productUnits");
					merchantTypeList = new MerchantTypeList();
					listmc = new ArrayList<McProductUnitList>();
					for (int j = 0; j < listJsonarry.length(); j++) {
						mcProductUnitList = new McProductUnitList();
						JSONObject list = listJsonarry.getJSONObject(j);
						mcProductUnitList.setUnitNam(list.getString("unitName"));
						mcProductUnitList.setRetailPrice(list.getString("retailPrice"));
						// The promote price is filled from retailPrice, so both prices are equal
						// for every unit in this layout.
						mcProductUnitList.setPromotePrice(list.getString("retailPrice"));
						mcProductUnitList.setUnitId(list.getString("id"));
						listmc.add(mcProductUnitList);
					}
					merchantTypeList.setList(listmc);
					merchantTypeList.setProductName(jsonObject.getString("name"));
					merchantTypeList.setSpecialPrice(jsonObject.getString("specialPrice"));
					merchantTypeList.setPromoteType(jsonObject.getInt("promotionType"));
					merchantTypeList.setSpecification(jsonObject.getString("specification"));
					JSONArray imgJsonarry = jsonObject.getJSONArray("imgs");
					// The image URL is domain + path + fileName of the first image. An empty imgs
					// array throws JSONException and ends the parse with the network error toast.
					merchantTypeList.setProductImgUrl(imgJsonarry.getJSONObject(0).getString("domain") + imgJsonarry.getJSONObject(0).getString("path") + imgJsonarry.getJSONObject(0).getString("fileName"));
					merchantTypeList.setProductId(jsonObject.getString("id"));
					merchantTypeList.setProductDetailUrl(jsonObject.getString("url"));
					// This layout sets no category, so a fixed "0" is used.
					merchantTypeList.setCategoryId("0");

					if (jsonObject.has("promoteCnt")) {
						merchantTypeList.setPromoteCount(jsonObject.getInt("promoteCnt"));
					} else {
						merchantTypeList.setPromoteCount(0);
					}
					list.add(merchantTypeList);
				}
				detailAdapterme.setremakerInfos(list);


				int resultCode2 = jsonObj.getInt("resultCode");
				String msg = jsonObj.getString("resultMsg");
				if(resultCode2 == 10000  || resultCode2 ==100000){
					try {
						onHandleHttpResult(response,resultCode);
					}catch (Exception e){
						showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}
				}else{
					onHandleFailResult(response,resultCode);
					showToast(msg);
				}

			}else {

				JSONObject jsonOb = jsonObj.getJSONObject("productByTypeList");
				totalPage = "" + jsonOb.getInt("totalPage");
				JSONArray array = jsonOb.getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					JSONObject mcProdunct = jsonObject.getJSONObject("mcProduct");
					JSONArray listJsonarry = jsonObject.getJSONArray("mcProductUnitList");
					merchantTypeList = new MerchantTypeList();
					listmc = new ArrayList<McProductUnitList>();
					for (int j = 0; j < listJsonarry.length(); j++) {
						mcProductUnitList = new McProductUnitList();
						JSONObject list = listJsonarry.getJSONObject(j);
						mcProductUnitList.setUnitNam(list.getString("unitName"));
						mcProductUnitList.setRetailPrice(list.getString("retailPrice"));
						mcProductUnitList.setPromotePrice(list.getString("promotePrice"));
						mcProductUnitList.setUnitId(list.getString("unitId"));
						listmc.add(mcProductUnitList);
					}
					merchantTypeList.setList(listmc);
					merchantTypeList.setProductName(mcProdunct.getString("productName"));
					merchantTypeList.setProductImgUrl(mcProdunct.getString("productImgUrl"));
					merchantTypeList.setProductDetailUrl(mcProdunct.getString("productDetailUrl"));
					merchantTypeList.setProductId(mcProdunct.getString("productId"));
					merchantTypeList.setCategoryId(mcProdunct.getString("categoryId"));

					if (jsonObject.has("promoteCnt")) {
						merchantTypeList.setPromoteCount(jsonObject.getInt("promoteCnt"));
					} else {
						merchantTypeList.setPromoteCount(0);
					}

					list.add(merchantTypeList);
				}
				detailAdapterme.setremakerInfos(list);

				// In the default layout, a click opens CommodityInformationActivity with the
				// product id instead of the web view used for argument-supplied items. The
				// position is again reduced by one.
				savemoneylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Bundle mBundle = new Bundle();
						mBundle.putString("title","商品详情");
						mBundle.putString("id",list.get(position-1).getProductId());
						Intent intent = new Intent(mContext,CommodityInformationActivity.class);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					}
				});

				int resultCode2 = jsonObj.getInt("resultCode");
				String msg = jsonObj.getString("resultMsg");
				if (resultCode2 == 10000 || resultCode2 == 100000) {
					try {
						onHandleHttpResult(response, resultCode);
					} catch (Exception e) {
						showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}
				} else {
					onHandleFailResult(response, resultCode);
					showToast(msg);
				}
			}
		} catch (JSONException e) {
			// Any missing key or malformed body in the three branches ends here with the generic
			// network error toast.
			e.printStackTrace();
			Log.d(Tag, "e>>"+e.toString());
			showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
		}
	}

	/**
	 * Codes 0, 2 and 4 end a refresh and 1, 3 and 5 end a load-more; 4 and 5 also notify
	 * detailCuXiaoAdapter. Any other code, such as the 9 sent by onRefreshOrMore, shows the
	 * last-page toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				savemoneylist.doneRefresh();
			} else if (msg.what == 1) {
				savemoneylist.doneMore();
			} else if (msg.what == 2) {
				savemoneylist.doneRefresh();
			} else if (msg.what == 3) {
				savemoneylist.doneMore();
			} else if (msg.what == 4) {
				savemoneylist.doneRefresh();
				detailCuXiaoAdapter.notifyDataSetChanged();
			}else if (msg.what == 5) {
				savemoneylist.doneMore();
				detailCuXiaoAdapter.notifyDataSetChanged();
			} else {
				showToast("已经是最后一页");
			}
		}
	};

	/**
	 * 没有结果
	 * @param response
	 * @param errorCode
	 */
	protected void onHandleFailResult(String response, int errorCode) throws JSONException {
		// The body is parsed again; a missing resultMsg throws to onHandleSuccess, which shows the
		// network error toast.
		JSONObject object = new JSONObject(response);
		String msg = object.getString("resultMsg");
		showToast(msg);
	}

	/**
	 * 请求成功后的扩展处理，子类可覆盖
	 * @param response
	 * @param errorCode
	 */
	protected void onHandleHttpResult(String response, int errorCode) throws JSONException {

	}


	/**
	 * doInBackground does nothing; the work runs in onPostExecute on the UI thread, and post
	 * starts its own AsyncTask for the network call.
	 */
	private class ReloadTask4 extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The token is read from the application's data map under "clientPramas" on each call,
			// so refresh and load-more use the current value.
			String token = (String) application.getmData().get("clientPramas");

			// Lists built from arguments have no id, so their refresh and load-more requests send
			// "0".
			if(id==null){
				id = "0";

			}
			// Code 1 makes post show the dialog and selects the productList layout in
			// onHandleSuccess.
			post("https://mall.example/mc/1/agent/pmsActivityProductList.json",ProtocolUtil.getproductList2(token, productName, page, id,""), 1);
		}

	}

	public void showToast(String info) {
		ToastUtil.showToast(getActivity(), info, Toast.LENGTH_SHORT);
	}


	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {

		// The list is replaced and page reset, so the response starts a new list. Message 2 ends
		// the refresh at once, before the response arrives.
		if (isRefresh) {
			list = new ArrayList<MerchantTypeList>();
			page = 1;
			new ReloadTask4().execute();

			handler.sendEmptyMessage(2);
		} else {
			String pageText = "" + page;
			// Compared as strings: with totalPage "3" and page 3, no further request is made.
			// While totalPage is not yet set, load-more only ends without a request.
			if (totalPage == null) {
				handler.sendEmptyMessage(3);
			} else if (totalPage.equals(pageText)) {
				handler.sendEmptyMessage(9);
			} else {
				// page is raised before the request, so with totalPage "3" and page 2 the request
				// asks for page 3. The next load-more then finds them equal and sends 9.
				page++;

				new ReloadTask4().execute();
				handler.sendEmptyMessage(3);
			}
		}
		return false;
	}


}
