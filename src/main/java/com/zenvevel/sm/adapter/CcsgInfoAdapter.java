/*
 * Feeds a list view with RemakerInfo rows, each showing a nickname, remark text, creation time and
 * a user image loaded from a URL. The constructor keeps the caller's list by reference, and
 * getCount swaps a null list for an empty one. getView recycles rows by caching their child views
 * in a ViewHolder stored as the row's tag.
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
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class CcsgInfoAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<RemakerInfo> remakerInfos = new ArrayList<RemakerInfo>();

    /**
     * The field initializer is overwritten here, so the list may be null until getCount first
     * runs.
     */
    public CcsgInfoAdapter(Activity c, List<RemakerInfo> mWLInfo) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        remakerInfos = mWLInfo;
    }

    @Override
    public int getCount() {
        if (remakerInfos == null) {
            remakerInfos = new ArrayList<RemakerInfo>();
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
        View cv = convertView;
        // Inflation and the four view lookups happen only for new rows. A recycled row must carry
        // a ViewHolder tag set by this same branch.
        if (convertView == null) {
            holder = new ViewHolder();
            cv = mInflater.inflate(R.layout.ccsg_info_list, null);
            holder.nt_re_time = (TextView) cv.findViewById(R.id.nt_re_time);
            holder.nt_re_con = (TextView) cv.findViewById(R.id.nt_re_con);
            holder.nt_re_img = (ImageView) cv.findViewById(R.id.nt_re_img);
            holder.nt_re_name = (TextView) cv.findViewById(R.id.nt_re_name);

            cv.setTag(holder); // 每一行设置标签
        } else
            holder = (ViewHolder) cv.getTag();

        RemakerInfo remakerInfo = remakerInfos.get(position);
        holder.nt_re_name.setText(remakerInfo.getNickName());
        holder.nt_re_con.setText(remakerInfo.getRemarkContent());
        holder.nt_re_time.setText(remakerInfo.getRemarkCreateTime());
        // Every bind, new or recycled, sets all four views again, so no text from the row's
        // earlier item stays behind.
        GetUrlShowPhotoUtil getphoto = new GetUrlShowPhotoUtil();
        getphoto.showPhotoByImgUrl(remakerInfo.getUserImgPath(),
                holder.nt_re_img);

        return cv;
    }

    class ViewHolder {
        TextView nt_re_time;
        TextView nt_re_con;
        ImageView nt_re_img;
        TextView nt_re_name;

    }
}
