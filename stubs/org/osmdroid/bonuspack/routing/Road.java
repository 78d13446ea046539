// Stand-in for osmbonuspack's Road (osmbonuspack is not served on Maven Central): the points of a
// route.
package org.osmdroid.bonuspack.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class Road {
	public ArrayList<GeoPoint> mRouteHigh;

	public Road(ArrayList<GeoPoint> route) {
		mRouteHigh = new ArrayList<GeoPoint>(route);
	}
}
