/*
 * Shared constants for the server endpoint and preference file keys, a static login flag, and two
 * input checks.
 */
package com.qualatra.indoormap.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some common Method and Variable 
 * 
 */
public class GlobalUtil {

	/************************↓↓↓Server↓↓↓****************************/
	public static final String SERVER_HOST ="192.168.1.119";
	public static final int SERVER_PORT = 15151;
	/************************↑↑↑Server↑↑↑****************************/
	
	/************************↓↓↓SharedPreference↓↓↓****************************/
	public static final String CONFIG_FILE_NAME = "LTrumpetConfig";
	public static final String CONFIG_ITEM_ACCOUNTNAME = "AccountName";
	public static final String CONFIG_ITEM_ACCOUNTPASSWORD = "AccountPassword";
	public static final String CONFIG_ITEM_PHONENUM = "PhoneNum";//手机号
	public static final String CONFIG_ITEM_NICKNAME = "NickName";//昵称
	public static final String CONFIG_ITEM_DETAIL = "UserDetails";
    /************************↑↑↑SharedPreference↑↑↑****************************/
	
	
	//用户登录状态 ；false未登录；true已登录
	public static boolean USER_LOGON_STATUS = false;
	
	public  static boolean isEmailAddressValid(String strEmailAddress) {
		if (strEmailAddress == null || strEmailAddress.length() < 3) {
			return false;
		}

		// The search starts at index 1, so an '@' in first place does not count.
		int iPosOfAt = strEmailAddress.indexOf("@", 1);
		if (iPosOfAt < 0) {
			return false;
		}

		iPosOfAt += 2;
		int iPosOfDot = strEmailAddress.indexOf(".", iPosOfAt);
		
		if (iPosOfDot < 0) {
			return false;
		}
		
		return true;
	}
	
	   /**
     * 验证手机号是否有效,必须以大陆手机号为主体
     * 
     * @param mobiles
     *            要验证的手机号
     * @return True--有效 False--无效
     */
    public static boolean isPhoneNumValid(String mobiles) {
        // matches requires the whole string to fit, so only eleven digits starting with 1 pass;
        // twelve digits or a leading 2 fail.
        Pattern p = Pattern.compile("1\\d{10}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
	
}
