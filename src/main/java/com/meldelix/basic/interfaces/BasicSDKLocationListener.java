package com.meldelix.basic.interfaces;

import org.json.JSONObject;

/**
 * Implemented by the game: it gets the location with its street info, or a "tip" when no
 * location source is usable.
 */
public interface BasicSDKLocationListener {
    void locationFinish(JSONObject json);
}
