package me.lanvavel.lanvavel.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;

import me.lanvavel.lanvavel.R;

/**
 * Loads a .dat File which contains all valid lots for student/faculty parking, where each entry
 * is followed by a tab character and starts like ^[0-9]+ or ^[A-z]+.
 * Then taken into ArrayAdapter to be used by an AutoCompleteTextView 
 */
public class LotAdapter extends ArrayAdapter<String>{
	/**
	 * These are shared per process and filled once. An empty student list means the file has not
	 * been loaded yet.
	 */
	public final static ArrayList<String> studentLots = new ArrayList<String>();
	public final static ArrayList<String> facultyLots = new ArrayList<String>();
	
	public LotAdapter(Context context, boolean isStudent) {
		super(context, R.layout.spinner_item);
		// If loading failed or found no student lots, every new adapter tries again.
		if (studentLots.size() == 0) {
			loadLots(context);
		}
		addAll(isStudent ? studentLots : facultyLots);
	}
	
	private static void loadLots(Context context) {
		HashSet<String> students = new HashSet<String>();
		HashSet<String> faculty = new HashSet<String>();
		Scanner in;
		try {
			in = new Scanner(context.getAssets().open("data.dat"));
			while (in.hasNextLine()) {
				String line = in.nextLine();
				final int tab = line.indexOf('\t');
				
				if (tab != -1) {
					// retrieve lot number
					final String lot = line.substring(0,tab);
					// Each entry needs at least one character before the tab. A leading digit
					// marks a student lot, otherwise the lot is faculty. Letters or digits are
					// then stripped, and the set merges duplicates: "12a" and "12b" both become
					// "12", "A1" becomes "A".
					if (Character.isDigit(lot.charAt(0))) {
						// student lot
						students.add(lot.replaceAll("[a-zA-Z]", "").toUpperCase(Locale.ENGLISH));
					} else {
						// faculty lot (prefixed by letter)
						faculty.add(lot.replaceAll("[0-9]", "").toUpperCase(Locale.ENGLISH));
					}
				}
			}
			studentLots.addAll(students);
			facultyLots.addAll(faculty);
			// The sort is by string, so "10" comes before "9".
			Collections.sort(studentLots);
			Collections.sort(facultyLots);
			
			in.close();
		} catch (IOException e) {
			// If the asset can't be opened, both lists stay empty.
			e.printStackTrace();
		}
		
	}

}
