/*
 * Builds each listed screen through Robolectric's full create, start and resume cycle. It then
 * checks that the content frame received a view, so a missing layout or a crash during setup fails
 * with the screen's name.
 */
package com.qualatra.funairport.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each screen that needs no opened map is created from the manifest with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void screensAreCreatedWithTheirLayouts() throws Exception {
		// This runs first because TrafficActivity starts child activities, which the host would
		// otherwise refuse.
		AppRun.prepareHost();
		Class<?>[] screens = { MainActivity.class, NavActivity.class, POISearchActivity.class,
				TrafficActivity.class, SettingActivity.class, LoginActivity.class, RegisterActivity.class,
				UserInfoActivity.class, FeedbackActivity.class, AboutActivity.class, NavPopActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
		}
	}
}
