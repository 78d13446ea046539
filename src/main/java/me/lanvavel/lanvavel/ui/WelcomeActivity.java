/*
 * Hosts the three-page intro in a ViewPager, with a dots image that shows the current page. Each
 * time the page changes, onPageSelected swaps the dots image and resets the permit radio buttons.
 * onRadioButtonClicked handles those buttons. Student or faculty reveals the lot field with the
 * matching list and keyboard. None saves the choice at once through IntroLotListener, which also
 * advances the pager.
 */
package me.lanvavel.lanvavel.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageSwitcher;
import android.widget.RadioButton;
import android.widget.TextView;

import me.lanvavel.lanvavel.R;

public class WelcomeActivity extends FragmentActivity
						  implements ViewPager.OnPageChangeListener {
	/**
	 * One image per page, indexed by pager position, so it must have as many entries as the pager
	 * has pages.
	 */
	private static final int[] DOTS_RESOURCE = {
		R.drawable.dots1,
		R.drawable.dots2,
		R.drawable.dots3
	};
	
	/**
	 * Sets up the layout containing the illustrations
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        Window window = getWindow();
        
        ViewPager viewPager = (ViewPager) window.findViewById(R.id.viewPager);
        final ImageSwitcher viewDots = (ImageSwitcher) window.findViewById(R.id.welcome_dots);
        
        // Stays hidden until the first page's WebView has loaded; IntroFragment then shows it.
        viewDots.setVisibility(View.INVISIBLE);
        
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // Called directly so the dots show the first page's image from the start.
        onPageSelected(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // no options menu on this screen
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Necessary but unused for ViewPager.OnPageChangeListener
     */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * Unused for ViewPager.OnPageChangeListener
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Used to display the correct pager dots 
	 */
	@Override
	public void onPageSelected(int position) {
		Window window = getWindow();
		RadioButton student = (RadioButton) window.findViewById(R.id.radio_student);
		RadioButton faculty = (RadioButton) window.findViewById(R.id.radio_faculty);
		RadioButton none = (RadioButton) window.findViewById(R.id.radio_none);
		AutoCompleteTextView lot = (AutoCompleteTextView) window.findViewById(R.id.welcome_lot);
		ImageSwitcher viewDots = (ImageSwitcher) window.findViewById(R.id.welcome_dots);
		// position is 0 to 2 here, one entry for each page.
		viewDots.setImageResource(DOTS_RESOURCE[position]);
		
		// findViewById returns null while the permit page's views are absent from the window, so
		// the reset is skipped; the other three views are assumed present whenever student is.
		if(student != null) {
			// clear the permit selection state on page change
			student.setChecked(false);
			faculty.setChecked(false);
			none.setChecked(false);
			lot.setVisibility(View.INVISIBLE);
			window.findViewById(R.id.welcome_querylot).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Displays the text field to select the permit lot within the proper domain
	 * if the user had this permit by setting a LotAdapter
	 * 
	 * @param view The radio button which was selected
	 */
	public void onRadioButtonClicked(View view) {
		// Starting from the root view lets the lookups reach views inside the page fragment.
		View root = view.getRootView();
	    
		AutoCompleteTextView lot = (AutoCompleteTextView) root.findViewById(R.id.welcome_lot);
		TextView ltext = (TextView) root.findViewById(R.id.welcome_querylot);
		RadioButton student = (RadioButton) root.findViewById(R.id.radio_student);
		RadioButton faculty = (RadioButton) root.findViewById(R.id.radio_faculty);
		RadioButton none = (RadioButton) root.findViewById(R.id.radio_none);
		
		// Don't autocomplete lots when switching
		lot.setText("");
		
	    // Each case unchecks the other two buttons, so only the clicked one stays checked.
	    switch(view.getId()) {
	    case R.id.radio_student:
	        faculty.setChecked(false);
	        none.setChecked(false);
	        // LotAdapter reads its data file only once, so building a new adapter on each click
	        // reuses the loaded list.
	        lot.setAdapter(new LotAdapter(view.getContext(), true));
	        lot.setInputType(InputType.TYPE_CLASS_NUMBER);
	        lot.setHint("Lot number");
	        lot.setVisibility(View.VISIBLE);
	        ltext.setVisibility(View.VISIBLE);
	        break;
	    case R.id.radio_faculty:
	    	student.setChecked(false);
	    	none.setChecked(false);
	    	lot.setAdapter(new LotAdapter(view.getContext(), false));
	    	lot.setInputType(InputType.TYPE_CLASS_TEXT);
	        lot.setHint("Lot letter(s)");
	        lot.setVisibility(View.VISIBLE);
	        ltext.setVisibility(View.VISIBLE);
	        break;
	    case R.id.radio_none:
	    	student.setChecked(false);
	    	faculty.setChecked(false);
	    	lot.setVisibility(View.INVISIBLE);
	    	ltext.setVisibility(View.INVISIBLE);
	    	// A "none" permit needs no lot, so the choice is saved at once; apply() finds
	    	// radio_none checked from this click and moves to the last page.
	    	new IntroLotListener(root, PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())).apply();
	    	break;
	    }
	}
}
