/*
 * Adapts the stocking list's AgentListInfo rows to the item_shops_publish layout. Each row gets a
 * picture loaded from imgUrl through GetUrlShowPhotoUtil, plus name, address and phone text. A
 * null list is replaced by an empty one at construction. Recycled rows reuse the ViewHolder kept
 * in their tag, so getView sets every view on each call.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shops that stock a product (the stocking list): shop photo, name, address and phone. The
 * screen stores the shop name in agentName and the shop id in agentId.
 */
public class MyShopsPublishAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<AgentListInfo> list;

    public MyShopsPublishAdapter(Activity context, List<AgentListInfo> list) {
        this.mInflater = LayoutInflater.from(context);
        // Swapping null for an empty list lets getCount return 0; a non-null list is used by
        // reference, not copied.
        this.list = list == null ? new ArrayList<AgentListInfo>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the layout's own size settings
            // while leaving it to the list view to add the row.
            convertView = mInflater.inflate(R.layout.item_shops_publish, parent, false);
            holder = new ViewHolder();
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_shop_address);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_shop_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgentListInfo info = list.get(position);
        holder.tv_name.setText(info.getAgentName());
        // A null address or phone becomes "" so the label does not end in the word null.
        holder.tv_address.setText("地址:" + (info.getAddress() == null ? "" : info.getAddress()));
        holder.tv_phone.setText("电话:" + (info.getCellphone() == null ? "" : info.getCellphone()));
        // Also resets a recycled row: an empty url shows the default picture.
        new GetUrlShowPhotoUtil().showPhotoByImgUrl(info.getImgUrl(), holder.iv_shop);
        return convertView;
    }

    /**
     * Holds the four views of one inflated row, found once and reused whenever the row is
     * recycled.
     */
    class ViewHolder {
        ImageView iv_shop;
        TextView tv_name;
        TextView tv_address;
        TextView tv_phone;
    }
}
