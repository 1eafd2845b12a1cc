package com.syvonix.model;

// TODO skeleton, finished by the nearby issue
public class NearByModel {
    public static class LocationModel {
    }
}
