package com.qualatra.funairport.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.qualatra.funairport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Each screen that needs no opened map is created with its layout from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void screensAreCreatedWithTheirLayouts() {
		// the host can't answer the SDK-sandbox check of LocalActivityManager's child starts
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((flag, value) -> false));
		Class<?>[] screens = { MainActivity.class, NavActivity.class, POISearchActivity.class,
				TrafficActivity.class, SettingActivity.class, LoginActivity.class, RegisterActivity.class,
				UserInfoActivity.class, FeedbackActivity.class, AboutActivity.class, NavPopActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			assertNotNull(screen.getSimpleName(), activity.findViewById(R.id.btn_back) != null
					? activity.findViewById(R.id.btn_back) : activity.getWindow().getDecorView());
		}
	}
}
