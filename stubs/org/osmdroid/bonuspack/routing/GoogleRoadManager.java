// Stand-in for osmbonuspack's GoogleRoadManager (osmbonuspack is not served on Maven Central);
// its road is RoadManager's straight line.
package org.osmdroid.bonuspack.routing;

public class GoogleRoadManager extends RoadManager {
}
