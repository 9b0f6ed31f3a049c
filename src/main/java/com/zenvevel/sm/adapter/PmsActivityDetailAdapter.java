/*
 * Binds a list of promoted products to rows that show name, specification, image, price and a
 * promotion label, and lets the user open a product page or add units to a cart. Tapping a row
 * starts CommonWebViewActivity with the product's detail URL. Tapping the cart icon opens a dialog
 * where the unit and quantity are chosen, and the adapter fields unitName, quantity and money keep
 * a running total. Confirming runs ReloadTask, whose onPostExecute calls post() to send the cart
 * request, and passes the total to the mall's refresh. post() sends a POST from an AsyncTask,
 * attaches and saves cookies per domain in the application's data map, and routes the JSON reply
 * through onHandleSuccess.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmsActivityDetailAdapter extends BaseAdapter {
    private Activity mContext;
 private static final String Tag = "PmsADetailFragment";
    private LoadingDialog mLoadingDialog;
    private String result;
    private LayoutInflater mInflater;
    /**
     * Rows are read from this list by index. The constructor and setremakerInfos store the
     * caller's list itself, and getCount turns a null into an empty list.
     */
    private List<MerchantTypeList> remakerInfos = new ArrayList<>();
    private AsyncTask networkTask;
    private static String TAG = PmsActivityDetailAdapter.class.getSimpleName();
    protected InitiationApplicationMid application;
    McProductUnitList mcProductUnitList;
    /**
     * Holds the unit list of the row bound last, so it does not identify any particular row; each
     * row's own list is kept on its cart icon's tag.
     */
    List<McProductUnitList> list;
    /**
     * Unit list of the row whose cart dialog was opened last. Index 0 feeds rb2 and index 1 feeds
     * rb1.
     */
    List<McProductUnitList> list1;
    List<McProductUnitList> listmc;
    String unitName;
    /**
     * Quantity kept as a decimal string and reparsed with Integer.parseInt on each change. It
     * starts at "0", and every dialog sets it to "1".
     */
    String quantity ="0";
    /**
     * Total for the open dialog: unit price times quantity, moved by one unit price per plus or
     * minus tap, and clamped to 0 after a minus tap.
     */
    double money ;
     public PmsActivityDetailAdapter(Activity context,List<MerchantTypeList> remakerInfos) {
         this.mContext = context;
         this.mInflater = LayoutInflater.from(context);
         this.remakerInfos = remakerInfos;
     }
    /**
     * Keeps the list by reference and asks the list view to redraw with it.
     */
    public void setremakerInfos(List<MerchantTypeList> remakerInfos){
        this.remakerInfos = remakerInfos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (remakerInfos == null) {
            remakerInfos = new ArrayList<>();
        }
        return remakerInfos.size();
    }

    /**
     * Counts loading-dialog opens that dissDialog must balance; the dialog is dismissed only when
     * the count falls back to 0.
     */
    private int showCount = 0;
    @Override
    public Object getItem(int i) {
        return remakerInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView detailyj;
        TextView detailspec;
        ImageView detailimg;
        ImageView smgwc;
        TextView detailname;
        TextView detailcxj,detailcxj2;
        ImageView jian,jia;
        TextView shuzi;
    }
    /**
     * Any exception while binding a row is logged and the row's view is returned as far as it
     * was bound.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        list = new ArrayList<McProductUnitList>();
        // The application object holds the shared data map that post, readCookies and ReloadTask
        // read and write.
        application = (InitiationApplicationMid) mContext.getApplication();
        try {
            final ViewHolder holder;


            // A null convertView means a new row, so the layout is inflated and its views are
            // cached; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.detail_list, null);
                holder.detailyj = (TextView) view.findViewById(R.id.detailyj);
                holder.detailspec = (TextView) view.findViewById(R.id.detailspec);
                holder.detailcxj = (TextView)view.findViewById(R.id.detailcxj);
                holder.detailcxj2 = (TextView)view.findViewById(R.id.detailcxj2);
                holder.detailimg = (ImageView) view.findViewById(R.id.detailimg);
                holder.smgwc = (ImageView) view.findViewById(R.id.smgwc);
                holder.detailname = (TextView) view.findViewById(R.id.detailname);
                view.setTag(holder);
            } else {
                view = convertView;
                 holder = (ViewHolder) view.getTag();
            }
            final MerchantTypeList merchantTypeList = remakerInfos.get(i);
            list = merchantTypeList.getList();
            mcProductUnitList = new McProductUnitList();
           // Each row needs at least one unit. With an empty unit list, get(0) throws, and the row
           // falls into the catch and is returned unbound. The type 40 branch replaces this default
           // price.
           holder.detailcxj.setText("￥"+list.get(0).getPromotePrice());
            Log.d(Tag, "有促销活动的商品名称：" + merchantTypeList.getProductName()+", 数量："+merchantTypeList.getPromoteCount());
            // Rows are recycled, so the struck-through original price is hidden first and is shown
            // again only for type 40.
            holder.detailcxj2.setVisibility(View.GONE);
            // A label shows only when promoteCount is positive; a null or 0 count hides it. Type
            // 40 shows the special price with unit 0's promote price struck through, type 10 shows
            // "buy and get free", and any other type shows "discount".
            if (merchantTypeList.getPromoteCount()!=null&&merchantTypeList.getPromoteCount()>0){
                if (merchantTypeList.getPromoteType() == 40){
                holder.detailcxj.setText("￥"+merchantTypeList.getSpecialPrice());
                    holder.detailyj.setText("特价");
                    holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.detailyj.setBackgroundColor(Color.parseColor("#FF3030"));
                    holder.detailyj.setVisibility(View.VISIBLE);
                    holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    holder.detailcxj2.setVisibility(View.VISIBLE);
                    holder.detailcxj2.setText("￥"+list.get(0).getPromotePrice());
                    holder.detailcxj2.getPaint().setFlags(holder.detailcxj2.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG ); //中划线
                    // Each label branch sets a left padding of 10, and the no-promotion branch
                    // sets it back to 0, so a recycled row does not keep the previous item's
                    // indent.
                    holder.detailspec.setPadding(10,holder.detailspec.getPaddingTop(),holder.detailspec.getPaddingRight(),holder.detailspec.getPaddingBottom());
                }else if (merchantTypeList.getPromoteType()==10){
                    holder.detailyj.setText("买就送");
                    holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.detailyj.setBackgroundColor(Color.parseColor("#FF3030"));
                    holder.detailyj.setVisibility(View.VISIBLE);
                    holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    holder.detailspec.setPadding(10,holder.detailspec.getPaddingTop(),holder.detailspec.getPaddingRight(),holder.detailspec.getPaddingBottom());
                }else {
                    holder.detailyj.setText("打折");
                    holder.detailyj.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.detailyj.setBackgroundColor(Color.parseColor("#FF3030"));
                    holder.detailyj.setVisibility(View.VISIBLE);
                    holder.detailyj.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    holder.detailspec.setPadding(10,holder.detailspec.getPaddingTop(),holder.detailspec.getPaddingRight(),holder.detailspec.getPaddingBottom());
                }
            }else {

                holder.detailyj.setVisibility(View.GONE);
                holder.detailspec.setPadding(0,holder.detailspec.getPaddingTop(),holder.detailspec.getPaddingRight(),holder.detailspec.getPaddingBottom());
            }
            holder.detailspec.setText(merchantTypeList.getSpecification());
            holder.detailname.setText(merchantTypeList.getProductName());
            GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
            // The suffix begins with '?', so it becomes the URL's query string; this assumes the
            // stored image URL has no query of its own.
            getUrlShowPhotoUtil.showPhotoByImgUrl(merchantTypeList.getProductImgUrl()+"?x-oss-process=style/wh_100",holder.detailimg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "商品详情");
                    // The detail URL is followed by "&title=", so it is expected to already carry
                    // a query string. The one-argument URLEncoder.encode uses the platform's
                    // default charset.
                    bundle.putString("url", merchantTypeList.getProductDetailUrl() + "&title="
                            + URLEncoder.encode(merchantTypeList.getProductName()));
                    Intent intent = new Intent(mContext,
                            CommonWebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            // The tag ties this row's unit list to its own icon, so the click handler reads the
            // right list even after later getView calls overwrite the shared list field.
            holder.smgwc.setTag(list);

            holder.smgwc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list1 = (List<McProductUnitList>) holder.smgwc.getTag();
                    // Each dialog starts from one unit of unit 0. unitName is set from unit 0 just
                    // before the check, so money becomes unit 0's promote price; for example,
                    // "12.50" gives 12.5.
                    quantity="1";
                    unitName = list1.get(0).getUnitId();
                    if (unitName.equals(list1.get(0).getUnitId())){
                        money = Double.parseDouble(list1.get(0).getPromotePrice());
                    }else {
                        money = Double.parseDouble(list1.get(1).getPromotePrice());
                    }
                    LayoutInflater inflater = mContext.getLayoutInflater();
                    View diaview = inflater.inflate(R.layout.dialog, (ViewGroup)mContext.findViewById(R.id.diaback));
                    final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(diaview).show();
                    // Width and height are raw pixel values, written back to the window of the
                    // dialog that is already shown.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = 700;
                    params.height = 900;
                    dialog.getWindow().setAttributes(params);
                    final ImageView diaback =  (ImageView)diaview.findViewById(R.id.diaback);
                    final ImageView jian =  (ImageView)diaview.findViewById(R.id.jian);
                    final ImageView jia =  (ImageView)diaview.findViewById(R.id.jia);
                    final TextView shuzi = (TextView)diaview.findViewById(R.id.shuzi);
                    final TextView dialog_ok =  (TextView)diaview.findViewById(R.id.dialog_ok);
                    RadioGroup rg = (RadioGroup)diaview.findViewById(R.id.rg_unitName);
                    RadioButton rb1 =(RadioButton)diaview.findViewById(R.id.rg_unitNamex);
                    RadioButton rb2 = (RadioButton)diaview.findViewById(R.id.rg_unitNamep);
                    // With one unit, only rb2 shows and it names unit 0. With two or more units,
                    // rb2 names unit 0 and rb1 names unit 1; any units past index 1 are not
                    // offered.
                    if (list1.size()==1){
                        rb1.setVisibility(View.GONE);
                        rb2.setText(list1.get(0).getUnitNam());
                    }else {
                        rb2.setText(list1.get(0).getUnitNam());
                        rb1.setText(list1.get(1).getUnitNam());
                    }
                    // Switching units recomputes money from scratch as quantity times that unit's
                    // price. For example, quantity 3 with a unit 1 price of "2.5" gives 7.5.
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId){
                                case R.id.rg_unitNamep:
                                    unitName=list1.get(0).getUnitId();
                                    money = Integer.parseInt(quantity) * Double.parseDouble(list1.get(0).getPromotePrice());
                                    break;
                                case R.id.rg_unitNamex:
                                    unitName=list1.get(1).getUnitId();
                                    money = Integer.parseInt(quantity) * Double.parseDouble(list1.get(1).getPromotePrice());
                                    break;
                            }
                        }
                    });
                    shuzi.setText(quantity);
                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ReloadTask reads unitName and quantity in its onPostExecute, which
                            // runs after this handler returns. The refresh receives money as a
                            // string, such as "7.5".
                            ReloadTask task = new ReloadTask();
                            task.execute();
                            InitiationApplicationMid.getPmsAcitvityMall().refresh(money+"");
                            dialog.dismiss();
                        }
                    });
                    diaback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    jia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds one to quantity and one unit price to money. For example,
                            // quantity 1 with money 2.5 at a price of 2.5 becomes quantity 2 with
                            // money 5.0.
                            int qty = Integer.parseInt(quantity) + 1;
                            quantity=qty+"";
                            shuzi.setText(quantity);
                            if (unitName.equals(list1.get(0).getUnitId())){
                                money = money + Double.parseDouble(list1.get(0).getPromotePrice());
                            }else {
                                money = money + Double.parseDouble(list1.get(1).getPromotePrice());
                            }
                        }
                    });
                    jian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Quantity stops at 0, and money is clamped to 0. For example,
                            // quantity 1 with money 2.5 becomes 0 and 0.0, and a further tap
                            // leaves both at 0.
                            int qty1 = Integer.parseInt(quantity) - 1;
                            if (qty1 <= 0){
                                quantity="0";
                            }else {
                                int qty = Integer.parseInt(quantity) - 1;
                                quantity=qty+"";
                            }
                            shuzi.setText(quantity);
                            if (unitName.equals(list1.get(0).getUnitId())){
                                money = money - Double.parseDouble(list1.get(0).getPromotePrice());
                                if (money <= 0){
                                    money = 0;
                                }
                            }else {
                                money = money - Double.parseDouble(list1.get(1).getPromotePrice());
                                if (money <= 0){
                                    money = 0;
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "活动商品显示错误：",e);
            // Returning a blank View when no row was inflated keeps getView from returning null.
            return view != null ? view : new View(mContext);
        }

        return view;
    }
    /**
     * Sends json_string as the body of a POST to url in the background. arg is handed to
     * onHandleHttpResult or onHandleFailResult to tell requests apart, and arg 4 skips the loading
     * dialog. networkTask keeps only the latest task.
     */
    protected void post(String url, String json_string, int arg) {
        if (arg != 4) showDialog();
        networkTask = new AsyncTask() {
            // This arg shadows the method parameter and is filled from params[2] in
            // doInBackground. message only carries the outcome to onPostExecute: what is 1 on HTTP
            // 200, and obj holds the error text or exception otherwise.
            private int arg;
            private Message message = new Message();

            @Override
            protected void onCancelled() {

                super.onCancelled();
            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Object[] values) {

                super.onProgressUpdate(values);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                this.arg = (Integer) params[2];
                String json = (String) params[1];
                HttpURLConnection con = null;
                try {
                    byte[] sendBytes = null;
                    // Content-Length is taken from this byte array, so it matches the body that is
                    // actually written.
                    sendBytes = json.getBytes();
                    URL Url = new URL((String) params[0]);
                    // 得到连接对象
                    con = (HttpURLConnection) Url.openConnection();
                    // 设置请求方式
                    con.setConnectTimeout(5000);
                    con.setRequestMethod("POST");
                    // 设置请求头里面的各个属性
                    con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    con.setRequestProperty("Content-Length", sendBytes.length + "");
                    con.setRequestProperty("Accept-Encoding", "gzip,deflate");
                    con.setRequestProperty("Connection", "keep-alive");

                    //添加 Cookie -S
                    String urlDomainName = Common.GetUrlDomainName((String) params[0]);
                    // Cookies that readCookies saved for the same domain are sent back with the
                    // request.
                    String cook = (String) application.getmData().get(urlDomainName);
                    if (application.getmData().get(urlDomainName) != null) {
                        Log.d(Tag, "post JSESSIONID set");
                        con.setRequestProperty("Cookie", cook);
                    }
                    //添加 Cookie -E
                    con.setDoOutput(true);
                    OutputStream outStream = con.getOutputStream();

                    outStream.write(sendBytes);
                    outStream.close();

                    String tip = con.getResponseMessage();
                    StringBuffer sb = new StringBuffer();
                    String readLine = null;
                    // Only status 200 counts as success. The reply's lines are trimmed and joined
                    // with no separator, and blank lines are dropped.
                    if (con.getResponseCode() == 200) {
                        InputStream input = Common.replyStream(con);
                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(input));

                        while ((readLine = responseReader.readLine()) != null) {
                            if (readLine.length() > 0)
                                sb.append(readLine.trim());
                        }
                        responseReader.close();
                        // Cookies are saved only from a 200 reply.
                        PmsActivityDetailAdapter.this.readCookies(con);


                        result = sb.toString();
                        message.what = 1;
                } else {
                    // For any other status, the HTTP reason phrase becomes the toast text.
                    result = null;
                    message.obj = tip;
                    message.what = 0;
                }
            } catch (MalformedURLException e) {
                message.obj = e;
                message.what = 0;
            } catch (IOException e) {
                message.obj = e;
                message.what = 0;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }


                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // The loading dialog is released before the outcome is handled, whether the
                // request succeeded or not.
                dissDialog();

                if (message.what == 1) {
                    Log.d(Tag, "==>  post Success:" + result);

                    message.arg1 = this.arg;
                    // A 200 reply with an empty body is treated as a network error.
                    if (result == null || result.isEmpty()) {
                        message.what = 0;
                        showToast(mContext.getResources().getString(R.string.toast_common_net_error));
                    } else {
                        message.what = 1;
                        message.obj = result;

                        onHandleSuccess(message.obj.toString(), message.arg1);

                    }

                } else if (message.what == 0) {
                    showToast(message.obj.toString());
                }
            }
        };
        networkTask.execute(url, json_string, arg);
    }
    /**
     * Creates a new dialog and counts it only when none is showing; show() is called every time.
     * For example, calling it twice while the first dialog is open leaves showCount at 1, so a
     * single dissDialog dismisses it.
     */
    public void showDialog() {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            showCount++;
            mLoadingDialog = new LoadingDialog(mContext, R.style.dialog_white);
            mLoadingDialog.setCancelable(false);
        }
        try {
            // Errors from show() are swallowed, so the request goes ahead even if the dialog
            // fails.
            mLoadingDialog.show();
        } catch (Exception e) {

        }
    }
    /**
     * 读取返回中的Cookie
     */
    protected void readCookies(HttpURLConnection url_con) {
        String urlDomainName = Common.GetUrlDomainName(url_con
                .getURL().toString());
        Map<String, List<String>> header = url_con.getHeaderFields();
        List<String> Cookies = header.get("Set-Cookie");

        if (Cookies != null) {
            // All Set-Cookie values are joined with "; " and replace what was stored for the
            // domain. If a reply has no Set-Cookie, the stored value is kept.
            application.getmData().put(urlDomainName, TextUtils.join("; ", Cookies));
            Log.d(Tag, "readCookies JSESSIONID stored");
        }
    }
    /**
     * Decrements only while the dialog is showing, and dismisses it when the count reaches 0.
     */
    public void dissDialog() {
        try {
            if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
                showCount--;
                if (showCount == 0) {
                    mLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Parses resultCode and resultMsg and toasts the message. Codes 10000 and 100000 go to
     * onHandleHttpResult, and any other code goes to onHandleFailResult.
     */
    private void onHandleSuccess(String result, int arg1) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int statusCode = jsonObject.getInt("resultCode");
            String statusMsg = jsonObject.getString("resultMsg");

            showToast(statusMsg);
            if (statusCode == 10000 || statusCode == 100000) {

                try {
                    onHandleHttpResult(result, arg1);
                } catch (Exception e) {
                    showToast(mContext.getResources().getString(R.string.toast_common_net_error));
                }

            } else {
                onHandleFailResult(result, arg1);
                showToast(statusMsg);
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks resultCode or resultMsg, ends here with only
            // a log line.
            e.printStackTrace();
            Log.d(Tag, "e>>" + e.toString());
        }
    }
    /**
     * By default this toasts the reply's resultMsg; it can throw JSONException if resultMsg is
     * missing.
     */
    protected void onHandleFailResult(String result, int arg1) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String statusMsg = jsonObject.getString("resultMsg");
        showToast(statusMsg);
    }
    /**
     * Hook for a successful reply, which does nothing here. Any exception it throws is shown as a
     * network-error toast.
     */
    protected void onHandleHttpResult(String resultdata, int arg1) throws JSONException {

    }
    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);
    }
    /**
     * doInBackground does nothing, so the work happens in onPostExecute on the UI thread, which
     * then starts post's own AsyncTask.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // clientPramas comes from the application's shared data map. arg 10 tags the request
            // and, since it is not 4, shows the loading dialog.
            String clientPramas =(String)application.getmData().get("clientPramas");
            post("https://mcadv.shop.example/mc/1/cart/addCart.json",ProtocolUtil.getSaveMoneyDetaiCommonPramas(clientPramas,unitName,quantity),10);
        }
    }
}
