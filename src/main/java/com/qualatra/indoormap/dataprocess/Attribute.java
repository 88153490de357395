/*
 * Holds one feature's attribute row. fieldList gives the field names in column order, attrList
 * gives the values in the same order, and fieldMap maps each name to its position as a decimal
 * string. A lookup goes from name to index string, then to a parsed int, then to the value.
 */
package com.qualatra.indoormap.dataprocess;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Attribute {

	public List fieldList;

	public Map fieldMap;

	public List attrList;
	
	public void addAttributes(Map fieldMap, List fieldList, List attrList) {
		this.fieldList = fieldList;
		this.fieldMap = fieldMap;
		this.attrList = attrList;
	}

	/**
	 * Copies both lists before appending, because addAttributes stores the caller's lists by
	 * reference and the reader gives every feature the same field list and map.
	 */
	public void addField(String field, String value) {

		List newFieldList = new LinkedList();
		newFieldList.addAll(this.fieldList);
		newFieldList.add(field);
		this.fieldList = newFieldList;

		LinkedList newAttrList = new LinkedList();
		newAttrList.addAll(this.attrList);
		newAttrList.add(value);
		this.attrList = newAttrList;

		Map newFieldMap = new HashMap();
		for (int i = 0; i < this.fieldList.size(); i++) {
			// Positions are rebuilt from the new name list, so adding C to [A, B] maps C to "2"; a
			// repeated name maps to its later position.
			newFieldMap.put(this.fieldList.get(i), i + "");
		}
		this.fieldMap = newFieldMap;
	}

	public String getAttribute(String key) {
		// An unknown key gives null here, which Integer.parseInt rejects with
		// NumberFormatException.
		String index = (String) fieldMap.get(key);
		return (String) attrList.get(Integer.parseInt(index));
	}
	
	public void updateAttribute(String key, String value) {
		int index = Integer.parseInt((String) fieldMap.get(key));
		// A fresh list replaces attrList, so any other object holding the old list keeps its
		// values.
		List newAttrList = new LinkedList();
		for(int i = 0; i < attrList.size(); i++) {
			if(index == i) {
				newAttrList.add(value);
			}
			else {
				newAttrList.add(attrList.get(i));
			}
		}
		this.attrList = newAttrList;
	}

}
