/*
 * Answers search-suggestion queries from an in-memory list of places. onCreate hands the
 * places.dat asset stream to a POILoader and returns without waiting for it. setPois swaps in a
 * new list, and query scans whichever list is current at the time it runs. Until a list is set,
 * query works over the empty list the field starts with and returns a cursor with no rows. insert,
 * delete and update change nothing and report null or zero.
 */
package me.lanvavel.lanvavel;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search suggestions: the places of the "places.dat" asset whose name holds the typed text. Each
 * row's intent extra is the place's index in getPois().
 */
public class MapContentProvider extends ContentProvider {
	/**
	 * Starts empty so query can run before any places arrive; setPois replaces this reference
	 * rather than filling the list.
	 */
	private ArrayList<POI> pois = new ArrayList<POI>();

	@Override
	public boolean onCreate() {
		try {
			new POILoader(this).execute(getContext().getAssets().open("places.dat"));
		} catch (IOException e) {
			// A failed open only prints the stack trace, so the suggestions stay empty.
			e.printStackTrace();
		}
		// true is returned whether or not the asset could be opened.
		return true;
	}

	public void setPois(ArrayList<POI> pois) {
		this.pois = pois;
	}

	public ArrayList<POI> getPois() {
		return pois;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The typed text follows "search_suggest_query" in the path; with none, every place matches.
		List<String> segments = uri.getPathSegments();
		// For .../search_suggest_query/LIBR the segments are [search_suggest_query, LIBR], giving
		// "libr"; Locale.ENGLISH keeps the case folding the same whatever the device's locale is.
		String typed = segments.size() > 1 ? segments.get(1).toLowerCase(Locale.ENGLISH) : "";
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID,
				SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA });
		for (int i = 0; i < pois.size(); i++) {
			String name = pois.get(i).getName();
			if (name.toLowerCase(Locale.ENGLISH).contains(typed)) {
				// The list index is used both as _ID and as the intent extra, so the extra points
				// into whichever list is current when it is read.
				cursor.addRow(new Object[] { i, name, String.valueOf(i) });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
