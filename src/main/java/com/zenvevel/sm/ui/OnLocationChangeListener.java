/*
 * Declares a single no-argument callback, onLocationChanged, for implementers.
 */
package com.zenvevel.sm.ui;

public interface OnLocationChangeListener {
		void onLocationChanged();
	}
