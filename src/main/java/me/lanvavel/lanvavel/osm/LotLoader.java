/*
 * Background task that parses a tab-separated lot file into Lot objects and map overlays.
 * doInBackground rebuilds the shared MainActivity.currentLots list and works out parking status
 * for each lot against the chosen date and permit. onPostExecute runs on the UI thread: it clears
 * the map's overlays, lets the activity restore its own, then adds an outline and a fill overlay
 * for each lot boundary. Both phases lock currentLots.
 */
package me.lanvavel.lanvavel.osm;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

import me.lanvavel.lanvavel.Lot;
import me.lanvavel.lanvavel.Permit;
import me.lanvavel.lanvavel.ui.MainActivity;

import org.osmdroid.util.GeoPoint;

public class LotLoader extends AsyncTask<InputStream, Void, ArrayList<NoSplineOverlay>> {
	private CustomMapView mMapView;
	private MainActivity activityContext;
	private Date dateToLoad;
	private Permit mPermit;
	
	public LotLoader(CustomMapView mapView, MainActivity activityContext, Date dateToLoad, Permit permitToUse) {
		this.mMapView = mapView;
		this.activityContext = activityContext;
		this.dateToLoad = dateToLoad;
		this.mPermit = permitToUse;

	}
	
	@Override
	protected ArrayList<NoSplineOverlay> doInBackground(InputStream... params) {
		// The lock is held for the whole parse, so other code that locks currentLots never sees a
		// half-built list.
		synchronized (MainActivity.currentLots) {
			MainActivity.currentLots.clear();

			// Empty input returns null after currentLots has already been cleared; onPostExecute
			// then leaves the overlays unchanged.
			if (params.length == 0) return null;
			
			InputStream file = params[0];
			Log.d("TAG", "doin work");
			Scanner s = new Scanner(file);
			ArrayList<NoSplineOverlay> list = new ArrayList<NoSplineOverlay>();
			while(s.hasNextLine()) {
				// tab-separated: name, color, permit types, OSM ids, centroids, then one boundary per lot
				String[] lotsOfInfo = s.nextLine().split("\\t");
				Log.d("TAG", "Read " + lotsOfInfo[0]);
				//==================GET LOT INFO===============================//
		
				String lotName = lotsOfInfo[0].trim();
				String lotColor = lotsOfInfo[1].trim();
				String osmIDs = lotsOfInfo[3].trim();
				String centroids = lotsOfInfo[4].trim();
				String[] centroidsSplit = centroids.split(",");
				// There is one Lot slot per comma-separated OSM id, and centroids fill the slots
				// two values at a time, so n ids need n latitude,longitude pairs.
				Lot[] lots = new Lot[osmIDs.split(",").length];
				for (int i = 0; i < centroidsSplit.length; i+=2) {
					double lat = Double.parseDouble(centroidsSplit[i]);
					double lon = Double.parseDouble(centroidsSplit[i+1]);
					lots[i/2] = new Lot(lotName, lotColor, new GeoPoint(lat, lon));
				}
				
				//=============================================================//

				for (int i = 5; i < lotsOfInfo.length; i++) {					
					// Boundary column 5 belongs to lot 0, column 6 to lot 1, and so on, so
					// boundaries must be listed in the same order as the centroids.
					int lotIndex = i-5;
					NoSplineOverlay thisPath = new NoSplineOverlay(0, activityContext);
					NoSplineOverlay thisFill = new NoSplineOverlay(0, activityContext);
					//TODO Use lotColor to make this better
					Paint pathPaint = new Paint();
					pathPaint.setStyle(Paint.Style.STROKE);
					pathPaint.setStrokeWidth(5);
					Paint fillPaint = new Paint();
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setAntiAlias(true);
					pathPaint.setAntiAlias(true);
					thisPath.setPaint(pathPaint);
					thisFill.setPaint(fillPaint);
					
					String[] coordinates = lotsOfInfo[i].split(",");
					ArrayList<GeoPoint> boundaryPoints = new ArrayList<GeoPoint>();
					for (int j = 0; j < coordinates.length; j+=2) {
						Log.d("TAG", "Got dat coord" + coordinates[j] + ", " + coordinates[j+1]);
						// Degrees are scaled by E6 and truncated to int microdegrees; e.g. 38.98
						// becomes 38980000.
						GeoPoint gp = new GeoPoint((int)(Double.parseDouble(coordinates[j]) * E6), (int)(Double.parseDouble(coordinates[j+1]) * E6));
						boundaryPoints.add(gp);
						thisPath.addPoint(gp);
						thisFill.addPoint(gp);
					}
					lots[lotIndex].addGeoPoints(boundaryPoints);
					lots[lotIndex].setPath(thisPath);
					lots[lotIndex].setFill(thisFill);
					// For each boundary the outline comes before the fill in the returned list,
					// and that is the order they are added to the map.
					list.add(thisPath);
					list.add(thisFill);
				}
				for (Lot lot : lots){
					MainActivity.currentLots.add(lot);
					// Parking status is worked out here, off the UI thread, using the date and
					// permit given to the constructor.
					lot.canIParkHere(dateToLoad, mPermit);
				}
			}
			s.close();
			return list;
		}
	}
	
	@Override
	protected void onPostExecute(ArrayList<NoSplineOverlay> result) {
		synchronized (MainActivity.currentLots) {
			super.onPostExecute(result);
			if (result == null) return;
			// Clearing first drops overlays from any earlier load, and reAddOverlays runs before
			// the lot overlays so the activity's own overlays are added ahead of them.
			mMapView.getOverlayManager().clear();
			activityContext.reAddOverlays();
			for (NoSplineOverlay po : result) {
				mMapView.getOverlayManager().add(po);
			}
			mMapView.invalidate();
		}
	}
	
	/**
	 * Microdegrees per degree, that is 10^6.
	 */
	public static final double E6 = Math.pow(10, 6);

}
