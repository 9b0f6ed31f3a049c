/*
 * Shows search terms as single-text rows and reuses recycled rows through a holder kept in each
 * view's tag. The list is handed to the parent adapter and also kept here cast to SearchInfo, the
 * type getView reads.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.entity.SearchInfo;

import java.util.ArrayList;

public class SearchAdapter extends EntityAdapter
{
	private String Tag = "SearchAdapter";
	private LayoutInflater mInflater;
	private ArrayList<SearchInfo> mTypes = new ArrayList<SearchInfo>();

	public SearchAdapter(Activity context, ArrayList<? extends EntityInfo> list)
	{
		super(context, list);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The cast is unchecked, so an item that is not a SearchInfo fails only when getView reads
		// it.
		mTypes = (ArrayList<SearchInfo>) list;
	}

	@Override
	public int getCount()
	{
		if (mTypes == null)
		{
			mTypes = new ArrayList<SearchInfo>();
		}
		return mTypes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Log.d(Tag, "getView");
		SearchInfo typeinfo = mTypes.get(position);
		// Only a new row is inflated and given a one-slot holder; a recycled row takes its holder
		// from the tag, and the text is reset below in both cases.
		if (convertView == null)
		{

			convertView = mInflater.inflate(R.layout.gv_item_hot_search, null);
			TextView[] views = new TextView[1];
			holder = new ViewHolder(views);
			holder.setTv(0, (TextView) convertView.findViewById(R.id.list_hot_tv));

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.getTv(0).setText(typeinfo.getSearch());
		return convertView;
	}
}
