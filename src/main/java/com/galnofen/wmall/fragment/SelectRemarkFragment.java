/*
 * Lists return reasons loaded from a string-array resource. When the host activity's intent
 * carries a "return_product" parcel, tapping a reason stores it on that product and opens
 * AddReturnRemarkActivity with it.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AddReturnRemarkActivity;
import com.galnofen.wmall.adapter.ReturnRemarkAdapter;
import com.galnofen.wmall.bean.RefundPruduct;
import com.galnofen.wmall.view.WrapContentListView;

public class SelectRemarkFragment extends Fragment {
	private WrapContentListView lv_return_remark;
	private ReturnRemarkAdapter remarkAdapter;
	private String[] remarks;

	public static SelectRemarkFragment newInstance() {
		return new SelectRemarkFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_remark, container, false);
		lv_return_remark = (WrapContentListView) view.findViewById(R.id.lv_return_remark);
		remarks = getContext().getResources().getStringArray(R.array.return_apply_remarks);
		remarkAdapter = new ReturnRemarkAdapter(getContext(), remarks);
		lv_return_remark.setAdapter(remarkAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The click listener is attached only when the intent has extras, so without them the rows
		// do nothing. onActivityCreated runs after onCreateView, so the list already exists here.
		if (getActivity().getIntent().getExtras() != null) {
			RefundPruduct refundPruduct = getActivity().getIntent().getExtras().getParcelable("return_product");
			lv_return_remark.setOnItemClickListener((parent, view, position, id) -> {
				// Position indexes the same array given to the adapter, so each row maps to its
				// own reason text.
				refundPruduct.setReason(remarks[position]);
				AddReturnRemarkActivity.start(getActivity(), refundPruduct);
			});
		}

	}
}
