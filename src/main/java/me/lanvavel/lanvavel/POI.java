package me.lanvavel.lanvavel;

/**
 * A named campus place that the search suggests.
 */
public class POI {
	private String name;
	private double lat;
	private double lon;

	public POI(String name, double lat, double lon) {
		this.name = name;
		this.lat = lat;
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
