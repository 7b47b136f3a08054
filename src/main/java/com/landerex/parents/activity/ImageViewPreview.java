/*
 * Shows one remote picture full screen. onCreate hides the title and status bar, starts an
 * asynchronous load through the shared ImageLoader, and keeps a progress bar visible until the
 * loader reports failure, completion or cancellation. Zooming is attached only once the bitmap has
 * arrived, and onDestroy releases that attacher if one was created.
 */
package com.landerex.parents.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片预览: shows the picture at the URL in the extra "thumb" full screen, zoomable once loaded.
 */
public class ImageViewPreview extends Activity {
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Stays null until loading completes, so a failed or cancelled load leaves a plain image that
     * cannot be zoomed; onDestroy checks for that null.
     */
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view_preview);
        imageView = (ImageView) findViewById(R.id.imageviewpreview_img);
        progressBar = (ProgressBar) findViewById(R.id.imageviewpreview_progressbar);
        String thumb = getIntent().getStringExtra("thumb");
        ImageLoader.getInstance().displayImage(thumb, imageView,
                ImageLoaderHelper.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        // Created here rather than in onCreate, so the attacher wraps the view
                        // once it already holds the loaded bitmap.
                        mAttacher = new PhotoViewAttacher(imageView);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (mAttacher != null) {
            mAttacher.cleanup();
        }
        super.onDestroy();
    }
}
