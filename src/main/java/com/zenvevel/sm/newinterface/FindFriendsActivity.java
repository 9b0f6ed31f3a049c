/*
 * Hosts two friend-list fragments in one container and switches between them with a segment
 * control, keeping the current list and the chosen sex in fields. Each fragment is first looked up
 * by tag, so one the fragment manager has kept is reused rather than duplicated. The second
 * fragment is added only the first time its segment is picked. A filter button opens a choice
 * dialog; picking man or woman sets sex to "1" or "2" and sends sex and the current flags to the
 * search of whichever list is showing.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.ui.SegmentView;
import com.zenvevel.sm.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	public Button tButton, titleBackButton;
	private SegmentView mSegmentView;
	public TextView mTvHelp;
	/**
	 * Shared by the segment and dialog listeners. sex starts at "0" and changes only to "1" or "2"
	 * from the dialog. flags is "N" for segment 0 and "Y" for segment 1, and it decides which
	 * search runs.
	 */
	String sex = "0";
	String flags = "N";
	/**
	 * Index 0 is the "N" list (tag "friends_n") and index 1 is the "Y" list (tag "friends_y"); the
	 * listeners below rely on this order.
	 */
	public List<Fragment> fragments = new ArrayList<>();
	Intent intent2, intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friends);
		Fragment restored0 = getSupportFragmentManager().findFragmentByTag("friends_n");
		Fragment restored1 = getSupportFragmentManager().findFragmentByTag("friends_y");
		fragments.add(restored0 != null ? restored0 : new FriendsMoreActivity());
		fragments.add(restored1 != null ? restored1 : new FriendsTwoMoreActivity());
		Bundle bundle = new Bundle();
		bundle.putString("flags", "N");
		bundle.putString("flag", "4");
		bundle.putString("sex", "0");
		fragments.get(0).setArguments(bundle);

		Bundle bundle1 = new Bundle();
		bundle1.putString("flags", "Y");
		bundle1.putString("flag", "4");
		bundle1.putString("sex", "0");
		fragments.get(1).setArguments(bundle1);
		// Only the first list is added here. The second waits until its segment is tapped, and a
		// restored fragment that is already added is not added twice.
		if (!fragments.get(0).isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.tab_content, fragments.get(0), "friends_n").commit();
		}
		intent2 = getIntent();
		mSegmentView = (SegmentView) findViewById(R.id.segmentview);
		mSegmentView.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
			@Override
			public void onSegmentViewClick(View view, int postion) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				switch (postion) {
					//当前索引
					case 0:
						flags = "N";
						ft.hide(fragments.get(1)).show(fragments.get(0)).commit();
						break;
					case 1:
						flags = "Y";
						if (!fragments.get(1).isAdded()) {
							ft.hide(fragments.get(0)).add(R.id.tab_content, fragments.get(1), "friends_y").show(fragments.get(1)).commit();
						} else {
							ft.hide(fragments.get(0)).show(fragments.get(1)).commit();
						}
						break;
				}
			}
		});
		mTvHelp = (TextView) findViewById(R.id.tv_help);
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FindFriendsActivity.this.finish();
			}
		});
		tButton = (Button) findViewById(R.id.tButton);
		tButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showArrayDialog2(FindFriendsActivity.this, mTvHelp, R.array.modify_profile_portrait_array_friend, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String mEvent = ((TextView) view).getText().toString();
						// Any other dialog entry leaves sex unchanged and starts no search.
						if (mEvent.equals(getString(R.string.take_man))) {
							sex = "1";
							if (flags.equals("N")) {
								InitiationApplicationMid.getfsActivity().search(sex, flags);
							} else {
								InitiationApplicationMid.getfstActivity().search(sex, flags);
							}
						} else if (mEvent.equals(getString(R.string.take_woman))) {
							sex = "2";
							if (flags.equals("N")) {
								InitiationApplicationMid.getfsActivity().search(sex, flags);
							} else {
								InitiationApplicationMid.getfstActivity().search(sex, flags);
							}
						}
					}
				});
			}
		});
	}




	@Override
	public void onTabChanged(String s) {

	}





}
