/*
 * Shows a collapsible province, city and district list and returns the row the user picks to the
 * calling screen. The starting row comes from the "locationId" extra or, when that extra is -1,
 * from Common.city and Common.district. initData expands the starting row's province and city and
 * selects the city. onItemClick then toggles branches in showItems, which the adapter renders, or
 * returns a result bundle for a row without children. A district lookup that finds nothing yields
 * a synthetic TOTAL_AREA row whose id is taken from startIndex.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.TreeViewAdapter;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.util.ExitApplication;

import java.util.ArrayList;
import java.util.Random;

public class AreaSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lvAddress;

	/**
	 * Renders showItems, so every change to that list must be followed by notifyDataSetChanged.
	 */
	private TreeViewAdapter mAdapter;
	/**
	 * 所有数据
	 */
	private ArrayList<PositionInfo> positions = new ArrayList<PositionInfo>();

	/**
	 * 显示item
	 */
	private ArrayList<PositionInfo> showItems = new ArrayList<PositionInfo>();

	/**
	 * -1 means "start from the current city and district" rather than from a stored location id.
	 */
	private int locationId = -1;
	private LocationDao locationDao;
	private Random random = new Random();
	/**
	 * Counter for synthetic TOTAL_AREA rows, seeded in onCreate somewhere from 10000 to 59999 and
	 * incremented once per synthetic row.
	 */
	private int startIndex = 0;
	private final String TOTAL_AREA = "全境";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_listview_select, null);
		setContentView(rootView);
		// Must run before initData, which sets the adapter on lvAddress.
		initView();

		// Requires extras with this key; getInt returns 0 when the key is absent, so only an
		// explicit -1 takes the Common.city path.
		locationId = this.getIntent().getExtras().getInt("locationId");

		initData();

		startIndex = random.nextInt(50000) + 10000;
		ExitApplication.getInstance().addActivity(this);
	}

	private void initData() {
		positions = new ArrayList<PositionInfo>();
		locationDao = new LocationDao(this);
		// The looked-up row is the district. Its parent is the city, and the city's parent is the
		// province.
		PositionInfo position = locationId == -1?locationDao.findByName(Common.city,Common.district):locationDao.findById(locationId);
		// Siblings of the starting district, which will be shown under its city.
		ArrayList<PositionInfo> children = locationDao
				.findByChildrens(position.getParentId());
		PositionInfo cityPosition = locationDao.findById(position.getParentId());
		PositionInfo provincePosition = locationDao.findById(cityPosition
				.getParentId());
		// Parent id 0 gives the top-level provinces, which are the initial visible rows.
		positions = locationDao.findByChildrens(0);
		showItems.addAll(positions);
		// 先加载省
		if (showItems.contains(provincePosition)) {
			int index = showItems.indexOf(provincePosition);
			showItems.get(index).setExpanded(true);
			// Cities are inserted right after the province row, so the city lookup below can find
			// its index.
			loadChildrens(Integer.valueOf(provincePosition.getId()), index);
		}
		// 再城市
		if (showItems.contains(cityPosition)) {
			int index = showItems.indexOf(cityPosition);
			showItems.get(index).setExpanded(true);
			positions.addAll(children);
			showItems.addAll(index + 1, children);
		}
		mAdapter = new TreeViewAdapter(AreaSelectActivity.this,
				R.layout.treeview_item, showItems);
		lvAddress.setAdapter(mAdapter);

		// Scrolls so the expanded city row is at the top of the list.
		int index = showItems.indexOf(cityPosition);
		lvAddress.setSelection(index);
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	private void initView() {

		lvAddress = (ListView) findViewById(R.id.listview_select);
		lvAddress.setOnItemClickListener(this);

	}

	/**
	 * Each child goes to index + 1, which reverses lookup order: children a, b, c under a parent
	 * at 4 end up as c, b, a at 5, 6, 7.
	 */
	private void loadChildrens(int parentId, int index) {
		ArrayList<PositionInfo> children = locationDao
				.findByChildrens(parentId);
		for (int i = 0; i < children.size(); i++) {
			PositionInfo child = children.get(i);
			if (!positions.contains(child)) {
				positions.add(child);
			}
			if (!showItems.contains(child)) {
				showItems.add(index + 1, child);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PositionInfo info = showItems.get(position);
		// A row without children is a selectable leaf: its result is returned and the screen
		// closes.
		if(!info.isMhasChild()){
			Intent intent = new Intent(AreaSelectActivity.this,
                    DetailAdressActivity.class);
            Bundle bundle = new Bundle();
 
            // A synthetic TOTAL_AREA row stands for the whole city. Its parent id is the city's
            // id, so the result carries the city as locationId and has no district keys.
            if(TOTAL_AREA.equals(info.getPositionName())){

                bundle.putInt("locationId", info.getParentId());
                PositionInfo city = locationDao.findById(info.getParentId());
                PositionInfo province = locationDao.findById(city.getParentId());
                String address = province.getPositionName()+city.getPositionName();
                bundle.putString("parentId", info.getParentId()+"");
                bundle.putString("provinceId", province.getId());
                bundle.putString("cityId", city.getId());
                bundle.putString("provinceName", province.getPositionName());
                bundle.putString("cityName", city.getPositionName());
                bundle.putString("address",address);
            }else{
                bundle.putInt("locationId", Integer.valueOf(info.getId()));
                PositionInfo city = locationDao.findById(info.getParentId());
                PositionInfo province = locationDao.findById(city.getParentId());
                String address = province.getPositionName()+city.getPositionName()+info.getPositionName();
                bundle.putString("parentId", info.getParentId()+"");
                bundle.putString("provinceId", province.getId());
                bundle.putString("cityId", city.getId());
                bundle.putString("districtId", info.getId());
                bundle.putString("provinceName", province.getPositionName());
                bundle.putString("cityName", city.getPositionName());
                bundle.putString("districtName",info.getPositionName());
                bundle.putString("address",address);
            }
            intent.putExtras(bundle);
            AreaSelectActivity.this.setResult(RESULT_OK, intent);
			finish();
			return;
		}
		if (info.isExpanded()) {
			info.setExpanded(false);
			// collect the visible children to hide
			ArrayList<PositionInfo> childItems = new ArrayList<PositionInfo>();
			// Rows after the clicked one with a larger positionType are its descendants. For a
			// province of type 1, this removes its cities and districts and stops at the next
			// province.
			for (int i = position + 1; i < showItems.size()
					&& info.getPositionType() < showItems.get(i)
							.getPositionType(); i++) {
				childItems.add(showItems.get(i));
			}
			showItems.removeAll(childItems);
			mAdapter.notifyDataSetChanged();
		} else {
			info.setExpanded(true);
			int type = info.getPositionType();
			// Type 1 rows load their cities. Type 2 rows load their districts. Other types are
			// only marked expanded.
			switch (type) {
			case 1:
				ArrayList<PositionInfo> children = locationDao
						.findByChildrens(Integer.valueOf(info.getId()));
				for (int i = 0; i < children.size(); i++) {
					PositionInfo child = children.get(i);
					if (!positions.contains(child)) {
						positions.add(child);
					}
					if (!showItems.contains(child)) {
						showItems.add(position + 1, child);
					}
				}
				break;
			case 2:
				children = locationDao.findByChildrens(Integer.valueOf(info.getId()));
				if(children.size()>0){
					for (int i = 0; i < children.size(); i++) {
						PositionInfo child = children.get(i);
						if (!positions.contains(child)) {
							positions.add(child);
						}
						if (!showItems.contains(child)) {
							showItems.add(position + 1, child);
						}
					}
				}else{
					// A city with no districts gets one type-3 TOTAL_AREA child under that city,
					// so the user still has a leaf to pick.
					PositionInfo child = new PositionInfo(String.valueOf(startIndex++),
							TOTAL_AREA, null, Integer.valueOf(info.getId()).intValue(), 3, false, false,false);
					if (!positions.contains(child)) {
						positions.add(child);
					}
					if (!showItems.contains(child)) {
						showItems.add(position + 1, child);
					}
				}
				break;
			default:

				break;
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
