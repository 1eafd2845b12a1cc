/*
 * Shows mosques near the device in a list. It searches a places web service around the GPS
 * position, within a radius chosen on a seek bar. On the first view set-up, initView searches at
 * once if location permission is granted, or asks for it otherwise. getMasjidListFromServer stores
 * the position in the latitude and longitude fields, and every later seek bar search reuses them.
 * Each seek bar change stores a new radius in metres, runs a fresh search and updates the km
 * label. The response is parsed by DataParser and handed to updateNearBy. A tap on the map icon
 * opens ShowLocationOnMapFragment on the back stack.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.NearByAdapter;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.map.DataParser;
import com.syvonix.model.NearByModel;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.GPSTracker;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.MarshmallowPermissions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NearByFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    private ImageView showMasjidIV;
    private RecyclerView nearByRV;
    private NearByAdapter nearByAdapter;
    private SeekBar seekBar;
    /**
     * Search radius in metres, kept as text because it is pasted straight into the request URL;
     * 5000 matches the 5 km that initView gives the seek bar and label.
     */
    private String seekBarProgress = "5000";

    /**
     * Inflated once and returned again by onCreateView, so a returning fragment reuses the same
     * widgets and anything already added to them.
     */
    private View convertView;

    /**
     * Set by the first initView call; only that call checks location permission, and later calls
     * search directly.
     */
    private boolean isViewLoaded;
    /**
     * Saved in onAttach; the response callback uses it for strings and alert dialogs.
     */
    private Context context;
    private GPSTracker gpsTracker;
    /**
     * Last position read by getMasjidListFromServer; seek bar searches reuse it, so both stay 0.0
     * until a position has been read.
     */
    private double latitude;
    private double longitude;
    private TextView tvRadius;
    private NearByModel.LocationModel geometryLocation;
    /**
     * Latest list parsed by DataParser, one string map per place; null until the first successful
     * search.
     */
    private List<HashMap<String, String>> nearbyPlacesList = null;


    public NearByFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // The onCreateView method is called when Fragment should create its View object hierarchy, either dynamically or via XML layout inflation.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_near_by, container, false);
        return convertView;
    }

    // This event is triggered soon after onCreateView().
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_near_by_title));
        // The tracker must be set before initView, because getMasjidListFromServer reads the
        // position from it.
        gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        initView();
    }

    private void initView() {
        loadBannerAd(convertView.findViewById(R.id.adView));

        if (!isViewLoaded) {
            isViewLoaded = true;
            if (MarshmallowPermissions.checkPermissionLocation(getActivity())) {
                getMasjidListFromServer();
            } else {
                // Request code 1 is passed to the activity; no search runs in this call.
                MarshmallowPermissions.requestPermissionLocation(getActivity(), 1);
            }
        } else {
            // On later view creations the search runs without the permission check.
            getMasjidListFromServer();
        }

        showMasjidIV = convertView.findViewById(R.id.iv_find_majed);
        //Add Click Listener
        showMasjidIV.setOnClickListener(this);


        nearByRV = convertView.findViewById(R.id.recycler_near_list);
        nearByRV.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // The dividers are added once: initView runs again on the kept view when the screen returns.
        boolean firstLoad = nearByRV.getItemDecorationCount() == 0;
        if (firstLoad) {
            nearByRV.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        }
        nearByRV.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(nearByRV.getContext(),
                mLayoutManager.getOrientation());
        if (firstLoad) {
            nearByRV.addItemDecoration(dividerItemDecoration);
        }

        seekBar = convertView.findViewById(R.id.seekBar_prosees);
        // The seek bar listener is attached only after this, so setting 5 does not start a search
        // through onProgressChanged.
        seekBar.setProgress(5);
        seekBar.setOnSeekBarChangeListener(this);

        tvRadius = convertView.findViewById(R.id.tv_radius);
        tvRadius.setText("5" + " Km");
    }

    /**
     * If the tracker reports no location, its settings alert is shown and latitude and longitude
     * keep their previous values.
     */
    public void getMasjidListFromServer() {
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            getMasjidLocationFromServer(latitude, longitude);
        } else {
            gpsTracker.showSettingsAlert();
        }

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is raised to a 1000 m radius, so no search uses a zero radius and the label
        // reads 1 Km.
        if (progress == 0) {
            seekBarProgress = String.valueOf(1000);
            getMasjidLocationFromServer(latitude, longitude);
            tvRadius.setText("1" + " Km");
        } else {
            // Example: progress 7 gives "7000", which the substring below cuts to "7", so the
            // label reads 7 Km.
            seekBarProgress = String.valueOf(progress * 1000);
            // fromUser is not checked, so every change, including each step of a drag, starts its
            // own request.
            getMasjidLocationFromServer(latitude, longitude);

            // Radius is in metres; drop the last three digits to show kilometres
            String kilometres = seekBarProgress.substring(0, seekBarProgress.length() - 3);

            tvRadius.setText(kilometres + " Km");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The base URL string resource is followed directly by location=, and the rest is joined with
     * &: the current radius, then a fixed mosque type and key.
     */
    private void getMasjidLocationFromServer(double latitude, double longitude) {
        // Example: 12.5 and 77.25 give location=12.5,77.25, using Java's default double-to-text
        // form.
        String location = "location=" + latitude + "," + longitude;
        String radius = "&radius=" + seekBarProgress;
        String input = "&types=mosque&sensor=true&key=YOUR_PLACES_API_KEY";
        String url = getString(R.string.places_search_url);

        String requestUrl = url + location + radius + input;

        HttpRequestUtility httpRequestUtility = new HttpRequestUtility(new HashMap<String, String>(), "", requestUrl,
                2, 100,
                getActivity(), true, new HttpRequestUtility.HttpRequestResponseListener() {
            @Override
            public void callBackHttpRequest(String response, int response_code) {
                try {
                    // Failures come back as marker strings from resources in place of a body;
                    // these are compared case-insensitively before the text is treated as JSON.
                    if (response.equalsIgnoreCase(CommonMethods.getString(context,
                            R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                CommonMethods.getString(context, R.string.something_went_wrong));
                    } else if (response.equalsIgnoreCase(CommonMethods.getString(context,
                            R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                CommonMethods.getString(context, R.string.msg_slow_network_C));
                    } else if (response != null) {
                        JSONObject jsonObjectMasjid = new JSONObject(response);

                        // Only a status equal to "OK" updates the list; any other status, or none,
                        // shows an alert.
                        if (jsonObjectMasjid.has(getString(R.string.key_status_my_place))
                                && jsonObjectMasjid.getString(getString(R.string.key_status_my_place)).equals("OK")) {

                            jsonObjectMasjid.getJSONArray(getString(R.string.key_results));

                            // DataParser gets the search centre and then parses the full response
                            // text.
                            DataParser dataParser = new DataParser(latitude, longitude);
                            nearbyPlacesList = dataParser.parse(response);
                            updateNearBy(nearbyPlacesList);

                        } else {
                            AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                    jsonObjectMasjid.getString(getString(R.string.something_went_wrong)));
                        }
                    }
                } catch (Exception e) {
                    // A JSON error or a missing field lands here and shows the no-place message.
                    e.printStackTrace();
                    AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                            CommonMethods.getString(context, R.string.txt_No_place_there));
                }
            }
        });
        httpRequestUtility.execute();
    }

    //update Near By Adapter
    private void updateNearBy(List<HashMap<String, String>> nearByArrayList) {
        // The adapter is created on the first result and attached once; later results replace its
        // list and refresh it.
        if (nearByAdapter == null) {
            nearByAdapter = new NearByAdapter(getActivity(), nearByArrayList);
            nearByAdapter.setNearList(nearByArrayList);
            nearByRV.setAdapter(nearByAdapter);
        } else {
            nearByAdapter.setNearList(nearByArrayList);
            nearByAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the map icon registers this listener; other ids match no case and do nothing.
        switch (v.getId()) {


            case R.id.iv_find_majed:
                ((MainActivity) getActivity()).switchContentWithStack(new ShowLocationOnMapFragment());
                break;

        }
    }
}
