/** Stand-in for the Banner library's view: shows its images one after another in a single ImageView. */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long DELAY_TIME = 3000;

    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            show((mPosition + 1) % mImages.size());
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };
    private ImageLoader mImageLoader;
    private List<Object> mImages = new ArrayList<>();
    private int mPosition;
    private boolean mStarted;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One ImageView shows each image in turn, with no swiping, page animation or indicator,
        // unlike the Banner library, whose view pages its images in a ViewPager that the user can
        // swipe.
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        setOnClickListener(v -> listener.OnBannerClick(mPosition));
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = new ArrayList<>(images);
        return this;
    }

    /** Shows the first image and turns to the next one every three seconds while attached. */
    public Banner start() {
        mHandler.removeCallbacks(mNextTask);
        mStarted = !mImages.isEmpty();
        if (mStarted) {
            show(0);
            if (isAttachedToWindow()) {
                mHandler.postDelayed(mNextTask, DELAY_TIME);
            }
        }
        return this;
    }

    private void show(int position) {
        mPosition = position;
        mImageLoader.displayImage(getContext(), mImages.get(position), mImageView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            mHandler.removeCallbacks(mNextTask);
            mHandler.postDelayed(mNextTask, DELAY_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNextTask);
        super.onDetachedFromWindow();
    }
}
