/*
 * Builds a plain-text ACTION_SEND intent from the field and the app name, and shows it through a
 * chooser. The screen then finishes straight away, whether or not a mail is ever sent.
 */
package me.lanvavel.lanvavel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import me.lanvavel.lanvavel.R;

/**
 * Hands the typed feedback to an e-mail app.
 */
public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		final EditText text = (EditText) findViewById(R.id.feedback_text);
		Button send = (Button) findViewById(R.id.feedback_send);

		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
				// The chooser wraps the send intent, so the started intent carries it as
				// EXTRA_INTENT.
				startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
				finish();
			}
		});
	}
}
