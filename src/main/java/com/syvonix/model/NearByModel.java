package com.syvonix.model;

/** One place of a Places search reply: its name and its point (geometry.location). */
public class NearByModel {

    private String name;
    private LocationModel location;

    public NearByModel(String name, LocationModel location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public LocationModel getLocation() {
        return location;
    }

    /** A point in degrees, as the reply's geometry.location gives it. */
    public static class LocationModel {

        private double lat;
        private double lng;

        public LocationModel(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
