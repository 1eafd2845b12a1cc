/*
 * Fills a list with supplication titles and filters it as the user types. readSupplications builds
 * the models from a bundled JSON file. The adapter holds them, and the search box's watcher passes
 * every edit to the adapter's filter.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.SupplicationAdapter;
import com.syvonix.model.SupplicationModel;
import com.syvonix.utility.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists the supplication titles read from assets/supplications.json under a search box that
 * filters them; a row opens its image.
 */
public class SupplicationFragment extends BaseFragment {

    private SupplicationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supplication, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Supplications));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_supplication);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is assigned before the watcher is added, so afterTextChanged finds it set.
        adapter = new SupplicationAdapter(getActivity(), readSupplications());
        recyclerView.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.et_search_supplication)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit hands the whole current text to filter; clearing the box passes an
                // empty string.
                adapter.filter(s.toString());
            }
        });
    }

    private ArrayList<SupplicationModel> readSupplications() {
        ArrayList<SupplicationModel> supplications = new ArrayList<>();
        try {
            // Expects a top-level JSON array. Each element, read as a string, becomes one title,
            // in array order.
            JSONArray titles = new JSONArray(CommonMethods.readJSONFromAsset(getActivity(), "supplications.json"));
            for (int i = 0; i < titles.length(); i++) {
                supplications.add(new SupplicationModel(titles.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return supplications;
    }
}
