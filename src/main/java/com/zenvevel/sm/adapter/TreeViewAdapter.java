package com.zenvevel.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.entity.PositionInfo;

import java.util.ArrayList;

/**
 * Rows of the province / city / district tree. The list is the screen's visible rows in display
 * order (kept by reference, so expanding or collapsing only needs notifyDataSetChanged). Each row
 * is indented by its level (positionType 1, 2, 3), and rows that can be opened show the row
 * layout's indicator image, turned down while expanded.
 * The row layout's first TextView gets the name (one is added if it has none) and its first
 * ImageView, if any, is the indicator; both are found by type, so any plain row layout works.
 */
public class TreeViewAdapter extends ArrayAdapter<PositionInfo> {

    /** Indent per tree level, in dp. */
    private static final int INDENT_DP = 24;

    private LayoutInflater mInflater;
    private int layoutRes;
    private float density;

    public TreeViewAdapter(Context context, int layoutRes, ArrayList<PositionInfo> items) {
        super(context, layoutRes, items);
        this.mInflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.basePadding = convertView.getPaddingLeft();
            holder.name = findFirst(convertView, TextView.class);
            if (holder.name == null && convertView instanceof ViewGroup) {
                // A row layout without a text view still gets the place name.
                holder.name = new TextView(getContext());
                holder.name.setTextSize(16);
                holder.name.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
                ((ViewGroup) convertView).addView(holder.name);
            }
            holder.icon = findFirst(convertView, ImageView.class);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PositionInfo info = getItem(position);
        int level = Math.max(info.getPositionType() - 1, 0);
        convertView.setPadding(holder.basePadding + (int) (level * INDENT_DP * density),
                convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());
        if (holder.name != null) {
            holder.name.setText(info.getPositionName());
        }
        if (holder.icon != null) {
            if (info.isMhasChild()) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setRotation(info.isExpanded() ? 90f : 0f);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /** Depth-first search for the first view of the given type, the row itself included. */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static class ViewHolder {
        int basePadding;
        TextView name;
        ImageView icon;
    }
}
