package com.tradplus.ads.common.serialization;

/** Stand-in for TradPlus's JSON exception, unchecked. */
public class JSONException extends RuntimeException {
    public JSONException(String message) {
        super(message);
    }
}
