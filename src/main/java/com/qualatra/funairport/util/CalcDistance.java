/*
 * Estimates the distance between two points from local scale factors on the WGS 84 ellipsoid.
 */
package com.qualatra.funairport.util;

public class CalcDistance {
	/**
	 * Inputs are divided by 3600 to give degrees, then converted to radians. psLen and psWidth are
	 * the chord lengths in meters for a one-unit step in y and in x away from P, times 3600. The
	 * result combines the y and x differences scaled by them, so only P sets the scale.
	 */
	public static double DistanceCalculation(double px, double py, double qx,
			double qy) {
		// WGS 84 参数
		double a1 = 6378137;
		// 第一偏心率的平方
		double e1 = 0.00669437999014132;
		// 1 - e1
		double e1r = 0.9933056200098587;

		// Height above the ellipsoid is fixed at zero.
		double pH = 0;

		// 点P
		double pB = py / 3600, pL = px / 3600;
		// 点P偏移一个单位
		double pBn = (py + 1) / 3600, pLn = (px + 1) / 3600;

		pB = pB * Math.PI / 180;
		pL = pL * Math.PI / 180;
		pBn = pBn * Math.PI / 180;
		pLn = pLn * Math.PI / 180;

		// 首先计算长度方向
		double N = a1 / Math.sqrt(1 - e1 * Math.sin(pB) * Math.sin(pB));
		double x = (N + pH) * Math.cos(pB) * Math.cos(pL);
		double y = (N + pH) * Math.cos(pB) * Math.sin(pL);
		double z = (N + pH) * e1r * Math.sin(pB);

		N = a1 / Math.sqrt(1 - e1 * Math.sin(pBn) * Math.sin(pBn));
		double xn = (N + pH) * Math.cos(pBn) * Math.cos(pL);
		double yn = (N + pH) * Math.cos(pBn) * Math.sin(pL);
		double zn = (N + pH) * e1r * Math.sin(pBn);
		double psLen = Math.sqrt((x - xn) * (x - xn) + (y - yn)
				* (y - yn) + (z - zn) * (z - zn));
		psLen *= 3600;
		// 计算宽度方向
		N = a1 / Math.sqrt(1 - e1 * Math.sin(pB) * Math.sin(pB));
		x = (N + pH) * Math.cos(pB) * Math.cos(pL);
		y = (N + pH) * Math.cos(pB) * Math.sin(pL);
		z = (N + pH) * e1r * Math.sin(pB);

		N = a1 / Math.sqrt(1 - e1 * Math.sin(pB) * Math.sin(pB));
		xn = (N + pH) * Math.cos(pB) * Math.cos(pLn);
		yn = (N + pH) * Math.cos(pB) * Math.sin(pLn);
		zn = (N + pH) * e1r * Math.sin(pB);
		double psWidth = Math.sqrt((y - yn) * (y - yn) + (x - xn)
				* (x - xn) + (z - zn) * (z - zn));
		psWidth *= 3600;
		// For example, with py = 40 the scales are about 110574 and 111319, so qy − py = 0.0005
		// with qx = px returns about 55.3.
		return Math.sqrt(psLen * (qy - py) * ((qy - py) * psLen)
				+ psWidth * (qx - px) * ((qx - px) * psWidth));
	}
}
