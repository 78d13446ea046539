package me.lanvavel.lanvavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, with Robolectric as the host: fires the manifest's MAIN/LAUNCHER intent as
 * Android's launcher does, follows the activities that it starts, and prints the one on screen.
 * Run it with `mvn -B -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		System.out.println("On screen: " + launch().getClass().getName());
	}

	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		Activity activity = start(intent.setClassName(app, info.activityInfo.name));
		Intent next;
		while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
			activity = start(next);
		}
		return activity;
	}

	/** As Android does, an activity that finishes in onCreate is not started or resumed. */
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		return controller.get();
	}
}
