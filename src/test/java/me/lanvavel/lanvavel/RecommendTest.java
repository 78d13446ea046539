/*
 * Drives the recommend flow through MainActivity. Tapping the map, or choosing a place from the
 * search suggestions, toasts the nearest lot the permit allows and then draws routes. The park
 * button then reports when that lot stops being valid, and can open a calendar event for it.
 * routeColors tells route overlays from lot outlines by leaving out NoSplineOverlay. monday builds
 * times on December 14, 2026 with the calendar cleared, so minutes and smaller fields are zero.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Calendar;

import me.lanvavel.lanvavel.osm.NoSplineOverlay;
import me.lanvavel.lanvavel.ui.MainActivity;

import org.junit.Test;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RecommendTest extends AppTest {
	static final double[] LOT_1 = { 38.9897, -76.9458 };
	static final double[] LOT_Q = { 38.9872, -76.9438 };

	static ArrayList<Integer> routeColors(MainActivity main) {
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (Overlay overlay : map(main).getOverlays()) {
			if (overlay instanceof PathOverlay && !(overlay instanceof NoSplineOverlay)) {
				colors.add(((PathOverlay) overlay).getPaint().getColor());
			}
		}
		return colors;
	}

	static Calendar monday(int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2026, Calendar.DECEMBER, 14, hour, 0);
		return calendar;
	}

	@Test
	public void aTapRecommendsTheNearestValidLotAndDrawsTheRoutes() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.9850);
		here.setLongitude(-76.9400);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The last known fix is set before startMain, so the activity already has a location when
		// the tap comes.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainActivity main = startMain("student", "1");

		assertTrue(tap(main, LOT_1[0], LOT_1[1]));
		assertEquals("We recommend Lot 1", ShadowToast.getTextOfLatestToast());
		// The toast comes at once, but the routes come from background tasks, so everything has to
		// settle before they are counted.
		settle();
		assertEquals(2, routeColors(main).size());
		assertTrue(routeColors(main).contains(0xDDCC0000));
		assertTrue(routeColors(main).contains(0xDD0000CC));

		// The next tap's routes replace these.
		tap(main, LOT_Q[0], LOT_Q[1]);
		settle();
		assertEquals(2, routeColors(main).size());
	}

	@Test
	public void aSearchedPlaceGetsTheLotNearIt() throws Exception {
		MainActivity main = startMain("student", "1");
		// Robolectric makes the provider when first asked for; it then loads its places.
		main.getContentResolver().acquireContentProviderClient("me.lanvavel.lanvavel.MapContentProvider");
		settle();
		Cursor suggestions = main.getContentResolver().query(Uri.parse(
				"content://me.lanvavel.lanvavel.MapContentProvider/search_suggest_query/LIBR"), null, null, null, null);
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		assertEquals("Main Library", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// The extra is the place's list index as a string, handed back below as EXTRA_DATA_KEY.
		String index = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));

		Menu menu = new RoboMenu(main);
		// The menu is built only to check the search action view; the search itself arrives as an
		// ACTION_VIEW intent.
		main.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.search).getActionView() instanceof SearchView);
		main.onNewIntent(new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.EXTRA_DATA_KEY, index));
		assertEquals("We recommend Lot 4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parkTellsWhenThePermitStopsBeingValidAndSetsAnAlarm() throws Exception {
		MainActivity main = startMain("student", "1");
		// At 17:00 on Monday, student group 1 may use yellow Q under its evening rule, which ends
		// at 7:00 Tuesday.
		showTime(main, monday(17).getTime());
		tap(main, LOT_Q[0], LOT_Q[1]);
		assertEquals("We recommend Lot Q", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.park_n_ride).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Lot Q will no longer be valid for your permit on Tue, Dec 15 at 7:00 AM\n"
				+ "Would you like to set an alarm?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent alarm = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, alarm.getAction());
		assertEquals("vnd.android.cursor.item/event", alarm.getType());
		Calendar expiry = monday(7);
		expiry.add(Calendar.DATE, 1);
		// The event ends at the moment the permit lapses and begins 30 minutes before it.
		assertEquals(expiry.getTimeInMillis(), alarm.getLongExtra("endTime", 0));
		assertEquals(expiry.getTimeInMillis() - 30 * 60 * 1000, alarm.getLongExtra("beginTime", 0));
		assertEquals("Leave lot Q", alarm.getStringExtra("title"));

		// Lot 1 is red group 1, which never lapses for this permit, so no alarm is offered.
		tap(main, LOT_1[0], LOT_1[1]);
		main.findViewById(R.id.park_n_ride).performClick();
		assertEquals("Your permit is always valid for Lot 1! :)",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withNoValidLotADialogSaysSo() throws Exception {
		MainActivity main = startMain("none", "");
		// With no permit at 10:00 on Monday no lot is valid, so the tap brings up the no-lots
		// dialog instead of a toast.
		showTime(main, monday(10).getTime());
		assertTrue(tap(main, LOT_Q[0], LOT_Q[1]));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(main.getString(R.string.dialog_nolots_title), dialog.getTitle().toString());
		assertEquals(main.getString(R.string.dialog_nolots_message), dialog.getMessage().toString());
	}
}
