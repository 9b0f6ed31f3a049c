/*
 * Binds each MerchantTypeList entry to a detail_list row that shows the name, specification, image
 * and a promotion badge with prices. Tapping a row opens the product's detail page in
 * CommonWebViewActivity. Tapping the cart icon opens a dialog for choosing a unit and a quantity
 * before adding to the cart. The dialog's listeners share the adapter fields list1, unitName,
 * quantity and money, so the last dialog opened owns them. Confirming starts ReloadTask, whose
 * onPostExecute calls post(). post() sends JSON over HttpURLConnection in the background, stores
 * returned cookies per domain in the application data and passes the reply to onHandleSuccess.
 */
package com.zenvevel.sm.adapter;

import android.text.TextUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.entity.McProductUnitList;
import com.zenvevel.sm.entity.MerchantTypeList;
import com.zenvevel.sm.ui.LoadingDialog;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailMeAdapter extends BaseAdapter {

	private static final String Tag = "DetailFragment";
	/**
	 * Backing rows for the list. setRemakerInfos replaces it, and getCount swaps a null list for
	 * an empty one so the adapter reports zero rows.
	 */
	private List<MerchantTypeList> remakerInfos = new ArrayList<MerchantTypeList>();
	private Activity mContext;
	private LayoutInflater mInflater;
	List<McProductUnitList> list;
	/**
	 * Unit list of the row whose cart dialog was opened last, read back from the icon's tag; the
	 * dialog listeners use only indexes 0 and 1.
	 */
	List<McProductUnitList> list1; //临时存储列表
	List<McProductUnitList> listmc;
	/**
	 * Quantity is kept as decimal text and parsed again on each change; it is reset to "1"
	 * whenever a cart dialog opens.
	 */
	String quantity = "0";
	/**
	 * Set to the first unit's ID on each dialog opening and changed by the radio group; ReloadTask
	 * sends it with the add-cart request.
	 */
	String unitName; //选中的单位ID
	/**
	 * Raised by showDialog only when it creates a new loading dialog and lowered by dissDialog
	 * while one is showing; the dialog is dismissed only when the count reaches zero.
	 */
	private int showCount = 0;
	private LoadingDialog mLoadingDialog;
	/**
	 * Running total for the cart dialog, passed as text to the activity's refresh when OK is
	 * pressed.
	 */
	double money;
	protected InitiationApplicationMid application;
	private AsyncTask networkTask;
	/**
	 * Response body shared between the background thread and onPostExecute; it is set to null when
	 * the status is not 200.
	 */
	private String result;
	McProductUnitList mcProductUnitList ;
	
	public DetailMeAdapter(Activity mContext,
			List<MerchantTypeList> remakerInfos) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.remakerInfos = remakerInfos;
		
	}

	public void setRemakerInfos(List<MerchantTypeList> remakerInfos) {
		this.remakerInfos = remakerInfos;
		// Makes the list view request rows again, so getView runs for the new data.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (remakerInfos == null) {
			remakerInfos = new ArrayList<MerchantTypeList>();
		}
		return remakerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return remakerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		//在这里我直接用position即可
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// This fresh list is replaced below by the row's own unit list, so after each call the
		// field refers to the last row bound.
		list = new ArrayList<McProductUnitList>();
		//获取到application
		application = (InitiationApplicationMid) mContext.getApplication();
		// A new row is inflated and its holder stored as the tag; recycled rows reuse that holder
		// and skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.detail_list, null);
			holder.detailyj = (TextView) convertView.findViewById(R.id.detailyj);
			holder.detailspec = (TextView) convertView.findViewById(R.id.detailspec);
			holder.detailcxj = (TextView) convertView.findViewById(R.id.detailcxj);
			holder.detailcxj2 = (TextView) convertView.findViewById(R.id.detailcxj2);
			holder.detailimg = (ImageView) convertView.findViewById(R.id.detailimg);
			holder.smgwc = (ImageView) convertView.findViewById(R.id.smgwc);
			holder.detailname = (TextView) convertView.findViewById(R.id.detailname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MerchantTypeList merchantTypeList = remakerInfos.get(position);
		list = merchantTypeList.getList();
		mcProductUnitList = new McProductUnitList();
		// The default price text is the first unit's promote price; the special-price branch below
		// replaces it.
		holder.detailcxj.setText("￥"+list.get(0).getPromotePrice());
		Log.d(Tag, "有促销活动的商品名称："
			+merchantTypeList.getProductName()+", 数量："+merchantTypeList.getPromoteCount());

		// Hidden first because a recycled row may still show the struck-through price of the row
		// it displayed before.
		holder.detailcxj2.setVisibility(View.GONE);

		// A badge appears only when promoteCount is non-null and positive. Type 40 gets the
		// special price with the first unit's retail price struck through, type 10 gets the gift
		// label, and any other type gets the discount label.
		if (merchantTypeList.getPromoteCount() != null && merchantTypeList.getPromoteCount()>0) {

			if (merchantTypeList.getPromoteType() == 40) {// 特价
				holder.detailcxj.setText("￥"+ merchantTypeList.getSpecialPrice());
				holder.detailyj.setText("特价");
				holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
				holder.detailyj.setBackgroundColor(Color
						.parseColor("#FF3030"));
				holder.detailyj.setVisibility(View.VISIBLE);

				holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				holder.detailcxj2.setVisibility(View.VISIBLE);
				holder.detailcxj2
						.setText("￥"+ list.get(0).getRetailPrice());
				holder.detailcxj2.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				// 这里添加空格是在规格前面空出空格--------------------
				holder.detailspec.setPadding(10, holder.detailspec
						.getPaddingTop(), holder.detailspec.getPaddingRight(),
						holder.detailspec.getPaddingBottom());

			}
			else if(merchantTypeList.getPromoteType() == 10){// 买就送
				holder.detailyj.setText("买就送");
				holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
				holder.detailyj.setBackgroundColor(Color
						.parseColor("#FF3030"));
				holder.detailyj.setVisibility(View.VISIBLE);
				holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.detailspec.setPadding(10, holder.detailspec
						.getPaddingTop(), holder.detailspec.getPaddingRight(),
						holder.detailspec.getPaddingBottom());
			}
			else
				{// 打折
				holder.detailyj.setText("打折");
				holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
				holder.detailyj.setBackgroundColor(Color.parseColor("#FF3030"));
				holder.detailyj.setVisibility(View.VISIBLE);
				holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// 这里添加空格是在规格前面空出空格--------------------
				holder.detailspec.setPadding(10, holder.detailspec.getPaddingTop(), holder.detailspec.getPaddingRight(), holder.detailspec.getPaddingBottom());

			}

		} else {
			// With no promotion the badge is hidden and the left padding reset to 0, so a recycled
			// row loses the 10px indent set above.
			holder.detailyj.setVisibility(View.GONE);
			holder.detailspec.setPadding(0, holder.detailspec.getPaddingTop(),
					holder.detailspec.getPaddingRight(), holder.detailspec
							.getPaddingBottom());
		}
		holder.detailspec.setText(merchantTypeList.getSpecification());
		holder.detailname.setText(merchantTypeList.getProductName());
		// The fixed query "?x-oss-process=style/wh_100" is appended to the product image URL
		// before it is loaded.
		new GetUrlShowPhotoUtil().showPhotoByImgUrl(
				merchantTypeList.getProductImgUrl() + "?x-oss-process=style/wh_100",
				holder.detailimg);
		
		// The product name is URL-encoded and appended as "&title=" to the detail URL, which is
		// then opened with the title "商品详情".
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle = new Bundle();
				bundle.putString("title", "商品详情");
				bundle.putString(
						"url",
						merchantTypeList.getProductDetailUrl() + "&title="
								+ URLEncoder.encode(merchantTypeList.getProductName()));
				Intent intent = new Intent(mContext,
						CommonWebViewActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		// The row's unit list is attached to the icon so the click listener reads this row's units
		// rather than the shared list field that later getView calls overwrite.
		holder.smgwc.setTag(list);
//---------------------加入购物车开始------------------------------------------------------
		final ViewHolder holder1 = holder;
			holder1.smgwc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//在这里加一个弹框进行加入量的修改
					final AlertDialog dialog;
					 list1 = (List<McProductUnitList>) holder1.smgwc.getTag();
					 quantity = "1";
						// Each opening starts on the first unit, so money begins at one unit's
						// promote price; for example "12.5" gives 12.5 with quantity 1.
						unitName = list1.get(0).getUnitId();
						if (unitName.equals(list1.get(0).getUnitId())) {
							money = Double.parseDouble(list1.get(0)
									.getPromotePrice());
						} else {
							money = Double.parseDouble(list1.get(1)
									.getPromotePrice());
						}

						View view = mContext.getLayoutInflater().inflate(R.layout.dialog,
								(ViewGroup)mContext.findViewById(R.id.diaback));
						
						dialog = new AlertDialog.Builder(mContext).setView(view).show();

						final WindowManager.LayoutParams layoutParams = dialog
								.getWindow().getAttributes();
						// Width and height are raw pixel values, not dp.
						layoutParams.width = 700;
						layoutParams.height = 900;
						dialog.getWindow().setAttributes(layoutParams);

						//弹框内部控件的初始化
						ImageView back = (ImageView) view.findViewById(R.id.diaback);
						ImageView jian = (ImageView) view.findViewById(R.id.jian);
						ImageView jia = (ImageView) view.findViewById(R.id.jia);
						final TextView shuzi = (TextView) view.findViewById(R.id.shuzi);
						TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
						
						RadioGroup rg_unitName = (RadioGroup) view
								.findViewById(R.id.rg_unitName);

						RadioButton unitfirst = (RadioButton) view
								.findViewById(R.id.rg_unitNamex);
						RadioButton unitsecond = (RadioButton) view
								.findViewById(R.id.rg_unitNamep);

						// With one unit, only the rg_unitNamep button shows, labelled with unit 0.
						// With two units, rg_unitNamep maps to index 0 and rg_unitNamex to index
						// 1, matching the switch below.
						if (list1.size() == 1) {
							unitfirst.setVisibility(View.GONE);
							unitsecond.setText(list1.get(0)
									.getUnitNam());

						} else {
							unitsecond.setText(list1.get(0).getUnitNam());
							unitfirst.setText(list1.get(1).getUnitNam());

						}

						// 切换单位时更新选中的单位ID
						rg_unitName
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											RadioGroup arg0, int id) {
										// Switching units recomputes money as quantity times the
										// chosen unit's promote price; quantity "3" with price
										// "2.5" gives 7.5.
										switch (id) {
										case R.id.rg_unitNamep:
											unitName = list1.get(0)
													.getUnitId();
											money = Integer.parseInt(quantity) * Double.parseDouble(list1.get(0).getPromotePrice());
											break;
										case R.id.rg_unitNamex:
											unitName = list1.get(1)
													.getUnitId();
											money = Integer.parseInt(quantity) * Double.parseDouble(list1.get(1).getPromotePrice());
											break;
										default:
											break;
										}
									}
								});
						shuzi.setText(quantity);

						// The refresh gets money as text right away, before the add-cart request
						// started by ReloadTask has finished.
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								new ReloadTask().execute();
								InitiationApplicationMid.getSmActivity().refresh(money + "");
								dialog.dismiss();
							}
						});
						back.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
						// Adds one unit of the selected unit's price; money 12.5 at price 12.5
						// becomes 25.0 and quantity becomes "2".
						jia.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								quantity = (Integer.parseInt(quantity) + 1) + "";
								shuzi.setText(quantity);
								if (unitName.equals(list1.get(0)
										.getUnitId())) {
									money = money
											+ Double.parseDouble(list1.get(0)
													.getPromotePrice());

								} else {
									money = money
											+ Double.parseDouble(list1.get(1)
													.getPromotePrice());
								}
							}
						});
						jian.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Quantity stops at 0 and money is held at 0; from "1" and 12.5 at
								// price 12.5, both become 0.
								if (Integer.parseInt(quantity) - 1 <= 0) {
									quantity = 0 + "";
								} else {
									quantity = (Integer.parseInt(quantity) - 1)
											+ "";
								}
								
								shuzi.setText(quantity);

								if (unitName.equals(list1.get(0)
										.getUnitId())) {
									money = money
											- Double.parseDouble(list1.get(0)
													.getPromotePrice());
									if (money <= 0) {
										money = 0;
									}
								} else {
									money = money
											- Double.parseDouble(list1.get(1)
													.getPromotePrice());
									if (money <= 0) {
										money = 0;
									}
								}
							}
						});
				}
			});
			
			return convertView;
	}

	//发送POST请求，在后台执行并处理返回结果

	protected void post(final String url, final String params, final int arg) {
		// Requests made with arg 4 run without the loading dialog; the add-cart request uses 10
		// and shows it.
		if (arg != 4) {
			showDialog();
		}
		networkTask = new AsyncTask<Object, Object, Object>() {
			// The task keeps its own copy of arg from the execute parameters so onPostExecute can
			// pass it on in message.arg1. The Message only records the outcome and is never sent
			// to a Handler.
			private int arg;
			private Message message = new Message();
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				// The int given to execute arrives boxed as an Integer in slot 2.
				arg = (Integer) arg0[2];
				HttpURLConnection conn = null;
				try {
					String data = (String) arg0[1];
					byte[] raw = data.getBytes();
					URL url = new URL((String) arg0[0]);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
					// The length is the byte count of the encoded body, which is what gets
					// written, not the character count.
					conn.setRequestProperty("Content-Length", raw.length + "");
					conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
					conn.setRequestProperty("Connection", "keep-alive");
					// The domain name is the key for stored cookies; readCookies saves them under
					// the same key, so later requests to that domain send them back.
					String url_key = Common.GetUrlDomainName((String) arg0[0]);
					if (application.getmData().get(url_key) != null) {
						String jSessionId = (String) application.getmData().get(url_key);
						Log.d(Tag, "post JSESSIONID");
						conn.setRequestProperty("Cookie", jSessionId);
					}

					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(raw);
					out.close();
					// Read before the status check; on a non-200 status this text becomes the
					// toast.
					String responseMessage = conn.getResponseMessage();
					StringBuffer buffer = new StringBuffer();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = Common.replyStream(conn);
						BufferedReader read = new BufferedReader(
								new InputStreamReader(in));
						String valueString = null;
						// Lines are trimmed, blank ones dropped and the rest joined with no
						// separator, so "{\n  \"a\":1\n}" becomes {"a":1}.
						while ((valueString = read.readLine()) != null) {
							if (valueString.length() > 0) {
								buffer.append(valueString.trim());
							}
						}
						read.close();
						// Cookies are stored only from successful responses.
						readCookies(conn);
						result = buffer.toString();
						message.what = 1;

					} else {
						result = null;
						message.obj = responseMessage;
						message.what = 0;
					}
				} catch (MalformedURLException e) {
					message.obj = e;
					message.what = 0;
				} catch (IOException e) {
					message.obj = e;
					message.what = 0;
				} finally {
					// Runs on success and failure alike, releasing the connection.
					if (conn != null) {
						conn.disconnect();
					}
				}
				// The outcome travels in the result and message fields, not the return value.
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Also runs for arg 4 requests; dissDialog changes nothing unless a loading dialog
				// is showing.
				dissDialog();
				if (message.what == 1) {
					Log.d(Tag, "==>  post Success:" + DetailMeAdapter.this.result);
					message.arg1 = arg;
					// A 200 reply with an empty body is treated as a network error.
					if (DetailMeAdapter.this.result == null || "".equals(DetailMeAdapter.this.result)) {
						message.what = 0;
						showToast(mContext.getResources().getString(R.string.toast_common_net_error));
					} else {
						message.what = 1;
						message.obj = DetailMeAdapter.this.result;
						onHandleSuccess(message.obj.toString(), message.arg1);
					}
				} else if (message.what == 0) {
					showToast(message.obj.toString());
				}
			}

		};
		networkTask.execute(url, params, arg);
	}
	public void showDialog() {
		// A new dialog is created only when none is showing, so overlapping requests share one
		// dialog.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			showCount++;
			mLoadingDialog = new LoadingDialog(mContext, R.style.dialog_white);
			mLoadingDialog.setCancelable(false);
		}
		try {
			mLoadingDialog.show();
		} catch (Exception e) {
		}
	}
	protected void readCookies(HttpURLConnection url_con) {
		// Uses the same domain key that post() looks up before sending.
		String url_key = Common.GetUrlDomainName(url_con.getURL().toString());
		List 
		<String>
		list = (List) url_con.getHeaderFields().get("Set-Cookie");
		if(list != null){
			// Every Set-Cookie header is kept for the domain, joined with "; ".
			application.getmData().put(url_key, TextUtils.join("; ", list));
			Log.d(Tag, "readCookies JSESSIONID");
		}
	}
	public void dissDialog() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				// A nested request keeps the dialog open until the count returns to zero.
				showCount--;
				if (showCount == 0)
					mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Parses resultCode and resultMsg and shows the message. Codes 10000 or 100000 go to
	 * onHandleHttpResult, and an exception there becomes a network-error toast. Any other code
	 * goes to onHandleFailResult. A reply missing either key throws JSONException, which is only
	 * logged.
	 */
	private void onHandleSuccess(String resultStr, int arg) {
		JSONObject json;
		try {
			json = new JSONObject(resultStr);
			int resultCode = json.getInt("resultCode");
			String resultMsg = json.getString("resultMsg");
			showToast(resultMsg);
			if (resultCode == 10000
					|| resultCode == 100000) {
				try {
					onHandleHttpResult(resultStr, arg);
				} catch (Exception e) {
					showToast(mContext.getResources().getString(
							R.string.toast_common_net_error));
				}
			} else {// 其他编码
				onHandleFailResult(resultStr, arg);
				showToast(resultMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(Tag, "e>>" + e.toString());
		}
	}

	/**
	 * Success hook that subclasses can override; it receives the raw reply and the request's arg.
	 */
	protected void onHandleHttpResult(String resultStr, int arg)
			throws JSONException {
	}

	protected void onHandleFailResult(String resultStr, int arg)
			throws JSONException {
		// Parses the reply again to read resultMsg for its own toast.
		JSONObject json = new JSONObject(resultStr);
		String resultMsg = json.getString("resultMsg");
		showToast(resultMsg);
	}
	public void showToast(String text) {
		ToastUtil.showToast(mContext, text, Toast.LENGTH_SHORT);
	}
//是点击对号加入购物车的方法
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread, so post() creates and starts its task from there. The body
			// combines clientPramas from the application data with unitName and quantity as they
			// are at this moment.
			String clientPramas = (String) application.getmData().get(
					"clientPramas");
			{
				post("https://mcadv.retail.example/mc/1/cart/addCart.json",
						ProtocolUtil.getSaveMoneyDetaiCommonPramas(clientPramas,unitName,quantity), 10);
			}
		}

	}
	/**
	 * Caches the row's views found once at inflate time, so recycled rows avoid findViewById.
	 */
	class ViewHolder {
		TextView detailname,detailcxj, //标题下面，具体的商品金额,
		detailcxj2,//促销之外的，详情页面最底下的商品金额
		detailyj, detailspec;// 规格
		ImageView smgwc, detailimg, //加入商品详情页面购物车            //图片
		jian,jia;         //加入购物车弹框内部的加减号
		TextView shuzi;   
	}

}
