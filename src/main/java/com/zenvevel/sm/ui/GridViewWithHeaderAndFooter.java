package com.zenvevel.sm.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above the grid cells, for a grid that scrolls together
 * with a banner or a title above it.
 * <p>
 * Each header takes one whole row: its view fills the first cell at the grid's full width and
 * the other cells of that row are empty spacers of the same height. The adapter given to
 * {@link #setAdapter(ListAdapter)} is wrapped, so header rows never reach it, and the
 * position passed to the item click listener is the position in that adapter (header cells are
 * not clickable).
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<HeaderFrame> mHeaders = new ArrayList<HeaderFrame>();
    private HeaderAdapter mWrapper;
    private int mColumns = 1;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a full-width row above the grid cells, below any header added before. */
    public void addHeaderView(View view) {
        HeaderFrame frame = new HeaderFrame(getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null && lp.height >= 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaders.add(frame);
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapper != null) {
            mWrapper.release();
        }
        mWrapper = new HeaderAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int offset = mHeaders.size() * mColumns;
                if (position >= offset) {
                    listener.onItemClick(parent, view, position - offset, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring (it may be auto_fit); the header rows
        // are re-spread when it changes.
        int columns = getNumColumns();
        if (columns > 0 && columns != mColumns) {
            mColumns = columns;
            if (mWrapper != null) {
                mWrapper.notifyDataSetChanged();
            }
        }
    }

    private int rowWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Holds one header view and measures itself at the grid's full width. */
    private class HeaderFrame extends FrameLayout {
        HeaderFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = rowWidth();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Empty cell beside a header, as tall as the header so the grid's rows line up. */
    private static class Spacer extends View {
        private final View mHeader;

        Spacer(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /** The caller's adapter preceded by mColumns cells per header. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mObserver);
            }
        }

        void release() {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        private int headerCells() {
            return mHeaders.size() * mColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            int inner = position - headerCells();
            return inner >= 0 && mAdapter != null ? mAdapter.getItem(inner) : null;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerCells();
            return inner >= 0 && mAdapter != null ? mAdapter.getItemId(inner) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mHeaders.isEmpty() && (mAdapter == null || mAdapter.areAllItemsEnabled());
        }

        @Override
        public boolean isEnabled(int position) {
            int inner = position - headerCells();
            return inner >= 0 && mAdapter != null && mAdapter.isEnabled(inner);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : Math.max(1, mAdapter.getViewTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            int inner = position - headerCells();
            if (inner < 0) {
                // Header cells are never recycled into the caller's rows.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            return mAdapter == null ? 0 : mAdapter.getItemViewType(inner);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int inner = position - headerCells();
            if (inner >= 0) {
                return mAdapter.getView(inner, convertView, parent);
            }
            HeaderFrame header = mHeaders.get(position / mColumns);
            if (position % mColumns == 0) {
                return header;
            }
            return new Spacer(parent.getContext(), header);
        }
    }
}
