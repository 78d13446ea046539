package me.lanvavel.lanvavel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.Date;

import me.lanvavel.lanvavel.ui.DateAndTimePicker;
import me.lanvavel.lanvavel.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests that run the app: MainActivity as the launcher starts it, past the welcome
 * pages, with the lots of data.dat loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void runBackgroundTasksWhenSettled() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@Before
	@After
	public void clearLots() {
		MainActivity.currentLots.clear();
	}

	static MainActivity startMain(String permitType, String permitLot) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show-welcome", false).putBoolean("seen-moveinout-message", true)
				.putString("permit-type", permitType).putString("permit-lot", permitLot).commit();
		MainActivity main = (MainActivity) Start.launch();
		settle();
		return main;
	}

	/**
	 * Runs the app's background tasks (LotLoader, POILoader, the routes) and what they post to the
	 * main thread, until none is left.
	 */
	static void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	static MapView map(MainActivity main) {
		return (MapView) main.findViewById(R.id.map);
	}

	/** The time the map shows, as DateAndTimePicker sends it. */
	static void showTime(MainActivity main, Date date) {
		main.sendBroadcast(new Intent(DateAndTimePicker.ACTION_DATE_TIME).putExtra("DATE", date));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the map at that place, through the map events overlay. */
	static boolean tap(MainActivity main, double lat, double lon) {
		MapView map = map(main);
		map.getController().setCenter(new GeoPoint(lat, lon));
		// Taps are read through the projection of the last frame that the map drew.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2,
				map.getHeight() / 2, 0);
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof MapEventsOverlay) {
				return overlay.onSingleTapConfirmed(event, map);
			}
		}
		throw new AssertionError("no map events overlay");
	}

	static Lot lot(String name) {
		for (Lot lot : MainActivity.currentLots) {
			if (lot.getName().equals(name)) {
				return lot;
			}
		}
		throw new AssertionError("no lot " + name);
	}
}
