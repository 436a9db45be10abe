/*
 * Empty support-library Fragment; with no onCreateView override it supplies no layout.
 */
package com.galnofen.wmall.fragment;

import android.support.v4.app.Fragment;

public class ProductDetailFragment extends Fragment {
}
