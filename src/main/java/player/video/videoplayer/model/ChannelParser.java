/*
 * Extracts a channel URL from a response into the public channelUrl field. JSON with a
 * channelsList array yields the first non-empty fmsUrl; any other text yields everything after the
 * first '=', or the whole text when there is none. parse returns false on every path, and errors
 * are swallowed.
 */
package player.video.videoplayer.model;

import org.json.JSONArray;
import org.json.JSONObject;

import player.video.videoplayer.request.XmlParser;

public class ChannelParser implements XmlParser {
    public String channelUrl;

    @Override
    public boolean parse(String xml) {
        try{
            if (xml.contains("channelsList")){

                JSONObject obj = new JSONObject(xml);
                JSONArray channels = obj.getJSONArray("channelsList");
                for (int j = 0; j <channels.length(); j++){
                    channelUrl = channels.getJSONObject(j).getString("fmsUrl");
                    if (channelUrl!=null && !channelUrl.isEmpty()) return false;
                }
            } else{
                int start = xml.indexOf("=");
                if (start>-1){
                    // For example "key=value" gives "value".
                    channelUrl = xml.substring(start+1, xml.length());
                }else channelUrl = xml;
            }
        }catch(Exception e){}


        return false;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
