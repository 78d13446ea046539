/*
 * Builds a Calendar from the date and time pickers when the set button is pressed, broadcasts it
 * and closes the screen. The chosen time leaves only as that broadcast, never as an activity
 * result.
 */
package me.lanvavel.lanvavel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import me.lanvavel.lanvavel.R;

/**
 * Picks the time the map shows, and broadcasts it as the "DATE" extra of ACTION_DATE_TIME.
 */
public class DateAndTimePicker extends Activity {
	public static final String ACTION_DATE_TIME = "me.lanvavel.lanvavel.DATE_TIME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_and_time_picker);

		final DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);
		Button set = (Button) findViewById(R.id.date_time_set);

		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// Seconds are set to zero, but the milliseconds keep what getInstance read from
				// the clock, because the calendar is never cleared. DatePicker's month is
				// zero-based, as Calendar's is.
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				Intent intent = new Intent(ACTION_DATE_TIME);
				intent.putExtra("DATE", calendar.getTime());
				sendBroadcast(intent);
				finish();
			}
		});
	}
}
