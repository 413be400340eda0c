/*
 * Parses a JSON config into search texts and a list of MediaOption items. Whether any package
 * listed under "apps" is installed picks between the "isearch"/"istr" and "dsearch"/"dstr" text
 * pairs, and also decides which inverted items are kept. A missing "list" array, or an item
 * without "u", throws JSONException.
 */
package player.video.videodownloader.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.video.videodownloader.util.AppUtils;

public class SearchConfig {
    public ArrayList<MediaOption> items;
    public String searchText;
    public String searchHint;

    public static SearchConfig parse(String jsStr) throws JSONException {
        boolean hasApp;

        JSONObject jsObj = new JSONObject(jsStr);
        SearchConfig searchConf = new SearchConfig();
        searchConf.items = new ArrayList<MediaOption>();

        if (jsObj.has("apps")) {
            String packageNames = jsObj.getString("apps");
            // The package names go to AppUtils as a single string.
            hasApp = AppUtils.areAppsInstalled(packageNames);
        } else {
            hasApp = false;
        }

        if (hasApp) {
            if (jsObj.has("isearch")) {
                searchConf.searchHint = jsObj.getString("isearch");
            }
            if (jsObj.has("istr")) {
                searchConf.searchText = jsObj.getString("istr");
            }
        } else {
            if (jsObj.has("dsearch")) {
                searchConf.searchHint = jsObj.getString("dsearch");
            }
            if (jsObj.has("dstr")) {
                searchConf.searchText = jsObj.getString("dstr");
            }
        }

        JSONArray subItems = jsObj.getJSONArray("list");

        for (int idx = 0; idx < subItems.length(); ++idx) {
            JSONObject subObj = subItems.getJSONObject(idx);

            // optInt gives 0 for a missing key, so a missing th, inv, ia, surl or ii counts as 0
            // or false; optString gives an empty string.
            int threshDays = subObj.optInt("th");
            boolean isInverted = (subObj.optInt("inv") == 1);
            String heading = subObj.optString("t");
            String detail = subObj.optString("d");
            String url = subObj.getString("u");
            String linkUrl = subObj.optString("lu");
            boolean isAudio = (subObj.optInt("ia") == 1);
            boolean isSecureUrl = (subObj.optInt("surl") == 1);
            boolean isImage = (subObj.optInt("ii") == 1);

            // "dmsg" names a key of the top-level object that holds the message text
            String message = null;
            // Example: an item with "dmsg":"m1" and a top-level "m1":"Hi" gets the message Hi; a
            // missing top-level key or empty text gives null.
            if (subObj.has("dmsg")) {
                message = subObj.getString("dmsg");
                if (message != null && jsObj.has(message)) {
                    message = jsObj.getString(message);
                    if (message != null) {
                        if (message.isEmpty()) {
                            message = null;
                        }
                    }
                } else {
                    message = null;
                }
            }

            // Items without inv=1 are always kept. Inverted ones need an installed app, or a
            // positive th whose day count has elapsed according to AppUtils.hasElapsedDays.
            if (isInverted == false) {
                searchConf.items.add(new MediaOption(heading, detail, url, linkUrl, isAudio, isImage, message, isSecureUrl));
            } else {
                if (hasApp) {
                    searchConf.items.add(new MediaOption(heading, detail, url, linkUrl, isAudio, isImage, message, isSecureUrl));

                } else if (threshDays > 0 && isAllowed(threshDays)) {
                    searchConf.items.add(new MediaOption(heading, detail, url, linkUrl, isAudio, isImage, message, isSecureUrl));

                }
            }
        }
        return searchConf;
    }

    /**
     * Zero allows at once and a negative count never does; parse calls this only with days above
     * zero.
     */
    private static boolean isAllowed(int days) {
        if (days == 0) {
            return true;
        }
        if (days > 0) {
            return AppUtils.hasElapsedDays(days);
        }
        return false;
    }
}
