/*
 * Checks that a time picked on the clock, and a permit saved from the permit chooser, change which
 * lots the map colours as valid. Each check reads a lot's fill colour or the clock icon's
 * resource. Each picker activity is driven by hand: its intent is taken from the shadow, the
 * activity is built and set, and the main looper is idled so the result reaches the map.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import me.lanvavel.lanvavel.ui.DateAndTimePicker;
import me.lanvavel.lanvavel.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimeAndPermitTest extends AppTest {
	static int fill(String lot) {
		return lot(lot).getFill().getPaint().getColor();
	}

	static int clock(MainActivity main) {
		// The resource id the button's background was created from tells the two clock icons
		// apart.
		return shadowOf(main.findViewById(R.id.time_changer).getBackground()).getCreatedFromResId();
	}

	/** Presses the clock, and picks that time on the picker it opens. */
	static void pick(MainActivity main, int day, int hour) {
		main.findViewById(R.id.time_changer).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(DateAndTimePicker.class.getName(), opened.getComponent().getClassName());
		// Month index 11 is the twelfth month, because DatePicker counts months from 0. The minute
		// is set to 0, so the time falls exactly on the hour.
		DateAndTimePicker picker = Robolectric.buildActivity(DateAndTimePicker.class, opened).setup().get();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2026, 11, day);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(0);
		picker.findViewById(R.id.date_time_set).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPickedTimeShowsItsLotsAndTheClockGoesBackToNow() throws Exception {
		MainActivity main = startMain("student", "1");
		assertEquals(R.drawable.ic_nav_clock_g, clock(main));
		// Yellow Q is for its own faculty on weekdays from 7 to 16, and for everyone after.
		pick(main, 14, 10);
		// The picked day is a weekday, and hour 10 falls within 7 to 16, so a student permit does
		// not cover Q.
		assertEquals(MainScreenTest.INVALID, fill("Q"));
		assertEquals(R.drawable.ic_nav_clock_c, clock(main));

		// Pressing the clock again returns the map to the current time, which must be within five
		// seconds of the test's own clock.
		main.findViewById(R.id.time_changer).performClick();
		assertEquals(R.drawable.ic_nav_clock_g, clock(main));
		assertTrue(Math.abs(main.getTimeField().getTime() - System.currentTimeMillis()) < 5000);

		pick(main, 14, 21);
		// Hour 21 is after 16, when Q is open to everyone.
		assertEquals(MainScreenTest.VALID, fill("Q"));
	}

	@Test
	public void aPermitChosenOnPermitChooserIsSavedAndShown() throws Exception {
		MainActivity main = startMain("student", "1");
		assertEquals(MainScreenTest.INVALID, fill("K"));
		PermitChooser chooser = Robolectric.buildActivity(PermitChooser.class).setup().get();
		((Spinner) chooser.findViewById(R.id.permits)).setSelection(PermitType.FS.ordinal());
		// PermitType.FS is the entry selected above, and it is saved as the faculty type. Lot K is
		// found by its label rather than by a fixed position.
		Spinner groups = (Spinner) chooser.findViewById(R.id.permit_groups);
		for (int i = 0; i < groups.getCount(); i++) {
			if (groups.getItemAtPosition(i).equals("K")) {
				groups.setSelection(i);
			}
		}
		View save = chooser.findViewById(R.id.save_permit);
		save.performClick();
		assertTrue(chooser.isFinishing());
		// Lets the chooser's saved result reach the map before the preferences and K's colour are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("faculty", PreferenceManager.getDefaultSharedPreferences(main).getString("permit-type", null));
		assertEquals("K", PreferenceManager.getDefaultSharedPreferences(main).getString("permit-lot", null));
		assertEquals(MainScreenTest.VALID, fill("K"));
	}
}
