/*
 * Shows a failure message in place of a screen's content, taking the text from its arguments.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;

/**
 * Error screen with the failure's message; it offers no retry.
 */
public class LoadingDeadFragment extends Fragment {

    public static LoadingDeadFragment newInstance(String message) {
        Bundle args = new Bundle();
        // Kept in the arguments rather than in a field, so the message survives when the system
        // recreates the fragment.
        args.putString("message", message);
        LoadingDeadFragment fragment = new LoadingDeadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading_dead, container, false);
        // getArguments is non-null only when the fragment came from newInstance.
        String message = getArguments().getString("message");
        // A throwable without a message keeps the layout's own text.
        if (message != null) {
            ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        }
        return view;
    }
}
