/*
 * Walks the welcome pages as a new user would: the first intro page, then the permit page where a
 * type and lot are chosen, then the last page, which opens the map. Each step checks the pager
 * position, the page dots and the preferences written so far. The welcome field is set by
 * toPermitPage, so view and the helpers built on it work only after that call.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListAdapter;

import me.lanvavel.lanvavel.ui.MainActivity;
import me.lanvavel.lanvavel.ui.WelcomeActivity;

import org.junit.Test;

public class WelcomeTest extends AppTest {
	WelcomeActivity welcome;

	View view(int id) {
		return welcome.findViewById(id);
	}

	/** Robolectric's WebView never finishes loading by itself: finish it as the host would. */
	void loaded(int webViewId) {
		WebView page = (WebView) view(webViewId);
		shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
	}

	/** Robolectric's switcher shadow keeps its own displayed child, so look at both images. */
	boolean dotsShow(int dots) {
		ImageSwitcher switcher = (ImageSwitcher) view(R.id.welcome_dots);
		// Returns as soon as either child was created from the given drawable, so it cannot say
		// which child is the one shown.
		for (int i = 0; i < switcher.getChildCount(); i++) {
			Drawable image = ((ImageView) switcher.getChildAt(i)).getDrawable();
			if (image != null && shadowOf(image).getCreatedFromResId() == dots) {
				return true;
			}
		}
		return false;
	}

	ViewPager toPermitPage() throws Exception {
		welcome = (WelcomeActivity) Start.launch();
		// The dots stay hidden until the first intro page reports that it has loaded.
		assertEquals(View.INVISIBLE, view(R.id.welcome_dots).getVisibility());
		loaded(R.id.intro_page1);
		assertEquals(View.VISIBLE, view(R.id.welcome_dots).getVisibility());
		assertTrue(dotsShow(R.drawable.dots1));
		// Get started moves the pager from the intro to the permit page, which is item 1.
		view(R.id.welcome_getstarted).performClick();
		ViewPager pager = (ViewPager) view(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dotsShow(R.drawable.dots2));
		return pager;
	}

	@Test
	public void aStudentPicksALotAndGoesOnToTheMap() throws Exception {
		ViewPager pager = toPermitPage();
		AutoCompleteTextView lot = (AutoCompleteTextView) view(R.id.welcome_lot);
		// The lot field stays hidden until a permit type is picked.
		assertEquals(View.INVISIBLE, lot.getVisibility());
		view(R.id.radio_student).performClick();
		assertEquals(View.VISIBLE, lot.getVisibility());
		assertEquals(InputType.TYPE_CLASS_NUMBER, lot.getInputType());
		ListAdapter suggestions = lot.getAdapter();
		assertEquals(4, suggestions.getCount());
		assertEquals("11", suggestions.getItem(1));
		lot.setText("11");
		// Typing 11 and then firing the item listener at position 1 acts as picking 11 from the
		// suggestions. That saves both preferences and turns the pager to the last page.
		lot.getOnItemClickListener().onItemClick(null, null, 1, 1);

		assertEquals(2, pager.getCurrentItem());
		assertTrue(dotsShow(R.drawable.dots3));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(welcome);
		assertEquals("student", prefs.getString("permit-type", null));
		assertEquals("11", prefs.getString("permit-lot", null));

		// Finishes loading the last page before its back and understood buttons are used.
		loaded(R.id.intro_page3);
		view(R.id.welcome_back).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		view(R.id.welcome_understood).performClick();
		// Understood starts the main activity with the tutorial flag, finishes the welcome and
		// sets show-welcome to false.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("show-tutorial", false));
		assertTrue(welcome.isFinishing());
		assertFalse(prefs.getBoolean("show-welcome", true));
	}

	@Test
	public void noPermitDropsTheLotAndMovesOn() throws Exception {
		ViewPager pager = toPermitPage();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(welcome);
		// A lot saved beforehand shows that choosing no permit removes it.
		prefs.edit().putString("permit-lot", "11").commit();
		view(R.id.radio_faculty).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, ((AutoCompleteTextView) view(R.id.welcome_lot)).getInputType());
		// Choosing none needs no lot, so the pager moves straight on to the last page.
		view(R.id.radio_none).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("none", prefs.getString("permit-type", null));
		assertFalse(prefs.contains("permit-lot"));
	}
}
