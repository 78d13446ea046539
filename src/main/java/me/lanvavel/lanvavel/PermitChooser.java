/*
 * Activity where the user picks a permit type and group from two spinners; Save broadcasts the
 * choice and closes the screen.
 */
package me.lanvavel.lanvavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

public class PermitChooser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permit_chooser);

		final Spinner permits = (Spinner) findViewById(R.id.permits);
		final Spinner permit_groups = (Spinner) findViewById(R.id.permit_groups);
		final Button save = (Button) findViewById(R.id.save_permit);

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bundle goes under the extra 'PERMITS', with the type spinner's position as
				// the int 'PERMIT' and the group's text as 'PERMIT_GROUP'; a receiver for this
				// action must read those keys.
				Intent intent = new Intent("edu.umd.cs.pancake.PERMIT");
				Bundle text = new Bundle();
				text.putInt("PERMIT", permits.getSelectedItemPosition());
				text.putString("PERMIT_GROUP", permit_groups
						.getSelectedItem().toString());
				intent.putExtra("PERMITS", text);
				sendBroadcast(intent);
				// The screen closes whether or not anyone receives the broadcast.
				finish();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.permit_chooser, menu);
		return true;
	}

}
