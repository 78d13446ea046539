package me.lanvavel.lanvavel.ui;

import android.content.Context;
import android.os.Bundle;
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
		super.onBindDialogView(view);
		mEditText.setText(getText());
	}

	@Override
	protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
		// EditTextPreference's own field stays in the dialog, hidden, since its showDialog focuses
		// it; this field is shown beside it.
		super.onAddEditTextToDialogView(dialogView, editText);
		editText.setVisibility(View.GONE);
		ViewParent oldParent = mEditText.getParent();
		if (oldParent != null) {
			((ViewGroup) oldParent).removeView(mEditText);
		}
		((ViewGroup) editText.getParent()).addView(mEditText, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		mEditText.requestFocus();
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
