package com.qualatra.indoormap.layer.route;

import com.qualatra.indoormap.route.RouteResult;

/**
 * 路径规划结果适配器
 *
 */
public class RouteResultAdaptor {

	/**
	 * 更新路径规划结果
	 * 
	 * @param result 路径规划结果
	 */
	public void onUpdateRouteResultAdaptor(RouteResult result) {
	}
}
