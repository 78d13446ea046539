/*
 * Map view that confines scrolling: a bounding box is turned once into a pixel rectangle at the
 * maximum zoom level, centred on the world origin. Every scroll, including each step of a fling
 * animation through computeScroll, is wrapped horizontally and clamped vertically. It is then
 * clamped to that rectangle scaled to the current zoom before the listener is told.
 */
package me.lanvavel.lanvavel.osm;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;

public class BoundedMapView extends MapView {

	protected BoundingBoxE6 box;
	/**
	 * Pixel bounds at MAXIMUM_ZOOMLEVEL with the world centre as (0,0); null means there is no
	 * limit beyond the world edges.
	 */
	protected Rect mScrollableAreaLimit;

	public BoundedMapView(Context context, ResourceProxy resourceProxy, MapTileProviderBase aTileProvider) {
		super(context, aTileProvider.getTileSource().getTileSizePixels(), resourceProxy, aTileProvider);
	}

	@Override
	public void setScrollableAreaLimit(BoundingBoxE6 boundingBox) {
		// Half the world width in pixels at the maximum zoom; subtracting it moves the origin from
		// the top-left corner to the map centre, matching the coordinates scrollTo works in.
		int worldSize_2 = TileSystem.MapSize(MAXIMUM_ZOOMLEVEL) / 2;
		if (boundingBox == null) {
			mScrollableAreaLimit = null;
		} else {
			final Point ul = TileSystem.LatLongToPixelXY(boundingBox.getLatNorthE6() / 1E6, boundingBox.getLonWestE6() / 1E6, MAXIMUM_ZOOMLEVEL, null);
			ul.offset(-worldSize_2, -worldSize_2);
			final Point lr = TileSystem.LatLongToPixelXY(boundingBox.getLatSouthE6() / 1E6, boundingBox.getLonEastE6() / 1E6, MAXIMUM_ZOOMLEVEL, null);
			lr.offset(-worldSize_2, -worldSize_2);
			// The north-west corner gives left and top, and the south-east corner gives right and
			// bottom, because pixel y grows southward.
			this.mScrollableAreaLimit = new Rect(ul.x, ul.y, lr.x, lr.y);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// x wraps by whole world widths so the map repeats east to west, while y is only clamped
		// because latitude does not wrap.
		int worldSize_2 = TileSystem.MapSize(getZoomLevel(true)) / 2;
		while (x < -worldSize_2)
			x += worldSize_2 * 2;
		while (x > worldSize_2)
			x -= worldSize_2 * 2;
		if (y < -worldSize_2)
			y = -worldSize_2;
		if (y > worldSize_2)
			y = worldSize_2;

		if (this.mScrollableAreaLimit != null) {
			// mScrollableAreaLimit is stored at zoom 22, so scale it down to the current zoom level
			int zoomDiff = MAXIMUM_ZOOMLEVEL - this.getZoomLevel();
			// A right shift by zoomDiff divides by 2^zoomDiff, rounding toward negative infinity;
			// e.g. zoomDiff 4 turns left -1600 into -100 and right 1600 into 100.
			int left = mScrollableAreaLimit.left >> zoomDiff;
			int top = mScrollableAreaLimit.top >> zoomDiff;
			int right = mScrollableAreaLimit.right >> zoomDiff;
			int bottom = mScrollableAreaLimit.bottom >> zoomDiff;
			if (x < left)
				x = left;
			else if (x > right)
				x = right;
			if (y < top)
				y = top;
			else if (y > bottom)
				y = bottom;
		}

		// The clamped values, not the requested ones, are passed on and reported to the listener.
		super.scrollTo(x, y);

		// Send a ScrollEvent to mListener
		if (mListener != null) {
			final ScrollEvent event = new ScrollEvent(this, x, y);
			mListener.onScroll(event);
		}
	}

	@Override
	public void computeScroll() {
		final Scroller scroller = this.getScroller();
		final int zoomLevel = getZoomLevel(false);
		// computeScrollOffset is true while the scroller still has an animation step to apply.
		if (scroller.computeScrollOffset()) {
			if (scroller.isFinished()) {
				getController().setZoom(zoomLevel);
			} else {
				final int targetZoomLevel = getZoomLevel();
				// Positions are applied only when no zoom change is under way, and going through
				// scrollTo keeps animated scrolls inside the same limits.
				if (targetZoomLevel == zoomLevel){
					scrollTo(scroller.getCurrX(), scroller.getCurrY());
				}
			}
			postInvalidate(); // Keep on drawing until the animation has	finished.
		}
	}

}
