/*
 * Runnable that closes any open progress dialog, then shows a new one that is indeterminate and
 * cancelable, with empty title and message, and stores it on the route layer.
 */
package com.qualatra.indoormap.layer.route;

import android.app.ProgressDialog;

final class ShowProgressTask implements Runnable {

	private RouteCalcThread calcThread;

	ShowProgressTask(RouteCalcThread calcThread) {
		this.calcThread = calcThread;
	}

	@Override
	public final void run() {
		if (calcThread.routeLayer.progressDialog != null) {
			calcThread.routeLayer.progressDialog.dismiss();
		}
		calcThread.routeLayer.progressDialog = ProgressDialog.show(
				calcThread.routeLayer.mapView.getContext(), "", "", true, true);
	}
}
