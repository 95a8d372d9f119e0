/** Stand-in for the ImageWatcher library: shows a tapped picture large over the activity; a tap closes it. */
package ch.ielse.view.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcher extends FrameLayout {

    /** Loads the picture at a url and hands it to the callback. */
    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap bitmap);
    }

    private final ImageView mImageView;
    private Loader mLoader;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> setVisibility(View.GONE));
        setVisibility(View.GONE);
    }

    /** Shows large the url that stands at the tapped view's place in its group. */
    public void show(ImageView clicked, List<ImageView> imageGroup, List<String> urlList) {
        int index = imageGroup.indexOf(clicked);
        if (index < 0 || index >= urlList.size()) {
            return;
        }
        mImageView.setImageDrawable(null);
        setVisibility(View.VISIBLE);
        bringToFront();
        mLoader.load(getContext(), urlList.get(index), mImageView::setImageBitmap);
    }

    public static class Helper {

        private final Activity mActivity;
        private Loader mLoader;

        private Helper(Activity activity) {
            mActivity = activity;
        }

        public static Helper with(Activity activity) {
            return new Helper(activity);
        }

        public Helper setLoader(Loader loader) {
            mLoader = loader;
            return this;
        }

        /** Adds a hidden viewer over the activity's content. */
        public ImageWatcher create() {
            ImageWatcher watcher = new ImageWatcher(mActivity);
            watcher.mLoader = mLoader;
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return watcher;
        }
    }
}
