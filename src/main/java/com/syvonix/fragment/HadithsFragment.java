/*
 * onViewCreated sets the title and the back arrow, then fills the list. readDhikr parses the whole
 * asset on the main thread before the adapter is made, and the adapter gets every title at once.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.DikharAdapter;
import com.syvonix.model.DikharModel;
import com.syvonix.utility.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists the dhikr titles read from assets/dhikr.json; a row opens its image.
 */
public class HadithsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hadiths, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Hadiths));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_dhikr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new DikharAdapter(getActivity(), readDhikr()));
    }

    private ArrayList<DikharModel> readDhikr() {
        ArrayList<DikharModel> dhikr = new ArrayList<>();
        try {
            // The asset must hold a JSON array of strings; each string becomes one DikharModel.
            JSONArray titles = new JSONArray(CommonMethods.readJSONFromAsset(getActivity(), "dhikr.json"));
            for (int i = 0; i < titles.length(); i++) {
                dhikr.add(new DikharModel(titles.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dhikr;
    }
}
