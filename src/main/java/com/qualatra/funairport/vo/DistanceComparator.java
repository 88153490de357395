/*
 * Orders BuildingInfoItemVO records by dDis ascending: for 1.5 against 3.0 it returns -1, and
 * equal or NaN distances give 0.
 */
package com.qualatra.funairport.vo;

import java.util.Comparator;

/**
 * 提供根据距离排序就近优先功能
 * 
 */
final class DistanceComparator implements Comparator {

	public final int compare(Object o1, Object o2) {
		BuildingInfoItemVO item1 = ((BuildingInfoItemVO) o1);
		BuildingInfoItemVO item2 = ((BuildingInfoItemVO) o2);

		if (item1.dDis < item2.dDis) {
			return -1;
		} else if (item1.dDis > item2.dDis) {
			return 1;
		}
		return 0;
	}
}
