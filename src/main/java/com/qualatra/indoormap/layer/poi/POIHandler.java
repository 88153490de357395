/*
 * Binds to the Looper of whichever thread constructs it.
 */
package com.qualatra.indoormap.layer.poi;

import android.os.Handler;

final class POIHandler extends Handler {
	
	POIHandler() {
		
	}
}
