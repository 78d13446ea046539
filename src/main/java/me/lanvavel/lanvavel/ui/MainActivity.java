/*
 * Shows parking lots on an osmdroid map and checks each against a chosen time and permit. For a
 * tapped or searched point it recommends one of the lots that pass the check and requests routes
 * to it. onCreate either hands off to a welcome screen or builds the screen. updateLotInfos
 * redraws the lots from the static currentLots list on resume, on any preference change, on a time
 * broadcast and on a two-minute timer. A tap or search result goes to showPathToLots, which picks
 * activeLot and starts UpdateRoadTask; updateUIWithRoad then draws the result. The time comes from
 * the picker broadcast and the permit from default shared preferences; location updates run from
 * onResume to onPause.
 */
package me.lanvavel.lanvavel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import me.lanvavel.lanvavel.Lot;
import me.lanvavel.lanvavel.LotComparator;
import me.lanvavel.lanvavel.MapContentProvider;
import me.lanvavel.lanvavel.POI;
import me.lanvavel.lanvavel.Permit;
import me.lanvavel.lanvavel.PermitType;
import me.lanvavel.lanvavel.R;
import me.lanvavel.lanvavel.osm.CustomMapView;
import me.lanvavel.lanvavel.osm.LotLoader;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.bonuspack.routing.GoogleRoadManager;
import org.osmdroid.bonuspack.routing.MapQuestRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.NetworkLocationIgnorer;
import org.osmdroid.views.overlay.DirectedLocationOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * Receives map taps through MapEventsReceiver, location fixes through LocationListener and
 * preference edits through OnSharedPreferenceChangeListener. The overlay and location fields are
 * set only in the main-screen branch of onCreate, and the other callbacks assume that branch ran.
 */
public class MainActivity extends Activity implements MapEventsReceiver, LocationListener, SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * 1000 * 60 * 2 = 120000 ms; used as both the first delay and the repeat interval of the
	 * refresh loop.
	 */
	private static final long MAP_UPDATE_TIMEOUT_MILLIS = 1000 * 60 * 2; // 2 mins

	private static final String CLASSNAME = MainActivity.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance of this activity. When it is empty, updateLotInfos
	 * starts a LotLoader instead of drawing. showPathToLots locks on this list while it filters.
	 */
	public static ArrayList<Lot> currentLots = new ArrayList<Lot>();
	
	// map
	private CustomMapView mMapView;
	
	/**
	 * Created only in the main-screen branch of onCreate; onDestroy uses null here to tell that
	 * the refresh loop and receiver were never started.
	 */
	private Handler mHandler;

	/**
	 * Delivers single taps and long presses on the map to singleTapConfirmedHelper and
	 * longPressHelper below.
	 */
	private MapEventsOverlay mMapEventsOverlay;

	private LocationManager locationManager;

	/**
	 * Its enabled flag marks whether a position is usable: onResume sets it from the provider
	 * check, and the home, search and routing code read it before using getLocation.
	 */
	private DirectedLocationOverlay myLocationOverlay;

	// navigation GUI
	private ImageButton mNavHome;

	private ImageButton mNavGPS;

	private ImageButton mNavTime;

	private ImageButton mNavPark;

	// animations and transitions
	private Animation mNavAlphaTweenAnim;

	private Animation mNavTranslateAnim;
	
	private Animation mNavAlphaTweenAnim2;
	
	private LinearLayout mNavLabelsLayout;

	
	// tutorial help overlay
	private TextView mTutorialTitle;
	
	private TextView mTutorialTitle2;
	
	private RelativeLayout mTutorialOverlay;

	private RelativeLayout mNavPopupContainer;
	
	/**
	 * Gates the periodic refresh, which skips its update while paused; set false in onPause and
	 * true in onResume.
	 */
	private boolean isVisible = true;
	
	private TextView mNavText1;

	private TextView mNavText2;

	private TextView mNavText3;

	private TextView mNavText4;
	
	private DrawerLayout mDrawerLayout;

    private ListView mDrawerList;

    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;

    private CharSequence mTitle;

    private String[] mOptionsList;

	private RelativeLayout mDrawerContainer;

	private ImageButton mSocialFacebook;

	private ImageButton mSocialTwitter;

	private ImageButton mSocialGooglePlus;

	private LinearLayout mSocialView;
	
	@Override
	public void onNewIntent(Intent intent) {
	    setIntent(intent);
	    handleIntent(intent);
	}

	/**
	 * Runs only from onNewIntent in this class; only ACTION_VIEW intents are acted on.
	 */
	private void handleIntent(Intent intent) {
		
		// getLocalContentProvider only returns the provider object when it lives in this process.
		// The cast assumes that provider is a MapContentProvider, which stays after the client is
		// released.
		ContentProviderClient client = this.getContentResolver()
                .acquireContentProviderClient("me.lanvavel.lanvavel.MapContentProvider");
		MapContentProvider p = (MapContentProvider) client.getLocalContentProvider();
		client.release();
	    if (!Intent.ACTION_SEARCH.equals(intent.getAction())
	    		&& Intent.ACTION_VIEW.equals(intent.getAction())) {

	    	// EXTRA_DATA_KEY carries a decimal string that indexes the provider's POI list; a
	    	// non-numeric value throws NumberFormatException and an out-of-range one throws
	    	// IndexOutOfBoundsException.
	    	int poiIndex = Integer.parseInt((String)intent.getExtras().get(SearchManager.EXTRA_DATA_KEY));
	    	Log.d("LOT",p.getPois().get(poiIndex).getName());

	    	POI poi = p.getPois().get(poiIndex);
	    	// Scales the POI's degrees by LotLoader.E6 and truncates to int for the integer
	    	// GeoPoint constructor.
	    	GeoPoint gp = new GeoPoint((int)(poi.getLat() * LotLoader.E6),(int)(poi.getLon() * LotLoader.E6));
	    	
    		// Picks a lot for the POI and starts the route requests before any camera move.
    		showPathToLots(gp);

        	if (myLocationOverlay.isEnabled()) {
        		this.mMapView.getController().animateTo(gp);
        	}
	    }
    }
    /** Called when the activity is first created. */
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(this);
		

        // The welcome flag defaults to true, so a first run always takes this branch.
        if (prefs.getBoolean("show-welcome", true)) {
			Intent welcome = new Intent(this,WelcomeActivity.class);
			startActivityForResult(welcome,0);
			// Finishing from onCreate skips onStart, onResume and onPause, so only onDestroy runs
			// next. None of the view fields are assigned on this path, but the preference listener
			// registered above stays registered until onDestroy removes it.
			finish();
        	
        } else {
	        mHandler = new Handler();
	        
	        setContentView(R.layout.activity_main);

	        AdView ad = (AdView)findViewById(R.id.adView);
	        AdRequest.Builder builder = new AdRequest.Builder();
	        
	        builder.addTestDevice("8F201FA785A567F76B91057CC57E4852");
	        ad.loadAd(builder.build());
	        
	        // The receiver treats the date-time action separately and handles every other action
	        // as a permit choice.
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(DateAndTimePicker.ACTION_DATE_TIME);
	        
	        intentFilter.addAction("edu.umd.cs.pancake.PERMIT");
	        registerReceiver(mBroadcastReceiver, intentFilter);
	
	        
	        // add gui controls
	        
	        // go home button
	        mNavHome = (ImageButton)findViewById(R.id.back_home);
	        mNavHome.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	        		// Resets to zoom 16 at the fixed home point that onCreate also uses when no
	        		// last known location exists.
	        		mMapView.getController().setZoom(16);
	            	mMapView.getController().animateTo(new GeoPoint(38.9877, -76.9428));
	            }
	
	        });
	
	        // location lock
	        mNavGPS = (ImageButton)findViewById(R.id.location_lock);
	        this.mNavGPS.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// getLocation is only read when the overlay is enabled, which onResume ties to
	            	// having at least one enabled location provider.
	            	if (myLocationOverlay.isEnabled()) {
	            		mMapView.getController().animateTo(myLocationOverlay.getLocation());
	            	}
	            }
	        });
	
	        // this connects to the timefield
	        mNavTime = (ImageButton)findViewById(R.id.time_changer);
	        this.mNavTime.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Toggles between picker time and now. Pressing while a picked time is active
	            	// drops it, restores the grey clock icon and redraws the lots for the current
	            	// time. Otherwise the picker is opened, and only its broadcast sets the active
	            	// flag.
	            	if (dateAndTimePickerActive) {
	            		dateAndTimePickerActive = false;
	            		mNavTime.setBackgroundResource(R.drawable.ic_nav_clock_g);
	            		updateLotInfos();
	            		
	            	} else {
		            	Intent i = new Intent(MainActivity.this, DateAndTimePicker.class);	
		            	startActivity(i);
	            	}
	            }
	        });
	
	        // permit button
	        mNavPark = (ImageButton)findViewById(R.id.park_n_ride);
	        this.mNavPark.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Does nothing until showPathToLots has chosen a lot.
	            	if (activeLot != null) {
	            		// getNextAlarm receives the same time and permit that the lots are drawn
	            		// with; a null result is shown as a permit that never expires for this
	            		// lot.
	            		final Date d = activeLot.getNextAlarm(getTimeField(),currentPermit());
	            		if (d == null) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.this)
	            	        .setTitle("Expiration")
	            	        .setMessage("Your permit is always valid for Lot " + activeLot.getName() + "! :)")
	            	        .setPositiveButton("Ok",null);
	            			builder.show();
	            		} else {
	            			// The dialog shows the expiry with these patterns, for example a time
	            			// such as "5:30 PM".
	            			SimpleDateFormat sdfDay = new SimpleDateFormat("EEE, MMM d");
	            			SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm a");
	            			
	            			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									// 15 minutes = 900000 ms. The calendar event starts 2 * 900000
									// = 1800000 ms before expiry and ends at expiry. For example,
									// an expiry of 17:00 gives an event from 16:30 to 17:00.
									long fifteen = 1000 * 60 * 15;
									
									Intent intent = new Intent(Intent.ACTION_EDIT);
									// This generic event item type with beginTime, endTime, allDay
									// and title extras is answered by a calendar app's edit
									// screen.
									intent.setType("vnd.android.cursor.item/event");
									intent.putExtra("beginTime", d.getTime() - (2 * fifteen));
									intent.putExtra("allDay", false);
									intent.putExtra("endTime", d.getTime());
									intent.putExtra("title", "Leave lot " + activeLot.getName());
									startActivity(intent);
									
								}
							};
							
	            			AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.this)
	            	        .setTitle("Expiration")
	            	        .setMessage("Lot " + activeLot.getName() + " will no longer be valid for your permit on " + sdfDay.format(d) + " at " + sdfTime.format(d) + "\nWould you like to set an alarm?")
	            	        .setNegativeButton("Cancel",null)
	            	        .setPositiveButton("Ok",listener);
	            			builder.show();
	            		}
	            	}
	            }
	        });

	        mNavAlphaTweenAnim = AnimationUtils.loadAnimation(this,R.anim.nav_alpha_tween);
	        mNavAlphaTweenAnim2 = AnimationUtils.loadAnimation(this,R.anim.nav_alpha_label_tween);
	        mNavTranslateAnim = AnimationUtils.loadAnimation(this,R.anim.nav_alpha_move);
	        
	        mTutorialTitle = (TextView)findViewById(R.id.tutorial_intro_label);
	        mTutorialTitle2 = (TextView)findViewById(R.id.tutorial_press_label);
	        
	        mTutorialOverlay = (RelativeLayout)findViewById(R.id.tutorial_overlay);
	        
	        
	        mNavLabelsLayout = (LinearLayout)findViewById(R.id.nav_labels);
	        mNavText1 = (TextView)findViewById(R.id.tutorial_label_1);
	        mNavText2 = (TextView)findViewById(R.id.tutorial_label_2);
	        mNavText3 = (TextView)findViewById(R.id.tutorial_label_3);
	        mNavText4 = (TextView)findViewById(R.id.tutorial_label_4);
	
	        mNavPopupContainer = (RelativeLayout)findViewById(R.id.nav_control_background);
	        mNavPopupContainer.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// totally consume touch events so we don't pass them to the map
						return true;
					}
	        });
	        
	        // Both titles start as the activity title; the drawer callbacks swap between them.
	        mTitle = mDrawerTitle = getTitle();
	        mOptionsList = getResources().getStringArray(R.array.menu_options);
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerContainer = (RelativeLayout) findViewById(R.id.left_drawer);
	        mDrawerList = (ListView) findViewById(R.id.left_drawer_list);
	        mSocialView = (LinearLayout) findViewById(R.id.left_drawer_social);
	        mSocialFacebook = (ImageButton)findViewById(R.id.left_drawer_social_facebook);
	        mSocialTwitter = (ImageButton)findViewById(R.id.left_drawer_social_twitter);
	        mSocialGooglePlus = (ImageButton)findViewById(R.id.left_drawer_social_googleplus);
	        
	        mSocialFacebook.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If the dedicated app's URI cannot be opened, startActivity throws and the
					// web address is opened instead; the same pattern is used for the next two
					// buttons.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000001"));
						startActivity(intent);
					} catch (Exception e) {
						startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleApp/1000000000000001"))
						);
					}
				}
			});
	        mSocialTwitter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleappdev"));
						startActivity(intent);
					} catch (Exception e) {
						startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampleappdev"))
						);
					}
				}
			});
	        mSocialGooglePlus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setClassName("com.google.android.apps.plus","com.google.android.apps.plus.phone.UrlGatewayActivity");
						intent.putExtra("customAppUri", "100000000000000000001");
						startActivity(intent);
					} catch (Exception e) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/100000000000000000001/about"));
						startActivity(intent);
					}
				}
			});
	        
	        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	        
	        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, mOptionsList));
	
	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        getActionBar().setHomeButtonEnabled(true);
	        
	        // The toggle draws the drawer icon on the action bar home button and is also fed menu
	        // clicks, configuration changes and the post-create sync below.
	        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

	        	
	        	public void onDrawerClosed(View view) {
	                getActionBar().setTitle(mTitle);
	                // drawerOpen is kept here for singleTapConfirmedHelper, which ignores map taps
	                // while the drawer is open.
	                drawerOpen = false;
	                // Triggers onPrepareOptionsMenu so the search item is hidden or shown to match
	                // the drawer state.
	                invalidateOptionsMenu();
	            }
	
	            public void onDrawerOpened(View drawerView) {
	                getActionBar().setTitle(mDrawerTitle);
	                
	                invalidateOptionsMenu();
	                drawerOpen = true;
	            }
	        };
	        mDrawerLayout.setDrawerListener(mDrawerToggle);

	        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int pos,
	                                    long id) {
	            	// Positions follow the order of the menu_options string array; reordering that
	            	// array changes which action each row starts.
	            	switch (pos) {
	            	case 0:
	            		startActivity(new Intent(MainActivity.this,SettingsActivity.class));
	            		break;
	            	case 1:
	            		mDrawerLayout.closeDrawer(mDrawerContainer);
	            		showTutorialOverlay();
	            		break;
	            	case 2:
	            		startActivity(new Intent(MainActivity.this,AboutActivity.class));
	            		break;
	            	case 3:
	            		startActivity(new Intent(MainActivity.this,FeedbackActivity.class));
	            		break;
	            	case 4:
	            		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dots.umd.edu/parking/maps/map_color.pdf"));
	            		startActivity(browserIntent);
	            		break;
	            	case 5:
	            		Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://resnet.umd.edu/global/documents/maymoveout/unloadpermit.pdf"));
	            		startActivity(browserIntent1);
	            		break;
	            	}
	            }
	        });
	        
	        mMapView = (CustomMapView)findViewById( R.id.map );
	        // Receives taps for this activity; reAddOverlays attaches it to the map.
	        mMapEventsOverlay = new MapEventsOverlay( this, this );
	        
	        myLocationOverlay = new DirectedLocationOverlay(this);
	                
	        reAddOverlays();
	        
	        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	        
	        // A last known fix is passed through onLocationChanged so the marker is placed before
	        // any live update arrives.
	        Location location = getLastKnownLocation();
	        if (location != null) {
	        	onLocationChanged(location);
	        	mMapView.getController().setZoom(18);
	        	mMapView.getController().setCenter(new GeoPoint(location));
	        } else {
	        	// With no fix, the marker stays disabled until onResume finds an enabled provider
	        	// or onLocationChanged gets a fix.
	        	myLocationOverlay.setEnabled(false);
	        	mMapView.getController().setZoom(16);
	        	mMapView.getController().setCenter(new GeoPoint(38.9877, -76.9428));
	        }
	        
	        
	
	        // During the tutorial, the GPS check and the move-out notice are held back; the
	        // tutorial's last tap runs them.
	        if (this.getIntent().getBooleanExtra("show-tutorial", false)) {
	        	showTutorialOverlay();
	        } else {
	        	checkGPS();
	        	
	        	checkMoveInOutMessage(prefs);
	        }
	        
	        
	        
	        // Draws the lots right away rather than waiting for the first timer tick.
	        updateLotInfos();
	        
	        // refresh the lots periodically while the activity is visible, until onDestroy
	        mHandler.postDelayed(new Runnable() {
	            public void run() { 
	            	
	            	if (isVisible) {
	            	updateLotInfos();
	            	}
	            	// The task reposts itself even when the redraw was skipped, so the loop keeps
	            	// going across pause and resume; only the removeCallbacksAndMessages call in
	            	// onDestroy ends it.
	            	mHandler.postDelayed(this, MAP_UPDATE_TIMEOUT_MILLIS);
	            }}, MAP_UPDATE_TIMEOUT_MILLIS);
	        
	        mTutorialOverlay.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP moves the tutorial on, so each tap advances one stage;
					// returning true for every event keeps touches off the map below.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						
						
						Log.w(CLASSNAME,"tutorial stage  " + tutorialStage);
						
						// Stages 0 to 4 reveal the labels one at a time, each tap fading in the
						// next one. Any later tap closes the overlay and runs the checks deferred
						// from onCreate. showTutorialOverlay resets the count to 0.
						if (tutorialStage == 0) {
							mTutorialTitle.setVisibility(View.GONE);
							
							mTutorialTitle2.setVisibility(View.VISIBLE);
							mNavLabelsLayout.setVisibility(View.VISIBLE);
							mNavPopupContainer.setVisibility(View.VISIBLE); 
							
							mNavPopupContainer.startAnimation(mNavAlphaTweenAnim2);
							
							mNavText1.setVisibility(View.VISIBLE);
							mNavText1.startAnimation(mNavAlphaTweenAnim2);
							mNavText2.setVisibility(View.INVISIBLE);
							mNavText3.setVisibility(View.INVISIBLE);
							mNavText4.setVisibility(View.INVISIBLE);
							mTutorialTitle2.setVisibility(View.INVISIBLE);
							
							tutorialStage++;
							
						} else if (tutorialStage == 1) {
							
							mNavPopupContainer.clearAnimation();
							mNavText1.clearAnimation();
							mNavText1.setVisibility(View.INVISIBLE);
							mNavText2.setVisibility(View.VISIBLE);
							mNavText2.startAnimation(mNavAlphaTweenAnim2);
							tutorialStage++;
						} else if (tutorialStage == 2) {
							mNavText2.clearAnimation();
							mNavText2.setVisibility(View.INVISIBLE);
							mNavText3.setVisibility(View.VISIBLE);
							mNavText3.startAnimation(mNavAlphaTweenAnim2);
							tutorialStage++;
						} else if (tutorialStage == 3) {
							mNavText3.clearAnimation();
							mNavText3.setVisibility(View.INVISIBLE);
							mNavText4.setVisibility(View.VISIBLE);
							mNavText4.startAnimation(mNavAlphaTweenAnim2);
							tutorialStage++;
						} else if (tutorialStage == 4) {
							mNavText4.clearAnimation();
							mNavText4.setVisibility(View.INVISIBLE);
							mTutorialTitle2.setVisibility(View.VISIBLE);
							mTutorialTitle2.startAnimation(mNavAlphaTweenAnim2);
							tutorialStage++;
						} else {
							// Leaves the navigation controls visible and hides the tutorial
							// labels.
							mTutorialOverlay.setVisibility(View.GONE);
							
							mNavPopupContainer.setVisibility(View.VISIBLE); 
							mNavLabelsLayout.setVisibility(View.GONE);
							tutorialStage++;
							
							checkGPS();
							
							checkMoveInOutMessage(prefs);
						}
					}
					return true;
				}
			});
        }
        
    }

	/** Shows the move-out permit notice until the user dismisses it. */
	private void checkMoveInOutMessage(SharedPreferences prefs) {

		// Once Dismiss stores true, the notice is not shown again. Remind Me Later stores nothing,
		// so the notice comes back on the next call.
		boolean seenMoveInOutMessage = prefs.getBoolean("seen-moveinout-message", false);
		
    	if (!seenMoveInOutMessage) {
    		
    		DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// commit writes the preference synchronously, and it also fires
					// onSharedPreferenceChanged, which redraws the lots.
					prefs.edit().putBoolean("seen-moveinout-message",true).commit();
				}
			};
			
			DialogInterface.OnClickListener listenerDOTS = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://resnet.umd.edu/global/documents/maymoveout/unloadpermit.pdf"));
            		startActivity(browserIntent);
				}
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.this)
	        .setTitle("Watch out!")
	        .setMessage("Around finals week (May 13-24), DOTS requires a move-out permit for some lots (e.g. in front of residence hall lots: 2d and 2c). Make sure to print out a 30-minute permit if you need one!")
	        .setNeutralButton("Remind Me Later", null)
	        .setNegativeButton("Dismiss", listenerOk)
	        .setPositiveButton("Print Move-Out Permit", listenerDOTS);
			builder.show();
    	}
			
		
	}

	private void checkGPS() {
		Log.d("GPS", "checked");
		// A missing fix from both GPS and network is taken to mean location is off, and the user
		// is offered the settings screen.
		Location l = getLastKnownLocation();
        if (l == null) {
        	Log.d("GPS","not good!");
        	turnGPSOn();
        }
	}
	
	private void turnGPSOn() {
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder (this)
        .setTitle("Location settings")
        .setMessage("Your location is not being shared.  Would you like to go to location settings?")
        .setNegativeButton("Cancel",null)
        .setPositiveButton("Ok",listener);
		builder.show();
	}

	/**
	 * Stage counter read and advanced by the tutorial overlay's touch listener.
	 */
	private int tutorialStage = 0;

	/**
	 * Set by the date-time broadcast; getTimeField uses it only while dateAndTimePickerActive is
	 * true.
	 */
	private Date dateAndTimeFromPicker;

	private boolean drawerOpen;

    
	/**
	 * Tries GPS first and falls back to the network provider. Returns null when the manager is not
	 * assigned yet or neither provider has a stored fix.
	 */
	private Location getLastKnownLocation() {
		Location location = null;
		if (locationManager == null)
			return null;
		else {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}
    /**
     * Resets every tutorial view to the intro state so it can be replayed from the drawer.
     */
    private void showTutorialOverlay() {
    	// running the tutorial
    	mTutorialOverlay.setVisibility(View.VISIBLE);
    	mNavLabelsLayout.setVisibility(View.GONE);
		mTutorialTitle2.setVisibility(View.GONE);

		mTutorialTitle2.setVisibility(View.GONE);
		mTutorialTitle2.clearAnimation();
		
    	mNavPopupContainer.setVisibility(View.GONE);
    	mNavPopupContainer.clearAnimation();
    	mTutorialTitle.setVisibility(View.VISIBLE);
    	
    	tutorialStage = 0;
    	
    	Log.w(CLASSNAME,"tutorial stage  " + tutorialStage);
	}


	/**
	 * Adds the tap and location overlays to the map; updateLotInfos calls this after clearing all
	 * overlays, since the clear removes these two as well.
	 */
	public void reAddOverlays() {
    	mMapView.getOverlays().add(mMapEventsOverlay);
        mMapView.getOverlays().add(myLocationOverlay);
    }

	
	// redraws the known lots, or loads them from the assets when none are loaded yet
	private void updateLotInfos() {
        try {
			if (mMapView != null) {

				
				// A non-empty list is redrawn from memory; an empty list makes the loader read the
				// data.dat asset with the current time and permit.
				if (currentLots == null || currentLots.size() != 0) {
					
				
	            	OverlayManager m = mMapView.getOverlayManager();
	            	// Clearing removes every overlay on the map, including any route lines drawn
	            	// by updateUIWithRoad.
	            	m.clear();
					reAddOverlays();
				
					for (int i = 0;i<currentLots.size();i++) {
						Lot l = currentLots.get(i);
						// Each lot is checked against the current time and permit before its fill
						// and outline overlays are added.
						l.canIParkHere(getTimeField(),currentPermit());
						m.add(l.getFill());
						m.add(l.getPath());
					}
					this.mMapView.invalidate();
				
				} else {
			        AssetManager amanager=getAssets();
			        final InputStream is = amanager.open("data.dat");
			        new LotLoader(mMapView, this,getTimeField(),currentPermit()).execute(is);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
    

	}
	
	// ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    public boolean onOptionsItemSelected(MenuItem item) { 
        boolean handled = true;
        // Handle action buttons
        switch(item.getItemId()) {
            case R.id.search:

                break;
            default:
                // Any item other than search goes to the drawer toggle first, so the home button
                // opens and closes the drawer.
                if (mDrawerToggle.onOptionsItemSelected(item)) {
                    handled = true;
                } else {
                    handled = super.onOptionsItemSelected(item);
                }
        }

        return handled;

    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Associate searchable configuration with the SearchView
        getMenuInflater().inflate(R.menu.options_menu, menu);
        SearchManager searchManager =
           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is a SearchView tied to this activity's searchable
        // configuration.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerContainer);
        menu.findItem(R.id.search).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final boolean handled;
        // The hardware menu key opens or closes the drawer instead of showing a menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout.isDrawerOpen(mDrawerContainer)) {
                mDrawerLayout.closeDrawer(mDrawerContainer);
            } else {
                mDrawerLayout.openDrawer(mDrawerContainer);
            }
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    public void showPathToLots(IGeoPoint desiredLocation)  {
        // First check which lots the current permit allows
    	ArrayList<Lot> validLots = new ArrayList<Lot>();
    	// Lots that pass for the current time and permit are collected under the list's lock.
    	synchronized(currentLots) {
	    	for (Lot lot : currentLots) {
	
	    		if (lot.canIParkHere(getTimeField(),currentPermit())) {
	    			validLots.add(lot);
	    		}
	    	}
    	}
    	// Ordered by LotComparator, built from the point's micro-degree coordinates; the first
    	// element becomes the recommendation.
    	Collections.sort(validLots, new LotComparator(desiredLocation.getLatitudeE6(), desiredLocation.getLongitudeE6()));
    	if (validLots.size() > 0) {
    		// Stored for the permit-expiry button.
    		activeLot = validLots.get(0);
    		// Always requests a pedestrian route from the chosen point to the lot's centroid. A
    		// road route from the user's position is added only when a location is known.
    		showPath(new GeoPoint(desiredLocation.getLatitudeE6(),desiredLocation.getLongitudeE6()), 
	    			validLots.get(0).getCentroid(),NavigationMethod.PEDESTRIAN);
    		
    		if (myLocationOverlay.isEnabled()) {
    			if (myLocationOverlay.getLocation() != null) {
    				showPath(myLocationOverlay.getLocation(),validLots.get(0).getCentroid(),NavigationMethod.ROAD);
    			}
    		}
    		
    		Toast.makeText(this, "We recommend Lot " + validLots.get(0).getName().toUpperCase(), Toast.LENGTH_SHORT).show();
    		
    	} else {
    		// no lot is valid for the permit at that time
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_nolots_message).
            setTitle(R.string.dialog_nolots_title);
            // Not cancelable, so only the OK button closes it.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", 
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private Lot activeLot = null;
    
    /**
     * Removes the route overlays from earlier calls before starting a new request. Because the
     * tasks finish later on the main thread, two calls made back to back both find the list empty,
     * so the pedestrian and road routes both stay until the next request.
     */
    private void showPath(GeoPoint point1, GeoPoint point2, NavigationMethod way) {
        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(2);
        waypoints.add(point1);
        waypoints.add(point2);
        for (Overlay o: currentRoads) {
        	this.mMapView.getOverlayManager().remove(o);
        }
        currentRoads.clear();
        new UpdateRoadTask(waypoints, way).execute();
    }

    private enum NavigationMethod { PEDESTRIAN, ROAD }

    /**
     * Fetches a route off the main thread and hands it to updateUIWithRoad on the main thread.
     */
    private class UpdateRoadTask extends AsyncTask<Void, Void, Road> {
    	private ArrayList<GeoPoint> mGeoPoints;
    	private NavigationMethod mNavigationMethod;
    	public UpdateRoadTask(ArrayList<GeoPoint> points, NavigationMethod method) {
    		mGeoPoints = points;
    		mNavigationMethod = method;
    	}
    	
        protected Road doInBackground(Void... params) {
        	Locale locale = Locale.getDefault();
        	RoadManager roadManager;
        	switch (mNavigationMethod) {
	        	case PEDESTRIAN:
	        		// Pedestrian routes use MapQuestRoadManager with the device language and
	        		// country, for example "en_US", and a pedestrian route type.
	        		roadManager = new MapQuestRoadManager("YOUR_MAPQUEST_API_KEY");
			        roadManager.addRequestOption("locale="+locale.getLanguage()+"_"+locale.getCountry());
			        roadManager.addRequestOption("routeType=pedestrian");
			        break;
	        	case ROAD:
	        		// Road routes use GoogleRoadManager with default options.
	        		roadManager = new GoogleRoadManager();
	        		break;
	        	default:
	        		return null;
        	}
        	
            return roadManager.getRoad(mGeoPoints);
        }
        protected void onPostExecute(Road result) {
        	updateUIWithRoad(result,mNavigationMethod);
        }
    }
    
    private ArrayList<Overlay> currentRoads = new ArrayList<Overlay>();
    
    private void updateUIWithRoad(Road road, NavigationMethod way){
        // The overlay from buildRoadOverlay is restyled below before it is added.
        PathOverlay roadOverlay = RoadManager.buildRoadOverlay(road, this);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        switch (way) {
        case PEDESTRIAN:
        	// ARGB colours with alpha 0xDD (221 of 255, about 87% opaque): red for walking routes,
        	// blue for driving routes.
        	paint.setColor(0xDDCC0000);
        	break;
        case ROAD:
        	paint.setColor(0xDD0000CC);
        	break;
        }
        paint.setStrokeWidth(5.0f);
        paint.setAntiAlias(true);
        roadOverlay.setPaint(paint);
        
        mMapView.getOverlayManager().add(roadOverlay);
        // Tracked so the next showPath call can remove it from the map.
        currentRoads.add(roadOverlay);
        mMapView.invalidate();
    }  
    
    
    // =============== Location Update Methods
    
    @Override
	public void onPause()
	{
		super.onPause();
		
		// Matches startLocationUpdates in onResume. isVisible false also pauses the periodic lot
		// refresh.
		locationManager.removeUpdates(this);
		isVisible = false;
		
	}

	@Override
	protected void onDestroy() {
		// With the welcome branch, onDestroy runs right after onCreate; mHandler and the receiver
		// were never set up on that path.
		super.onDestroy();
		// Only the main screen's branch of onCreate starts the refresh and registers the receiver.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			unregisterReceiver(mBroadcastReceiver);
		}
		// Matches the registration at the start of onCreate, which happens on both branches.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}
    

	@Override
    public void onProviderDisabled(String provider)
	{
	}

	@Override
    public void onProviderEnabled(String provider)
	{
	}

	@Override
    public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

    
    /**
     * Registers for every enabled provider with updates at least 2000 ms apart and no minimum
     * distance. Returns false when no provider is enabled.
     */
    boolean startLocationUpdates() {
        boolean result = false;
    
            for (String provider : locationManager.getProviders(true)){
                    locationManager.requestLocationUpdates(provider, 2000, 0.0f, this);
                    result = true;
            }

        return result;
    }

    @Override
    protected void onResume() {
            super.onResume();

            boolean isOneProviderEnabled = startLocationUpdates();
            // Disabling the marker when no provider is enabled makes the home, search and routing
            // code skip the device location.
            myLocationOverlay.setEnabled(isOneProviderEnabled);

    
            // Redraws the lots so a change made while paused, such as a new permit, appears at
            // once.
            updateLotInfos();
            
            isVisible = true;
    		Log.d("RES", "resumed");
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(CLASSNAME,"GOt that intent " + intent.getAction());
        	if (intent.getAction().equals(DateAndTimePicker.ACTION_DATE_TIME)) {
        		
        		// Sets the flag before the date is stored; getTimeField also needs a non-null date
        		// before it uses the picked time.
        		dateAndTimePickerActive = true;
        		
        		mNavTime.setBackgroundResource(R.drawable.ic_nav_clock_c);
        		
        		// The extra must be a Date stored under "DATE".
        		dateAndTimeFromPicker = (Date) (intent.getExtras().getSerializable("DATE"));

        		Log.d(CLASSNAME,"Date:" + dateAndTimeFromPicker.toString());
        		
        		updateLotInfos();
        		
        		
        	} else {
        		// A permit from PermitChooser is saved as the settings save it; the preference
        		// listener then redraws the lots.
        		Bundle permit = intent.getBundleExtra("PERMITS");
        		// PERMIT must be 0, 1 or 2; each index maps to a string that stringToType reads
        		// back, for example 1 gives "student" and then STUDENT.
        		String[] types = { "none", "student", "faculty" };
        		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
        				.putString("permit-type", types[permit.getInt("PERMIT")])
        				.putString("permit-lot", permit.getString("PERMIT_GROUP")).commit();
        	}
        }
    };

	/**
	 * True between a picker broadcast and the next press of the clock button.
	 */
	private boolean dateAndTimePickerActive = false;

    /**
     * Returns the picked date only while the picker is active and a date was received; otherwise
     * it returns a fresh Date for now on every call.
     */
    public Date getTimeField() {
        return (this.dateAndTimePickerActive) && (this.dateAndTimeFromPicker != null)
                ? this.dateAndTimeFromPicker
                : new Date();
    }

    /**
     * Built from preferences on each call, so a change in settings takes effect at the next redraw
     * without extra state.
     */
    public Permit currentPermit() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String permitType = prefs.getString("permit-type", "none");
        String permitLot = prefs.getString("permit-lot", "");
        
        // Guards a stored null, so the permit always gets a non-null lot string.
        if (permitLot == null)
        	permitLot = "";
    	
	       return new Permit(this.stringToType(permitType), permitLot);
    }
    
    private PermitType stringToType(String permitType) {
    	// Maps "student" to STUDENT and "faculty" to FS; any other value, including the default
    	// "none", gives NONE.
    	return permitType.equals("student") ? PermitType.STUDENT : permitType.equals("faculty") ? PermitType.FS : PermitType.NONE;
    }

    public void onLocationChanged(Location pLoc)
	{
	
   	
		long currentTime = System.currentTimeMillis();
		
	    String provider = pLoc.getProvider();
	    // The ignorer decides from the provider and the current time whether to drop this fix; a
	    // dropped fix leaves the marker unchanged.
	    if(mIgnorer.shouldIgnore(provider, currentTime)) {
	        return;
	    }
	    
	    GeoPoint newLocation = new GeoPoint(pLoc);
	    
	    // The first accepted fix after the marker was disabled also moves the camera to it; later
	    // fixes only move the marker.
	    if (!myLocationOverlay.isEnabled()) {
	        //we get the location for the first time:
	    	myLocationOverlay.setEnabled(true);
	        mMapView.getController().animateTo(newLocation);
	    }    

	    myLocationOverlay.setLocation(newLocation);
	    // Accuracy in metres is truncated to int for the overlay.
	    myLocationOverlay.setAccuracy((int)pLoc.getAccuracy());
	    mMapView.invalidate();

}

	
	// ################## Shared preference listener
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Any key change redraws the lots, including the permit written by the receiver and the
		// move-out notice flag.
		updateLotInfos();
		Log.d("SHR", "Shared preferences changed");
	}
	
	long mLastTime = 0;
    double mSpeed = 0.0;
    
    /**
     * Shared by all fixes so it can compare each one with the providers and times of earlier
     * fixes.
     */
    final private NetworkLocationIgnorer mIgnorer = new NetworkLocationIgnorer();

    @Override
    public boolean longPressHelper(GeoPoint geoPoint) {
		// Returns false, so long presses are not consumed and pass on to the map.
		return false;
	}

	@Override
	public boolean singleTapConfirmedHelper(GeoPoint geoPoint) {
		boolean handled = false;
		// While the drawer is open the tap is left unhandled, so it does not trigger a route
		// request.
		if (!drawerOpen) {
			Log.d("TAG", "long pressed at " + geoPoint.toString());
			showPathToLots(geoPoint);
			handled = true;
		}
		return handled;
	}

	
}
