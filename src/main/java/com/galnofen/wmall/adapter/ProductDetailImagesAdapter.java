/*
 * Shows a list of image URLs in a RecyclerView, one MyImageView per entry, with the URL for the
 * bound position set on each bind. The list passed in is kept as given, so the item count follows
 * whatever that list holds; after changing it the caller must notify the adapter.
 */
package com.galnofen.wmall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;
import com.galnofen.wmall.view.MyImageView;

import java.util.List;

public class ProductDetailImagesAdapter extends RecyclerView.Adapter<ProductDetailImagesAdapter.MViewHolder> {
	private List<String> mExtendPics;

	public ProductDetailImagesAdapter(List<String> extendPics) {
		mExtendPics = extendPics;
	}

	@Override
	public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.image_product_images_item, parent, false));
	}

	@Override
	public void onBindViewHolder(MViewHolder holder, int position) {
		holder.setData(mExtendPics.get(position));
	}

	@Override
	public int getItemCount() {
		// The count is exactly the list size, and positions map one-to-one to URLs.
		return mExtendPics.size();
	}

	class MViewHolder extends RecyclerView.ViewHolder {
		private final MyImageView mImage;

		public MViewHolder(final View itemView) {
			super(itemView);

			mImage = (MyImageView) itemView.findViewById(R.id.iv);
		}

		public void setData(String s) {
			// Setting the URL on every bind replaces the image a recycled view showed before.
			mImage.setImageUrl(s);
		}
	}
}
