/*
 * Pulls a playable video URL out of a JSON response, preferring the mobile MP4 under data saving,
 * then the regular MP4, then url_root.
 */
package app.parse;

import app.util2.StringChecks2;

import org.json.JSONException;
import org.json.JSONObject;

import datasaver.DataSavingUtils;

public abstract class VideoUrls {
    /**
     * Values starting with '//' gain 'https:'; empty input becomes null; other values pass through
     * unchanged.
     */
    public static String ensureScheme(String url) {
        if(StringChecks2.isEmpty(url))
            return null;

        if(url.startsWith("//"))
            return "https:" + url;

        return url;
    }

    public static String extractVideoUrl(String responseText) {
        if(StringChecks2.isEmpty(responseText))
            return null;

        try {
            JSONObject root = new JSONObject(responseText);
            JSONObject files = root.optJSONObject("files");

            if(files != null) {
                // mp4-mobile (if data saving)
                if(files.optJSONObject("mp4-mobile") != null && DataSavingUtils.isDataSavingActive()) {
                    String url = ensureScheme(files.optJSONObject("mp4-mobile").optString("url"));
                    if(!StringChecks2.isEmpty(url))
                        return url;

                    if(files.optJSONObject("mp4") != null) {
                        url = ensureScheme(files.optJSONObject("mp4").optString("url"));
                        if(!StringChecks2.isEmpty(url))
                            return url;
                    }
                } else {
                    JSONObject mp4 = files.optJSONObject("mp4");
                    if(mp4 != null) {
                        String url = ensureScheme(mp4.optString("url"));
                        if(!StringChecks2.isEmpty(url))
                            return url;
                    }
                }
            }

            // fallback to url_root
            if(root.optString("url_root") != null) {
                String url = ensureScheme(root.optString("url_root"));
                if(!StringChecks2.isEmpty(url))
                    return url;
            }
        } catch(JSONException e) {
            // ignore
        }

        return null;
    }
}
