/*
 * Lists PositionInfo address names and reports a tap on a row to a Handler as a Message. Callers
 * fill the list through addItem and clear. Neither method calls notifyDataSetChanged, so a list on
 * screen changes only after the caller notifies the adapter. The flag given to the constructor
 * becomes the what field of every message, so one Handler can tell apart adapters built with
 * different flags.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.PositionInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationAddressAdapter extends BaseAdapter {
    private Context mContext;
    private String Tag = "LocationAddressAdapter";
    private List<PositionInfo> mTypes = new ArrayList<PositionInfo>();
    private Handler mHandler;
    private int flag = 0;

    public LocationAddressAdapter(Context context, int flag, Handler handler) {
        super();
        this.mContext = context;
        this.flag = flag;
        mHandler = handler;
    }

    public void addItem(PositionInfo info) {
        mTypes.add(info);
    }

    public void clear() {
        mTypes.clear();
    }

    public int getCount() {
        return mTypes.size();
    }

    public Object getItem(int position) {
        return mTypes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        Log.d(Tag, "getView");
        final PositionInfo info = mTypes.get(position);
        InnerViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_location_address, null);
            viewHolder = new InnerViewHolder();
            viewHolder.mAddressName = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.item = (RelativeLayout) view.findViewById(R.id.address_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (InnerViewHolder) view.getTag();
        }
        // The position is stored as a string on the row and set on every bind. A recycled row
        // therefore reports its current position rather than the one it was inflated for.
        viewHolder.item.setTag(String.valueOf(position));
        viewHolder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());

                // The message carries what = flag, arg1 = the row position and arg2 = 0. For
                // example, flag 3 and row 5 send what=3 and arg1=5.
                mHandler.sendMessage(mHandler.obtainMessage(flag, position, 0));
            }
        });
        viewHolder.mAddressName.setText(info.getPositionName());
        return view;
    }

    class InnerViewHolder {
        TextView mAddressName;
        RelativeLayout item;
    }
}
