/*
 * Builds one of the three intro pages, chosen by the "page" argument, by inflating that page's
 * layout and loading a local HTML asset into its WebView. On pages 0 and 2 the buttons start
 * hidden, and the page reveals them, together with the shared pager dots, only when its WebView
 * reports that the page has finished loading. Page 1 instead connects the lot field to
 * IntroLotListener, which saves the permit choice. The buttons move the activity's ViewPager, and
 * the last page stores that the welcome has been seen before it starts MainActivity.
 */
package me.lanvavel.lanvavel.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageSwitcher;

import me.lanvavel.lanvavel.R;

public class IntroFragment extends Fragment {
	/**
	 * Indexed by the page argument, so valid pages are 0 to 2 and any other value throws
	 * ArrayIndexOutOfBoundsException; it must keep the same order and length as WEBVIEW_ID.
	 */
	private static final int[] PAGE_RESOURCE = new int[] {
		R.layout.fragment_intro1,
		R.layout.fragment_intro2,
		R.layout.fragment_intro3
	};
	
	/**
	 * The WebView id inside each layout, at the same index as that layout in PAGE_RESOURCE.
	 */
	private static final int[] WEBVIEW_ID = new int[] {
		R.id.intro_page1,
		R.id.intro_page2,
		R.id.intro_page3
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// getInt returns 0 when the key is absent, which gives the welcome page.
		int page = getArguments().getInt("page");
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext());

		final int resource = PAGE_RESOURCE[page];
		View rootView = inflater.inflate(resource, container, false);
		
		final WebView webView = (WebView) rootView.findViewById(WEBVIEW_ID[page]);
		// The asset is always loaded afresh rather than from the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Pages are zero-based but the asset names start at one, so page 0 loads page1.html and
		// page 2 loads page3.html.
		webView.loadUrl("file:///android_asset/page" + (page+1) + ".html");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false);
		// pin touches to the x position of the press so the page only scrolls vertically
		webView.setOnTouchListener(new View.OnTouchListener() {
		    // The x position of the last ACTION_DOWN; each page's WebView gets its own listener
		    // and so its own value.
		    private float m_downX = 0;

		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            m_downX = event.getX();
		            break;
		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_MOVE:
		            event.setLocation(m_downX, event.getY());
		            break;
		        }
		        // Returning false lets the WebView still handle the rewritten event, so vertical
		        // scrolling and taps keep working.
		        return false;
		    }
		});
		
		// The dots belong to the activity layout rather than this page, so they are found from the
		// container's root view and shared by all pages.
		final ImageSwitcher dots = (ImageSwitcher) container
				.getRootView()
				.findViewById(R.id.welcome_dots);
		
		switch (page) {
		case 0:
			// welcome screen
			final Button getStarted = (Button) rootView.findViewById(R.id.welcome_getstarted);
			// Stays hidden until onPageFinished, so the button never shows over a blank page.
			getStarted.setVisibility(View.INVISIBLE);
			getStarted.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewPager pager = (ViewPager) view.getRootView().findViewById(R.id.viewPager);
					// Index 1 is the permit selection page.
					pager.setCurrentItem(1, true);
				}
			});
			
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url){
					getStarted.setVisibility(View.VISIBLE);
					dots.setVisibility(View.VISIBLE);
				}
			});
			break;
			
		case 1:
			// permit selection screen
			final AutoCompleteTextView lot =
					(AutoCompleteTextView) rootView.findViewById(R.id.welcome_lot);
			// The lot field and its label stay hidden until a permit radio button is chosen in
			// WelcomeActivity.onRadioButtonClicked.
			lot.setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.welcome_querylot).setVisibility(View.INVISIBLE);
			
			// One listener serves both the keyboard action and a suggestion pick; it gets the
			// container so it can reach views outside this page.
			IntroLotListener ll = new IntroLotListener(container, prefs);
			lot.setOnEditorActionListener(ll);
			lot.setOnItemClickListener(ll);
			break;
			
		case 2:
			// last screen
			final Button understood = (Button) rootView.findViewById(R.id.welcome_understood);
			final Button back = (Button) rootView.findViewById(R.id.welcome_back);
			understood.setVisibility(View.INVISIBLE);
			back.setVisibility(View.INVISIBLE);
			
			understood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// activate the Main activity directly
					prefs.edit().putBoolean("show-welcome", false).commit();
					// The commit just above writes "show-welcome" synchronously, so the flag is
					// stored before this activity finishes.
					Intent mainActivity = new Intent(getActivity(), MainActivity.class);
					mainActivity.putExtra("show-tutorial", true);
					startActivityForResult(mainActivity, 0);
					// Finishing means the welcome screen is not left behind MainActivity.
					getActivity().finish();
				}
			});
			
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewPager pager = (ViewPager) view.getRootView().findViewById(R.id.viewPager);
					// Goes back to page 1 so the permit can be chosen again.
					pager.setCurrentItem(1, true);
				}
			});
			
			// Same reveal as on page 0, for both buttons and the dots.
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url){
					understood.setVisibility(View.VISIBLE);
					back.setVisibility(View.VISIBLE);
					dots.setVisibility(View.VISIBLE);
				}
			});
			break;
		}
		
		return rootView;
	}
}
