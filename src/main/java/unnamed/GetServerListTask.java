/*
 * Requests the server list from the manager endpoint through HttpRequestTask with the caller's
 * params. On a successful reply it stores and reloads that list in SchedulerManager and records
 * the time of the fetch in preferences.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetServerListTask extends HttpRequestTask {

    final DailyStatsUploader outer;
    private Context context;
    
    public GetServerListTask(DailyStatsUploader dailyStatsUploader, Map params, Context context) {
        super("/example/manager/server/getNewserver.htm", params, context);
        
        this.outer = dailyStatsUploader;
        this.context = context;
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        String s = getResult();
        if (!AppUtils.isBlank(s)) {
            try {
                JSONObject jsonObj = new JSONObject(s);
                // Only rc "0" with a non-empty server_list array changes anything. A missing key
                // throws JSONException, which is caught, so a bad reply leaves the previous
                // servers and timestamp in place.
                if ("0".equals(jsonObj.getString("rc"))) {
                    JSONArray jsonArray = jsonObj.getJSONArray("server_list");
                    if (jsonArray != null && jsonArray.length() != 0) {

                        SchedulerManager serverManager = SchedulerManager.getInstance();
                        serverManager.saveServers(context,(jsonObj.getString("server_list")));
                        serverManager.loadServers(context);

                        PreferenceUtil.setServerInfoTimestamp(context, System.currentTimeMillis());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCancelled() {
       super.onCancelled();
    } 
}
