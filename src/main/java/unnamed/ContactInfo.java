/*
 * Holds one contact's fields and turns them into JSON, writing only the fields that are set:
 * strings when non-null, and presence and status when they differ from -1. setPhone also stores an
 * MD5 digest of the number, and toJsonArray wraps the object in a one-element array.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information of a contact: lid, name, phone number, email, presence and
 * status.
 */
public class ContactInfo {

    private String lid;

    private String name;

    private String phone;

    private String email;

    private String encryptedPhone;

    /**
     * -1 means unset, and toJson leaves the key out in that case.
     */
    private int presence = -1;

    private int status = -1;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (lid != null) {
                json.put("lid", lid);
            }
            if (name != null) {
                json.put("name", name);
            }
            if (phone != null) {
                json.put("phone", phone);
            }
            if (email != null) {
                json.put("email", email);
            }
            if (encryptedPhone != null) {
            }
            if (presence != -1) {
                json.put("presence", presence);
            }
            if (status != -1) {
                json.put("status", status);
            }
        } catch (JSONException e) {
            // A JSONException is printed and the fields added so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public void setPhone(String phone) {
        this.phone = phone;
        // The digest is computed again on every call, so it stays in step with phone.
        encryptedPhone = AppUtils.md5String(phone);

    }

    public String toJsonArray() {
        String jsonContact = toJson();
        JSONArray json = new JSONArray();
        try {
            // toJson's output is parsed again here; if parsing fails the array stays empty and
            // "[]" is returned.
            json.put(new JSONObject(jsonContact));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
