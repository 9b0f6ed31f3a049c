package com.zenvevel.sm.util;

import com.zenvevel.sm.R;

/**
 * Map marker pictures for the shop and agent markers. The server names a marker picture by its
 * icon id (merchantType.icoImg.id) or by the agent type id; ids without a picture of their own
 * get the plain map pin.
 */
public class IconUtil {

	/** Marker drawable for a shop type's icon id. */
	public static int getShopType(int iconId) {
		switch (iconId) {
			case 33:
				return R.drawable.marker_33;
			case 83:
				return R.drawable.marker_83;
			case 102:
				return R.drawable.marker_102;
			case 103:
				return R.drawable.marker_103;
			default:
				return R.drawable.pointe_map;
		}
	}

	/** Marker drawable for an agent type id. */
	public static int getAgentType(int agentTypeId) {
		switch (agentTypeId) {
			case 1:
				return R.drawable.mark_1;
			case 2:
				return R.drawable.mark_2;
			case 4:
				return R.drawable.mark_4;
			default:
				return R.drawable.pointe_map;
		}
	}
}
