/*
 * Orders lots nearest first by the squared distance of their centroid from a reference point given
 * in E6 integer degrees.
 */
package me.lanvavel.lanvavel;

import java.util.Comparator;

public class LotComparator implements Comparator<Lot> {
	private int latitude;
	private int longitude;
	public LotComparator(int latitude, int longitude) {
		this.latitude  = latitude;
		this.longitude = longitude;
	}
	public int compare(Lot lot1, Lot lot2) {
		// Squares are taken as doubles so large E6 differences do not overflow int; signum keeps
		// the result in -1..1.
		return (int) Math.signum(Math.pow(lot1.getCentroid().getLatitudeE6() - latitude, 2) + Math.pow(lot1.getCentroid().getLongitudeE6() - longitude, 2) - Math.pow(lot2.getCentroid().getLatitudeE6() - latitude, 2) - Math.pow(lot2.getCentroid().getLongitudeE6() - longitude, 2));
	}
}
