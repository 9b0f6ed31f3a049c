/*
 * Shows a paged list of products or promotions for a merchant in one of three modes chosen from
 * the fragment arguments: promotions, the savings detail ("savem"), or a product search. Each list
 * load first runs an empty AsyncTask, which then calls post() on the main thread with the current
 * page. post() sends the POST request in the background, keeps and replays session cookies per
 * domain, and hands the JSON body to onHandleSuccess, which parses it by request tag and rebuilds
 * or appends the list. Pull-to-refresh and load-more come in through onRefreshOrMore, which moves
 * page and totalPage and queues handler messages that end the list's refresh or more state.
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
import com.zenvevel.sm.adapter.DetailAdapter;
import com.zenvevel.sm.adapter.DetailCuXiaoAdapter;
import com.zenvevel.sm.adapter.DetailMeAdapter;
import com.zenvevel.sm.entity.CuXiaoItem;
import com.zenvevel.sm.entity.McProductUnitList;
import com.zenvevel.sm.entity.MerchantTypeList;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.ui.LoadingDialog;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment implements android.view.View.OnClickListener,
		DynamicListView.DynamicListViewListener {
    private static final String Tag = "DetailFragment";
	protected InitiationApplicationMid application;
	private View view;
	Bundle bundle;
	DetailAdapter detailAdapter;
	DetailMeAdapter detailAdapterme;
	DetailCuXiaoAdapter detailCuXiaoAdapter;
	/**
	 * Rows for the savings and search modes; pages after the first are appended here, and item
	 * click listeners read this field when clicked, so they see whatever list it holds at that
	 * moment.
	 */
	List<MerchantTypeList> list = new ArrayList<MerchantTypeList>();
	List<McProductUnitList> listmc;
	MerchantTypeList merchantTypeList;
	McProductUnitList mcProductUnitList;
	TextView tvEmpty;
	String id;
	String merchantId;
	private Context mContext;

	/**
	 * One-based page sent with every request; refresh sets it back to 1 and load-more increments
	 * it.
	 */
	int page = 1;
	/**
	 * Page count from the last response, kept as a string so onRefreshOrMore can compare it with
	 * page + "". It stays null until a response or the arguments supply it.
	 */
	String totalPage;
	public DynamicListView savemoneylist;
	/**
	 * Response body written by the background task and read back in its onPostExecute; it is null
	 * after a non-200 reply.
	 */
	private String result;
	/**
	 * Set from the "cuxiao" argument; when true, only the promotion request and adapter are used.
	 */
	private boolean isCuXiao = false;
	private boolean isPmsCuXiao = false;
	/**
	 * Accumulated promotion rows; created again on page 1 and appended to on later pages.
	 */
	private ArrayList<CuXiaoItem> cuXiaoList;
	/**
	 * Search keyword from the "productName" argument, sent by ReloadTask4; it defaults to "" when
	 * absent.
	 */
	private String Tag_productName = "";
    /**
     * Holds only the most recently started request, so onDestroy can cancel that one.
     */
    private AsyncTask networkTask;
    
	/**
	 * Reads the arguments to pick the mode and starts the first load, or shows rows passed in the
	 * arguments without any request. The arguments must be present, and outside promotion mode
	 * "flag" must be set, because its value is compared with equals.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		application = (InitiationApplicationMid) getActivity()
				.getApplication();
		mContext = getActivity();
		
		view = inflater.inflate(R.layout.detail, null);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		savemoneylist = (DynamicListView) view.findViewById(R.id.savemoneylist);

		savemoneylist.setDoMoreWhenBottom(false);
		savemoneylist.setOnRefreshListener(this);
		savemoneylist.setOnMoreListener(this);
		
		bundle = getArguments();
		isCuXiao = bundle.getBoolean("cuxiao", false);
		// Promotion mode needs only merchantId; its adapter and click handler are created later,
		// when the first response is parsed.
		if(isCuXiao){
			merchantId = bundle.getString("merchantId");
			new CuXiaoTask().execute();
		}else{
			if (bundle.getString("flag").equals("savem")) {
				
				
				id = bundle.getString("id");
				merchantId = bundle.getString("merchantId");
				// With an id the savings page is fetched through ReloadTask (tag 10); without one,
				// rows and totalPage come straight from the arguments, and later refreshes go
				// through ReloadTask1 (tag 58).
				if (id != null) {
					new ReloadTask().execute();
				} else {
					list = new ArrayList<MerchantTypeList>();
					list = bundle.getParcelableArrayList("list");
					totalPage = bundle.getString("totalPage");
					detailAdapter = new DetailAdapter(getActivity(), list);
					savemoneylist.setAdapter(detailAdapter);
					savemoneylist
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Log.e("post", "onItemClick1" + arg2);

									Bundle bundle = new Bundle();
									bundle = new Bundle();
									bundle.putString("title", "商品详情");
									// The clicked position is reduced by one before indexing list,
									// so position 1 opens the product in list entry 0.
									bundle.putString("id", list.get(arg2 - 1)
											.getProductId());

									Intent intent = new Intent(mContext,
											CommodityInformationActivity.class);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							});
				}
			} else {
				// Search mode: the adapter starts on an empty list and is filled by
				// setRemakerInfos, either from the arguments or from the tag 1 response.
				Tag_productName = bundle.getString("productName", "");
				list = new ArrayList<MerchantTypeList>();
				detailAdapterme = new DetailMeAdapter(getActivity(), list);
				savemoneylist.setAdapter(detailAdapterme);
				
				id = bundle.getString("id");
				merchantId = bundle.getString("merchantId");
				// Search mode only uses id as a query parameter; ReloadTask4 sends "0" when it is
				// null.
				if (id != null) {
					new ReloadTask4().execute();
				} else {
					list = bundle.getParcelableArrayList("list");
					totalPage = bundle.getString("totalPage");
					detailAdapterme.setRemakerInfos(list);
				}
			}
		}
		

		return view;
	}
	/**
	 * arg tags the request, and onHandleSuccess branches on it: POST_CUXIAO_LIST is the promotion
	 * list, 58 is ReloadTask1, 1 is the product search and any other value (ReloadTask sends 10) is
	 * the savings detail. Only arg 4 skips the loading dialog, and dissDialog still runs when the task
	 * ends.
	 */
	protected void post(String url, String restRequest,int arg) {
		if(arg != 4){
			showDialog();
		}
		// The task takes url, body and tag as parameters and reports back only through
		// onPostExecute or onCancelled on the main thread.
		networkTask = new AsyncTask() {
			// Copy of the request tag so onPostExecute can pass it on to onHandleSuccess.
			private int arg;
			// Used only as a holder for the outcome (what 1 for success, 0 for failure) and an
			// error object; it is never sent to a Handler.
			private Message message = new Message();

			// A cancelled task gets onCancelled instead of onPostExecute, so the loading dialog is
			// released here.
			@Override
			protected void onCancelled() {
				dissDialog();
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
				this.arg = (int)params[2];
		        try {
		            URL target = new URL((String) params[0]);
		            String restRequest = (String) params[1];
		            byte[] data = restRequest.getBytes();
		            HttpURLConnection urlConn = (HttpURLConnection) target.openConnection();
		            // Connect timeout is 5000 ms; a timeout ends up in the IOException branch and
		            // is shown as a toast.
		            urlConn.setConnectTimeout(5000);
		            urlConn.setRequestMethod("POST");
		            urlConn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		            urlConn.setRequestProperty("Content-Length", data.length + "");
		            urlConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
		            urlConn.setRequestProperty("Connection", "keep-alive");
		            // A cookie string saved by readCookies for the same domain is sent back, so
		            // requests share one server session.
		            String domainName = Common.GetUrlDomainName((String) params[0]);
		            if(application.getmData().get(domainName) != null){
		             String JSESSIONID = (String) application.getmData().get(domainName);
		             Log.d(Tag, "post JSESSIONID");
		             urlConn.setRequestProperty("Cookie",JSESSIONID);
		            }
		            urlConn.setDoOutput(true);
		            // The body bytes use the platform default charset, and Content-Length is that
		            // byte count.
		            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
		            dos.write(data);
		            dos.close();
		            String ResponseMessage = urlConn.getResponseMessage();
		            StringBuffer sBuffer = new StringBuffer();
		            int code = urlConn.getResponseCode();
		            // Only status 200 reads a body; any other status keeps the HTTP reason phrase
		            // to show to the user.
		            if (code == 200) {
	                    //接收返回
	                    InputStream inputStream = Common.replyStream(urlConn);
	                    BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream));
	                    String tempLine;
	                    // Each non-empty line is trimmed and appended with no separator, so the
	                    // JSON arrives as a single line.
	                    while ((tempLine = bis.readLine()) != null) {
	                        if(tempLine.length()>0)
	                            sBuffer.append(tempLine.trim());
	                    }
	                    bis.close();
	                    // Cookies are saved only from successful replies.
	                    readCookies(urlConn);
	                    result = sBuffer.toString();
	                    message.what = 1;
		            }  else {
		            	message.what = 0;
		            	message.obj = ResponseMessage;
		            	result = null;
		            }
		            urlConn.disconnect();
		        } catch (MalformedURLException e) {
		        	message.what = 0;
		        	message.obj = e;
		        } catch (IOException e) {
		        	message.what = 0;
		        	message.obj = e;
		        }
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				// The dialog is released before the activity check, so the show counter still goes
				// down when the fragment has been detached.
				dissDialog();
				if (getActivity() == null) {
					return;
				}
				if (message.what == 1) {
					Log.d(Tag, "==>  post Success:" + DetailFragment.this.result);	
					message.arg1 = this.arg;
					// A 200 reply with an empty body is shown with the common network error toast
					// rather than being parsed.
					if(DetailFragment.this.result != null && !DetailFragment.this.result.equals("")){
						message.what = 1;
						message.obj = DetailFragment.this.result;
						onHandleSuccess(message.obj.toString(),message.arg1);
					}else{
				       	message.what = 0;
					    showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}
				} else if (message.what == 0) {
					showToast(message.obj.toString());
				}
			}
		};
		networkTask.execute(url, restRequest,arg);
	}
	/**
	 * Number of shows not yet matched by dissDialog; a dialog is dismissed only when this reaches
	 * 0.
	 */
	private int showCount = 0;
	private LoadingDialog mLoadingDialog;
	/**
	 * Creates a new non-cancelable dialog only when none is showing. Two overlapping posts
	 * therefore raise showCount to 1, not 2: the first to finish dismisses it, and the second
	 * finds nothing showing and leaves the count alone. Exceptions from show are swallowed.
	 */
	public void showDialog() {
		if(mLoadingDialog == null || !mLoadingDialog.isShowing()){
    		showCount ++;
    		mLoadingDialog = new LoadingDialog(getActivity(), R.style.dialog_white);
    		mLoadingDialog.setCancelable(false);
    	}
    	try {
    		mLoadingDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * Every Set-Cookie value is kept under the domain key, joined with "; ", and post() sends
	 * them next time.
	 */
	protected void readCookies(HttpURLConnection url_con) {
        String domainName = Common.GetUrlDomainName(url_con.getURL().toString());
        List<String> headFields = url_con.getHeaderFields().get("Set-Cookie");//获取cookie的head
        if (headFields != null) {
            application.getmData().put(domainName, TextUtils.join("; ", headFields));
            Log.d(Tag, "readCookies JSESSIONID");
        }
	}
	/**
	 * Decrements only while the dialog is showing, then dismisses at zero; any exception is
	 * swallowed.
	 */
	public void dissDialog() {
		try {
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
	    		showCount --;
	    		if(showCount == 0){
	    			mLoadingDialog.dismiss();
	    		}
	    	}
		} catch (Exception e) {
		}
	}
	/**
	 * Empty here; it is called with the raw JSON after a tag 58, tag 1 or tag 10 response has been
	 * parsed, and since it is protected a subclass can act on the result there.
	 */
	protected void onHandleHttpResult(String result,int arg) throws JSONException {

	}

	/**
	 * Parses the body according to the request tag and updates the list and adapter. A
	 * JSONException, such as a missing key, is only logged, and the screen keeps its previous
	 * rows.
	 */
	private void onHandleSuccess(String json,int arg){
		JSONObject temp;
		try {

			temp = new JSONObject(json);
			JSONObject root = temp;
			// Every branch but POST_CUXIAO_LIST checks the result code before it parses the rows.
			if (arg != ProtocolUtil.POST_CUXIAO_LIST && root.getInt("resultCode") != 10000 && root.getInt("resultCode") != 100000) {
				onHandleFailResult(json, arg);
				showToast(root.getString("resultMsg"));
				return;
			}
			if (arg == ProtocolUtil.POST_CUXIAO_LIST) {
				
				Log.e("post", "re:" + json);
				list = new ArrayList<MerchantTypeList>();
				// Rows are read only when resultCode is the string "100000"; for any other code
				// the adapter is rebuilt from the existing cuXiaoList, or from null if no page has
				// loaded yet.
				if ("100000".equals(temp.getString("resultCode"))) {
					temp = temp.getJSONObject("pageList");

					totalPage = temp.getInt("totalPage") + "";

					JSONArray array = temp.getJSONArray("rows");
					Log.e("post", "---" + array.length());
					// An empty page shows the empty-state text.
					if (array.length() == 0) {
						Log.e("post", "---");
						tvEmpty.setVisibility(View.VISIBLE);
					}
					// Page 1 starts a fresh list; later pages append, so page 2 with 24 rows makes
					// 48 items.
					if (page == 1 || cuXiaoList == null) {
						cuXiaoList = new ArrayList<CuXiaoItem>();
					}
					{
						for (int i = 0; i < array.length(); i++) {

							JSONObject js = array.getJSONObject(i);
							JSONObject js_favorablePrice = js.getJSONObject("mcPromotion");
							// Only the first entry of each row's product list is used for the
							// name, image and unit.
							JSONObject js_Product = js.getJSONArray("mcPromotionProductList").getJSONObject(0);
							
							CuXiaoItem cuXiaoItem = new CuXiaoItem();
							
							cuXiaoItem.setMerchantId(js_favorablePrice.getString("merchantId"));
							cuXiaoItem.setPromotionId(js_favorablePrice.getString("promotionId"));
							cuXiaoItem.setPromotionName(js_favorablePrice.getString("promotionName"));
							cuXiaoItem.setPersonBuyNum(js_favorablePrice.getString("personBuyNum"));
							cuXiaoItem.setLimitNum(js_favorablePrice.getString("limitNum"));
							cuXiaoItem.setOriginalPrice(js_favorablePrice.getString("originalPrice"));
							cuXiaoItem.setPersonLimitNum(js_favorablePrice.getString("personLimitNum"));
							cuXiaoItem.setPromotionPrice(js_favorablePrice.getString("promotionPrice"));
							
							cuXiaoItem.setProductDetailUrl(js_Product.getString("productDetailUrl"));
							cuXiaoItem.setUnitName(js_Product.getString("unitName"));
							cuXiaoItem.setProductName(js_Product.getString("productName"));
							cuXiaoItem.setProductImgUrl(js_Product.getString("productImgUrl"));
							cuXiaoItem.setProductId(js_Product.getString("productId"));
							
							cuXiaoList.add(cuXiaoItem);
						}
					}
				}

				// A new adapter is built each time from the accumulated list, and the click
				// listener is replaced with it.
				detailCuXiaoAdapter = new DetailCuXiaoAdapter(getActivity(), cuXiaoList);
				savemoneylist.setAdapter(detailCuXiaoAdapter);
				savemoneylist
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								CuXiaoItem item = cuXiaoList.get(arg2 - 1);
								// 已达到个人限购数量
								if(Integer.parseInt(item.getPersonBuyNum()) >= Integer.parseInt(item.getPersonLimitNum())){
									ToastUtil.showToast(getActivity(), "购买已上限!", Toast.LENGTH_SHORT);
									return;
								}
								
								Bundle bundle = new Bundle();
								bundle = new Bundle();
								bundle.putString("name", cuXiaoList.get(arg2 - 1).getPromotionName());
								bundle.putString("id", cuXiaoList.get(arg2 - 1).getPromotionId());
								bundle.putInt("personBuyNum", Integer.parseInt(item.getPersonBuyNum()));

								Intent intent = new Intent(mContext,
										CuXiaoDetailInfoActivity.class);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						});
			}
			else if (arg == 58) {
				if (page == 1 || list == null) {
					list = new ArrayList<MerchantTypeList>();
				}
				JSONArray array = temp.getJSONArray("merchantTypeList");
				
				temp = temp.getJSONObject("productByTypeList");

				// Only the productByTypeList object is used for rows and the page count.
				totalPage = temp.getInt("totalPage") + "";

				array = temp.getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {

					JSONObject js = array.getJSONObject(i);
					JSONObject js_Product = js.getJSONObject("mcProduct");
					JSONArray js_Array = js.getJSONArray("mcProductUnitList");

					merchantTypeList = new MerchantTypeList();
					listmc = new ArrayList<McProductUnitList>();

					for (int j = 0; j < js_Array.length(); j++) {
						mcProductUnitList = new McProductUnitList();
						
						JSONObject js_mc = js_Array.getJSONObject(j);
						
						mcProductUnitList.setUnitNam(js_mc.getString("unitName"));
						mcProductUnitList.setRetailPrice(js_mc.getString("retailPrice"));
						mcProductUnitList.setPromotePrice(js_mc.getString("promotePrice"));
						mcProductUnitList.setUnitId(js_mc.getString("unitId"));
						
						listmc.add(mcProductUnitList);
					}

					merchantTypeList.setList(listmc);
					merchantTypeList.setProductName(js_Product.getString("productName"));
					merchantTypeList.setProductImgUrl(js_Product.getString("productImgUrl"));
					merchantTypeList.setProductId(js_Product.getString("productId"));
					merchantTypeList.setProductDetailUrl(js_Product.getString("productDetailUrl"));
					merchantTypeList.setCategoryId(js_Product.getString("categoryId"));
					list.add(merchantTypeList);
				}

				// The click listener set in onCreateView stays in place and reads the list field,
				// so it sees these rows.
				detailAdapter = new DetailAdapter(getActivity(), list);
				savemoneylist.setAdapter(detailAdapter);

				// The code was already checked at the top of the method, so for 10000 or 100000
				// this goes on to onHandleHttpResult.
				int resultCode = root.getInt("resultCode");
				String resultMsg = root.getString("resultMsg");
				if (resultCode == 10000
						|| resultCode == 100000) {
					try {
						onHandleHttpResult(json, arg);
					} catch (Exception e) {
						showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}
				} else {
					onHandleFailResult(json, arg);
					showToast(resultMsg);
				}
			} else if (arg == 1) {// 搜索产品
		
				// Search responses use "totalPages" and "productList" at the top level, unlike the
				// other branches. This branch never clears list itself; onRefreshOrMore clears it
				// before a refresh.
				totalPage = temp.getInt("totalPages") + "";

				JSONArray array = temp.getJSONArray("productList");
				for (int i = 0; i < array.length(); i++) {

					JSONObject js = array.getJSONObject(i);
					JSONArray js_Array = js.getJSONArray("productUnits");

					merchantTypeList = new MerchantTypeList();
					listmc = new ArrayList<McProductUnitList>();

					for (int j = 0; j < js_Array.length(); j++) {
						mcProductUnitList = new McProductUnitList();
						
						JSONObject js_mc = js_Array.getJSONObject(j);
						
						mcProductUnitList.setUnitNam(js_mc.getString("unitName"));
						mcProductUnitList.setRetailPrice(js_mc.getString("retailPrice"));
						// The promote price is filled from retailPrice, because search units carry
						// no separate promote field.
						mcProductUnitList.setPromotePrice(js_mc.getString("retailPrice"));
						mcProductUnitList.setUnitId(js_mc.getString("id"));
						
						listmc.add(mcProductUnitList);
					}

					merchantTypeList.setList(listmc);
					merchantTypeList.setProductName(js.getString("name"));
					merchantTypeList.setSpecification(js.getString("specification"));
					merchantTypeList.setPromoteType(js.getInt("promotionType"));
					merchantTypeList.setSpecialPrice(js.getString("specialPrice"));
					
					JSONArray jsonArray = js.getJSONArray("imgs");
					// The image URL is built by joining domain, path and fileName of the first
					// image, so each product needs at least one image.
					merchantTypeList.setProductImgUrl(jsonArray.getJSONObject(0).getString("domain")+
							jsonArray.getJSONObject(0).getString("path")+jsonArray.getJSONObject(0).getString("fileName"));
					merchantTypeList.setProductId(js.getString("id"));
					merchantTypeList.setProductDetailUrl(js.getString("url"));
					merchantTypeList.setCategoryId("0");
					// A missing promoteCnt counts as 0.
					if(js.has("promoteCnt")){
						merchantTypeList.setPromoteCount(js.getInt("promoteCnt"));
					}else{
						merchantTypeList.setPromoteCount(0);
					}
					list.add(merchantTypeList);
				}

				// The same list object is handed to the adapter again, so appended pages show
				// under the rows already there.
				detailAdapterme.setRemakerInfos(list);
				
				// temp is still the root object here, so this reads the top-level code.
				int resultCode = temp.getInt("resultCode");
				String resultMsg = temp.getString("resultMsg");
				if (resultCode == 10000
						|| resultCode == 100000) {
					try {
						onHandleHttpResult(json, arg);
					} catch (Exception e) {
						showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}
				} else {
					onHandleFailResult(json, arg);
					showToast(resultMsg);
				}
			} else {
				
				// Tags other than POST_CUXIAO_LIST, 58 and 1 (ReloadTask sends 10) are the savings
				// detail; only page 1 resets list.
				if (page == 1) {
					list = new ArrayList<MerchantTypeList>();
				}
				
				temp = temp.getJSONObject("productByTypeList");
				
				totalPage = temp.getInt("totalPage") + "";
				
				JSONArray array = temp.getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					
					JSONObject js = array.getJSONObject(i);
					JSONObject js_Product = js.getJSONObject("mcProduct");
					JSONArray js_Array = js.getJSONArray("mcProductUnitList");
					
					merchantTypeList = new MerchantTypeList();
					listmc = new ArrayList<McProductUnitList>();
					
					for (int j = 0; j < js_Array.length(); j++) {
						mcProductUnitList = new McProductUnitList();
						
						JSONObject js_mc = js_Array.getJSONObject(j);
						
						mcProductUnitList.setUnitNam(js_mc.getString("unitName"));
						mcProductUnitList.setRetailPrice(js_mc.getString("retailPrice"));
						mcProductUnitList.setPromotePrice(js_mc.getString("promotePrice"));
						mcProductUnitList.setUnitId(js_mc.getString("unitId"));
						
						listmc.add(mcProductUnitList);
					}
					
					merchantTypeList.setList(listmc);
					merchantTypeList.setProductName(js_Product.getString("productName"));
					merchantTypeList.setProductImgUrl(js_Product.getString("productImgUrl"));
					merchantTypeList.setProductDetailUrl(js_Product.getString("productDetailUrl"));
					merchantTypeList.setProductId(js_Product.getString("productId"));
					merchantTypeList.setCategoryId(js_Product.getString("categoryId"));
					list.add(merchantTypeList);
				}
				
				// A new adapter and click listener are installed after each page; the listener
				// reads the list field when clicked.
				detailAdapter = new DetailAdapter(getActivity(), list);
				savemoneylist.setAdapter(detailAdapter);
				savemoneylist
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								Bundle bundle = new Bundle();
								bundle = new Bundle();
								bundle.putString("title", "商品详情");
								bundle.putString("id", list.get(arg2 - 1)
										.getProductId());

								Intent intent = new Intent(mContext,
										CommodityInformationActivity.class);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						});

				int resultCode = root.getInt("resultCode");
				String resultMsg = root.getString("resultMsg");
				if (resultCode == 10000
						|| resultCode == 100000) {
					try {
						onHandleHttpResult(json, arg);
					} catch (Exception e) {
						showToast(getActivity().getResources().getString(R.string.toast_common_net_error));
					}
				} else {
					onHandleFailResult(json, arg);
					showToast(resultMsg);
				}
			}

		} catch (JSONException e) {
			// Parse errors are only logged; no toast is shown.
			e.printStackTrace();
			Log.d(Tag, "e>>"+e.toString());
		}
	
	}

	/**
	 * Expects a JSON body with resultMsg; if it fails to parse, the JSONException goes to the
	 * caller.
	 */
	protected void onHandleFailResult(String result,int arg) throws JSONException {
		JSONObject temp= new JSONObject(result);
		showToast(temp.getString("resultMsg"));		
	}
	
	public void showToast(String text) {
		ToastUtil.showToast(getActivity(), text, Toast.LENGTH_SHORT);
	}

	/**
	 * Cancelling the request still in flight makes it end in onCancelled, which releases the
	 * dialog, instead of onPostExecute.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (networkTask != null) {
			networkTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * what 0/1 end a refresh or load-more for the savings adapter, 2/3 for the search adapter and
	 * 4/5 for the promotion adapter; any other value (onRefreshOrMore sends 9) means the last
	 * page. These messages are queued as soon as a load is started, not when its response arrives.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				savemoneylist.doneRefresh();
				if (detailAdapter != null) detailAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				savemoneylist.doneMore();
				if (detailAdapter != null) detailAdapter.notifyDataSetChanged();
			}else if (msg.what == 2) {
				savemoneylist.doneRefresh();
				if (detailAdapterme != null) detailAdapterme.notifyDataSetChanged();
			} else if (msg.what == 3) {
				savemoneylist.doneMore();
				if (detailAdapterme != null) detailAdapterme.notifyDataSetChanged();
			} else if (msg.what == 4) {
				savemoneylist.doneRefresh();
				if (detailCuXiaoAdapter != null) detailCuXiaoAdapter.notifyDataSetChanged();
			} else if (msg.what == 5) {
				savemoneylist.doneMore();
				if (detailCuXiaoAdapter != null) detailCuXiaoAdapter.notifyDataSetChanged();
			} else {
				// Shown on load-more when page already equals totalPage.
				showToast("已经是最后一页");
			}
		}

	};
	
	/**
	 * 获取促销列表
	 */
	private class CuXiaoTask extends AsyncTask<Void, Void, Void> {

		/**
		 * doInBackground does nothing, so this runs on the main thread right after execute and
		 * starts the real request through post, 24 rows per page.
		 */
		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			post("https://custadv.shop.example//mcpromotion/getMcPromotion4List.json",
					ProtocolUtil.getCuXiaoPramas(clientPramas, merchantId,
							page, 24), ProtocolUtil.POST_CUXIAO_LIST);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
	
	/**
	 * 促销活动商品的分页查询列表
	 */
	private class ReloadTask1 extends AsyncTask<Void, Void, Void> {

		/**
		 * Sends tag 58; the fragment uses it for the savings list when no id was passed.
		 */
		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			post("https://custadv.shop.example/mcpromotion/getMcPromotionProuctListByJsonMapPage.json",
					ProtocolUtil.getSaveMoneyAllCommonPramas(clientPramas, merchantId,
							page, 24), 58);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
	
	/**
	 * Savings detail for a known id; id must parse as an int or parseInt throws here on the main
	 * thread.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			post("https://custadv.shop.example/mcpromotion/getMcPromotionProuctListByJsonMapPage.json",
					ProtocolUtil.getSaveMoneyDetailCommonPramas(clientPramas, merchantId,
							page, 24,Integer.parseInt(id)), 10);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
	

	/**
	 * Refresh resets page to 1 and reloads for the current mode. Load-more ends the spinner at
	 * once when totalPage is unknown, shows the last-page toast when page already equals it (page
	 * 3 of "3"), and otherwise asks for page + 1 (page 2 of "3" loads page 3). Returns false in
	 * every case.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		if (isRefresh) {
			page = 1;
			if (isCuXiao) {

				new CuXiaoTask().execute();
				handler.sendEmptyMessage(4);
			} else {
				if (bundle.getString("flag").equals("savem")) {

					if (id != null) {
						new ReloadTask().execute();
					} else {
						new ReloadTask1().execute();
					}
					
					handler.sendEmptyMessage(0);
				} else {
					// The search branch appends to list without resetting it, so a refresh clears
					// it here first.
					list.clear();
					
					new ReloadTask4().execute();
					handler.sendEmptyMessage(2);
				}
			}

		} else {
			if (totalPage == null) {
				savemoneylist.doneMore();
			} else if (totalPage.equals(page + "")) {
				handler.sendEmptyMessage(9);
			} else {
				page += 1;
				if (isCuXiao) {

					new CuXiaoTask().execute();
					handler.sendEmptyMessage(5);
				} else if (bundle.getString("flag").equals("savem")) {

					if (id != null) {
						new ReloadTask().execute();
					} else {
						new ReloadTask1().execute();
					}
					
					handler.sendEmptyMessage(1);
				} else {
					
					new ReloadTask4().execute();
					handler.sendEmptyMessage(3);
				}
			}

		}
		return false;
	}
	/**
	 * Runs the product search (tag 1) for the keyword, merchant and id.
	 */
	private class ReloadTask4 extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			// A null id is replaced by "0" and kept in the field for later pages.
			if (id == null) {
				id = "0";
			}
			
			post("https://mcadv.shop.example/mc/1/agent/productList.json",
				ProtocolUtil.getproductList2(clientPramas,
				Tag_productName, page, id+"",merchantId), 1);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
