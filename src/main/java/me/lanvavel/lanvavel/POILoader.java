/*
 * Parses points of interest off the UI thread and hands the list to a MapContentProvider when
 * done. Each input line is a name, a tab, then 'lat,lon' parsed as two doubles.
 */
package me.lanvavel.lanvavel;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class POILoader extends AsyncTask<InputStream, Void, ArrayList<POI>> {
    private MapContentProvider mapContentProvider;

    public POILoader(MapContentProvider mapContentProvider) {
        this.mapContentProvider = mapContentProvider;
    }

    @Override
    protected ArrayList<POI> doInBackground(InputStream... params) {
        // Without a stream the result is null, which onPostExecute still passes to setPois.
        if (params.length == 0) return null;
        InputStream file = params[0];
        Log.d("POI", "doin work POI");
        Scanner scanner = new Scanner(file);
        String[] centroidSplit;
        String poiName;
        double lat, lon;
        ArrayList<POI> list = new ArrayList<POI>();
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // A line without a tab or comma, or with a non-numeric coordinate, throws and aborts
            // the whole load.
            String[] lotsOfInfo = line.split("\\t");
            Log.d("POI", "Read " + lotsOfInfo[0]);
            poiName = lotsOfInfo[0].trim();
            centroidSplit = lotsOfInfo[1].trim().split(",");
            lat = Double.parseDouble(centroidSplit[0]);
            lon = Double.parseDouble(centroidSplit[1]);
            list.add(
                    new POI(
                            poiName,
                            lat,
                            lon
                    )
            );
        }
        // Closing the Scanner also closes the given stream.
        scanner.close();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<POI> result) {
        super.onPostExecute(result);
        mapContentProvider.setPois(result);
    }
}
