/*
 * Builds a bottom share popup. The constructor inflates the layout and gives the four share rows
 * the caller's listener. Cancel dismisses the popup. The popup is full width with wrapped height
 * and is focusable. While it is up, the host activity's window alpha is dropped to 0.5, and the
 * dismiss listener puts it back to 1 however the popup closes.
 */
package com.zenvevel.sm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 各个平台分享的PopupWindow
 * 
 */
public class RewritePopwindow extends PopupWindow {

	private View mView;
	
	/**
	 * Skips initView, so this instance has no content view, no listeners and no dimming.
	 */
	public RewritePopwindow() {
	}
	
	public RewritePopwindow(final Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		
		initView(context, itemsOnClick);
	}

	private void initView(final Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.activity_rewrite_popwindow, null);
		
		LinearLayout weixinghaoyou = (LinearLayout) mView.findViewById(R.id.weixinghaoyou);
		LinearLayout pengyouquan = (LinearLayout) mView.findViewById(R.id.pengyouquan);
		LinearLayout qqhaoyou = (LinearLayout) mView.findViewById(R.id.qqhaoyou);
		LinearLayout qqkongjian = (LinearLayout) mView.findViewById(R.id.qqkongjian);
		TextView share_cancle = (TextView) mView.findViewById(R.id.share_cancle);
		
		share_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RewritePopwindow.this.dismiss();
				// dismiss already fires the OnDismissListener below, which restores the same
				// alpha, so this call repeats it.
				backgroundAlpha(context, 1f);
			}
		});
		// One listener serves all four rows, so the caller has to tell them apart by view id.
		// Tapping a row does not close the popup unless the caller dismisses it.
		weixinghaoyou.setOnClickListener(itemsOnClick);
		pengyouquan.setOnClickListener(itemsOnClick);
		qqhaoyou.setOnClickListener(itemsOnClick);
		qqkongjian.setOnClickListener(itemsOnClick);
		
		this.setContentView(mView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		// Dimming happens when the popup is built, not when it is shown. Only a dismiss brings the
		// alpha back to 1.
		backgroundAlpha(context, 0.5f);//背景透明
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(context, 1f);
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		// Changes the alpha of the whole activity window, not just the popup. FLAG_DIM_BEHIND is
		// added on every call and never cleared here.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
	
}
