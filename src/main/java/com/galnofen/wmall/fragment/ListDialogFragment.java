/*
 * Declares a dialog fragment with a no-argument constructor and an inner, non-static Builder whose
 * build method returns a new instance.
 */
package com.galnofen.wmall.fragment;

import android.support.v4.app.DialogFragment;

public class ListDialogFragment extends DialogFragment {

    public ListDialogFragment() {
    }

    public class Builder {

        private final ListDialogFragment mFragment;

        public Builder() {
            mFragment = new ListDialogFragment();
        }

        public ListDialogFragment build() {
            return new ListDialogFragment();
        }
    }

}
