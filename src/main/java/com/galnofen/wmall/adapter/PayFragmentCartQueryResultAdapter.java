/*
 * Fills a ListView with one row per store in a cart query result, each row showing the store name,
 * that store's total express amount and a nested ListView of its products. getView reuses a
 * recycled row by keeping its holder in the view tag. setData builds a new
 * PayFragmentProductsAdapter on every bind and passes down the same message callback, so edits
 * from the product rows of every store reach one listener.
 */
package com.galnofen.wmall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.CartItem;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.util.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

import rx.functions.Action1;

public class PayFragmentCartQueryResultAdapter extends BaseAdapter {
	private ArrayList<CartQueryResult> mCartQueryResults;
	private Action1<CartItem> mOnMessageChangedListener;

	public PayFragmentCartQueryResultAdapter(ArrayList<CartQueryResult> cartQueryResults, Action1<CartItem> onMessageChangedListener) {
		mCartQueryResults = cartQueryResults;
		mOnMessageChangedListener = onMessageChangedListener;
	}

	@Override
	public int getCount() {
		return mCartQueryResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mCartQueryResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the store id, so two results for the same store would report the same id.
		return mCartQueryResults.get(position).getStoreId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// is stored as the tag; otherwise the holder from the earlier inflation is fetched back.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_cart_query_result_pay, parent, false);
			holder = new MViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MViewHolder) convertView.getTag();
		}

		holder.setData(mCartQueryResults.get(position));
		return convertView;
	}


	class MViewHolder extends RecyclerView.ViewHolder {
		private final TextView mTvStoreName;
		private final TextView mTvExp;
		private final ListView mLvProducts;

		public MViewHolder(View itemView) {
			super(itemView);

			mTvStoreName = (TextView) itemView.findViewById(R.id.tv_product_detail_header);
			mTvExp = (TextView) itemView.findViewById(R.id.tv_product_detail_exp);

			mLvProducts = (ListView) itemView.findViewById(R.id.lv_products_in_cart);

		}

		public void setData(CartQueryResult data) {
			mTvStoreName.setText(String.format(Locale.CHINA, "%s", data.getStoreName()));

			double expressAmount = data.getTotalExpressAmount();
			// Only a total of exactly 0 shows the fixed free-shipping text; any other value,
			// including a negative one, goes through UIUtils.roundDouble.
			mTvExp.setText(expressAmount == 0 ? "包邮" : UIUtils.roundDouble(expressAmount));

			// The inner adapter is recreated on each bind, so a recycled row never keeps the
			// previous store's products.
			mLvProducts.setAdapter(new PayFragmentProductsAdapter(data.getProducts(), mOnMessageChangedListener));
		}
	}
}
