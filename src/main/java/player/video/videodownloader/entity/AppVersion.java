package player.video.videodownloader.entity;

import org.json.JSONObject;

public class AppVersion {
    /**
     * None of the arguments are stored.
     */
    public AppVersion(int ver, String vUrl, String title, String desc, boolean force) {
    }

    /**
     * "v" and "vu" are required, and a missing or mistyped one returns null. "vt" and "vd" fall
     * back to default text. Any "ve" key forces the update, whatever its value.
     */
    public static AppVersion fromJson(JSONObject mWrongJson) {
        try {
            int vCode = mWrongJson.getInt("v");
            String vUrl = mWrongJson.getString("vu");
            
            String title = mWrongJson.has("vt") ? mWrongJson.getString("vt") : "Please update app.";

            String desc = mWrongJson.has("vd") ? mWrongJson.getString("vd") : "We recommend to update the app to properly download video.";

            boolean forceUpdate = false;
            if (mWrongJson.has("ve")) {
                forceUpdate = true;
            }

            return new AppVersion(vCode, vUrl, title, desc, forceUpdate);
        } catch (Exception e) {
            return null;
        }
    }
}
