/*
 * Shows a list of merchant products as rows and lets a logged-in user add one of a product's units
 * to a cart through a dialog. getView binds each MerchantTypeList to a recycled row, marks any
 * promotion, and wires a cart icon that opens addShopCart. The dialog keeps the chosen unit,
 * quantity and running amount in adapter fields; confirming runs ReloadTask, which calls post with
 * arg 10. post sends JSON on a background thread, keeps session cookies in the application's data
 * map per domain, and hands a non-empty reply to onHandleSuccess, which records the amount when
 * the server's result code is accepted.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.entity.McProductUnitList;
import com.zenvevel.sm.entity.MerchantTypeList;
import com.zenvevel.sm.entity.UserInfo;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdapter extends BaseAdapter {

	/**
	 * Log tag for every Log.d call in this adapter.
	 */
	private static final String Tag = "DetailFragment";
	// ListView组件在操作过程中需要一个BaseAdapter对象提供数据来源及其他数据
	List<McProductUnitList> list;
	List<McProductUnitList> list1;
	/**
	 * Set by getView for each bound row and read by the cart dialog's listeners; it always holds
	 * the unit list of the row whose cart icon was last tapped.
	 */
	List<McProductUnitList> listmc;
	McProductUnitList mcProductUnitList;
	private AsyncTask networkTask;
	private String result;
	protected InitiationApplicationMid application;

	/**
	 * Row data; getCount, getItem and getView all index into this list.
	 */
	private List<MerchantTypeList> remakerInfos = new ArrayList<MerchantTypeList>();
	private Activity mContext;
	private LayoutInflater mInflater;

	public DetailAdapter() {

	}

	private int showCount = 0;
	private LoadingDialog mLoadingDialog;

	/**
	 * The Activity is kept, not just a Context, because getView needs getApplication and
	 * addShopCart needs getLayoutInflater and findViewById.
	 */
	public DetailAdapter(Activity context, List<MerchantTypeList> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.remakerInfos = list;
	

	}

	/**
	 * Replaces the list reference, so later addData calls append into this same caller-owned list.
	 */
	public void setData(List<MerchantTypeList> template) {
		this.remakerInfos = template;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list object last passed in, so the caller's list grows as well; this throws
	 * if that list is null.
	 */
	public void addData(List<MerchantTypeList> template) {
		this.remakerInfos.addAll(template);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is swapped for an empty one, so the ListView sees zero rows instead of
		// failing.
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
		// Row ids are positions, so they change when rows are inserted or removed.
		return position;
	}

	// 每次adapter进行数据填充列表项的时候都会调用该方法
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		list = new ArrayList<McProductUnitList>();

		// Cached on every bind because post and readCookies read the shared data map through it.
		application = (InitiationApplicationMid) mContext.getApplication();
		final ViewHolder holder;

		// Rows are recycled: findViewById runs only for a new row, and the ViewHolder is kept in
		// the view's tag for later binds.
		if (convertView == null) {
			// 调用View中的inflate生成View对象
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.detail_list, null);
			holder.detailyj = (TextView) convertView.findViewById(R.id.detailyj);
			holder.detailspec = (TextView) convertView.findViewById(R.id.detailspec);
			holder.detailcxj = (TextView) convertView.findViewById(R.id.detailcxj);
			holder.detailimg = (ImageView) convertView.findViewById(R.id.detailimg);
			holder.detailcxj2 = (TextView) convertView.findViewById(R.id.detailcxj2);
			holder.smgwc = (ImageView) convertView.findViewById(R.id.smgwc);
			holder.detailname = (TextView) convertView.findViewById(R.id.detailname);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		MerchantTypeList merchantTypeList = this.remakerInfos.get(position);
		
		this.list = merchantTypeList.getList();
		// The cart icon keeps its own row's units for the add-to-cart dialog.
		holder.smgwc.setTag(this.list);
		mcProductUnitList = new McProductUnitList();
		// Default price is the first unit's promote price; the special-price branch below
		// overrides it. An empty unit list throws here.
		holder.detailcxj.setText("￥" + this.list.get(0).getPromotePrice());
		
		Log.d(Tag,"有促销活动的商品名称："+merchantTypeList.getProductName()+", 数量："+merchantTypeList.getPromoteCount()); 
		
		// Reset on every bind because a recycled row may still show the struck-through price from
		// a special-price product.
		holder.detailcxj2.setVisibility(View.GONE);
		// A null or zero promoteCount counts as no promotion, so the badge is hidden and the spec
		// text loses its left padding.
		if(merchantTypeList.getPromoteCount() != null && merchantTypeList.getPromoteCount()>0)
		{
			if(merchantTypeList.getPromoteType() == 40 )//特价
			{
				holder.detailcxj.setText("￥"+merchantTypeList.getSpecialPrice());
				holder.detailyj.setText("特价");
				holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
				holder.detailyj.setBackgroundColor(Color.parseColor("#FF3030"));
				holder.detailyj.setVisibility(View.VISIBLE);
				holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.detailcxj2.setVisibility(View.VISIBLE);
				holder.detailcxj2.setText("￥" + this.list.get(0).getPromotePrice());
				holder.detailcxj2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 	//中间显示删除线
				// Left padding of 10 leaves room for the badge beside the spec text; the
				// no-promotion branch sets it back to 0.
				holder.detailspec.setPadding(10, holder.detailspec.getPaddingTop(), holder.detailspec.getPaddingRight(), holder.detailspec.getPaddingBottom());
			}
			else if(merchantTypeList.getPromoteType() == 10)	//买就送
			{
				holder.detailyj.setText("买就送");
				holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
				holder.detailyj.setBackgroundColor(Color.parseColor("#FF3030"));
				holder.detailyj.setVisibility(View.VISIBLE);
				holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.detailspec.setPadding(10, holder.detailspec.getPaddingTop(), holder.detailspec.getPaddingRight(), holder.detailspec.getPaddingBottom());
			}
			else	//打折
			{
				holder.detailyj.setText("打折");
				holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
				holder.detailyj.setBackgroundColor(Color.parseColor("#FF3030"));
				holder.detailyj.setVisibility(View.VISIBLE);
				holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.detailspec.setPadding(10, holder.detailspec.getPaddingTop(), holder.detailspec.getPaddingRight(), holder.detailspec.getPaddingBottom());
			}
		}
		else	//没有促销活动
		{
			holder.detailyj.setVisibility(View.GONE);
			holder.detailspec.setPadding(0, holder.detailspec.getPaddingTop(), holder.detailspec.getPaddingRight(), holder.detailspec.getPaddingBottom());
		}
		holder.detailspec.setText(merchantTypeList.getSpecification());
		holder.detailname.setText(merchantTypeList.getProductName());
		{
			GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
			// The query suffix asks the image host for a resized style of the product image rather
			// than the full-size file.
			getUrlShowPhotoUtil.showPhotoByImgUrl(merchantTypeList.getProductImgUrl()+"?x-oss-process=style/wh_100", holder.detailimg);
		}

		holder.smgwc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An autoLogin value of 0 sends the user to LoginActivity with type SAVEMONEY
				// instead of opening the cart dialog.
				if (UserInfo.getUserInfo().getAutoLogin() == 0) {
					Intent intentLogin = new Intent(mContext,LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "SAVEMONEY");
					intentLogin.putExtras(bundle);
					mContext.startActivity(intentLogin);
				}else{
					list1 = new ArrayList<McProductUnitList>();
					// Units come from the icon's own tag, not from the list field, because that
					// field holds whichever row was bound last.
					list1 = (List<McProductUnitList>) holder.smgwc.getTag();
					// Each dialog starts at quantity 1 on the first unit, with money equal to that
					// unit's promote price.
					quantity = "1";
					unitName = list1.get(0).getUnitId();
					if (unitName.equals(list1.get(0).getUnitId())) {
						money = Double.parseDouble(list1.get(0).getPromotePrice());
					} else {
						money = Double.parseDouble(list1.get(1).getPromotePrice());
					}

					addShopCart();
				}
			}
		});

		return convertView;

	}

	/**
	 * Holds a row's views so recycled rows skip the view lookups.
	 */
	class ViewHolder {
		TextView detailyj;
		TextView detailspec;
		TextView detailcxj;
		ImageView detailimg;
		TextView detailcxj2;
		ImageView smgwc;
		TextView detailname;
		ImageView jian;
		ImageView jia;
		TextView shuzi;

	}

	String unitName;

	/**
	 * Builds the cart dialog for the units in list1, using the quantity, unitName and money fields
	 * that onClick set just before.
	 */
	private void addShopCart() {
		final View addCart = mContext.getLayoutInflater().inflate(
				R.layout.dialog,
				(ViewGroup) mContext.findViewById(R.id.diaback));


		final AlertDialog dialog = new AlertDialog.Builder(
				mContext).setView(addCart).show();
		WindowManager.LayoutParams params = dialog
				.getWindow().getAttributes();
		// Width and height are in pixels and are applied after show(), once the dialog window
		// exists.
		params.width = 700;
		params.height = 900;
		dialog.getWindow().setAttributes(params);
		ImageView diaImg = (ImageView) addCart.findViewById(R.id.diaback);
		ImageView jian = (ImageView) addCart.findViewById(R.id.jian);
		ImageView jia = (ImageView) addCart.findViewById(R.id.jia);
		final TextView shuzi = (TextView) addCart.findViewById(R.id.shuzi);
		TextView dialog_ok = (TextView) addCart.findViewById(R.id.dialog_ok);

		RadioGroup rgUnitName = (RadioGroup) addCart.findViewById(R.id.rg_unitName);
		RadioButton unitNamex = (RadioButton) addCart.findViewById(R.id.rg_unitNamex);
		RadioButton unitNamep = (RadioButton) addCart.findViewById(R.id.rg_unitNamep);

		// With only one unit the second radio button is hidden, so index 1 is only read when a
		// second unit exists.
		if (list1.size() == 1) {
			unitNamex.setVisibility(View.GONE);
			unitNamep.setText(list1.get(0).getUnitNam());
		} else {
			unitNamep.setText(list1.get(0).getUnitNam());
			unitNamex.setText(list1.get(1).getUnitNam());
		}
		rgUnitName.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.rg_unitNamex:
					unitName = list1.get(1).getUnitId();
					// Switching units recomputes the amount from scratch: with quantity 2 and a
					// second-unit price of 4.0, money becomes 2 × 4.0 = 8.0.
					money = Integer.parseInt(quantity) * Double.parseDouble(list1.get(1).getPromotePrice());

					break;
				case R.id.rg_unitNamep:
					unitName = list1.get(0).getUnitId();
					money = Integer.parseInt(quantity) * Double.parseDouble(list1.get(0).getPromotePrice());

					break;

				default:
					break;
				}
			}
		});

		// Shows the starting quantity; the plus and minus buttons update this text and the
		// quantity field together.
		shuzi.setText(quantity);
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A zero quantity only shows a toast and leaves the dialog open.
				if (quantity.equals("0")) {
					ToastUtil.showToast(mContext,"请输入数量", Toast.LENGTH_LONG);
				} else {
					new ReloadTask().execute();
					// The amount is recorded once the cart request has succeeded.
					dialog.dismiss();
				}
			}
		});
		diaImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		jia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Quantity is kept as a string and parsed on each tap; the amount grows by one
				// unit price, so with a price of 2.5 one tap takes quantity 1 and money 2.5 to
				// quantity 2 and money 5.0.
				int shu = Integer.parseInt(quantity) + 1;
				quantity = "" + shu;
				shuzi.setText(quantity);

				if (unitName.equals(list1.get(0).getUnitId())) {
					money = money
							+ Double.parseDouble(list1.get(0).getPromotePrice());
				} else {
					money = money
							+ Double.parseDouble(list1.get(1).getPromotePrice());
				}
			}
		});
		jian.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int shu = Integer.parseInt(quantity) - 1;
				// Quantity stops at 0 rather than going negative.
				if (shu <= 0) {
					quantity = "0";
				} else {
					quantity = "" + shu;
				}
				shuzi.setText(quantity);
				if (unitName.equals(list1.get(0).getUnitId())) {
					money = money
							- Double.parseDouble(list1.get(0).getPromotePrice());
					// The amount is clamped at 0, matching the quantity floor above.
					if (money <= 0) {
						money = 0;
					}
				} else {
					money = money
							- Double.parseDouble(list1.get(1).getPromotePrice());
					if (money <= 0) {
						money = 0;
					}
				}
			}
		});
	}

	/**
	 * Shared by the dialog's listeners, ReloadTask and onHandleSuccess; it is reset to "1" each
	 * time a cart icon is tapped.
	 */
	private String quantity = "0";
	/**
	 * Running amount for the dialog; onHandleSuccess records it as a string after a successful
	 * arg-10 request.
	 */
	double money;

	/**
	 * doInBackground does nothing, so the work is in onPostExecute on the UI thread, which starts
	 * post's own background task.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			// The client parameters are read from the application's shared data map under the key
			// "clientPramas".
			String clientPramas = (String) application.getmData().get(
					"clientPramas");
			// Arg 10 tags this request so onHandleSuccess knows to record the amount; any arg
			// other than 4 also shows the loading dialog.
			post("https://api.store.example/1/cart/add.json",
					ProtocolUtil.getSaveMoneyDetaiCommonPramas(clientPramas,
							unitName, quantity),
					10);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	}

	/**
	 * 提交网络请求
	 * 
	 * @param url
	 * @param data
	 * @param arg
	 */
	protected void post(final String url, final String data, final int arg) {
		// Arg 4 is the only value that skips the loading dialog.
		if (arg != 4)
			showDialog();
		networkTask = new AsyncTask<Object, Object, Object>() {
			private int arg;
			// The Message is only a holder for the status (what) and payload (obj) passed from
			// doInBackground to onPostExecute; it is not sent to a Handler.
			private Message message = new Message();

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Stored in the task so onPostExecute can pass it on to onHandleSuccess.
				arg = (Integer) params[2];
				HttpURLConnection con = null;
				try {
					// getBytes() uses the platform default charset, and Content-Length below is
					// this byte count.
					byte[] data = ((String) params[1]).getBytes();
					// 1.通过URl得到HTTPURLConnection对象
					URL url = new URL((String) params[0]);
					con = (HttpURLConnection) url
							.openConnection();
					// Connect timeout is 5000 ms; no read timeout is set here.
					con.setConnectTimeout(5000);
					// 2.设置提交方式
					con.setRequestMethod("POST");
					// 3.设置一些基本的内容
					con.setRequestProperty("Content-Type",
							"application/json;charset=utf-8");
					con.setRequestProperty("Content-Length", ""
							+ data.length);
					con.setRequestProperty("Accept-Encoding", "gzip,deflate");
					con.setRequestProperty("Connection", "keep-alive");
					String domainName = Common.GetUrlDomainName((String) params[0]);
					// Cookies saved by readCookies for this domain are sent back, keeping the
					// server session across requests.
					if (application.getmData().get(domainName) != null) {
						String JSESSIONID = (String) application.getmData().get(
								domainName);
						Log.d(Tag, "post JSESSIONID set");
						con.setRequestProperty("Cookie", JSESSIONID);
					}
					con.setDoOutput(true);
					// 4.拿到输出流（这个方法会隐士的调用con.connect()方法）
					OutputStream out = con.getOutputStream();
					// 5.进行写的操作
					out.write(data);
					out.close();
					// Kept so a non-200 reply can show the server's status text as a toast.
					String message1 = con.getResponseMessage();
					StringBuffer buffer = new StringBuffer();
					// 6.得到服务器返回的响应码
					int responseCode = con.getResponseCode();
					// 7.根据响应码，判断服务器是否请求成功
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream is = Common.replyStream(con);
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is));
						String inputLine;
						// Empty lines are skipped and the others trimmed and joined with no
						// separator, so a multi-line JSON reply becomes one string.
						while ((inputLine = reader.readLine()) != null) {
							if (inputLine.length() > 0)
								buffer.append(inputLine.trim());
						}
						reader.close();
						// Cookies are read only on a 200 reply.
						readCookies(con);
						// The reply goes into the adapter-wide result field, which onPostExecute
						// reads back.
						result = buffer.toString();
						message.what = 1;

					} else {
						result = null;
						message.obj = message1;
						message.what = 0;
					}
				} catch (MalformedURLException e) {
					// Both exception types set status 0 with the exception as payload, so
					// onPostExecute toasts its toString().
					message.obj = e;
					message.what = 0;
				} catch (IOException e) {
					message.obj = e;
					message.what = 0;
				} finally {
					// disconnect runs on success and on failure.
					if (con != null) {
						con.disconnect();
					}
				}

				return null;

			}

			@Override
			protected void onPostExecute(Object result) {
				// The loading dialog is released before any result is handled.
				dissDialog();
				if (message.what == 1) {
					Log.d(Tag, "==>  post Success:" + DetailAdapter.this.result);
					message.arg1 = arg;
					// A 200 reply with an empty body is handled as a network error.
					if (DetailAdapter.this.result != null
							&& !"".equals(DetailAdapter.this.result)) {
						message.what = 1;
						message.obj = DetailAdapter.this.result;
						onHandleSuccess(message.obj.toString(), message.arg1);
					} else {
						message.what = 0;
						showToast(mContext.getResources().getString(
								R.string.toast_common_net_error));
					}
				} else if (message.what == 0) {
					showToast(message.obj.toString());
				}
			}
		};
		networkTask.execute(url, data, arg);
	}

	/**
	 * 显示加载对话框
	 */
	public void showDialog() {
		// A new dialog is built, and the counter raised, only when none is showing; if one is
		// already showing the count stays the same and show() is called again.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			showCount++;
			mLoadingDialog = new LoadingDialog(mContext,
					R.style.dialog_white);
			mLoadingDialog.setCancelable(false);
		}
		// Any exception from show() is ignored.
		try {
			mLoadingDialog.show();
		} catch (Exception e) {
		}
	}

	protected void readCookies(HttpURLConnection url_con) {
		// Cookies are keyed by the domain of the connection's URL, the same key post uses to send
		// them back.
		String domainName = Common.GetUrlDomainName(url_con.getURL().toString());
		List<String> values = url_con.getHeaderFields().get("Set-Cookie");
		if (values != null) {
			// Every Set-Cookie value is kept, joined with "; ", and post() sends them back.
			application.getmData().put(domainName, TextUtils.join("; ", values));
			Log.d(Tag, "readCookies JSESSIONID received");
		}
	}

	public void dissDialog() {
		try {
			// The counter only drops while the dialog is showing; one post raises it to 1 in
			// showDialog, and this call takes it to 0 and dismisses.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				// 当所有的线程都结束了对话框才会消失
				showCount--;
				if (showCount == 0)
					mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private void onHandleSuccess(String result, int arg) {
		try {
			JSONObject object = new JSONObject(result);
			// A reply missing resultCode or resultMsg throws JSONException and ends in the generic
			// network-error toast.
			int resultCode = object.getInt("resultCode");
			String resultMsg = object.getString("resultMsg");
			// The server message is always shown, so the default branch below shows it again after
			// onHandleFailResult.
			showToast(resultMsg);
			switch (resultCode) {
			// Only these two result codes take the success path.
			case 10000:
			case 100000:
				// Only arg-10 requests, the cart add from ReloadTask, record the amount in the
				// list returned by getSmActivity.
				if (arg == 10) {
					InitiationApplicationMid.getSmActivity().add(
							"" + money);
				}
				try {
					// Any exception from the hook is caught and shown as a network-error toast, so
					// the reply itself still counts as handled.
					onHandleHttpResult(result, arg);
				} catch (Exception e) {
					showToast(mContext.getResources().getString(
							R.string.toast_common_net_error));
				}
				break;
			default:
				onHandleFailResult(result, arg);
				showToast(resultMsg);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(Tag, "e>>" + e.toString());
			showToast(mContext.getResources().getString(
					R.string.toast_common_net_error));
		}
	}

	/**
	 * 在UI界面处理json数据
	 * 
	 * @param result
	 * @param arg
	 * @throws JSONException
	 */
	protected void onHandleHttpResult(String result, int arg)
			throws JSONException {

	}

	/**
	 * Shows the reply's resultMsg; subclasses may override this for failure codes.
	 */
	protected void onHandleFailResult(String result, int arg)
			throws JSONException {
		showToast(new JSONObject(result).getString("resultMsg"));
	}

	/**
	 * Short-length toast on the stored Activity, used for every message in this adapter.
	 */
	public void showToast(final String info) {
		ToastUtil.showToast(mContext, info, Toast.LENGTH_SHORT);
	}
}
