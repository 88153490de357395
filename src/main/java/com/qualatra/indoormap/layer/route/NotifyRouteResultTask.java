/*
 * Runnable that passes the shared static route result to the registered adaptor, and does nothing
 * unless both are set.
 */
package com.qualatra.indoormap.layer.route;

final class NotifyRouteResultTask implements Runnable {

	NotifyRouteResultTask() {
	}

	@Override
	public final void run() {
		if (RouteLayer.routeResultAdaptor != null && RouteLayer.routeResult != null) {
			RouteLayer.routeResultAdaptor.onUpdateRouteResultAdaptor(RouteLayer.routeResult);
		}
	}
}
