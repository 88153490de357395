/*
 * Computes metre distances between longitude/latitude points with an iterative ellipsoid formula,
 * and converts metres to equatorial degrees. All methods are static and share only the ellipsoid
 * constants.
 */
package com.qualatra.indoormap.common;

/**
 * Distances on the WGS-84 ellipsoid.
 */
public class GeoTools {

	// WGS-84
	private static final double a = 6378137.0;
	private static final double b = 6356752.314245;
	private static final double f = 1 / 298.257223563;

	/**
	 * x = longitude, y = latitude, in degrees.
	 */
	public static class GeoPoint {
		public double x;
		public double y;
	}

	/**
	 * Vincenty's inverse formula; metres between the two points.
	 */
	public static double distanceOnEllipsoid(GeoPoint gp1, GeoPoint gp2) {
		// The reduced latitudes U1 and U2 come from the flattening f. L is the longitude
		// difference that lambda starts from.
		double L = Math.toRadians(gp2.x - gp1.x);
		double U1 = Math.atan((1 - f) * Math.tan(Math.toRadians(gp1.y)));
		double U2 = Math.atan((1 - f) * Math.tan(Math.toRadians(gp2.y)));
		double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);

		double lambda = L, lambdaP;
		double sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
		// The loop stops when lambda changes by 1e-12 or less, or after 100 passes. Without
		// convergence, the last lambda is used as it stands.
		int iterLimit = 100;
		do {
			double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (sinSigma == 0) {
				// same point
				return 0;
			}
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			// on the equator cosSqAlpha is 0
			cos2SigmaM = (cosSqAlpha == 0) ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
			lambdaP = lambda;
			lambda = L + (1 - C) * f * sinAlpha
					* (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - lambdaP) > 1e-12 && --iterLimit > 0);

		// The uSq series gives the correction deltaSigma, and b times A times the corrected sigma
		// gives the length in metres.
		double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
		double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
				- B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		return b * A * (sigma - deltaSigma);
	}

	/**
	 * Degrees of arc along the equator for a distance in metres; 111319.49 m make one degree.
	 */
	public static double estimateDegree(double meters) {
		// For example, 1000 m gives about 0.008983 degrees.
		return meters / (2 * Math.PI * a / 360);
	}
}
