/*
 * Fills home-page product cards (picture, title, current price and struck-through original price)
 * in a RecyclerView and opens ProductActivity for a tapped card. The list starts empty or as
 * given, and setProducts replaces it wholesale and then refreshes everything. Each holder
 * remembers the product it was last bound to, so the one click listener set at creation always
 * acts on the card currently shown.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductFragmentRecyclerViewAdapter extends RecyclerView.Adapter<ProductFragmentRecyclerViewAdapter.MViewHolder> {

	private List<Product> products;

	private Activity mActivity;

	public ProductFragmentRecyclerViewAdapter(Activity activity) {
		mActivity = activity;
		products = new ArrayList<>();
	}

	public ProductFragmentRecyclerViewAdapter(Activity activity, ArrayList<Product> products) {
		mActivity = activity;
		this.products = products;
	}

	@Override
	public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_product_card_home, parent, false);
		return new MViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MViewHolder holder, int position) {
		holder.setData(products.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero items, so setProducts(null) shows an empty list.
		return products == null ? 0 : products.size();
	}

	public void setProducts(List<Product> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	protected final class MViewHolder extends RecyclerView.ViewHolder {
		private final MyImageView ivPic;
		private final TextView tvPrice;
		private final TextView tvOriPrice;
		private final TextView tvName;
		private Product mProduct;

		public MViewHolder(View view) {
			super(view);
			ivPic = (MyImageView) view.findViewById(R.id.ivProductPic);

			tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			tvOriPrice = (TextView) view.findViewById(R.id.tvOriPrice);
			// The strike-through is set once per holder; OR-ing the flag keeps the paint flags
			// already present.
			tvOriPrice.setPaintFlags(tvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			tvName = (TextView) view.findViewById(R.id.tvProductName);

			// mProduct is read when the card is tapped, after setData has stored the current
			// product.
			view.setOnClickListener(v -> ProductActivity.start(mActivity, mProduct.getProductApplyId()));
		}

		public void setData(Product product) {
			mProduct = product;

			tvName.setText(product.getTitle());
			// Both prices are shown as "￥" followed by the UIUtils.roundDouble result.
			tvOriPrice.setText("￥" + UIUtils.roundDouble(product.getOriginalPrice()));
			tvPrice.setText("￥" + UIUtils.roundDouble(product.getPrice()));

			// With no picture URL the placeholder shows, not the card's last picture.
			ivPic.setImageUrl(product.getShowPic());
		}
	}
}
