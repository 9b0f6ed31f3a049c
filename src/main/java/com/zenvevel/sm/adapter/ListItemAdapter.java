/*
 * Renders ListItemInfo entries as single-line text rows and reuses recycled row views. The
 * constructor hands the same list to EntityAdapter and keeps its own cast reference, which getView
 * reads.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.ListItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends EntityAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    private List<ListItemInfo> positionInfos = new ArrayList<>();

    public ListItemAdapter(Activity context, ArrayList<?extends EntityInfo> positionInfos) {
        super(context, positionInfos);

        this.mContext = context;

        mInflater = LayoutInflater.from(context);
        // The cast is unchecked, so the list must hold only ListItemInfo objects. Any other
        // element fails with a ClassCastException when getView reads it.
        this.positionInfos = (List<ListItemInfo>) positionInfos;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemInfo info = positionInfos.get(position);
        TextView textView;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lv_item_normal, null);

            textView = (TextView) convertView.findViewById(R.id.lv_item_textview);

            // The TextView itself serves as the tag, so a recycled row needs no findViewById call.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(info.getName());

        return convertView;
    }

}
