package com.tradplus.ads.common.serialization;

/** Stand-in for TradPlus's JSON object: hands the work on to Android's org.json. */
public class JSONObject {
    private final org.json.JSONObject json = new org.json.JSONObject();

    public JSONObject put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
