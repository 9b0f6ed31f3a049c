/*
 * Binds a list of address records to list rows, each showing name, phone and address text plus a
 * radio-style image that marks the default address. A row is inflated, and its three text views
 * are stored in a holder set as the view tag, only when no recycled convertView is supplied. Later
 * calls read that holder back and overwrite all three texts. The list given to the constructor is
 * also passed to the parent and kept here for counting and lookups.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AddressInfo;
import com.zenvevel.sm.entity.EntityInfo;

import java.util.ArrayList;

public class AddressAdapter extends EntityAdapter {

	private ArrayList<AddressInfo> mTypes = new ArrayList<AddressInfo>();
	private View mView;

	private String Tag = "AddressAdapter";
	private Activity mActivity;

	public AddressAdapter(Activity context, ArrayList<? extends EntityInfo> list, View view) {
		super(context, list);

		mActivity = context;
		// The unchecked cast assumes the caller passes AddressInfo elements, and each row's record
		// is read from this list.
		mTypes = (ArrayList<AddressInfo>) list;

		mView = view;
	}

	@Override
	public int getCount() {
		if (mTypes == null) {
			// A null list is replaced by an empty one, so the view shows zero rows instead of
			// throwing.
			mTypes = new ArrayList<AddressInfo>();
		}
		return mTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(Tag, "getView");
		
		AddressInfo information = mTypes.get(position);
		
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.lv_item_address, null);
			holder = new ViewHolder(new TextView[3]);
			holder.setTv(0, (TextView)convertView.findViewById(R.id.tv_name));
			holder.setTv(1, (TextView)convertView.findViewById(R.id.tv_phone));
			holder.setTv(2, (TextView)convertView.findViewById(R.id.tv_address));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.getTv(0).setText(information.getName());
		holder.getTv(1).setText(information.getCallphone());
		holder.getTv(2).setText(information.getAddress());

		// The choice image is not kept in the holder, so it is looked up again on every bind. Both
		// branches set a background, so a recycled row never keeps the previous row's default
		// marker.
		ImageView iv_choice = (ImageView) convertView.findViewById(R.id.iv_choice);

		if (information.isDefaultAddr()) {
			iv_choice.setBackgroundResource(R.drawable.radio_choice);
		}else{
			iv_choice.setBackgroundResource(R.drawable.radio_nochoice);
		}
        
		return convertView;
	}
}
