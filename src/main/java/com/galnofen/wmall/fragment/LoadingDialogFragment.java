/*
 * Wraps an indeterminate progress MaterialDialog in a DialogFragment, so the fragment manager
 * rebuilds it after recreation.
 */
package com.galnofen.wmall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The single loading dialog that UIUtils.showProgressDialog shows.
 */
public class LoadingDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // progress(true, 0) gives an indeterminate spinner, so no progress count has to be
        // updated.
        return new MaterialDialog.Builder(getActivity()).content("加载中...").progress(true, 0).build();
    }
}
