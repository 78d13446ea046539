/*
 * Runs MainActivity with a student group 1 permit and checks how the lots are drawn. Each loaded
 * lot puts its fill and its outline on the map, and each fill is coloured by whether the current
 * permit may park there. Changing the permit preferences recolours the fills without a restart.
 * The second test pauses and resumes the activity across a refresh, and checks that a later
 * refresh puts back a fill that was removed.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.lanvavel.lanvavel.ui.MainActivity;

import org.junit.Test;
import org.osmdroid.views.MapView;

public class MainScreenTest extends AppTest {
	/**
	 * Fill colours in ARGB: VALID is partly opaque, while INVALID has zero alpha and so draws
	 * nothing.
	 */
	static final int VALID = 0x9933B5E5;
	static final int INVALID = 0x00333333;

	@Test
	public void lotsAreDrawnAndColouredForThePermitAndRedrawnWhenItChanges() throws Exception {
		MainActivity main = startMain("student", "1");
		// Ten lots are expected once startMain's settle has finished the loading.
		assertEquals(10, MainActivity.currentLots.size());
		MapView map = (MapView) main.findViewById(R.id.map);
		for (Lot lot : MainActivity.currentLots) {
			assertTrue(map.getOverlays().contains(lot.getFill()));
			assertTrue(map.getOverlays().contains(lot.getPath()));
		}
		// Red 1 belongs to the permit's group and overflow 4 takes students; purple K never does.
		assertEquals(VALID, lot("1").getFill().getPaint().getColor());
		assertEquals(VALID, lot("4").getFill().getPaint().getColor());
		assertEquals(INVALID, lot("K").getFill().getPaint().getColor());

		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("permit-type", "faculty")
				.putString("permit-lot", "K").commit();
		// Nothing idles the looper between the commit and this check, so the recolouring happens
		// as the preference is written.
		assertEquals(VALID, lot("K").getFill().getPaint().getColor());
		for (Lot lot : MainActivity.currentLots) {
			int fill = lot.getFill().getPaint().getColor();
			// For the new faculty K permit at the current time, each fill must agree with
			// canIParkHere, lot by lot.
			assertEquals(fill == VALID, lot.canIParkHere(new Date(), main.currentPermit()));
		}
	}

	@Test
	public void theLotsAreStillRefreshedAfterTheMapWasPausedPastARefresh() throws Exception {
		MainActivity main = startMain("student", "1");
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
		instrumentation.callActivityOnResume(main);
		MapView map = map(main);
		map.getOverlays().remove(lot("1").getFill());
		// Three minutes passed while paused. After the resume, another three minutes must bring a
		// refresh that adds the removed fill back.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
		assertTrue(map.getOverlays().contains(lot("1").getFill()));
	}
}
