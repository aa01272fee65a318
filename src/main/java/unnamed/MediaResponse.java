/*
 * Parses a JSON media response into fields and exposes the first media entry's primary URL. It
 * also builds a one-element JSON array carrying an md5 value.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaResponse {

    private String rc;
    private long timestamp;
    private String message;

    private String thumbnailUrl;
    private String primaryUrl;
    private int status;

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    /**
     * Returns true only when rc is a success code and the first media entry has a non-blank
     * primary_url. A missing required key raises JSONException, which is caught and gives false.
     * Fields set before a failing step keep their new values.
     */
    public boolean parse(String data) {
        if (data == null) {
            return false;
        }

        try {
            JSONObject JSONObject = new JSONObject(data);
            rc = JSONObject.getString("rc");
            // A non-success rc stops parsing here, with only rc updated.
            if (!BaseMessage.isSuccessCode(rc)) {
                return false;
            }

            // The timestamp must be a numeric string; a non-numeric value throws
            // NumberFormatException, which the JSONException handler does not catch.
            timestamp = Long.valueOf(JSONObject
                    .getString("timestamp"));

            message = JSONObject.getString("message");

            JSONArray mediaList = JSONObject
                    .getJSONArray("media_list");

            // An empty media_list skips the entry fields and ends in false, though rc, timestamp
            // and message are already updated.
            if (mediaList.length() > 0) {
                JSONObject jobj = mediaList.getJSONObject(0);
                // A null or absent thumbnail URL leaves that field as it was; a null or absent
                // primary URL clears it.
                if (!jobj.isNull("thumbnail_url")) {
                    thumbnailUrl = jobj.getString("thumbnail_url");
                }
                primaryUrl = jobj.isNull("primary_url") ? null : jobj.getString("primary_url");
                status = jobj.getInt("status");
                return !AppUtils.isBlank(primaryUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * For md5 "abc" the result is [{"md5":"abc"}]; a null md5 removes the key in JSONObject.put
     * and gives [{}].
     */
    public String buildMd5Payload(String md5) {
        JSONArray jarray = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jarray.put(jobj);

        return jarray.toString();
    }

}
