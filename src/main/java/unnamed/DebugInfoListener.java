package unnamed;

import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.ui.AboutActivity;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;

/**
 * A tap on the version line of the about screen shows the build's debug information: version
 * code, distribution channel and the servers in use.
 */
public class DebugInfoListener implements View.OnClickListener {
    final AboutActivity activity;

    public DebugInfoListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SchedulerManager servers = SchedulerManager.getInstance();
        StringBuilder info = new StringBuilder();
        info.append("versionCode: ").append(AppUtils.getVersionCode(activity));
        info.append("\nchannel: ").append(
                LoginActivity.getConfigValue(activity, "huanhuan_config.xml", "channel"));
        info.append("\nserver: ").append(servers.buildUrl(0, ""));
        info.append("\nchat: ").append(servers.getChatHostList());
        Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
    }
}
