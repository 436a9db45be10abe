/*
 * Lists every PaymentMethod constant in declaration order, one CheckedTextView row each, showing
 * the method's name with its icon on the left. The adapter keeps no state: a position maps
 * straight to PaymentMethod.values()[position] and also serves as the item id.
 */
package com.galnofen.wmall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.PaymentMethod;

public class PaymentMethodAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		return PaymentMethod.values().length;
	}

	@Override
	public Object getItem(int position) {
		return PaymentMethod.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row.
		CheckedTextView view = (CheckedTextView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_payment_method, parent, false);
		PaymentMethod paymentMethod = PaymentMethod.values()[position];
		view.setText(paymentMethod.getName());
		// The icon is placed at the start edge at its intrinsic size; the zeros leave the other
		// three sides empty.
		view.setCompoundDrawablesWithIntrinsicBounds(paymentMethod.getIcon(), 0, 0, 0);
		return view;
	}
}
