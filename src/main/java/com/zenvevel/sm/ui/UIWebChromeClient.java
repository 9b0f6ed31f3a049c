/*
 * Updates a title bar from WebView page titles and routes a message button to SystemMsgActivity.
 * onReceivedTitle replaces a title that contains no Chinese with the constructor's Title, then
 * matches known titles. For three of them it shows the message button, shows an unread count
 * stored in the "test" preferences on the CircleView, remembers the title in mtitle, and registers
 * itself as the button's click listener. The three login titles hide both views, and other titles
 * are shown cut to seven characters. onClick reads mtitle to choose the "type" extra.
 */
package com.zenvevel.sm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.SystemMsgActivity;
import com.zenvevel.sm.util.StringUtils;

public class UIWebChromeClient  extends WebChromeClient implements OnClickListener {
	private TextView txtTitle;
	/**
	 * Title is the fallback for titles without Chinese; it stays null unless the second
	 * constructor is used.
	 */
	private String Title;
	private static final String Tag = "UIWebChromeClient";
	private ImageButton massage_btn;
	private CircleView circleTextview;
	
	private Activity mActivity;
	private Intent intent;
	private String mtitle;
	
	public UIWebChromeClient (TextView txtTitle,ImageButton massage_btn,CircleView circleTextview,Activity mActivity){
		
		this.txtTitle = txtTitle;
		this.massage_btn = massage_btn;
		this.circleTextview = circleTextview;
		this.mActivity = mActivity;
	}
	
	public UIWebChromeClient (String Title,TextView txtTitle,ImageButton massage_btn,CircleView circleTextview,Activity mActivity){
		
		this.txtTitle = txtTitle;
		this.massage_btn = massage_btn;
		this.circleTextview = circleTextview;
		this.mActivity = mActivity;
		this.Title = Title;
	}
	
	/**
	 * mActivity stays null here, and the message-button branches of onReceivedTitle read
	 * preferences through it, so this form suits only pages whose titles stay out of those
	 * branches.
	 */
	public UIWebChromeClient (TextView txtTitle,ImageButton massage_btn,CircleView circleTextview){
		this.txtTitle = txtTitle;
		this.massage_btn = massage_btn;
		this.circleTextview = circleTextview;
	}
	
	public UIWebChromeClient (TextView txtTitle){
		
		this.txtTitle = txtTitle;
	}
	
	public TextView getTxtTitle() {
		return txtTitle;
	}

	public void setTxtTitle(TextView txtTitle) {
		this.txtTitle = txtTitle;
	}

	public ImageButton getMassage_btn() {
		return massage_btn;
	}

	public void setMassage_btn(ImageButton massage_btn) {
		this.massage_btn = massage_btn;
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		
		Log.d("ANDROID_LAB", "TITLE="+Title);
		// The substitute may itself be null, which the isEmpty check below then filters out.
		if(!StringUtils.isContainChinese1(title)){
			title=Title;
		}
		// Nothing changes when there is no title view or the resulting title is empty.
		if(txtTitle !=null && !Common.isEmpty(title)){
			
			if ((title).equals("代理商首页")) {
				
				txtTitle.setText("搜索商品/厂商");
				massage_btn.setVisibility(View.VISIBLE);
				circleTextview.setVisibility(View.GONE);
				SharedPreferences preferences = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
				// The default equals the key itself, so getting back the key name means no count
				// was stored and the badge stays hidden; any other stored string is shown as it
				// is.
				String mcpublicMsgCount = preferences.getString("AgentpublicMsgCount", "AgentpublicMsgCount");
				
				if ("AgentpublicMsgCount".equals(mcpublicMsgCount)) {
					circleTextview.setVisibility(View.GONE);
				}else{
					circleTextview.setVisibility(View.VISIBLE);
					circleTextview.setText(mcpublicMsgCount);
				}
				massage_btn.setOnClickListener(this);
				// mtitle is what onClick uses to pick the message type. Other titles never clear
				// it, so it keeps the last matching value.
				mtitle=title;
			} else if ((title).equals("商品厂商")){
				// this page keeps the current title bar unchanged
			}
			else{
				if ("商户登录".equals(title)) {
					txtTitle.setText(title);
					massage_btn.setVisibility(View.GONE);
					circleTextview.setVisibility(View.GONE);
				} else if ("代理商登录".equals(title)) {
					txtTitle.setText(title);
					massage_btn.setVisibility(View.GONE);
					circleTextview.setVisibility(View.GONE);
				} else if ("厂家登录".equals(title)){
					txtTitle.setText(title);
					massage_btn.setVisibility(View.GONE);
					circleTextview.setVisibility(View.GONE);
				}
				else{
					if (title!=null) {
						// A 10-character title shows its first 7 characters plus "...". The
						// variable itself is replaced, so the checks below compare the shortened
						// text. "办事处 管理员" is exactly 7 characters and passes through unchanged.
						if (title.length()>7) {
							title = title.substring(0, 7)+"...";
							txtTitle.setText(title);
						}else{
							txtTitle.setText(title);
						}
					}
					if("掌上供".equals(title)){
						massage_btn.setVisibility(View.VISIBLE);
						circleTextview.setVisibility(View.VISIBLE);
						SharedPreferences preferences = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
						String mcpublicMsgCount = preferences.getString("McpublicMsgCount", "McpublicMsgCount");
						if ("McpublicMsgCount".equals(mcpublicMsgCount)) {
							circleTextview.setVisibility(View.GONE);
						}else{
							circleTextview.setVisibility(View.VISIBLE);
							circleTextview.setText(mcpublicMsgCount);
						}
						massage_btn.setOnClickListener(this);
						
						mtitle=title;
					} else if("办事处 管理员".equals(title)){
						massage_btn.setVisibility(View.VISIBLE);
						circleTextview.setVisibility(View.GONE);
						SharedPreferences nPreferences = mActivity.getSharedPreferences("test", Context.MODE_PRIVATE);
						String factorypublicMsgCount = nPreferences.getString("FactorypublicMsgCount", "FactorypublicMsgCount");
						if ("FactorypublicMsgCount".equals(factorypublicMsgCount)) {
							circleTextview.setVisibility(View.GONE);
						}else{
							circleTextview.setVisibility(View.VISIBLE);
							circleTextview.setText(factorypublicMsgCount);
						}
						massage_btn.setOnClickListener(this);
						mtitle=title;
					}
				}
				
			}
		}
	}

	/**
	 * Each overload only logs the callback's text and never invokes the callback.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		Log.e(Tag, uploadMsg.toString());
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		Log.e(Tag, uploadMsg.toString());
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		Log.e(Tag, uploadMsg.toString());
	}	
	
	@Override
	public void onClick(View v) {
		// Only clicks on the massage_btn id are handled. mtitle picks the type: "掌上供" gives mc,
		// "代理商首页" gives agent, and "办事处 管理员" gives factory; any other value does nothing.
		if (v.getId() == R.id.massage_btn) {
			
			if ("掌上供".equals(mtitle)) {
				Bundle bundle=new Bundle();
				bundle.putString("type", "mc");
				// The intent is kept in a field that each click overwrites.
				intent = new Intent(mActivity,SystemMsgActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);	
			} else if ("代理商首页".equals(mtitle)) {
				Bundle bundle=new Bundle();
				bundle.putString("type", "agent");
				intent = new Intent(mActivity,SystemMsgActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);	
			} else if ("办事处 管理员".equals(mtitle)) {
				Bundle bundle=new Bundle();
				bundle.putString("type", "factory");
				intent = new Intent(mActivity,SystemMsgActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);	
			}
			
		}
		
	}
}
