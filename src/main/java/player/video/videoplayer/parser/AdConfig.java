/*
 * Holds the key/value parameters parsed from a source specification, the prepared request headers
 * and an optional Bundle of player headers, and reads four integer settings out of the parameters
 * once, at construction. The getters return the stored maps themselves, so a value added through
 * putParam is seen by every holder of this object.
 */
package player.video.videoplayer.parser;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * class for holding the Path specification
 */
public class AdConfig {
    private final Bundle bundle;
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    /**
     * Each is -1 when its key is absent or not an integer, and stays at the Java default 0 when
     * params was null.
     */
    private int type, pos, rewardedAdDelay, banDelay;

    public AdConfig(HashMap<String, String> params, HashMap<String, String> headers, HashMap<String, String> tkhead, Bundle bundle) {
        this.headers = headers;
        this.params = params;
        this.bundle = bundle;
        if (params != null) {
            type = ParseUtils.parseIntOr(params.get("adm-typ"), -1);
            pos = ParseUtils.parseIntOr(params.get("adm-pos"), -1);
            rewardedAdDelay = ParseUtils.parseIntOr(params.get("adm-rwd-dly"), -1);
            banDelay = ParseUtils.parseIntOr(params.get("adm-ban-dly"), -1);
        }
    }

    public int getPos() {
        return pos;
    }

    public String getParam(String name) {
        if (params != null && name != null)
            return params.get(name);
        return null;
    }

    public void putParam(String key, String value){
        // Null or empty keys and values are ignored without error; accepted pairs go into the same
        // map the constructor received.
        if(key != null && value != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            params.put(key, value);
        }
    }

    public int getType() {
        return type;
    }

    public int getBanDelay() {
        return banDelay;
    }

    public int getRewardedAdDelay() {
        return rewardedAdDelay;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
