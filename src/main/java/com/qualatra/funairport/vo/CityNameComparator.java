/*
 * Orders BuildingInfoItemVO records by city_name_cn using a Chinese-locale Collator; casting
 * throws ClassCastException for any other type.
 */
package com.qualatra.funairport.vo;

import java.text.Collator;
import java.util.Comparator;

/**
 * 提供根据城市名称排序
 * 
 */
final class CityNameComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		BuildingInfoItemVO item1 = ((BuildingInfoItemVO) o1);
		BuildingInfoItemVO item2 = ((BuildingInfoItemVO) o2);
		Collator c = Collator.getInstance(java.util.Locale.CHINESE);
		return c.compare(item1.city_name_cn, item2.city_name_cn);
	}
}
