/*
 * Exercises the navigation drawer, the tutorial overlay and its follow-up dialogs, the location
 * marker, the feedback screen and BoundedMapView's scroll limits. Two tests use AppTest.startMain,
 * which skips the welcome pages and waits for background loading. The tutorial test starts the
 * activity directly with the show-tutorial extra, so its overlay and dialogs appear. Started
 * activities and dialogs are read back from Robolectric shadows rather than shown.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import me.lanvavel.lanvavel.osm.BoundedMapView;
import me.lanvavel.lanvavel.ui.AboutActivity;
import me.lanvavel.lanvavel.ui.FeedbackActivity;
import me.lanvavel.lanvavel.ui.MainActivity;
import me.lanvavel.lanvavel.ui.SettingsActivity;

import microsoft.mappoint.TileSystem;

import org.junit.Test;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.DirectedLocationOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerTest extends AppTest {
	@Test
	public void eachDrawerItemOpensItsScreen() throws Exception {
		MainActivity main = startMain("none", "");
		ListView items = (ListView) main.findViewById(R.id.left_drawer_list);
		// Entries follow the drawer's positions. A class means that activity is launched, and null
		// means the item shows the tutorial overlay in place. A string is the end of the document
		// URI that an ACTION_VIEW must carry.
		Object[] opens = { SettingsActivity.class, null, AboutActivity.class, FeedbackActivity.class,
				"map_color.pdf", "unloadpermit.pdf" };
		for (int i = 0; i < opens.length; i++) {
			// With a null view, performItemClick still fires the list's item click listener with
			// that position and id.
			items.performItemClick(null, i, i);
			// Each call takes the next queued launch, so the tutorial item, which starts nothing,
			// leaves null here.
			Intent started = shadowOf(main).getNextStartedActivity();
			if (opens[i] == null) {
				assertNull(started);
				assertEquals(View.VISIBLE, main.findViewById(R.id.tutorial_overlay).getVisibility());
			} else if (opens[i] instanceof String) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertTrue(started.getDataString().endsWith((String) opens[i]));
			} else {
				assertEquals(((Class<?>) opens[i]).getName(), started.getComponent().getClassName());
			}
		}
		main.findViewById(R.id.left_drawer_social_twitter).performClick();
		// The social link is checked only by the scheme of the URI it launches.
		assertEquals("twitter", shadowOf(main).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void theTutorialStepsThroughTheButtonsThenChecksLocationAndTheMoveOutNotice() throws Exception {
		// The welcome pages are turned off but seen-moveinout-message is left unset, so the
		// move-out notice still follows the tutorial.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show-welcome", false).commit();
		Context app = RuntimeEnvironment.getApplication();
		MainActivity main = (MainActivity) Start.start(new Intent(app, MainActivity.class).putExtra("show-tutorial", true));
		View overlay = main.findViewById(R.id.tutorial_overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		int[] labels = { R.id.tutorial_label_1, R.id.tutorial_label_2, R.id.tutorial_label_3, R.id.tutorial_label_4 };
		// One up event at a fixed point is reused for every step, and each dispatch moves the
		// overlay on by one.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
		for (int label : labels) {
			overlay.dispatchTouchEvent(up);
			assertEquals(View.VISIBLE, main.findViewById(label).getVisibility());
		}
		// Four labels, then the press label, then a sixth touch that hides the overlay.
		overlay.dispatchTouchEvent(up);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tutorial_press_label).getVisibility());
		overlay.dispatchTouchEvent(up);
		assertEquals(View.GONE, overlay.getVisibility());

		// The location dialog is the first one shown in this test, since no dialog existed while
		// the overlay was up.
		AlertDialog gps = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
		assertEquals("Location settings", shadowOf(gps).getTitle().toString());
		// The looper is idled so the click's posted work runs before the started intent is read.
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Watch out!", shadowOf(notice).getTitle().toString());
		// Dismissing the notice with the negative button still records it as seen.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("seen-moveinout-message", false));
	}

	@Test
	public void aLocationFixMovesTheMarker() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the activity starts, so it is already on when the
		// activity begins listening.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity main = startMain("none", "");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.9860);
		fix.setLongitude(-76.9450);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		for (Overlay overlay : map(main).getOverlays()) {
			if (overlay instanceof DirectedLocationOverlay) {
				assertEquals(new GeoPoint(fix), ((DirectedLocationOverlay) overlay).getLocation());
				return;
			}
		}
		throw new AssertionError("no location overlay");
	}

	@Test
	public void feedbackIsHandedToAnEmailApp() {
		// setup() runs create, start and resume, so the click listener is in place before the
		// click.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_text)).setText("More lots, please");
		feedback.findViewById(R.id.feedback_send).performClick();
		// The started intent is the chooser; the mail intent is inside it as EXTRA_INTENT.
		Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("More lots, please", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void boundedMapViewKeepsScrollsInsideItsBox() {
		Context app = RuntimeEnvironment.getApplication();
		BoundedMapView map = new BoundedMapView(app, new DefaultResourceProxyImpl(app), new MapTileProviderBasic(app));
		map.getController().setZoom(16);
		// The box's arguments run north, east, south, west, so it spans latitudes 38.980 to 38.995
		// and longitudes -76.950 to -76.935.
		map.setScrollableAreaLimit(new BoundingBoxE6(38.995, -76.935, 38.980, -76.950));
		// Scroll positions count zoom-16 pixels from the world's centre. They are found as a
		// zoom-22 pixel position minus half the zoom-22 map size, then shifted right by 6 bits (22
		// − 16) to get zoom 16.
		int half = TileSystem.MapSize(22) / 2;
		Point lowerRight = TileSystem.LatLongToPixelXY(38.980, -76.935, 22, null);
		// 8000000 lies far past the box to the lower right, so both axes are pulled back to the
		// box's south-east corner.
		map.scrollTo(8000000, 8000000);
		assertEquals((lowerRight.x - half) >> 6, map.getScrollX());
		assertEquals((lowerRight.y - half) >> 6, map.getScrollY());

		map.setScrollableAreaLimit(null);
		// With the limit removed, the same scroll is kept exactly as given.
		map.scrollTo(8000000, 8000000);
		assertEquals(8000000, map.getScrollX());
	}
}
