package com.syvonix.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// TODO skeleton, finished by the nearby issue
public class DataParser {
    public DataParser(double latitude, double longitude) {
    }

    public List<HashMap<String, String>> parse(String json) {
        return new ArrayList<>();
    }
}
