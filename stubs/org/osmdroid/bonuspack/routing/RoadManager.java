// Stand-in for osmbonuspack's RoadManager (osmbonuspack is not served on Maven Central). The
// routing servers can't be reached here: a road is the straight line through its waypoints.
package org.osmdroid.bonuspack.routing;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public abstract class RoadManager {
	/** Options go to a routing server; the straight line needs none. */
	public void addRequestOption(String requestOption) {
	}

	public Road getRoad(ArrayList<GeoPoint> waypoints) {
		return new Road(waypoints);
	}

	public static PathOverlay buildRoadOverlay(Road road, Context context) {
		PathOverlay overlay = new PathOverlay(Color.BLUE, context);
		for (GeoPoint point : road.mRouteHigh) {
			overlay.addPoint(point);
		}
		return overlay;
	}
}
