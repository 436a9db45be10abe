/*
 * RecyclerView adapter that binds each ShareArticleItem to a title-and-picture row of the item_ad
 * layout. A tap opens the article in BrowserActivity, passing the title, URL, picture and
 * description so the article can be shared from there.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.bean.ShareArticleItem;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;

/**
 * The articles that feature a product, as title-plus-image rows; tapping a row opens the article
 * in BrowserActivity.
 */
public class ShareArticleAdapter extends RecyclerView.Adapter<ShareArticleAdapter.MViewHolder> {

    private Activity mActivity;
    private ArrayList<ShareArticleItem> mArticles;

    public ShareArticleAdapter(Activity activity, ArrayList<ShareArticleItem> articles) {
        this.mActivity = activity;
        this.mArticles = articles;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is created once together with its click listener; binding only swaps in new
        // data.
        return new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setData(mArticles.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mArticles == null ? 0 : mArticles.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitle;
        private final MyImageView mImage;
        /**
         * Null until the first setData call; onBindViewHolder sets it before the row is shown.
         */
        private ShareArticleItem mData;

        public MViewHolder(final View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mImage = (MyImageView) itemView.findViewById(R.id.iv_image);
            // The listener is set once but reads mData when clicked. After recycling, it opens
            // whichever article was bound last, not the one bound when the holder was made.
            itemView.setOnClickListener(v -> BrowserActivity.start(mActivity, mData.getTitle(), mData
                    .getUrl(), mData.getPicPath(), mData.getDescription()));
        }

        public void setData(ShareArticleItem data) {
            // mData is stored before the views are filled, so a tap acts on the row's current
            // item.
            mData = data;
            mTitle.setText(data.getTitle());
            mImage.setImageUrl(data.getPicPath());
        }
    }
}
