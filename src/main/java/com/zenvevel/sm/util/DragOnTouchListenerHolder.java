package com.zenvevel.sm.util;

import android.view.MotionEvent;
import android.view.View;

import com.zenvevel.sm.util.DragUITools.OnDragListener.DragEvent;

/**
 * Returned by DragUITools.setOnDragListener: gives the screen access to the touch listener so it
 * can switch dragging on (long press) and off (drop).
 */
public class DragOnTouchListenerHolder {

	public final DragOnTouchListener dragOnTouchListener;

	public DragOnTouchListenerHolder(DragOnTouchListener dragOnTouchListener) {
		this.dragOnTouchListener = dragOnTouchListener;
	}

	/**
	 * While enabled, every move is reported as ACTION_DRAG and the release as ACTION_END, and the
	 * touches are consumed so the list does not scroll under the finger. While disabled the list
	 * gets its touches as usual.
	 */
	public static class DragOnTouchListener implements View.OnTouchListener {
		private final DragUITools.OnDragListener listener;
		private final boolean multiPointer;
		private volatile boolean enable;

		DragOnTouchListener(DragUITools.OnDragListener listener, boolean enable, boolean multiPointer) {
			this.listener = listener;
			this.enable = enable;
			this.multiPointer = multiPointer;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!enable || listener == null) {
				return false;
			}
			DragEvent dragEvent;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:
					dragEvent = DragEvent.ACTION_DRAG;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					dragEvent = DragEvent.ACTION_END;
					break;
				default:
					// Down and extra pointers only start or join the gesture.
					return true;
			}
			int count = multiPointer ? event.getPointerCount() : 1;
			for (int i = 0; i < count; i++) {
				// Screen coordinates of this pointer: the view's screen position plus the offset.
				float offsetX = event.getRawX() - event.getX();
				float offsetY = event.getRawY() - event.getY();
				MotionEvent screen = MotionEvent.obtain(event);
				screen.setLocation(event.getX(i) + offsetX, event.getY(i) + offsetY);
				try {
					listener.onDrag(v, screen, dragEvent, i);
				} finally {
					screen.recycle();
				}
			}
			return true;
		}
	}
}
