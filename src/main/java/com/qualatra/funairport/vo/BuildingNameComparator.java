/*
 * Orders BuildingInfoItemVO records by building_name_en using an English Collator, so the order
 * follows locale collation rules rather than raw char codes.
 */
package com.qualatra.funairport.vo;

import java.text.Collator;
import java.util.Comparator;

/**
 * 提供以建筑物英文名称排序的比较器
 * 
 */
final class BuildingNameComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		BuildingInfoItemVO item1 = ((BuildingInfoItemVO) o1);
		BuildingInfoItemVO item2 = ((BuildingInfoItemVO) o2);
		Collator c = Collator.getInstance(java.util.Locale.ENGLISH);
		return c.compare(item1.building_name_en, item2.building_name_en);
	}
}
