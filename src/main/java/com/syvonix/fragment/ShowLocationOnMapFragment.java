/*
 * Shows a map with a marker on the device's location. onViewCreated asks GPSTracker for a fix and,
 * only if it has one, requests the map asynchronously. onMapReady later reads the coordinates from
 * the same tracker.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.utility.GPSTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** A map centred on the device's location, with a marker there; without a location, the settings prompt. */
public class ShowLocationOnMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Kept as a field so that onMapReady reads the tracker whose location onViewCreated checked.
     */
    private GPSTracker gpsTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_my_location));
        gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        // The map is requested only after canGetLocation returned true, so onMapReady gets a held
        // location rather than the 0, 0 fallback. The layout's R.id.map must be a
        // SupportMapFragment, or this cast fails.
        if (gpsTracker.canGetLocation()) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng myLatLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(myLatLng).title(getString(R.string.txt_my_location)));
        // On the Maps zoom scale, 15 is roughly street level.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15));
    }
}
