package com.galnofen.wmall.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a mobile number in groups of 3, 4 and 4 digits: "138 0013 8000". Readers remove the
 * spaces again.
 */
public class PhoneNumberWatcher implements TextWatcher {
    private final EditText mEditText;

    public PhoneNumberWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String text = sb.toString();
        if (!text.equals(s.toString())) {
            // The cursor keeps its place among the digits.
            int end = mEditText.getSelectionEnd();
            int digitsBefore = end < 0 ? digits.length() : s.subSequence(0, end).toString().replaceAll("\\s", "").length();
            // replace() calls this watcher again, which then finds nothing to change.
            s.replace(0, s.length(), text);
            int pos = digitsBefore + (digitsBefore > 7 ? 2 : digitsBefore > 3 ? 1 : 0);
            mEditText.setSelection(Math.min(pos, text.length()));
        }
    }
}
