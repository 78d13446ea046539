package me.lanvavel.lanvavel.ui;

import android.app.Activity;
import android.os.Bundle;

import me.lanvavel.lanvavel.R;

/**
 * The app's name and what it does.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
