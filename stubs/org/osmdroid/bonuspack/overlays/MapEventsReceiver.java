// Stand-in for osmbonuspack's MapEventsReceiver (osmbonuspack is not served on Maven Central).
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

public interface MapEventsReceiver {
	boolean singleTapConfirmedHelper(GeoPoint p);

	boolean longPressHelper(GeoPoint p);
}
