package com.qualatra.funairport.vo;

/** 一条识别该建筑物是否加载、版本号等信息 */
public class ConfigInfo$BuildingDataInfo {
	/**
	 * One entry of ConfigInfo.mapBuildingDataInfo; strVersion may be null, and toString writes it
	 * as "".
	 */
	public String strBuildingID;
	public String strDownloadFlag;
	public String strVersion;

}
