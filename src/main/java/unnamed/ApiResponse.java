/*
 * Parses a JSON reply into a return code, timestamp, content, phone and email; parseJson fills the
 * fields and the getters read them afterwards, with rc staying "-1" until a reply supplies it.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private String rc = "-1";// 返回码
    private String email;
    private String phone;
    private Long   timestamp;
    private String content;

    public ApiResponse() {
        super();
    }

    public String getRc() {
        return rc;
    }

    /**
     * Returns false for null or malformed JSON. A key that is absent or JSON null leaves its field
     * unchanged, so "{}" returns true with rc still "-1". A failure partway through keeps the
     * fields already assigned.
     */
    public boolean parseJson(String jsonString) {
        boolean initied = false;
        if (jsonString == null) {
            return initied;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.isNull("rc")) {
                rc = jsonObject.getString("rc");
            }
            if (!jsonObject.isNull("timestamp")) {
                timestamp = jsonObject.getLong("timestamp");
            }
            if (!jsonObject.isNull("content")) {
                content = jsonObject.getString("content");
            }
            if (!jsonObject.isNull("phone")) {
                phone = jsonObject.getString("phone");
            }
            if (!jsonObject.isNull("email")) {
                email = jsonObject.getString("email");
            }
            initied = true;
        } catch (JSONException e) {
        }

        return initied;
    }

    public String getPhone() {
        return phone;
    }

    public String getContent() {
        return content;
    }
}
