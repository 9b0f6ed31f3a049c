package com.zenvevel.sm.adapter;

import android.content.Context;

import com.zenvevel.sm.entity.AgentListInfo;

import java.util.List;

/**
 * Drag-sortable work plan list. WorkPlanAdapter already binds the plan rows and moves them
 * (remove/insert) when a row is dragged to a new place, so this is that adapter under the name
 * WorkPlanListActivity declares.
 */
public class DragListAdapter extends WorkPlanAdapter {

    public DragListAdapter(Context context, List<AgentListInfo> list) {
        super(context, list);
    }
}
