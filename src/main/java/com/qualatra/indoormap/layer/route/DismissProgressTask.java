/*
 * Runnable, posted to the map view, that closes the route layer's progress dialog when one is
 * open.
 */
package com.qualatra.indoormap.layer.route;

final class DismissProgressTask implements Runnable {

	private RouteCalcThread calcThread;

	DismissProgressTask(RouteCalcThread calcThread) {
		this.calcThread = calcThread;
	}

	@Override
	public final void run() {
		if (calcThread.routeLayer.progressDialog != null) {
			calcThread.routeLayer.progressDialog.dismiss();
		}
	}
}
