/*
 * The constructor builds the box from two text views and loads the entries once; each tap then
 * toggles a popup, and showList builds a fresh list and a fresh popup every time it opens. The
 * popup's dismiss listener turns the arrow back to pointing down, so the arrow follows the popup
 * whether it closes by a pick, a tap outside or back.
 */
package com.zenvevel.sm.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down selector: a box showing the chosen entry and an arrow; a tap opens a list of the
 * entries just below it, and picking one shows it in the box. The entries come from the
 * layout's android:entries (a string array); the first one is chosen at start.
 */
public class XCDropDownListView extends LinearLayout {
    /**
     * Namespace under which the android:entries attribute is looked up in the raw attribute set.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final TextView mText;
    private final TextView mArrow;
    /**
     * Empty until a string array is found, so a box without entries shows no text and a tap opens
     * no list.
     */
    private CharSequence[] mEntries = new CharSequence[0];
    private PopupWindow mPopup;

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding in pixels: dp(8) gives 8 at density 1 and 16 at density 2.
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);

        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#333333"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setSingleLine(true);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mArrow = new TextView(context);
        mArrow.setText("▼");
        mArrow.setTextColor(Color.parseColor("#999999"));
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Reads the attribute as a resource reference; 0 means it is absent or not a reference,
        // and the entries then stay empty.
        int entriesId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
        if (entriesId != 0) {
            mEntries = getResources().getTextArray(entriesId);
        }
        if (mEntries.length > 0) {
            mText.setText(mEntries[0]);
        }

        // A tap while the list shows closes it; otherwise a new list opens below the box.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                } else {
                    showList();
                }
            }
        });
    }

    private void showList() {
        if (mEntries.length == 0) {
            return;
        }
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_list_item_1, mEntries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the picked entry, then closes the popup, whose dismiss listener resets the
                // arrow.
                mText.setText(mEntries[position]);
                mPopup.dismiss();
            }
        });
        // The list is as wide as the box at the moment of the tap; passing true makes the popup
        // focusable, so back closes it.
        mPopup = new PopupWindow(list, getWidth(), LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOutsideTouchable(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrow.setText("▼");
            }
        });
        mArrow.setText("▲");
        mPopup.showAsDropDown(this);
    }

    /**
     * Converts dp to pixels and drops the fraction: 8 dp at density 1.5 gives 12.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
