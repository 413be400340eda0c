/*
 * Builds a version notice from a JSONObject. "v" and "vu" are required, "vt" and "vd" fall back to
 * fixed texts, and the mere presence of "ve" marks a forced update. A missing required key or a
 * wrong type makes fromJson return null.
 */
package player.video.videodownloader.entity;

import org.json.JSONObject;

public class AppVersion {
    public AppVersion(int ver, String vUrl, String title, String desc, boolean force) {
    }

    public static AppVersion fromJson(JSONObject json) {
        try {
            int vCode = json.getInt("v");
            String vUrl = json.getString("vu");
            
            String title = json.has("vt") ? json.getString("vt") : "Please update app.";

            String desc = json.has("vd") ? json.getString("vd") : "We recommend to update the app to properly download video.";

            boolean forceUpdate = false;
            if (json.has("ve")) {
                forceUpdate = true;
            }

            return new AppVersion(vCode, vUrl, title, desc, forceUpdate);
        } catch (Exception e) {
            return null;
        }
    }
}
