/*
 * Shows each PositionInfo's positionName in a one-text row of lv_item_normal, and reuses recycled
 * rows through the TextView kept in their tag.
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
import com.zenvevel.sm.entity.PositionInfo;

import java.util.ArrayList;
import java.util.List;

public class PositionAdapter extends EntityAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PositionInfo> positionInfos = new ArrayList<PositionInfo>();

	public PositionAdapter(Activity context,
			ArrayList<? extends EntityInfo> entityInfos) {
		super(context, entityInfos);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// The cast is unchecked, so every element must be a PositionInfo; any other EntityInfo
		// subtype fails with ClassCastException when its row is bound in getView.
		this.positionInfos = (List<PositionInfo>) entityInfos;

	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, which gives a count of 0.
		if (positionInfos == null)
			positionInfos = new ArrayList<PositionInfo>();
		return positionInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return positionInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PositionInfo entityInfo = positionInfos.get(position);
		TextView mTextView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_normal, null);
			mTextView = (TextView) convertView
					.findViewById(R.id.lv_item_textview);
			// The tag holds the TextView itself, so a recycled row skips the findViewById call.
			convertView.setTag(mTextView);
		} else {
			mTextView = (TextView) convertView.getTag();
		}

		mTextView.setText(entityInfo.getPositionName());

		return convertView;
	}
}
