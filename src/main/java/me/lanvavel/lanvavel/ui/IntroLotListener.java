/*
 * Saves the permit choice made on the intro's permit page, then moves the pager to the last page.
 * Both callbacks, pressing the keyboard action in the lot field and picking a suggestion, run
 * apply(), and WelcomeActivity also calls apply() directly when "none" is chosen. Every view is
 * looked up by id under the given container, so that container must hold the pager, the radio
 * buttons and the lot field.
 */
package me.lanvavel.lanvavel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import me.lanvavel.lanvavel.R;

public class IntroLotListener implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	/**
	 * The view whose subtree apply() searches for the intro views.
	 */
	private View container;
	private SharedPreferences prefs;
	public IntroLotListener(View container, SharedPreferences prefs) {
		this.container = container;
		this.prefs = prefs;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		apply();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		apply();
		// Returning true marks the editor action as handled.
		return true;
	}
	
	public void apply() {
		ViewPager pager = (ViewPager) container.findViewById(R.id.viewPager);
		RadioButton student = (RadioButton) container.findViewById(R.id.radio_student);
		RadioButton faculty = (RadioButton) container.findViewById(R.id.radio_faculty);
		RadioButton none = (RadioButton) container.findViewById(R.id.radio_none);
		AutoCompleteTextView lot = (AutoCompleteTextView) container.findViewById(R.id.welcome_lot);
		
		SharedPreferences.Editor edit = prefs.edit();
		// Only the checked button decides what is written, and the lot is stored as typed, e.g.
		// "12"; with no button checked neither key changes.
		if (student.isChecked()) {
			edit.putString("permit-type", "student");
			edit.putString("permit-lot", lot.getText().toString());
		} else if (faculty.isChecked()) {
			edit.putString("permit-type", "faculty");
			edit.putString("permit-lot", lot.getText().toString());
		} else if (none.isChecked()) {
			edit.putString("permit-type", "none");
			// A "none" permit has no lot, so any earlier lot is dropped.
			edit.remove("permit-lot");
		}
		edit.commit();
		// Clearing the choice means a return to the permit page starts blank.
		student.setChecked(false);
		faculty.setChecked(false);
		none.setChecked(false);
		((RadioGroup)container.findViewById(R.id.welcome_lotgroup)).check(View.NO_ID);
		lot.setVisibility(View.INVISIBLE);
		container.findViewById(R.id.welcome_querylot).setVisibility(View.INVISIBLE);
		// Hides the soft keyboard that was opened for the lot field.
		InputMethodManager imm = (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
	    
		// Index 2 is the last intro page.
		pager.setCurrentItem(2, true);
	}
}
