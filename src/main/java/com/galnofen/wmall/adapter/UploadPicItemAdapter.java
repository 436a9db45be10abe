/*
 * Shows a grid of picked pictures followed by one upload tile, capped at five cells. Positions
 * below the list size are pictures and the position equal to the size is the upload tile. Each tap
 * is forwarded to the ClickListener given at construction: clickPic or clickDelPic with the
 * position, or clickUpload.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;

public  class UploadPicItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> items;
    private ClickListener listener;


    public UploadPicItemAdapter(Context context, ArrayList<String> items, ClickListener listener) {
        this.mContext=context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One cell per picture plus the upload tile, capped at 5. For example, 2 pictures give 3
        // cells with the upload tile at position 2, while 5 or more pictures give 5 picture cells
        // and no upload tile.
        return Math.min(5, items.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // The upload tile has no backing string, so it yields null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The upload tile is inflated anew on every call and ignores convertView, so it never
        // picks up a picture row's holder.
        if (getItemViewType(position) == 1) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_upload_btn, parent, false);
            convertView.setOnClickListener(v->{
                listener.clickUpload();
            });
        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_upload_pic_item,parent,false);
                holder.ivPic=(MyImageView)convertView.findViewById(R.id.ivPic);
                holder.btn_del=(ImageView) convertView.findViewById(R.id.ivDelPic);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
                holder.ivPic.setImageUrl(items.get(position));
                // Listeners are set again on every bind because a reused row may now stand for
                // another position.
                holder.ivPic.setOnClickListener(v->{
                    listener.clickPic(position);
                });
                holder.btn_del.setOnClickListener(v->{
                    listener.clickDelPic(position);
                });
        }
        return convertView;
    }

    public void setItems(ArrayList<String> items){
        this.items=items;
        notifyDataSetChanged();
    }

    public interface ClickListener {
        void clickDelPic(int position);
        void clickPic(int position);
        void clickUpload();
    }

    class ViewHolder{
        MyImageView ivPic;
        ImageView btn_del;
    }
}
