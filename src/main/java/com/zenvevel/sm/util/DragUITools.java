package com.zenvevel.sm.util;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Drag support for reordering list rows: a touch listener that, once switched on (after a long
 * press), reports the finger's moves and its release to an OnDragListener, plus position helpers
 * for placing the floating copy of the dragged row.
 */
public class DragUITools {

	/** Receives the moves of a drag; the event carries screen coordinates (see getPos). */
	public interface OnDragListener {

		/** What a reported touch means for the drag. */
		enum DragEvent {
			/** The finger moved while dragging. */
			ACTION_DRAG,
			/** The finger was lifted (or the gesture cancelled): drop here. */
			ACTION_END
		}

		/**
		 * @param child      the view the drag listener is attached to
		 * @param event      the touch, with getX()/getY() moved to screen coordinates
		 * @param dragEvent  ACTION_DRAG or ACTION_END
		 * @param pointIndex index of the pointer reported (always 0 unless multi-pointer)
		 */
		void onDrag(View child, MotionEvent event, DragEvent dragEvent, int pointIndex);
	}

	/**
	 * Attaches a drag touch listener to view.
	 *
	 * @param enable       whether dragging is on from the start; usually false and switched on by
	 *                     a long press through holder.dragOnTouchListener.setEnable(true)
	 * @param multiPointer report every pointer of the gesture instead of the first one only
	 * @return the holder giving access to the listener
	 */
	public static DragOnTouchListenerHolder setOnDragListener(View view, OnDragListener listener,
			boolean enable, boolean multiPointer) {
		DragOnTouchListenerHolder holder = new DragOnTouchListenerHolder(
				new DragOnTouchListenerHolder.DragOnTouchListener(listener, enable, multiPointer));
		view.setOnTouchListener(holder.dragOnTouchListener);
		return holder;
	}

	/** The view's top-left corner in screen coordinates. */
	public static Point getPos(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Point(location[0], location[1]);
	}

	/**
	 * The row view at an adapter position: the one on screen when the row is visible, otherwise a
	 * freshly bound one from the adapter.
	 */
	public static View getViewByPosition(int position, ListView listView) {
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;
		if (position >= first && position <= last) {
			return listView.getChildAt(position - first);
		}
		return listView.getAdapter().getView(position, null, listView);
	}
}
