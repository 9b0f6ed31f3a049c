/*
 * Shows agent and merchant rows with a photo, name, phone, address, dealer and visit weekday. Each
 * row has three buttons that leave the current screen. btn_qd always opens RegistrationActivity
 * with the whole record, while btn_qt and btn_kd first require a visit item id and otherwise show
 * a toast. Every button starts its target and then casts the context to Activity to finish it, so
 * the adapter must be built with an Activity even though it accepts any Context.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.MarketWorkListActivity;
import com.zenvevel.sm.activity.RegistrationActivity;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketWorkAdapter extends BaseAdapter {
    private Context mcontext;
    /**
     * The constructor replaces this list with the caller's list and keeps it by reference, so
     * later changes the caller makes appear on the next getView.
     */
    private List<AgentListInfo> listInfos = new ArrayList<AgentListInfo>();
    private LayoutInflater mInflater;
    /**
     * Holds the weekday label for the row being bound, and is cleared before each lookup.
     */
    private String weekday;

    public MarketWorkAdapter(Context context, List<AgentListInfo> listInfos) {
        this.mcontext = context;
        mInflater = LayoutInflater.from(context);
        this.listInfos = listInfos;
    }

    public int getCount() {
        return listInfos.size();
    }

    public AgentListInfo getItem(int position) {
        return listInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final AgentListInfo info = listInfos.get(position);
        ViewHolder holder;
        // Text and listeners are bound each time a row is shown. Each listener captures
        // the info of the position it was bound for.
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are looked up only when a row is inflated. A recycled row reuses the holder
            // stored in its tag.
            convertView = mInflater.inflate(R.layout.layout_marketwork_list_item, null);

            holder.iv_username = (ImageView) convertView.findViewById(R.id.iv_username);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_celphone = (TextView) convertView.findViewById(R.id.tv_celphone);
            holder.tv_dealer = (TextView) convertView.findViewById(R.id.tv_dealer);
            holder.tv_dealer.setTag(position);

            holder.tv_vistweekday = (TextView) convertView.findViewById(R.id.tv_vistweekday);

            holder.btn_qd = (Button) convertView.findViewById(R.id.btn_qd);
            holder.btn_kd = (Button) convertView.findViewById(R.id.btn_kd);
            holder.btn_qt = (Button) convertView.findViewById(R.id.btn_qt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            holder.btn_qt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The literal text "null" counts as no visit yet. In that case a toast appears
                    // instead of navigation.
                    String type = info.getVistItemId();
                    if (type.equals("null")) {
                        Toast.makeText(mcontext, "您未拜访本店，请先拜访！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mcontext, MarketWorkListActivity.class);
                        Bundle bundle = new Bundle();
                        // MarketWorkListActivity receives qt "1" and the visit item id.
                        bundle.putString("qt", "1");
                        bundle.putString("id", type);
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                        ((Activity) mcontext).finish();
                    }

                }

            });
            holder.btn_qd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, RegistrationActivity.class);
                    Bundle bundle = new Bundle();
                    // The record is passed whole as a Serializable together with type "6", with no
                    // visit check.
                    bundle.putSerializable("info", info);
                    bundle.putString("type", "6");
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                    ((Activity) mcontext).finish();
                }

            });
            holder.btn_kd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String type = info.getVistItemId();
                    // This is the same visit check as btn_qt, so without a visit item id no web
                    // page is opened.
                    if (type.equals("null")) {
                        Toast.makeText(mcontext, "您未拜访本店，请先拜访！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The page address carries the agent id and merchant id as query
                        // parameters and is opened in CommonWebViewActivity.
                        String url = "https://factoryadv.example/factory/agCartManage/agent_main.html?agentId=" + info.getAgentId()
                                + "&merchantId=" + info.getMerchantId();
                        Intent intent = new Intent(mcontext, CommonWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);

                        ((Activity) mcontext).finish();
                    }

                }

            });
            // A new GetUrlShowPhotoUtil is created on each bind and given this row's ImageView for
            // the image URL.
            GetUrlShowPhotoUtil util = new GetUrlShowPhotoUtil();
            String url = info.getImgUrl();
            util.showPhotoByImgUrl(url, holder.iv_username);

            String merchantName = info.getMerchantName();

            holder.tv_name.setText(merchantName);
            // Phone and address get fixed label prefixes, and the values are joined as returned.
            holder.tv_celphone.setText("电话:" + info.getCellphone());
            holder.tv_address.setText("地址:" + info.getAddress());
            String DealerName = info.getAgentName();
            // As with the visit id, a dealer name of the text "null" means there is no dealer.
            if (DealerName.equals("null")) {
                holder.tv_dealer.setText("经销商:无");
            } else {
                holder.tv_dealer.setText("经销商:" + DealerName);
            }

            String cycle = info.getCycle();
            // The field is shared across rows and must be cleared before matching. Otherwise a row
            // would keep the weekday of the row bound before it.
            weekday = "";
            // Cycle codes "10" to "70" map to Sunday through Saturday. An unknown code shows an
            // empty value.
            if (cycle.equals("10")) {
                weekday = "周日";
            } else if (cycle.equals("20")) {
                weekday = "周一";
            } else if (cycle.equals("30")) {
                weekday = "周二";
            } else if (cycle.equals("40")) {
                weekday = "周三";
            } else if (cycle.equals("50")) {
                weekday = "周四";
            } else if (cycle.equals("60")) {
                weekday = "周五";
            } else if (cycle.equals("70")) {
                weekday = "周六";
            }
            holder.tv_vistweekday.setText("拜访周期:" + weekday);

        return convertView;
    }

    class ViewHolder {
        public TextView tv_name;
        public TextView tv_celphone;
        public TextView tv_address;
        public TextView tv_vistweekday;
        public TextView tv_dealer;
        public ImageView iv_username;
        public Button btn_qt;
        public Button btn_qd;
        public Button btn_kd;

    }
}
