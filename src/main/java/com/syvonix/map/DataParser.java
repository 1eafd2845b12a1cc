package com.syvonix.map;

import android.location.Location;

import com.syvonix.model.NearByModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Places search reply into the rows NearByAdapter shows: one map per result, keyed by the
 * strings key_place_name, key_place_distance, key_lat and key_lng, the distance measured from the
 * point given here.
 */
public class DataParser {

    private final double latitude;
    private final double longitude;

    public DataParser(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public List<HashMap<String, String>> parse(String json) throws JSONException {
        JSONArray results = new JSONObject(json).getJSONArray("results");
        List<HashMap<String, String>> places = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            places.add(getPlace(toModel(results.getJSONObject(i))));
        }
        return places;
    }

    private NearByModel toModel(JSONObject result) throws JSONException {
        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
        return new NearByModel(result.optString("name"),
                new NearByModel.LocationModel(location.getDouble("lat"), location.getDouble("lng")));
    }

    private HashMap<String, String> getPlace(NearByModel place) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, place.getLocation().getLat(), place.getLocation().getLng(), metres);
        HashMap<String, String> row = new HashMap<>();
        // The keys are the values of the strings of the same names in values/strings.xml.
        row.put("place_name", place.getName());
        row.put("place_distance", String.format("%.1f Km", metres[0] / 1000));
        row.put("lat", String.valueOf(place.getLocation().getLat()));
        row.put("lng", String.valueOf(place.getLocation().getLng()));
        return row;
    }
}
