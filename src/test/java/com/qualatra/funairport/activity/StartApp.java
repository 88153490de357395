/*
 * Prints, without asserting anything, the airports on the main screen after the splash has loaded
 * them, each with the "filesize" value of the buildingList entry at the same index. It relies on
 * the grid and buildingList keeping the same order.
 */
package com.qualatra.funairport.activity;

import android.widget.GridView;
import android.widget.TextView;

import com.qualatra.funairport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches SplashActivity against the server replacement and prints the
 * airports that MainActivity's grid then shows. Run with mvn -B -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppRun.startApp();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		System.out.println("Main screen, " + grid.getAdapter().getCount() + " airports:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.bldName);
			System.out.println("  " + name.getText() + "  (" + main.buildingList.get(i).get("filesize") + ")");
		}
	}
}
