/*
 * Shows the category names from the fragment arguments as a list. Tapping a row highlights it and
 * replaces the R.id.right pane with a new PmsActivityDetailFragment for that category. Names come
 * from the "name" argument and ids from the parallel "id" argument, matched by position, and the
 * "flag" argument is passed on. index remembers the tapped row and sets the row colours in the
 * adapter.
 */
package com.zenvevel.sm.newinterface;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;

import java.util.ArrayList;
import java.util.List;

public class PmsArticleListFragment extends ListFragment {
    protected InitiationApplicationMid application;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private List<String> idsj=new ArrayList<>();
    private List<String> data;
    private BaseAdapter adapter;
    Bundle bundle;
    String id;
    int page=1;
    /**
     * Position of the highlighted row. -1 means no row is highlighted before the first tap.
     */
    int index=-1;
    String merchantId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=getArguments();
        data=new ArrayList<String>();
        // The argument list itself becomes the adapter data. Without a "name" argument, data is
        // null and getCount fails.
        data =bundle.getStringArrayList("name");
        manager = getFragmentManager();

        adapter =new BaseAdapter(){
            @Override
            public View getView(int position, View paramView,
                                ViewGroup paramViewGroup) {
                // Each row view is inflated once and reused; the holder stored in its tag saves a
                // findViewById on every bind.
                if (paramView == null) {
                    paramView = View.inflate(
                            getActivity(),
                            R.layout.listview_simple_item1, null);
                    PmsArticleListFragment.MyHolder holder = new PmsArticleListFragment.MyHolder();
                    holder.tv = (TextView) paramView
                            .findViewById(R.id.text);
                    holder.tv.setGravity(Gravity.CENTER);
                    paramView.setTag(holder);
                }
                PmsArticleListFragment.MyHolder localMyHolder = (PmsArticleListFragment.MyHolder) paramView
                        .getTag();
                localMyHolder.tv.setText((CharSequence) data.get(position));
                // The tapped row gets red text on white, the rest dark grey on light grey.
                // Recycled views are recoloured on every bind, so no old highlight stays behind.
                localMyHolder.tv.setTextColor(position==index?Color.RED:Color.parseColor("#333333"));
                localMyHolder.tv.setBackgroundColor(position==index?Color.WHITE:Color.parseColor("#eaeaea"));
                return paramView;
            }

            @Override
            public String getItem(int position) {
                return data.get(position);
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        index=position;
        // notifyDataSetChanged redraws the rows, clearing the old highlight and showing the new
        // one.
        adapter.notifyDataSetChanged();
        idsj =bundle.getStringArrayList("id");
        // Ids share positions with names, so tapping row 2 picks ids.get(2).
        String itemId=idsj.get(position);
        transaction = manager.beginTransaction();
        PmsActivityDetailFragment dishFragment = new PmsActivityDetailFragment();
        Bundle args = new Bundle();
        args.putString("id",itemId);
        args.putString("merchantId", merchantId);
        args.putString("flag", bundle.getString("flag"));
        dishFragment.setArguments(args);
        transaction.replace(R.id.right, dishFragment, "detail");
        // commit(), unlike commitAllowingStateLoss, throws IllegalStateException if it runs after
        // the activity saved its state.
        transaction.commit();

    }

    /**
     * Holds the row's single TextView.
     */
    class MyHolder {
        TextView tv;
    }
}
