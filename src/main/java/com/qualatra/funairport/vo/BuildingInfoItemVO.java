/*
 * Plain data record for one building, with public fields for names, location, address, file
 * checksum and size, and a distance dDis that defaults to 0.0. Three shared static comparators
 * order lists of these records: by English building name, by Chinese city name, or by distance
 * with the nearest first. The copy constructor gives a new record whose fields match the source.
 */
package com.qualatra.funairport.vo;

import java.util.Comparator;

/**
 * 建筑物条目
 * 
 */
public class BuildingInfoItemVO {
	/** 英文建筑物名称 */
	public String building_name_en;
	/** 建筑物包含的城市英文名称 */
	public String city_name_en;
	/** 建筑物包含的城市中文名称 */
	public String city_name_cn;
	/** 建筑物中文名称 */
	public String building_name_cn;
	/** 建筑物所在省份的英文名称 */
	public String admin_name_en;
	/** 建筑物所在省份的中文名称 */
	public String admin_name_cn;
	/** 建筑物标识 */
	public String building_id;
	/** 建筑物版本 */
	public String version;
	/** MD5校验码 */
	public String md5;
	/** 文件大小 */
	public int file_size;
	/** 经度 */
	public double lon;
	/** 纬度 */
	public double lat;
	/** 种类 */
	public int kind;
	/** 建筑物中文地址 */
	public String address_zh;
	/** 建筑物地址拼音 */
	public String address_pinyin;
	/** 建筑物英文地址 */
	public String address_en;
	/** 建筑物名称的拼音 */
	public String building_name_pinyin;
	/** 距离 */
	public double dDis = 0.0;
	/** 以建筑物英文名称排序的比较器 */
	public static Comparator englishComparator = new BuildingNameComparator();
	/** 以城市名称排序的比较器 */
	public static Comparator chineseComparator = new CityNameComparator();
	/** 按距离排序的比较器, 就近优先 */
	public static Comparator disComparator = new DistanceComparator();

	public BuildingInfoItemVO() {

	}

	/**
	 * Copies all eighteen fields one by one, so a new field must also be added here or copies will
	 * leave it at its default.
	 */
	public BuildingInfoItemVO(BuildingInfoItemVO arg) {
		this.building_name_cn = arg.building_name_cn;
		this.building_id = arg.building_id;
		this.md5 = arg.md5;
		this.file_size = arg.file_size;
		this.city_name_cn = arg.city_name_cn;
		this.city_name_en = arg.city_name_en;
		this.admin_name_en = arg.admin_name_en;
		this.admin_name_cn = arg.admin_name_cn;
		this.lon = arg.lon;
		this.lat = arg.lat;
		this.kind = arg.kind;
		this.version = arg.version;
		this.dDis = arg.dDis;
		this.building_name_pinyin = arg.building_name_pinyin;
		this.building_name_en = arg.building_name_en;
		this.address_zh = arg.address_zh;
		this.address_pinyin = arg.address_pinyin;
		this.address_en = arg.address_en;
	}

}
