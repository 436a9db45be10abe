/*
 * Shows the no-network layout with a refresh button that hands the retry to the host activity
 * through the RefreshActionProvider interface declared here.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnofen.wmall.R;

public class LoadingNetworkDeadFragment extends Fragment {

    /**
     * Takes no arguments, so there is nothing to restore when the system creates the fragment
     * again.
     */
    public static LoadingNetworkDeadFragment newInstance() {
        return new LoadingNetworkDeadFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_no_network, container, false);
        view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws if the host does not implement RefreshActionProvider. That case
                // is caught and shown as a short toast instead of a crash.
                try {
                    ((RefreshActionProvider) getActivity()).onRefresh();
                } catch (ClassCastException e) {
                    Toast.makeText(getContext(), "Host activity must implement LoadingNetworkDeadFragment.RefreshActionProvider to refresh data", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Implemented by the host activity to run its own reload when the user taps refresh; this
     * fragment never loads data itself.
     */
    public interface RefreshActionProvider {
        void onRefresh();
    }
}
