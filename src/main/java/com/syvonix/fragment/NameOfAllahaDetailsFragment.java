package com.syvonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvonix.R;

/**
 * Page 0 of the names pager: an introduction to the names.
 */
public class NameOfAllahaDetailsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name_of_allah_details, container, false);
    }
}
