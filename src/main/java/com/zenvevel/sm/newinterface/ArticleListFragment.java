/*
 * Shows a list of names from the fragment arguments as a single-selection menu, and on each tap
 * opens a DetailFragment in the R.id.right container. onCreate reads id, merchantId, flag and the
 * name list from the arguments and builds an adapter that highlights the row at index.
 * onListItemClick sets index, redraws, and maps the tapped row to an entry of the "id" argument
 * list. With flag "me" the row maps directly; with any other flag row 0 is treated as the
 * promotion row and the other rows are shifted back by one.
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

public class ArticleListFragment extends ListFragment{


	private BaseAdapter adapter;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private List<String> data;
	String id;
	/**
	 * Reloaded from the "id" argument on every click; it runs parallel to the "name" list, not to
	 * the displayed rows.
	 */
	private List<String> idList=new ArrayList<String>();
	Bundle bundle;
String flag;
String merchantId;
protected InitiationApplicationMid application;
	@Override  
    public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Arguments must be set before the fragment is created; the bundle is kept because clicks
		// read the id list and flag from it later.
		bundle=getArguments();
		id=bundle.getString("id");
		merchantId=bundle.getString("merchantId");
		flag=bundle.getString("flag");
        data=new ArrayList<String>();
        // The argument names are copied into the list just created, so "name" must be present. With
        // flag "savem", a promotion row is inserted at position 0 and shifts every name down by
        // one.
        data.addAll(bundle.getStringArrayList("name"));
        if ("savem".equals(flag)) {
			data.add(0, "折扣促销");
		}
		manager=getFragmentManager();
		// The adapter reads data on each call, so rows follow the list built above.
		adapter = new BaseAdapter() { 

              @Override  
              public int getCount() { 
                  return data.size(); 
              } 

              @Override 
              public String getItem(int position) { 
                  return data.get(position);
              } 

              @Override 
              public long getItemId(int position) { 
                  return position; 
              } 

              @Override  
              public View getView(int position, View convertView, ViewGroup parent) {
                  if (convertView == null)  
                  { 
                      // A row is inflated only when no recycled view is given; the holder caches
                      // its TextView so later binds skip findViewById.
                      convertView = View.inflate(getActivity(), R.layout.listview_simple_item1, null);
                      MyHolder mh = new MyHolder(); 
                      mh.tv = (TextView)convertView.findViewById(R.id.text); 
                      mh.tv.setGravity(Gravity.CENTER);
                      convertView.setTag(mh);
                  } 

                  // 选中项红字白底，其余项灰底
                  MyHolder mh = (MyHolder)convertView.getTag(); 
                  mh.tv.setText(data.get(position));
                  // Because index starts at -1, no row is highlighted until the first click.
                  mh.tv.setTextColor(position == index?Color.RED:Color.parseColor("#333333"));
                  mh.tv.setBackgroundColor(position == index?Color.WHITE:Color.parseColor("#eaeaea")); 
                  return convertView; 
              } 

          }; 
          setListAdapter(adapter); 


      } 
	class MyHolder
    { 
        TextView tv; 

         
    } 
	int page=1;
	  //选中事件 
    @Override  
    public void onListItemClick(ListView l, View v, int position, long id)
    {   
        super.onListItemClick(l, v, position, id); 
        
            // index must be set before notifyDataSetChanged so the redraw shows the new selection.
            index = position;
            //通知适配器更新视图刷新 
            adapter.notifyDataSetChanged(); 
            if ("me".equals(flag)) {
            	 // With flag "me" no promotion row is prepended, so the row position indexes the
            	 // id list directly.
            	 idList=bundle.getStringArrayList("id");
                 String content = idList.get(position); 
                 transaction=manager.beginTransaction();
                
                 DetailFragment fragment=new DetailFragment();
                 Bundle b=new Bundle();
                 b.putString("id", content);
                 b.putString("merchantId", merchantId);
                 b.putString("flag", bundle.getString("flag"));
                 fragment.setArguments(b);
                 // Replacing under the tag "detail" leaves one detail pane in the container, and
                 // the transaction is not added to the back stack.
                 transaction.replace(R.id.right,fragment,"detail");
                 transaction.commit();
			}else {
			
            if(position>0){
            	idList=bundle.getStringArrayList("id");
                 // With flag "savem" and names [A, B], the rows are [promotion, A, B]; tapping row
                 // 2 (B) reads id index 1.
                 String content = idList.get(position-1); 
                 transaction=manager.beginTransaction();
                
                 DetailFragment fragment=new DetailFragment();
                 Bundle b=new Bundle();
                 b.putString("id", content);
                 b.putString("merchantId", merchantId);
                 b.putString("flag", bundle.getString("flag"));
                 fragment.setArguments(b);
                 transaction.replace(R.id.right,fragment,"detail");
                 transaction.commit();
             }else if (position==0) {
            	 // The promotion row opens the detail with cuxiao set and merchantId only, passing
            	 // neither an id nor the flag.
            	 transaction=manager.beginTransaction();
				 	DetailFragment fragment=new DetailFragment();
		             Bundle b=new Bundle();
		            b.putBoolean("cuxiao",true);
		            b.putString("merchantId", merchantId);
		             fragment.setArguments(b);
		             transaction.replace(R.id.right,fragment,"detail");
		                transaction.commit();
               
                
                 
			}
		}
    } 
    int index = -1; 
}
