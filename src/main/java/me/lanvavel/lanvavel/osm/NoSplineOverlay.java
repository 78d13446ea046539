package me.lanvavel.lanvavel.osm;

import android.content.Context;

import org.osmdroid.views.overlay.PathOverlay;

/**
 * A lot's outline or fill: straight segments through its boundary points.
 */
public class NoSplineOverlay extends PathOverlay {
	public NoSplineOverlay(int color, Context ctx) {
		super(color, ctx);
	}
}
