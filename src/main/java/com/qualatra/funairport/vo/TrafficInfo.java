/*
 * Holds one traffic entry as public strings, linked to a building by building_id.
 */
package com.qualatra.funairport.vo;

public class TrafficInfo {
	public String building_id;
	public String itemID;
	public String type;
	public String line;
	public String price;
	public String time;
	public String stops;
	public String tel;

}
