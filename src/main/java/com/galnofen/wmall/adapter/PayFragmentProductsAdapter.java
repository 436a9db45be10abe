/*
 * Lists one store's cart items on the pay screen, each row showing price, name, quantity,
 * thumbnail, SKU text and an editable buyer message. Rows are recycled through the holder kept in
 * the view tag, and setData writes every field on each bind so a reused row carries nothing over
 * from its last item. A message edit is copied into the CartItem only when the field loses focus,
 * then reported through the Action1 given by the store-level adapter.
 */
package com.galnofen.wmall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.CartItem;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.Locale;

import rx.functions.Action1;

public class PayFragmentProductsAdapter extends BaseAdapter {
	private ArrayList<CartItem> mCartItems;
	private Action1<CartItem> mOnMessageChangedListener;

	public PayFragmentProductsAdapter(ArrayList<CartItem> cartItems, Action1<CartItem> onMessageChangedListener) {
		mCartItems = cartItems;
		mOnMessageChangedListener = onMessageChangedListener;
	}

	@Override
	public int getCount() {
		return mCartItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mCartItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows are identified by the product apply id, not by list position.
		return mCartItems.get(position).getProductApplyId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_product_detail_pay, parent, false);
			holder = new MViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (MViewHolder) convertView.getTag();
		}

		holder.setData(mCartItems.get(position));
		return convertView;
	}

	class MViewHolder extends RecyclerView.ViewHolder {
		private final TextView mTvAmount;
		private final MyImageView mIvProductThumbnail;
		private final TextView mTvName;
		private final EditText mEtMessage;
		private final TextView mTvNum;
		private final TextView mTvSku;

		public MViewHolder(View itemView) {
			super(itemView);

			mTvAmount = (TextView) itemView.findViewById(R.id.tv_product_detail_amount);
			mIvProductThumbnail = (MyImageView) itemView.findViewById(R.id.iv_product_detail_thumbnail);
			mTvName = (TextView) itemView.findViewById(R.id.tv_product_detail_name);
			mEtMessage = (EditText) itemView.findViewById(R.id.tv_product_detail_message);
			mTvNum = (TextView) itemView.findViewById(R.id.tv_product_detail_num);
			mTvSku = (TextView) itemView.findViewById(R.id.tv_product_detail_sku);

		}

		public void setData(CartItem data) {

			// The price is prefixed with "￥" after rounding by UIUtils.roundDouble.
			mTvAmount.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(data.getPrice())));

			mTvName.setText(data.getProductName());
			mTvNum.setText(String.format(Locale.CHINA, "×%d", data.getNum()));

			// With no picture URL the placeholder shows, not the row's last picture.
			mIvProductThumbnail.setImageUrl(data.getProductPic());

			// With a SKU, a null colour shows the size alone, a null size shows the colour alone,
			// and with both the text is colour then size joined by a space, e.g. "Red" and "XL"
			// give "Red XL".
			if (data.getSku() != null) {
				if (data.getSku().getColor() == null) {
					mTvSku.setText(data.getSku().getSize());
				} else if (data.getSku().getSize() == null) {
					mTvSku.setText(data.getSku().getColor());
				} else {
					mTvSku.setText(String.format(Locale.CHINA,"%s %s",data.getSku().getColor(),data.getSku().getSize()));
				}
			}else {
				// Clearing the text keeps a recycled row from showing the previous item's SKU.
				mTvSku.setText("");
			}


			mEtMessage.setText(data.getMessage());
			// The listener is replaced on every bind, so the lambda always writes to the CartItem
			// currently bound rather than to an earlier one.
			mEtMessage.setOnFocusChangeListener((view, hasFocus) -> {
				// 失去焦点时才获取EditText的文本，设置到CartItem中
				if (!hasFocus) {
					data.setMessage(mEtMessage.getText().toString());
					// The listener receives the same CartItem object, now holding the edited
					// message.
					mOnMessageChangedListener.call(data);
				}
			});
		}
	}
}
