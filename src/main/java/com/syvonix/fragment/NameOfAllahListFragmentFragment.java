/*
 * Builds its list in onCreateView, since the layout's root is the list itself. readNames parses
 * the asset on the main thread and gives each entry's meaning and name to the adapter in file
 * order.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvonix.R;
import com.syvonix.adapter.AllahNameAdapter;
import com.syvonix.model.AllahNameModel;
import com.syvonix.utility.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Page 1 of the names pager: the names with their meanings, read from assets/names_of_allah.json.
 */
public class NameOfAllahListFragmentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires a RecyclerView as the layout's root view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_name_of_allah_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new AllahNameAdapter(getActivity(), readNames()));
        return recyclerView;
    }

    private ArrayList<AllahNameModel> readNames() {
        ArrayList<AllahNameModel> names = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(CommonMethods.readJSONFromAsset(getActivity(), "names_of_allah.json"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject name = array.getJSONObject(i);
                // Each object needs both "meaning" and "name". A missing key throws, and the names
                // read before it are kept. The constructor takes the meaning first.
                names.add(new AllahNameModel(name.getString("meaning"), name.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return names;
    }
}
