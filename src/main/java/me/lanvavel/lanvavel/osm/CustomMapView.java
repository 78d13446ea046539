/*
 * Map view built from layout attributes that caps zoom at 18, turns on pinch gestures and starts
 * at zoom 16 over a fixed centre point.
 */
package me.lanvavel.lanvavel.osm;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class CustomMapView extends MapView {

	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mMaximumZoomLevel = MAX_ZOOM_LEVEL;
		setMultiTouchControls(true);
		getController().setZoom(16);
		getController().setCenter(new GeoPoint(38.985354, -76.944012));

	}
	private static final int MAX_ZOOM_LEVEL = 18;

}
