/*
 * Lists merchants with a photo, name, phone, address and a distance in meters. Each getView call
 * inflates a new row and binds the merchant at that position through a holder. It also hides the
 * dealer, weekday and three action buttons, so the distance line is the only optional part that
 * shows.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.List;

public class FactoryStroreVisitAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<merchantInfo2> listInfos;
	private Intent intent;
	private String weekday;
	private Context mcontext;

	public FactoryStroreVisitAdapter(Context context, List<merchantInfo2> listInfos) {
		this.mcontext = context;
		mInflater = LayoutInflater.from(context);
		this.listInfos = listInfos;
	}

	@Override
	public int getCount() {
		// Expects a non-null list; a null one throws here.
		return listInfos.size();
	}

	@Override
	public merchantInfo2 getItem(int position) {
		return listInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final merchantInfo2 map = listInfos.get(position);
		// The passed-in view is not reused; each call builds and returns a fresh row and holder.
		ViewHolder viewHolder = new ViewHolder();

		view = mInflater.inflate(R.layout.layout_marketwork_list_item, null);
		viewHolder.iv_username = (ImageView) view.findViewById(R.id.iv_username);
		viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
		viewHolder.tv_celphone = (TextView) view.findViewById(R.id.tv_celphone);
		viewHolder.tv_dealer = (TextView) view.findViewById(R.id.tv_dealer);
		// The position is kept as the dealer view's tag, though that view is hidden below.
		viewHolder.tv_dealer.setTag(position);
		viewHolder.tv_vistweekday = (TextView) view.findViewById(R.id.tv_vistweekday);
		viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		viewHolder.btn_qd = (Button) view.findViewById(R.id.btn_qd);
		viewHolder.btn_kd = (Button) view.findViewById(R.id.btn_kd);
		viewHolder.btn_qt = (Button) view.findViewById(R.id.btn_qt);
		viewHolder.btn_qd.setVisibility(View.GONE);
		viewHolder.btn_kd.setVisibility(View.GONE);
		viewHolder.btn_qt.setVisibility(View.GONE);

		GetUrlShowPhotoUtil getupu = new GetUrlShowPhotoUtil();
		getupu.showPhotoByImgUrl(map.getImgurl(), viewHolder.iv_username);
		String storename = map.getMerchantName();
		viewHolder.tv_name.setText(storename);
		// Labels are prefixed to the raw values, so a cellphone value of 123 shows as "电话:123".
		viewHolder.tv_celphone.setText("电话:" + map.getCellphone());
		viewHolder.tv_address.setText("地址:" + map.getAddress());
		viewHolder.tv_dealer.setVisibility(View.GONE);
		viewHolder.tv_vistweekday.setVisibility(View.GONE);
		viewHolder.tv_distance.setVisibility(View.VISIBLE);
		// A distance of 350 shows as "350米"; the value is appended as given, with no rounding or
		// unit conversion.
		viewHolder.tv_distance.setText(map.getDistance() + "米");


		return view;
	}

	/**
	 * Holds the view lookups for one row; unlike a recycling holder, it is never stored on the
	 * view.
	 */
	class ViewHolder {
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_celphone;
		public TextView tv_dealer;
		public TextView tv_vistweekday;
		public TextView tv_distance;
		public Button btn_qd;
		public Button btn_kd;
		public Button btn_qt;
		public ImageView iv_username;
	}

}
