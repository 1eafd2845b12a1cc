/*
 * Reads three arguments: the action bar title from header, the background from bg_color and the
 * image from Image_path. Glide loads the image into the view in the background.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvonix.R;
import com.syvonix.activity.MainActivity;

/**
 * Shows the image at the argument Image_path under the title header, on a dark background when
 * bg_color is "Dark" and a light one otherwise.
 */
public class ImageShowFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_show, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, arguments.getString("header"));
        // A missing bg_color is not "Dark", so it gives the light background.
        int background = "Dark".equals(arguments.getString("bg_color")) ? R.color.image_bg_dark : R.color.image_bg_light;
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), background));
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(arguments.getString("Image_path")).into((ImageView) view.findViewById(R.id.iv_show_image));
    }
}
