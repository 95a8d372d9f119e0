/*
 * Lists picture files in item_repair rows, decoding each path into its row's image view. Taps on a
 * row's image or its delete area both come back to this adapter, which picks the case by view id
 * and takes the row position from the tag set during binding. Image taps pass the tapped view and
 * the collected mImageViews to the item listener, and delete taps pass the position to the delete
 * listener. If a listener is unset, its tap is ignored.
 */
package com.raldeza.gcable_ln.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeza.gcable_ln.R;

import java.util.ArrayList;
import java.util.List;

public class RepairRecyclerAdapter extends RecyclerView.Adapter<RepairRecyclerAdapter.ImageViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<String> mPicturePathEntities;
    /**
     * Emptied whenever position 0 binds and appended to on every bind, so it holds image views in
     * the order they were last bound.
     */
    private List<ImageView> mImageViews = new ArrayList<>();

    public RepairRecyclerAdapter(Context context, List<String> picturePathEntities) {
        mContext = context;
        mPicturePathEntities = picturePathEntities;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repair, null));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.mImageView.setOnClickListener(this);
        // Binding sets the position tag afresh each time, since holders are reused for other
        // positions.
        holder.mImageView.setTag(position);
        holder.mDeleteRl.setOnClickListener(this);
        holder.mDeleteRl.setTag(position);
        if (position == 0) {
            mImageViews.clear();
        }
        mImageViews.add(holder.mImageView);
        String picturePath = mPicturePathEntities.get(position);
        holder.mImageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
    }

    @Override
    public int getItemCount() {
        // No path list means no rows.
        return mPicturePathEntities != null ? mPicturePathEntities.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_image_iv:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((ImageView) v, mImageViews);
                }
                break;

            case R.id.pic_delete_rl:
                mImageViews.remove(v.getTag());
                if (mOnDeleteClickListener != null) {
                    // The tag holds an Integer boxed from the bound position, so the cast yields
                    // it; a tap on the first row's delete area passes 0.
                    int index = (int) v.getTag();
                    mOnDeleteClickListener.onDeleteClick(index);
                }
                break;
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        RelativeLayout mDeleteRl;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_image_iv);
            mDeleteRl = itemView.findViewById(R.id.pic_delete_rl);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ImageView view, List<ImageView> imageViewList);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int index);
    }

    private OnDeleteClickListener mOnDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }
}
