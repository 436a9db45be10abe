/*
 * Shows a list of ad articles, each row with a title and an image loaded from the article's
 * picture path, and opens the article in BrowserActivity when a row is tapped. The adapter keeps
 * the caller's list by reference: setAdArticles swaps it and addAdArticles appends to it, and both
 * then redraw every row.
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
import com.galnofen.wmall.bean.AdArticle;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;

public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.MViewHolder> {

    private Activity mActivity;
    private ArrayList<AdArticle> mAdArticles;

    public AdListAdapter(Activity activity, ArrayList<AdArticle> adArticles) {
        this.mActivity = activity;
        this.mAdArticles = adArticles;
    }

    public void setAdArticles(ArrayList<AdArticle> adArticles) {
        mAdArticles = adArticles;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter reads from, so edits made through it show only after a
     * notify call.
     */
    public ArrayList<AdArticle> getAdArticles() {
        return mAdArticles;
    }

    public void addAdArticles(ArrayList<AdArticle> adArticles) {
        // Appends in place rather than replacing the list, so a non-null list must have been set
        // first.
        mAdArticles.addAll(adArticles);
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setData(mAdArticles.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mAdArticles == null ? 0 : mAdArticles.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitle;
        private final MyImageView mImage;
        private AdArticle mData;

        public MViewHolder(final View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mImage = (MyImageView) itemView.findViewById(R.id.iv_image);
            // The listener is created once per holder but reads mData only when tapped, so a
            // recycled holder opens whatever article setData bound to it last.
            itemView.setOnClickListener(v -> BrowserActivity.start(mActivity, mData.getTitle(), mData
                    .getUrl(), mData.getPicPath(), mData.getDescription()));
        }

        public void setData(AdArticle data){
            mData = data;
            mTitle.setText(data.getTitle());
            mImage.setImageUrl(data.getPicPath());
        }

    }
}
