/*
 * Summarises products awaiting delivery across stores: it totals amount, count and bonus over the
 * product list passed to the constructor, writes those totals into header text views, and lists
 * each product as a row through an inner adapter. onCreateView inflates the layout and calls
 * findViews, which looks up the views and then calls bindData2View, so the list has to be set
 * before the view is created. The header and the rows share one rule: the ordered quantity is the
 * total count minus the bonus count.
 */
package com.zenvevel.sm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.MerchantEntity;
import com.zenvevel.sm.ui.ScrollViewWithListView;
import com.zenvevel.sm.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AgentOrderShopFragment extends Fragment {

    private TextView tv_store_number;
    private TextView tv_order_count;
    private TextView tv_bonus_count;
    private TextView tv_total_count;
    private TextView tv_amount_count;
    private View view;

    private ScrollViewWithListView listView;
    private MyAdapter myAdapter;
    private List<MerchantEntity.ProductListEntity> listProduct;

    // 计算相应数据的总数
    double totalAmount = 0.0;
    /**
     * The three sums are reset at the start of each binding pass; totalOrder is derived from two
     * of them afterwards, so it needs no reset.
     */
    int totalOrder = 0;
    int totalCount = 0;
    int totalBonus = 0;

    public AgentOrderShopFragment() {
        // Required empty public constructor
    }

    public AgentOrderShopFragment(List<MerchantEntity.ProductListEntity> listProduct) {
        // Stores the caller's list reference; the empty constructor leaves it null, which makes
        // bindData2View show the no-data toast instead of binding.
        this.listProduct = listProduct;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agentordershop, container, false);
        findViews();
        return view;
    }

    private void findViews() {
        tv_store_number = (TextView) view.findViewById(R.id.tv_store_number);
        tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
        tv_bonus_count = (TextView) view.findViewById(R.id.tv_bonus_count);
        tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        tv_amount_count = (TextView) view.findViewById(R.id.tv_amount_count);
        listView = (ScrollViewWithListView) view.findViewById(R.id.xListView);
        bindData2View();
    }

    private void bindData2View() {
        if (null != listProduct && listProduct.size() > 0) {
            totalAmount = 0.0;
            totalCount = 0;
            totalBonus = 0;
            for (MerchantEntity.ProductListEntity pl : listProduct) {
                totalAmount += pl.getTotalAmount();
                totalCount += pl.getTotalCount();
                totalBonus += pl.getTotalBonusNum();
            }
            // Example: counts 10, 5 and 7 with bonuses 2, 0 and 1 give totalCount 22, totalBonus 3
            // and totalOrder 19.
            totalOrder = totalCount - totalBonus;
            tv_store_number.setText("共" + listProduct.size() + "家门店待配送订单商品");
            // Unit names come from the first product only and are appended to the summed counts.
            tv_order_count.setText(totalOrder + listProduct.get(0).getOrderUnitName());
            // A bonus unit that is empty or the literal text "null" is dropped, leaving the bare
            // number.
            if (TextUtils.isEmpty(listProduct.get(0).getBonusUnitName()) || listProduct.get(0).getBonusUnitName().equals("null")) {
                tv_bonus_count.setText("" + totalBonus);
            } else {
                tv_bonus_count.setText(totalBonus + listProduct.get(0).getBonusUnitName());
            }
            tv_total_count.setText("" + totalCount);
            // The pattern keeps two decimals and at least one integer digit, so 1234.5 shows as
            // 1234.50 and 0.5 as 0.50.
            DecimalFormat formatter = new DecimalFormat("#0.00");
            tv_amount_count.setText("￥" + formatter.format(totalAmount));

            // The adapter is created once and attached to the current list view.
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
            }
            listView.setAdapter(myAdapter);
        } else {
            // Reached when the list is null or empty; the header and list views keep whatever the
            // layout gives them.
            ToastUtil.showToast(getActivity(), "暂无数据", 0);
        }
    }


    /**
     * Holds one row's text views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView tv_order_name;
        TextView tv_order_count;
        TextView tv_bonus_count;
        TextView tv_total_count;
        TextView tv_amount_count;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listProduct != null ? listProduct.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getView reads listProduct by position itself and does not go through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getActivity(), R.layout.item_agent_order_list, null);
                holder = new ViewHolder();
                holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
                holder.tv_order_count = (TextView) convertView.findViewById(R.id.tv_order_count);
                holder.tv_bonus_count = (TextView) convertView.findViewById(R.id.tv_bonus_count);
                holder.tv_total_count = (TextView) convertView.findViewById(R.id.tv_total_count);
                holder.tv_amount_count = (TextView) convertView.findViewById(R.id.tv_amount_count);
                convertView.setTag(holder);
            }
            // Every text view of a recycled row is overwritten below, so no value from its
            // previous position stays visible.
            MerchantEntity.ProductListEntity pl = listProduct.get(position);
            holder.tv_order_name.setText(pl.getProductName());
            // Same rule as the header: count minus bonus, followed by this product's own order
            // unit.
            holder.tv_order_count.setText((pl.getTotalCount() - pl.getTotalBonusNum()) + pl.getOrderUnitName());
            if (TextUtils.isEmpty(pl.getBonusUnitName()) || pl.getBonusUnitName().equals("null")) {
                holder.tv_bonus_count.setText("" + pl.getTotalBonusNum());
            } else {
                holder.tv_bonus_count.setText(pl.getTotalBonusNum() + pl.getBonusUnitName());
            }
            holder.tv_total_count.setText("" + pl.getTotalCount());
            holder.tv_amount_count.setText("￥" + new DecimalFormat("#0.00").format(pl.getTotalAmount()));
            return convertView;
        }
    }
}
