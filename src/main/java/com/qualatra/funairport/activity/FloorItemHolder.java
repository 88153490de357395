/*
 * Holds the floor-name text view of one list row, so a recycled row can be refilled without
 * another findViewById.
 */
package com.qualatra.funairport.activity;

import android.widget.TextView;

/**
 * <ul>
 * This class serves as the holder class for displaying each floor item
 * <li>type FloorItemHolder</li>
 * </ul>
 */
final class FloorItemHolder {
	public TextView tvFloorName;

	FloorItemHolder() {
	}
}
