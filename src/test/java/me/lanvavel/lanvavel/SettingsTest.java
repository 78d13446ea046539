/*
 * Drives the settings screen through a full permit cycle: the chosen type sets the lot field's
 * enabled state, input type, hint and suggestions, and decides whether a saved lot is kept. The
 * lot is written only through the positive button of its dialog. The steps must run in order,
 * since each one reads the preferences left by the one before.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import me.lanvavel.lanvavel.ui.AutoCompletePreference;
import me.lanvavel.lanvavel.ui.LotAdapter;
import me.lanvavel.lanvavel.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {
	@Test
	@SuppressWarnings("deprecation")
	public void thePermitTypeSetsUpTheLotFieldAndTheLotIsSavedThroughItsDialog() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		ListPreference type = (ListPreference) settings.findPreference("permit-type");
		AutoCompletePreference lot = (AutoCompletePreference) settings.findPreference("permit-lot");
		assertEquals("None", type.getSummary());
		assertFalse(lot.isEnabled());

		type.setValue("student");
		assertEquals("Student", type.getSummary());
		assertTrue(lot.isEnabled());
		assertEquals(InputType.TYPE_CLASS_NUMBER, lot.getEditText().getInputType());
		assertEquals("Lot number", lot.getEditText().getHint().toString());
		// A student lot is typed as a number, and its adapter offers four lots.
		assertEquals(4, ((LotAdapter) ((AutoCompleteTextView) lot.getEditText()).getAdapter()).getCount());

		ListView list = settings.getListView();
		// Clicking row 1 of the preference list opens the lot's dialog, so that row is taken to be
		// the lot preference.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AlertDialog dialog = (AlertDialog) lot.getDialog();
		lot.getEditText().setText("11");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted to the main looper, so the saved value and the summary
		// are in place before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("11", prefs.getString("permit-lot", null));
		assertEquals("11", lot.getSummary());

		type.setValue("faculty");
		// Switching to faculty removes the saved student lot and clears its summary, and the field
		// then asks for letters.
		assertFalse(prefs.contains("permit-lot"));
		assertEquals("", lot.getSummary());
		assertEquals(InputType.TYPE_CLASS_TEXT, lot.getEditText().getInputType());
		assertEquals("Lot letter(s)", lot.getEditText().getHint().toString());

		type.setValue("none");
		assertEquals("None", type.getSummary());
		assertFalse(lot.isEnabled());
	}
}
