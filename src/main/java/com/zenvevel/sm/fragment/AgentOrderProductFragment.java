/*
 * Shows one merchant's header details and a list of its orders, each with its own nested list of
 * line items, and lets the user pick one order to open in a web view. When the view is created,
 * findViews binds widgets and asks the host AgentOrderNavoigationActivity to load data; results
 * arrive through loadData, which stores the merchant and orders and redraws. The selected order id
 * lives in checkedID, shared by the header button and every row's checkbox, so only one order
 * appears checked at a time.
 */
package com.zenvevel.sm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentOrderNavoigationActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.entity.MerchantEntity;
import com.zenvevel.sm.ui.ScrollViewWithListView;
import com.zenvevel.sm.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AgentOrderProductFragment extends Fragment {

	private View view;
	private TextView tv_telnum,tv_address,tv_store_name;
	private ScrollViewWithListView listView;
	private Button bt_chuhuo;
	private MerchantEntity.MerchantListEntity merchantEntity;
	/**列表数据*/
	private List<MerchantEntity.OrderListEntity> listOrder;
	private String checkedID;
	private MyAdapter bigAdapter;
	private AgentOrderNavoigationActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_agentorderproduct, container,
				false);
		// Reset on each inflation: the new view holds a fresh list, so bindData2View must create
		// and attach an adapter again rather than notify one bound to the old list.
		bigAdapter = null;
		findViews();
		return view;
	}

	private void findViews() {
		tv_telnum = (TextView) view.findViewById(R.id.tv_telnum);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
		bt_chuhuo = (Button) view.findViewById(R.id.bt_chuhuo);
		listView = (ScrollViewWithListView) view.findViewById(R.id.xListView);
		// The host must be AgentOrderNavoigationActivity, or this cast throws. The views above are
		// found first so they exist before any data is bound to them.
		activity = (AgentOrderNavoigationActivity)getActivity();
		//请求数据
		activity.loadFragmentData();

		bt_chuhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null or empty checkedID means no order is selected, so a toast asks for one
				// instead of opening the page; otherwise the selected id is passed with a title
				// and a fixed page address to CommonWebViewActivity.
				if(!TextUtils.isEmpty(checkedID)) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "代理入口");
					bundle.putString("url", "https://agent.shop.example/agent/supplyChain/orderManage/orderDetail-Unclear.html");
					bundle.putString("id", checkedID);
					//页面跳转
					Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}else{
					ToastUtil.showToast(getActivity(),"请选择订单",0);
				}
			}
		});
	}

	//设置 数据
    public void loadData(MerchantEntity.MerchantListEntity merchantEntity,
								  List<MerchantEntity.OrderListEntity> listOrder){
    	// Must be called after onCreateView has found the views; both references are kept, not
    	// copied, so the adapter reads this same list.
    	this.merchantEntity = merchantEntity;
    	this.listOrder = listOrder;
    	bindData2View();

	}

	private void bindData2View() {
		tv_store_name.setText(merchantEntity.getMerchantName());
		tv_address.setText("地址："  + merchantEntity.getAddress());
		tv_telnum.setText("电话："  + merchantEntity.getCellphone() + " / " + merchantEntity.getTelephone());
		// Each load preselects the first order, replacing any earlier choice; for example, orders
		// with ids A and B make A checked. A null or empty list leaves checkedID as it was.
		if(listOrder!=null && !listOrder.isEmpty()){
			checkedID = listOrder.get(0).getOrderId();
		}

		// The adapter is created and attached once per list view. Later loads only notify it, since it reads
		// listOrder directly on every call.
		if(bigAdapter==null){
			bigAdapter = new MyAdapter();
			listView.setAdapter(bigAdapter);
		}else{
			//刷新
			bigAdapter.notifyDataSetChanged();
		}

	}

	private class MyAdapter extends BaseAdapter {
		ViewHolder holder = null;
		@Override
		public int getCount() {
			if(listOrder!=null){
				return listOrder.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (null != view) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(getActivity(), R.layout.item_agent_bigorder_list, null);
				holder = new ViewHolder();
				holder.cb_check = (CheckBox) view.findViewById(R.id.cb_check);
				holder.listView = (ScrollViewWithListView) view.findViewById(R.id.xListView);
				holder.tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
				holder.tv_bonus_count = (TextView) view.findViewById(R.id.tv_bonus_count);
				holder.tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
				holder.tv_amount_count = (TextView) view.findViewById(R.id.tv_amount_count);
				view.setTag(holder);
			}


			// Totals are rebuilt on every bind by summing amount, count and bonus over the order's
			// items; for example, items with amounts 12.5 and 3 give 15.5, shown as ￥15.50 by the
			// #0.00 format.
			final MerchantEntity.OrderListEntity orderListEntity = listOrder.get(position);
			List<MerchantEntity.OrderListEntity.ItemListEntity> itemList = orderListEntity.getItemList();

			int orderCount=0;
			int bonusCount = 0;
			double amountCount = 0;
			for(MerchantEntity.OrderListEntity.ItemListEntity item:itemList){
				amountCount += item.getAmount();
				orderCount += item.getCount();
				bonusCount += item.getBonusNum();

			}


			holder.cb_check.setText("订单号："+orderListEntity.getOrderNo());
			// A new item adapter is made on each bind so a recycled row shows this order's items,
			// not those of the row it last held.
			holder.listView.setAdapter(new MyItemAdapter(itemList));
			holder.tv_order_count.setText(orderCount+"");
			holder.tv_bonus_count.setText(bonusCount+"");
			// Checked state comes only from checkedID, so recycled rows never carry over a stale
			// tick.
			holder.cb_check.setChecked(orderListEntity.getOrderId().equals(checkedID));

			 holder.cb_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// the clicked checkbox, not the last bound holder
					if(((CheckBox) view).isChecked()){
						// Selecting one row replaces checkedID and the redraw unchecks the rest;
						// for example, with A checked, tapping B selects B, and tapping B again
						// clears it to empty so the button shows the toast.
						checkedID = orderListEntity.getOrderId();
					}else{
						checkedID = "";
					}

					notifyDataSetChanged();

				}
			});

			DecimalFormat df   = new java.text.DecimalFormat("#0.00");
			holder.tv_amount_count.setText("￥"+df.format(amountCount));

			return view;
		}
	}

	/**
	 * Caches a row's widgets in its tag so recycled views skip the findViewById lookups.
	 */
	static class ViewHolder {
		CheckBox cb_check;
		TextView tv_order_count;
		TextView tv_bonus_count;
		TextView tv_total_count;
		TextView tv_amount_count;
		ScrollViewWithListView listView;

	}

	private class MyItemAdapter extends BaseAdapter {
		private List<MerchantEntity.OrderListEntity.ItemListEntity> itemList;

		public MyItemAdapter(List<MerchantEntity.OrderListEntity.ItemListEntity> itemList){
			this.itemList = itemList;
		}

		@Override
		public int getCount() {
			if(itemList!=null){
				return itemList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolderItem holderItem=null;
			if (null != view) {
				holderItem = (ViewHolderItem) view.getTag();
			} else {
				view = View.inflate(getActivity(), R.layout.item_agent_order_list, null);
				holderItem = new ViewHolderItem();
				holderItem.tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
				holderItem.tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
				holderItem.tv_bonus_count = (TextView) view.findViewById(R.id.tv_bonus_count);
				holderItem.tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
				holderItem.tv_amount_count = (TextView) view.findViewById(R.id.tv_amount_count);
				view.setTag(holderItem);
			}

			MerchantEntity.OrderListEntity.ItemListEntity itemListEntity = itemList.get(position);

				holderItem.tv_order_name.setText(itemListEntity.getProductName());
				// Count and unit name are joined with no space, so a count of 3 and a unit name of
				// box give 3box.
				holderItem.tv_order_count.setText(itemListEntity.getCount() + itemListEntity.getStartBatchUnitName());
				holderItem.tv_bonus_count.setText(itemListEntity.getBonusNum() + itemListEntity.getStartBatchUnitName());
				holderItem.tv_total_count.setText(itemListEntity.getTotalCount());
				holderItem.tv_amount_count.setText("￥" + itemListEntity.getAmount());

			return view;
		}
	}

	static class ViewHolderItem {
		TextView tv_order_name;
		TextView tv_order_count;
		TextView tv_bonus_count;
		TextView tv_total_count;
		TextView tv_amount_count;

	}
}
