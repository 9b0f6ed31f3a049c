/*
 * Supplies a base list adapter that counts and returns items from a shared list of EntityInfo
 * subtypes, and prepares an image-loading setup that subclasses can pass to the xUtils bitmap
 * loader. Each constructor stores what it is given and then builds the display config and
 * callback. A context must therefore be known before that step for the default drawables to apply.
 * The nested holder groups arrays of row views that subclasses fill by index.
 */
package com.zenvevel.sm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.EntityInfo;

import java.util.ArrayList;

public class EntityAdapter extends BaseAdapter{
	private static final String Tag = "EntityAdapter";
	/**
	 * Built once per adapter; when a load finishes it puts the bitmap straight into the target
	 * ImageView.
	 */
	public BitmapLoadCallBack<ImageView> mCallBack;
	/**
	 * Created fresh in initCallBack, and it only carries loading and failure drawables when a
	 * context was set first.
	 */
	protected BitmapDisplayConfig config = null;
	protected ViewHolder holder;
	/**
	 * Held by reference and may be null, in which case getCount reports 0 and getItem returns
	 * null.
	 */
	protected ArrayList<? extends EntityInfo> mList;
	
	protected Context mContext;
	/**
	 * With no context, initCallBack leaves the display config without placeholder drawables.
	 */
	public EntityAdapter() {
		super();
		initCallBack();

	}

	public EntityAdapter(Context context) {
		super();
		// mContext is assigned before initCallBack so that the default icon can be loaded from its
		// resources.
		mContext = context;
		initCallBack();

	}
	public EntityAdapter(Context context,ArrayList<? extends EntityInfo> list) {
		super();
		mContext = context;
		mList = list;
		initCallBack();

	}
	@Override
	public int getCount() {
		return mList ==null ? 0:mList.size();

	}
	
	@Override
	public Object getItem(int position) {
		return mList ==null ? null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	/**
	 * When mContext is set, the default drawable is read from its resources.
	 */
	private void initCallBack(){
		config = new BitmapDisplayConfig();
		
		if (mContext != null) {
			final Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_default);
			config.setLoadingDrawable(drawable);
			config.setLoadFailedDrawable(drawable);
		}
		mCallBack = new BitmapLoadCallBack<ImageView>(){
		
			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				Log.d(Tag, "onLoadCompleted");
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
			}
		};
	}
	/**
	 * Holds row views by index; each constructor leaves the arrays it does not take as null, so a
	 * holder built from text views alone throws on getIv.
	 */
	public class ViewHolder{
		private TextView[] mTvs;
		private ImageView[] mIvs;
		private EditText[] mEts;
		private ListView mLv;
		public ViewHolder(TextView[] tvs) {
			this.mTvs = tvs;
		}
		public ViewHolder(TextView[] tvs,ImageView[] ivs){
			this.mTvs = tvs;
			this.mIvs = ivs;
		}
		public ViewHolder(TextView[] tvs,ImageView[] ivs,ListView lv){
			this.mTvs = tvs;
			this.mIvs = ivs;
			this.mLv = lv;
		}
		public ViewHolder(TextView[] tvs,ImageView[] ivs,EditText[] ets){
			this.mTvs = tvs;
			this.mIvs = ivs;
			this.mEts = ets;
		}
		/**
		 * There is no bounds check here, so an index past the array's end throws.
		 */
		public void setTv(int i,TextView tv){
			this.mTvs[i] = tv;
		}
		public TextView getTv(int i){
			// Returns null for an index at or past the end, such as 3 on a two-element array; a
			// negative index still throws.
			return i<mTvs.length ? mTvs[i] : null;
		}
		public void setIv(int i,ImageView iv){
			this.mIvs[i] = iv;
		}
		public ImageView getIv(int i){
			return i<mIvs.length ? mIvs[i] : null;
		}
		public void setEt(int i,EditText et){
			this.mEts[i] = et;
		}
		public EditText getEt(int i){
			return i<mEts.length ? mEts[i] : null;
		}
		public void setLv(ListView lv){
			this.mLv = lv;
		}
		public ListView getLv(){
			return this.mLv;
		}
		
	}
	public void showToast(String s){
		Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
	}
}
