/*
 * Shows nearby agents in a list and routes taps either to a purchase screen or to a phone dialer.
 * getView inflates and wires a row only when no recycled view is given, registering this adapter
 * once as click listener on the icon, title, message, address and phone views. Every bind then
 * refreshes texts, badge visibility and view tags. onClick depends on those tags: the four content
 * views carry the row's AgentInfo and the phone view carries a number string. A recycled row
 * therefore opens the agent it currently shows.
 */
package com.zenvevel.sm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.entity.EntityInfo;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class AgentAdapter extends EntityAdapter implements View.OnClickListener {

    private List<AgentInfo> agentInfos = new ArrayList<AgentInfo>();
    private Context mContext;
    private LayoutInflater mInflater;

    private GetUrlShowPhotoUtil getupu;

    public AgentAdapter(Activity context, ArrayList<? extends EntityInfo> array) {
        super(context, array);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list is cast without checks, so callers must supply AgentInfo elements; the same
        // list object is also handed to the parent.
        agentInfos = (List<AgentInfo>) array;
    }

    @Override
    public int getCount() {
        if (agentInfos == null) {
            // A null list becomes empty, so getCount reports zero rows rather than throwing.
            agentInfos = new ArrayList<AgentInfo>();
        }
        return agentInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return agentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_nearagent_view, null);
            vh.agentCover = (ImageView) convertView.findViewById(R.id.iv_icon);
            // Listeners are attached only here, when the row is created. Recycled rows keep them,
            // so per-row data must come from the tags refreshed below.
            vh.agentCover.setOnClickListener(this);
            vh.title = (TextView) convertView.findViewById(R.id.tv_agent_title);
            vh.title.setOnClickListener(this);

            vh.distance = (TextView) convertView.findViewById(R.id.tv_agent_dic);
            vh.recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
            vh.promote = (ImageView) convertView.findViewById(R.id.iv_promote);

            vh.agentMsg = (TextView) convertView.findViewById(R.id.tv_agent_msg);
            vh.agentMsg.setOnClickListener(this);

            vh.address = (TextView) convertView.findViewById(R.id.tv_agent_addr);
            vh.address.setOnClickListener(this);

            vh.tellphone = (ImageView) convertView.findViewById(R.id.iv_phone);
            vh.tellphone.setOnClickListener(this);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        AgentInfo info = agentInfos.get(position);

        //是否促销
        boolean isPromote = info.isPromote();
        if (!isPromote) {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout stays the same
            // for promoted and non-promoted agents.
            vh.promote.setVisibility(View.INVISIBLE);
        } else {
            vh.promote.setVisibility(View.VISIBLE);
        }

        //是否推荐
        boolean isRecommend = info.isRecommend();
        if (isRecommend) {
            vh.recommend.setVisibility(View.VISIBLE);
        } else {
            vh.recommend.setVisibility(View.INVISIBLE);
        }

        //设置内容
        String urls = info.getImgUrl();
        // With a non-empty URL, the photo loader fills the cover view. Otherwise the default icon
        // is set as the background.
        if (!Common.isEmpty(urls)) {
            getupu = new GetUrlShowPhotoUtil();
            getupu.showPhotoByImgUrl(urls, vh.agentCover);
        } else {
            vh.agentCover.setBackgroundResource(R.drawable.icon_default);
        }
        
        vh.agentCover.setTag(info);
        vh.title.setTag(info);
        vh.title.setText(info.getName());
        // Distance is shown as is with a metre suffix, so 350 becomes "350m".
        vh.distance.setText(info.getDistance() + "m");
        vh.agentMsg.setText(info.getMessage());
        vh.agentMsg.setTag(info);

        vh.address.setTag(info);
        vh.address.setText(info.getAddress());

        if (!Common.isEmpty(info.getTelphone())) {
            vh.tellphone.setTag(info.getTelphone());
        } else {
            // A fixed fallback string keeps the phone tag non-null, so a tap on the phone icon
            // still reaches the dial call.
            vh.tellphone.setTag("0000-00000000");
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
            case R.id.tv_agent_title:
            case R.id.tv_agent_msg:
            // All four content views share this branch. It reads the AgentInfo tag and opens the
            // purchase activity with the image URL, the name, the agent id under both "agentId"
            // and "id", and the flag "purchase".
            case R.id.tv_agent_addr: {
            	AgentInfo tag = (AgentInfo)view.getTag();
            	
                Intent intent = new Intent();
                intent.setClass(mContext, SaveMPurchaseActivity.class);
                intent.putExtra("url", tag.getImgUrl());
                intent.putExtra("name", tag.getName());
                intent.putExtra("agentId", tag.getId());
                intent.putExtra("id", tag.getId());
                intent.putExtra("flag", "purchase");
                mContext.startActivity(intent);
            }
            break;
            case R.id.iv_phone: {
                // Dialing uses the tag's string form and runs only when a tag is present.
                if (view.getTag() != null) {
                    Common.callDial(view.getTag().toString(), mContext);
                }
            }
            break;
            default:
        }
    }

    /**
     * Caches a row's child views on the row, so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        ImageView agentCover;
        TextView title;
        TextView distance;
        ImageView recommend;

        ImageView promote;
        TextView agentMsg;
        TextView address;
        ImageView tellphone;
    }
}
