/*
 * Binds a list of promotion items to list rows and lets a logged-in user add one to the cart. Each
 * row shows the name, unit, promotion price, struck-through original price, image and per-person
 * limit. Its cart icon either opens login or opens a quantity dialog, and confirming posts an
 * add-to-cart request through post(). post() runs an AsyncTask that sends the stored cookie for
 * the URL's domain and saves any new one. On a success result code it passes the accumulated money
 * to InitiationApplicationMid.getSmActivity(). buyQuantity, unitName and money are adapter-wide
 * state that is reset each time a dialog opens, and showDialog/dissDialog bracket each request.
 */
package com.zenvevel.sm.adapter;

import android.text.TextUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.entity.CuXiaoItem;
import com.zenvevel.sm.entity.McProductUnitList;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCuXiaoAdapter extends BaseAdapter {
    private static final String Tag = "DetailFragment";
    /**
     * Replaced by the constructor argument, so it can be null; getCount swaps in an empty list in
     * that case.
     */
    private List<CuXiaoItem> remakerInfos = new ArrayList<CuXiaoItem>();
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * Last response body, written on the background thread and read in onPostExecute; set to null
     * after a non-200 response.
     */
    private String result;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds only the most recent request; each post() call overwrites it.
     */
    private AsyncTask networkTask;
    protected InitiationApplicationMid application;
    /**
     * Raised when a new loading dialog is created and lowered when a showing one is dismissed.
     */
    private int showCount = 0;
    /**
     * Quantity kept as a decimal string and reparsed on every change; one value is shared by all
     * rows and set to "1" whenever a dialog opens.
     */
    String buyQuantity = "0";
    String unitName;
    /**
     * Running total of promotion price times quantity, updated by the plus and minus buttons and
     * reported after a successful add.
     */
    double money;
    List<McProductUnitList> listmc;

    public DetailCuXiaoAdapter(Activity context,
                               List<CuXiaoItem> remakerInfos) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.remakerInfos = remakerInfos;

        // The cast requires the application class to be InitiationApplicationMid, whose getmData
        // map supplies client parameters and per-domain cookies.
        application = (InitiationApplicationMid) mContext.getApplication();
    }


    @Override
    public int getCount() {
        // Replacing a null list here means later getItem and getView calls index an empty list
        // instead of null.
        if (remakerInfos == null) {
            this.remakerInfos = new ArrayList<CuXiaoItem>();
        }

        return remakerInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return remakerInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.detail_list_cuxiao, null);
            holder.detailmt = ((TextView) convertView
                    .findViewById(R.id.detailmt));
            holder.detaildw = ((TextView) convertView
                    .findViewById(R.id.detaildw));
            holder.tvSmgwc = ((TextView) convertView
                    .findViewById(R.id.tv_smgwc));

            holder.detailyj = ((TextView) convertView
                    .findViewById(R.id.detailyj));
            holder.detailcxj = ((TextView) convertView
                    .findViewById(R.id.detailcxj));
            holder.detailimg = ((ImageView) convertView
                    .findViewById(R.id.detailimg));
            holder.smgwc = ((ImageView) convertView
                    .findViewById(R.id.smgwc));
            holder.detailname = ((TextView) convertView
                    .findViewById(R.id.detailname));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CuXiaoItem cuXiaoItem = remakerInfos.get(position);
        // Row labels come straight from the item's string fields, with "￥" prefixed to both
        // prices.
        holder.detailmt.setText("限购" + cuXiaoItem.getPersonLimitNum() + "份");
        holder.detaildw.setText(cuXiaoItem.getUnitName());
        holder.detailcxj.setText("￥" + cuXiaoItem.getPromotionPrice());
        holder.detailyj.setText("￥" + cuXiaoItem.getOriginalPrice());
        holder.detailyj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.detailname.setText(cuXiaoItem.getProductName());
        GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
        getUrlShowPhotoUtil.showPhotoByImgUrl(cuXiaoItem.getProductImgUrl(), holder.detailimg);
        // Parsing here means a non-numeric personBuyNum throws before any click handler is
        // attached.
        int buynum = Integer.parseInt(cuXiaoItem.getPersonBuyNum());

        holder.smgwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An autoLogin value of 0 sends the user to LoginActivity with type "SAVEMONEY"
                // instead of opening the dialog.
                if (UserInfo.getUserInfo().getAutoLogin() == 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "SAVEMONEY");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    // Each dialog starts from one unit, so money begins as one promotion price;
                    // for a price of "9.9", money is 9.9.
                    buyQuantity = "1";
                    unitName = cuXiaoItem.getUnitName();
                    money = Double.parseDouble(cuXiaoItem.getPromotionPrice());
                    //填充dialog布局
                    View dialogv = mContext.getLayoutInflater().inflate(R.layout.dialog, (ViewGroup) mContext.findViewById(R.id.diaback));
                    // The window size is changed only after show() has created the window, forcing
                    // a fixed pixel width and height.
                    final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogv).show();
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = 700;
                    p.height = 900;

                    dialog.getWindow().setAttributes(p);
                    //获取控件
                    final ImageView diaback = (ImageView) dialogv.findViewById(R.id.diaback);
                    final ImageView jian = (ImageView) dialogv.findViewById(R.id.jian);
                    final ImageView jia = (ImageView) dialogv.findViewById(R.id.jia);
                    final TextView shuzi = (TextView) dialogv.findViewById(R.id.shuzi);
                    TextView dialog_ok = (TextView) dialogv.findViewById(R.id.dialog_ok);
                    final RadioGroup rgUnitName = (RadioGroup) dialogv.findViewById(R.id.rg_unitName);
                    final RadioButton unitNamex = (RadioButton) dialogv.findViewById(R.id.rg_unitNamex);
                    final RadioButton unitNamep = (RadioButton) dialogv.findViewById(R.id.rg_unitNamep);
                    // Only one unit option is offered, labelled with the item's unit name.
                    unitNamex.setVisibility(View.GONE);
                    unitNamep.setText(unitName);
                    shuzi.setText(buyQuantity);
                    //填充完毕

                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Remaining allowance is limit minus already bought; with limit 5 and
                            // bought 2, quantity 4 exceeds 3, so the dialog closes with a limit
                            // toast. Quantity 0 just closes it, and anything else is sent to the
                            // server.
                            int personLimitNum = Integer.parseInt(cuXiaoItem.getPersonLimitNum());
                            int personBuyNum = Integer.parseInt(cuXiaoItem.getPersonBuyNum());

                            if (Integer.parseInt(buyQuantity) > personLimitNum - personBuyNum) {
                                dialog.dismiss();
                                showToast("限购" + personLimitNum + unitName + ",已买" + personBuyNum + unitName);

                            } else if (buyQuantity.equals("0")) {
                                dialog.dismiss();
                            } else {
                                // Client parameters come from the application's shared map under
                                // the key "clientPramas".
                                String clientParams = (String) application.getmData().get("clientPramas");//获得应用公有参数
                                // The shop id is sent as the literal text "null".
                                String shopIdString = "null";
                                String url = "https://custadv.shop.example//custcart/add.json";
                                //将产品添加到购物车

                                String commonPramas = ProtocolUtil.getCombinationDetaiCommonPramas
                                        (clientParams, cuXiaoItem.getMerchantId(), buyQuantity, cuXiaoItem.getProductId(), cuXiaoItem.getPromotionId(), shopIdString);

                                // arg 10 is not 4, so a loading dialog is shown for this request.
                                post(url, commonPramas, 10);
                                // The dialog closes at once; the request finishes in the
                                // background and reports through onHandleSuccess.
                                dialog.dismiss();
                            }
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
                            int personLimitNum = Integer.parseInt(cuXiaoItem.getPersonLimitNum());
                            int personBuyNum = Integer.parseInt(cuXiaoItem.getPersonBuyNum());
                            // The plus button stops when quantity already equals the remaining
                            // allowance: with limit 3 and bought 1, pressing at 2 shows the toast
                            // and leaves 2.
                            if (Integer.parseInt(buyQuantity) >= personLimitNum - personBuyNum) {
                                showToast("限购" + personLimitNum + unitName + ",已买" + personBuyNum + unitName);
                            } else {

                                buyQuantity = Integer.parseInt(buyQuantity) + 1 + "";

                                shuzi.setText(buyQuantity);
                                money += Double.parseDouble(cuXiaoItem.getPromotionPrice());

                            }
                        }
                    });
                    jian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The minus button floors quantity at 0, e.g. 1 becomes 0. money is
                            // reduced by one price each press and clamped at 0.
                            int j = Integer.parseInt(buyQuantity) - 1;

                            if (j <= 0) {
                                buyQuantity = "0";
                            } else {
                                buyQuantity = Integer.parseInt(buyQuantity) - 1 + "";
                            }
                            shuzi.setText(buyQuantity);
                            money -= Double.parseDouble(cuXiaoItem.getPromotionPrice());
                            if (money <= 0) {
                                money = 0;
                            }


                        }
                    });


                }
            }
        });


        // The cart icon shows only while bought is below the limit, otherwise tvSmgwc shows. Both
        // branches set both views because recycled rows keep the previous item's visibility.
        if (Integer.parseInt(cuXiaoItem.getPersonBuyNum()) < Integer.parseInt(cuXiaoItem.getPersonLimitNum())) {
            holder.smgwc.setVisibility(View.VISIBLE);
            holder.tvSmgwc.setVisibility(View.GONE);
        } else {
            holder.smgwc.setVisibility(View.GONE);
            holder.tvSmgwc.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 异步请求数据
     */
    protected void post(String urlString, String param, int arg) {
        // An arg of 4 skips the loading dialog; dissDialog in onPostExecute still runs but only
        // acts on a showing dialog.
        if (arg != 4) {
            // 正在加载数据，弹出进度条
            showDialog();
        }

        // The raw AsyncTask receives url, body and arg in execute() order, and doInBackground
        // reads them back by index 0, 1 and 2.
        networkTask = new AsyncTask() {
            /*4: 不弹出等待框*/
            private int arg;
            // Carries the outcome to onPostExecute: what is 1 on success, or 0 with obj set to the
            // HTTP response message or the caught exception.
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
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected Object doInBackground(Object... params) {
                arg = (Integer) params[2];
                HttpURLConnection urlConnection = null;

                try {
                    String urlString = (String) params[0];

                    String param = (String) params[1];

                    // Content-Length is computed from the same byte array that is written to the
                    // output stream.
                    byte[] requestStringBytes = param.getBytes();

                    URL url = new URL(urlString);
                    urlConnection = (HttpURLConnection) url
                            .openConnection();
                    // Only the connect timeout is set; reading the response has no timeout here.
                    urlConnection.setConnectTimeout(5 * 1000); // 超时5秒

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    urlConnection.setRequestProperty("Content-Length",
                            String.valueOf(requestStringBytes.length));
                    urlConnection.setRequestProperty("Accept-Encoding",
                            "gzip,deflate");
                    urlConnection.setRequestProperty("Connection", "keep-alive");

                    // The cookie is looked up by the same domain key that readCookies uses to
                    // store it.
                    String domain = Common
                            .GetUrlDomainName(urlString);
                    if (application.getmData().get(domain) != null) {
                        String JSESSIONID = (String) application.getmData().get(domain);
                        Log.d(Tag, "post JSESSIONID set");
                        urlConnection.setRequestProperty("Cookie", JSESSIONID);
                    }//为实现存储cookie做准备

                    urlConnection.setDoOutput(true);
                    OutputStream outputStream = urlConnection.getOutputStream();
                    outputStream.write(requestStringBytes);
                    outputStream.close();

                    // The response message is kept so it can become the toast text when the code
                    // is not 200.
                    String message = urlConnection.getResponseMessage();

                    StringBuffer res = new StringBuffer();

                    // Only 200 counts as success. Lines read through Common.replyStream are
                    // trimmed and concatenated with empty lines skipped, so the body loses its
                    // line breaks.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 200
                        // 成功
                        InputStream in = Common.replyStream(urlConnection);
                        BufferedReader buffer = new BufferedReader(
                                new InputStreamReader(in));
                        String result = null;

                        while ((result = buffer.readLine()) != null) {
                            if (result.length() > 0) {
                                res.append(result.trim());
                            }
                        }
                        buffer.close();

                        // Cookies are saved only from successful responses.
                        readCookies(urlConnection);//保存cookie

                        result = res.toString();
                        // The body goes into the outer field because onPostExecute reads the
                        // adapter's result, not this local.
                        DetailCuXiaoAdapter.this.result = result;

                        this.message.what = 1;
                    } else {
                        DetailCuXiaoAdapter.this.result = null;
                        this.message.obj = message;
                        this.message.what = 0;
                    }

                } catch (MalformedURLException e) {
                    this.message.obj = e;
                    this.message.what = 0;
                } catch (IOException e) {
                    this.message.obj = e;
                    this.message.what = 0;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // The return value is unused; the outcome travels through message.
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                /* 网络访问结束 隐藏等待框 */
                dissDialog();

                if (this.message.what == 1) {/*执行返回*/
                    Log.d(Tag, "==>  post Success:" + result);

                    message.arg1 = arg;
                    // A 200 response with an empty body is treated as a network error and shows
                    // the common error toast.
                    if (result == null || result.isEmpty()) {
                        message.what = 0;

                        showToast(mContext.getResources().getString(R.string.toast_common_net_error));
                    } else {
                        message.what = 1;
                        message.obj = result;

                        onHandleSuccess(message.obj.toString(), message.arg1);/*执行返回*/
                    }

                } else if (this.message.what == 0) {/*网络错误返回*/
                    // On failure, the toast shows the response message or the exception's
                    // toString.
                    String msg = this.message.obj.toString();
                    showToast(msg);//弹提示
                }
            }
        }.execute(urlString, param, arg);
    }

    /**
     * 显示等待框
     */
    public void showDialog() {
        // A new LoadingDialog is created only when none exists or the current one is hidden;
        // otherwise the showing one is shown again. Any exception from show() is ignored.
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

    /**
     * http 访问时候记住 sessionid进行纪录
     */
    protected void readCookies(HttpURLConnection urlConnection) {
        String domain = Common.GetUrlDomainName(urlConnection.getURL()
                .toString());
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        // When no Set-Cookie header is present, the stored cookie for the domain is left
        // unchanged; otherwise it is replaced.
        List<String> list = headerFields.get("Set-Cookie");
        if (null != list) {
            // Every Set-Cookie header is kept under the domain key, joined with "; ".
            application.getmData().put(domain, TextUtils.join("; ", list));
            Log.d(Tag, "readCookies JSESSIONID");
        }
    }

    /**
     * 关闭等待框
     */
    public void dissDialog() {

        try {
            // showCount drops only when a showing dialog is actually dismissed, and any exception
            // is ignored.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                showCount--;
                mLoadingDialog.dismiss();
            }

        } catch (Exception e) {
        }

    }

    /**
     * 外界返回操作
     */
    private void onHandleSuccess(String result, int arg) {
        try {
            // The body must be JSON with an int "resultCode" and a string "resultMsg". A missing
            // field throws JSONException, which is only logged. Codes 10000 and 100000 go to
            // onHandleHttpResult, whose failures become the common error toast; any other code
            // shows the server's message.
            JSONObject jObject = new JSONObject(result);
            final int resultCode = jObject.getInt("resultCode");

            String msg = jObject.getString("resultMsg");

            if (resultCode == 10000 || resultCode == 100000) {
                try {
                    onHandleHttpResult(result, arg);
                } catch (Exception e) {
                    showToast(mContext.getResources().getString(R.string.toast_common_net_error));
                }

            } else {
                showToast(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(Tag, "e>>" + e.toString());
        }
    }

    /**
     * 处理从服务器里返回的消息
     */
    protected void onHandleHttpResult(String result, int arg) throws JSONException {
        // Reads the adapter-wide money field as it stands when the response arrives and adds it as
        // a string.
        InitiationApplicationMid.getSmActivity().add(money + "");
    }

    /**
     * Toast的形式显示提示消息
     *
     * @param strmsg
     */
    public void showToast(String strmsg) {
        ToastUtil.showToast(mContext, strmsg, 0);
    }

    /**
     * Caches view references per inflated row, so findViewById runs once per row rather than on
     * every bind.
     */
    class ViewHolder {
        TextView shuzi;
        TextView detailmt;
        TextView detaildw;
        TextView detailyj;
        TextView detailcxj;
        TextView detailname;
        ImageView detailimg;
        ImageView smgwc;
        TextView tvSmgwc;
        ImageView jian;
        ImageView jia;
    }
}
