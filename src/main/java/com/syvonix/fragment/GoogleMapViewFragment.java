/*
 * Reads the place from the arguments, titles the action bar with its name and asks the map
 * fragment in the layout for its map. The map arrives later in onMapReady, which adds the marker
 * and centres the camera on it. The position is set in onViewCreated, before the request, so it is
 * ready when the callback runs.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map centred on one place, with a marker titled with its name. The place comes in the
 * arguments latitude and longitude (as text) and placeName, as NearByAdapter puts them.
 */
public class GoogleMapViewFragment extends BaseFragment implements OnMapReadyCallback {

    private LatLng placeLatLng;
    private String placeName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        placeName = arguments.getString("placeName");
        // Both values must be decimal text; parseDouble throws on anything else, and on null.
        placeLatLng = new LatLng(Double.parseDouble(arguments.getString("latitude")),
                Double.parseDouble(arguments.getString("longitude")));
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, placeName);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(placeLatLng).title(placeName));
        // Moves the camera without animation, to zoom level 15 on the place.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(placeLatLng, 15));
    }
}
