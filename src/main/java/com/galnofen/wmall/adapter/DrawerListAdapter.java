/*
 * Fills the main drawer's recycler list with one row per product category. Row 0 is special: it is
 * shown selected, gets a fixed home placeholder icon, and tapping it only closes the drawer
 * through MainActivity. Every other row loads its category icon from a URL and opens
 * CategoryActivity for that category. A null category list gives an empty drawer.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.CategoryActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.bean.ProductCategory;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;

public class DrawerListAdapter extends RecyclerView.Adapter<DrawerListAdapter.MViewHolder> {

    /**
     * Must be a MainActivity, because the row 0 click casts it to one.
     */
    private Activity mActivity;
    private ArrayList<ProductCategory> mProductCategories;

    public DrawerListAdapter(Activity activity, ArrayList<ProductCategory> categories) {
        mActivity = activity;
        mProductCategories = categories;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_drawer_main, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return mProductCategories == null ? 0 : mProductCategories.size();
    }

    protected class MViewHolder extends RecyclerView.ViewHolder {
        private final MyImageView mIvIcon;
        private final TextView mTextView;
        /**
         * The position last bound, read by the click listener when the row is tapped rather than
         * when it is set.
         */
        private int mPosition;

        public MViewHolder(View itemView) {
            super(itemView);
            mIvIcon = ((MyImageView) itemView.findViewById(R.id.icon));
            mTextView = ((TextView) itemView.findViewById(R.id.text));
        }

        public void setPosition(int position) {
            mPosition = position;
            mTextView.setText(mProductCategories.get(position).getName());
            // Selection is set on every bind, so recycled holders lose the selected state unless
            // they are row 0.
            itemView.setSelected(position == 0);
            if (mPosition == 0) {
                // Row 0 gets only a placeholder image and never loads its category's icon URL.
                mIvIcon.getHierarchy().setPlaceholderImage(R.mipmap.home);
                itemView.setOnClickListener(v -> {
                    ((MainActivity) mActivity).closeDrawLayout();
                });
            } else {
                mIvIcon.setImageUrl(mProductCategories.get(position).getIcon());
                // The listener is replaced on each bind because the two branches attach different
                // actions to the same holder.
                itemView.setOnClickListener(v -> {
                    CategoryActivity.start(mActivity, mProductCategories.get(mPosition));
                });
            }
        }
    }
}
