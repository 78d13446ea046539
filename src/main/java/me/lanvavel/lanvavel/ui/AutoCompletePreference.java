package me.lanvavel.lanvavel.ui;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

/**
 * An EditTextPreference whose dialog field suggests from the adapter given to setAdapter.
 */
public class AutoCompletePreference extends EditTextPreference {
	private AutoCompleteTextView mEditText;

	public AutoCompletePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new AutoCompleteTextView(context, attrs);
		mEditText.setThreshold(1);
	}

	public void setAdapter(ArrayAdapter<String> adapter) {
		mEditText.setAdapter(adapter);
	}

	/**
	 * Sets the field's text without saving it.
	 */
	public void setLot(String lot) {
		mEditText.setText(lot);
	}

	@Override
	public EditText getEditText() {
		return mEditText;
	}

	@Override
	protected void onBindDialogView(View view) {
		// EditTextPreference would add its own field here, so this field is added in its place.
		mEditText.setText(getText());
		ViewParent oldParent = mEditText.getParent();
		if (oldParent != view) {
			if (oldParent != null) {
				((ViewGroup) oldParent).removeView(mEditText);
			}
			onAddEditTextToDialogView(view, mEditText);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			String value = mEditText.getText().toString();
			if (callChangeListener(value)) {
				setText(value);
			}
		}
	}
}
