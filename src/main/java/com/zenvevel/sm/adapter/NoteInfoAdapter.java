/*
 * Shows a list of RemakerInfo remarks, one row per entry with the author's nickname, remark text,
 * creation time and avatar. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag and loads the avatar with GetUrlShowPhotoUtil.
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

public class NoteInfoAdapter extends BaseAdapter {
	private Activity mContext;
	private List<RemakerInfo> remakerInfos = new ArrayList<RemakerInfo>();
	private LayoutInflater mInflater;
	/**
	 * The list is held by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public NoteInfoAdapter(Activity context, List<RemakerInfo> mRemakerInfos) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		remakerInfos = mRemakerInfos;
	}
	@Override
	public int getCount() {
		// A null list becomes an empty one, so the list shows no rows instead of failing.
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
		// A recycled row keeps the holder set as its tag at inflation, which skips the
		// findViewById lookups. Every bound field is overwritten below, so no text from the
		// previous position remains.
		View rowView = convertView;
		ViewHolder holder;

		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.note_info_list,null);

			holder.nt_re_name = (TextView) rowView.findViewById(R.id.nt_re_name);//备注人
			
			holder.nt_re_time = (TextView) rowView.findViewById(R.id.nt_re_time);//备注时间
			holder.nt_re_con = (TextView) rowView.findViewById(R.id.nt_re_con);//备注内容
			
			holder.nt_re_img = (ImageView) rowView.findViewById(R.id.nt_re_img);//头像
			
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RemakerInfo notes = remakerInfos.get(position);
		holder.nt_re_name.setText(notes.getNickName());
		holder.nt_re_con.setText(notes.getRemarkContent());
		holder.nt_re_time.setText(notes.getRemarkCreateTime());
		
		// The avatar load starts on every bind, recycled rows included, so the image view is
		// pointed at the current entry's image path.
		new GetUrlShowPhotoUtil().showPhotoByImgUrl1(notes.getUserImgPath(),holder.nt_re_img);


		return rowView;
	}


	class ViewHolder {
		TextView nt_re_username,nt_re_name,nt_re_time,nt_re_con,nt_re_zan,nt_re_usertitle;
		ImageView nt_re_img;
	}

}
