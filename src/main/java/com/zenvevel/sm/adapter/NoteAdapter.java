/*
 * Binds a list of NoteInfo records to a two-column feed, where each row shows a left note and, if
 * one exists, a right note taken from the same record's second set of fields. getView builds each
 * row and wires its click handlers. Card clicks open a detail screen. Like clicks call the hosting
 * BaseActivity, record the tapped side in the flag field and then call updateItem. updateItem only
 * works once setListView has been called: it maps an adapter position to a visible child and
 * rewrites that row's like text. updateItemData replaces a record and reaches updateItem through
 * the Handler, so that view work runs on the thread that created the adapter.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.NoteInfo;
import com.zenvevel.sm.newinterface.MenuInfoActivity;
import com.zenvevel.sm.newinterface.NoteInfoActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter implements OnClickListener {
	private Activity mContext;
	private String leftid;
	private String zanleft1;
	private LayoutInflater mInflater;
	private String rightid;
	private String zanright1;
	private ListView mListView;
	private List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the adapter, so
	 * a row refresh posted from updateItemData runs on that thread; arg1 carries the adapter
	 * position.
	 */
	private Handler han = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			updateItem(index);
		}
	};
	private Bundle bundle;

	/**
	 * The caller's list is kept by reference, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public NoteAdapter(Activity context, List<NoteInfo> notelist) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		noteInfos = notelist;
	}

	@Override
	public int getCount() {
		// A null list is swapped for an empty one so the count is 0 instead of throwing; getItem
		// and getView index into this same field.
		if (noteInfos == null) {
			noteInfos = new ArrayList<NoteInfo>();
		}
		return noteInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return noteInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so no holder state carries over
		// from a recycled row, and each row has its own holder.
		final ViewHolder holder = new ViewHolder();
		View rowView = mInflater.inflate(R.layout.newlist, null);
		holder.zanleft = (LinearLayout) rowView.findViewById(R.id.zanleft);
		holder.zanright = (LinearLayout) rowView.findViewById(R.id.zanright);
		holder.left = (LinearLayout) rowView.findViewById(R.id.notelistleft);
		holder.right = (LinearLayout) rowView.findViewById(R.id.notelistRight);
		holder.notelistleft1 = (LinearLayout) rowView.findViewById(R.id.notelistleft1);
		holder.notelistright1 = (LinearLayout) rowView.findViewById(R.id.notelistRight1);
		holder.infoTitleright = (TextView) rowView.findViewById(R.id.infoTitleright);
		holder.infoContentright = (TextView) rowView.findViewById(R.id.infoContentright);
		holder.bigimgright = (ImageView) rowView.findViewById(R.id.bigimgright);
		holder.usimgright = (ImageView) rowView.findViewById(R.id.usimgright);
		holder.nickNameright = (TextView) rowView.findViewById(R.id.nickNameright);
		holder.notecou2 = (TextView) rowView.findViewById(R.id.notecou2);
		holder.infoContent = (TextView) rowView.findViewById(R.id.infoContent);
		holder.notecou = (TextView) rowView.findViewById(R.id.notecou);
		holder.bigimgleft = (ImageView) rowView.findViewById(R.id.bigimgleft);
		// The pre-draw listener sets each big image's height to its measured width, which makes
		// both images square once layout has measured them. Returning true lets the frame draw. It
		// runs before every draw of the tree, not only the first.
		holder.bigimgleft
				.getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int height = holder.bigimgleft.getMeasuredWidth();
						holder.bigimgleft.getLayoutParams().height = height;

						int heightright = holder.bigimgright.getMeasuredWidth();
						holder.bigimgright.getLayoutParams().height = heightright;

						return true;
					}
				});
		holder.usimg = (ImageView) rowView.findViewById(R.id.usimg);
		holder.nickName = (TextView) rowView.findViewById(R.id.nickName);
		holder.infoTitle = (TextView) rowView.findViewById(R.id.infoTitle);
		rowView.setTag(holder);
		NoteInfo noteInfo = noteInfos.get(position);
		holder.infoContent.setText(noteInfo.getInfoContent());
		holder.notecou.setText(noteInfo.getWelcomeCount());
		holder.nickName.setText(noteInfo.getNickName());
		holder.infoTitle.setText(noteInfo.getInfoTitle());
		new GetUrlShowPhotoUtil().showPhotoByImgUrl(noteInfo.getImgUrl(),
				holder.bigimgleft);
		new GetUrlShowPhotoUtil().showPhotoByImgUrl1(noteInfo.getUserImgPath(),
				holder.usimg);
		leftid = noteInfo.getUserId();
		// A null second image URL means the record has no right-hand note, so the whole right card
		// is hidden rather than shown empty.
		if (noteInfo.getImgUrl2() != null) {
			holder.infoContentright.setText(noteInfo.getInfoContent2());
			holder.notecou2.setText(noteInfo.getWelcomeCount2());
			holder.nickNameright.setText(noteInfo.getNickName2());
			holder.infoTitleright.setText(noteInfo.getInfoTitle2());
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(noteInfo.getImgUrl2(),
					holder.bigimgright);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					noteInfo.getUserImgPath2(), holder.usimgright);
			rightid = noteInfo.getUserId2();
		} else {
			holder.notelistright1.setVisibility(View.GONE);
		}
		// The record is stored as the view's tag so the click listener reads it back from the
		// clicked view rather than from adapter fields that change as other rows bind.
		holder.left.setTag(noteInfo);
		holder.left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					NoteInfo note = (NoteInfo) v.getTag();
					Intent intent = new Intent();
					// Flag "1" opens MenuInfoActivity; any other value opens NoteInfoActivity with
					// the extra flag "my". Either way the left note's user id is passed as "id".
					// Any exception inside the try is only printed.
					if (note.getFlag().equals("1")) {
						intent.setClass(mContext, MenuInfoActivity.class);
					} else {
						intent.putExtra("flag", "my");
						intent.setClass(mContext, NoteInfoActivity.class);
					}
					intent.putExtra("id", note.getUserId());
					mContext.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		});
		holder.right.setTag(noteInfo);
		holder.right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same routing as the left card but with the second-note fields, and with no try,
				// so an exception here propagates out of the click.
				NoteInfo note = (NoteInfo) v.getTag();
				Intent intent = new Intent();
				if (note.getFlag2().equals("1")) {
					intent.setClass(mContext, MenuInfoActivity.class);
				} else {
					intent.putExtra("flag", "my");
					intent.setClass(mContext, NoteInfoActivity.class);
				}
				intent.putExtra("id", note.getUserId2());
				mContext.startActivity(intent);

			}
		});
		holder.zanright.setTag(noteInfo);
		holder.zanright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoteInfo flag = (NoteInfo) v.getTag();
				// The side marker has to be set before updateItem runs, because it decides whether
				// notecou2 or notecou is overwritten. The host is cast to BaseActivity. The third
				// reloadData argument is "1" when the note's flag is "1" and "2" otherwise.
				NoteAdapter.this.flag = "右";
				if(flag.getFlag2().equals("1")){
					((BaseActivity) mContext).reloadData(flag.getUserId2(),"1","1");
					updateItem(position);
				}else{
					((BaseActivity) mContext).reloadData(flag.getUserId2(),"1","2");
					updateItem(position);
				}
			}
		});
		holder.zanleft.setTag(noteInfo);
		holder.zanleft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NoteInfo noteInfo = (NoteInfo) v.getTag();
				// Mirrors the right-hand like handler: it marks the left side and sends the left
				// note's user id.
				NoteAdapter.this.flag = "左";
				if(noteInfo.getFlag().equals("1")){
					((BaseActivity) mContext).reloadData(noteInfo.getUserId(),"1","1");
					updateItem(position);
				}else{

				((BaseActivity) mContext).reloadData(noteInfo.getUserId(),"1","2");
				updateItem(position);
				}
			}
		});
		return rowView;

	}

	/**
	 * Until this is called, updateItem returns at once, so likes update the data but not the
	 * visible row.
	 */
	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	private void updateItem(int index) {
		if (mListView == null) {
			return;
		}
		// Turns the adapter position into an index among visible children: for position 7 with
		// first visible position 5, child 2 is used.
		int first = mListView.getFirstVisiblePosition();
		View view = mListView.getChildAt(index - first);
		TextView tv;
		if(flag.equals("右")){
			tv = (TextView) view.findViewById(R.id.notecou2);
		}else {
			tv = (TextView) view.findViewById(R.id.notecou);
		}
		NoteInfo item = (NoteInfo) getItem(index);
		// The row shows the fixed text 点赞了 in place of the count, and notifyDataSetChanged then
		// asks the list to rebind its rows from noteInfos.
		tv.setText("点赞了");
		notifyDataSetChanged();
	}

	public void updateItemData(NoteInfo info) {
		Message msg = Message.obtain();
		int index = -1;
		// Every element is scanned without breaking, so if several records match, the last one is
		// replaced.
		for (int i = 0; i < noteInfos.size(); i++) {
			if (noteInfos.get(i).getWelcomeCount() == info.getWelcomeCount()) {
				index = i;
			}
		}
		if (index == -1) {
			return;
		}
		msg.arg1 = index;
		// The list is updated right away on the caller's thread, while the row refresh is posted
		// to the handler.
		noteInfos.set(index, info);
		han.sendMessage(msg);
	}
	/**
	 * Holds 左 or 右 for the side whose like was clicked last; updateItem reads it to choose the
	 * text view.
	 */
	private String flag;


	/**
	 * Holds the views of one two-card row, left-side fields plus their right-side counterparts.
	 */
	class ViewHolder {
		TextView infoTitle;
		TextView nickName;
		TextView infoContent;
		ImageView bigimgleft;
		ImageView usimg;
		TextView notecou;
		LinearLayout zanright;
		LinearLayout right;
		TextView notecou2;
		TextView nickNameright;
		ImageView usimgright;
		ImageView bigimgright;
		TextView infoContentright;
		TextView infoTitleright;
		LinearLayout left;
		LinearLayout notelistleft1;
		LinearLayout notelistright1;
		LinearLayout zanleft;
	}

	@Override
	public void onClick(View arg0) {

	}

}
