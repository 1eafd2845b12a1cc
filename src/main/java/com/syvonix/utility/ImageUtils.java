/*
 * Loads an image through Glide as a center-cropped bitmap and replaces Glide's plain display with
 * a circular drawable. The default user icon shows until the bitmap arrives.
 */
package com.syvonix.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.syvonix.R;

public class ImageUtils {

    /** Loads the image at the path or address into the view, drawn as a circle. */
    public static void showRoundedImage(final Activity activity, String path, final ImageView imageView) {
        Glide.with(activity)
                .load(path)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_default_user)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The target's setResource override is where the loaded bitmap lands, so
                        // wrapping it here with setCircular clips it to a circle instead of
                        // drawing it square.
                        RoundedBitmapDrawable circular = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circular.setCircular(true);
                        imageView.setImageDrawable(circular);
                    }
                });
    }
}
