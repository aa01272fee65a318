/*
 * Holds the server's app update information. parse fills it from a JSON response that carries an
 * rc and a message, plus an app_update_info object on success. Getters expose version,
 * description, download URL, force-update flag and message; rc, key words and the introduction and
 * store URLs are stored through setters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信息
 */
public class UpdateInfo {
    private String rc;
    private String message;
    private String version;
    private String description;
    private String keyWords;
    private String downloadUrl;
    private String introductionUrl;
    private String appStoreUrl;
    /**
     * Read from the integer is_force_update and 0 until parsed or set.
     */
    private int forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * 解析升级信息
     * @param  updateInfo 升级信息
     * */
    public boolean parse(String updateInfo) {
        if (updateInfo == null) {
            return false;
        }

        try {
            JSONObject resp = new JSONObject(updateInfo);

            // Both rc and message are required even for a failed response; if either is missing,
            // JSONException is caught and nothing is stored.
            String theRc = resp.getString("rc");
            String messageStr = resp.getString("message");

            // rc and message are stored before the success check, so a failed response's message
            // can still be read through getMessage.
            setRc(theRc);
            setMessage(messageStr);

            // On a non-success rc the update fields keep their earlier values.
            if (!BaseMessage.isSuccessCode(theRc)) {
                return false;
            } else {
                JSONObject appUpdateInfo = resp
                        .getJSONObject("app_update_info");

                String versionStr = appUpdateInfo
                        .getString("version");

                String descriptionStr = appUpdateInfo
                        .getString("description");

                String keywordsStr = appUpdateInfo
                        .getString("key_words");

                String downloadUrlStr = appUpdateInfo
                        .getString("download_url");

                String introductionUrlStr = appUpdateInfo
                        .getString("introduction_url");

                String appStoreUrlStr = appUpdateInfo
                        .getString("app_store_url");

                int theForceUpdate = appUpdateInfo
                        .getInt("is_force_update");

                // Every key is read before any setter runs, so a missing key leaves all seven
                // update fields unchanged rather than half-updated.
                setVersion(versionStr);
                setDescription(descriptionStr);
                setKeyWords(keywordsStr);
                setDownloadUrl(downloadUrlStr);
                setIntroductionUrl(introductionUrlStr);
                setAppStoreUrl(appStoreUrlStr);
                setForceUpdate(theForceUpdate);

                return true;
            }
        } catch (JSONException e) {
            // Any JSON error ends in false after the stack trace is printed.
            e.printStackTrace();
        }

        return false;
    }

    public String getDescription() {
        return description;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIntroductionUrl(String introductionUrl) {
        this.introductionUrl = introductionUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
