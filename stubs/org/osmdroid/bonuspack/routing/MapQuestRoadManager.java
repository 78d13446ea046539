// Stand-in for osmbonuspack's MapQuestRoadManager (osmbonuspack is not served on Maven Central);
// its road is RoadManager's straight line, so the key goes nowhere.
package org.osmdroid.bonuspack.routing;

public class MapQuestRoadManager extends RoadManager {
	public MapQuestRoadManager(String key) {
	}
}
