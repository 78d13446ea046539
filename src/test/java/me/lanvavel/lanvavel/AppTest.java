package me.lanvavel.lanvavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import me.lanvavel.lanvavel.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app: MainActivity as the launcher starts it, past the welcome
 * pages, with the lots of data.dat loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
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
		waitFor(main);
		return main;
	}

	/** Lets LotLoader's background work finish, then runs what it posted to the main thread. */
	static void waitFor(MainActivity main) throws InterruptedException {
		for (int i = 0; i < 500 && MainActivity.currentLots.isEmpty(); i++) {
			Thread.sleep(10);
		}
		synchronized (MainActivity.currentLots) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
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
