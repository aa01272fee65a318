/*
 * When launched, reads the service's alarm type and posts it as arg1 of message 7 to the service
 * handler one second later. Any pending message 7 is removed first, so launches in quick
 * succession collapse into one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class ServiceTimerReceiver implements IntentLauncher {
    final HuanhuanService service;

    public ServiceTimerReceiver(HuanhuanService service) {
        this.service = service;
    }

    @Override
    public void launch(Context context, Intent intent) {
        int timerCount = HuanhuanService.getAlarmType(service);
        Message r = new Message();
        r.what = 7;
        r.arg1 = timerCount;
        HuanhuanService.getHandler(service).removeMessages(7);
        HuanhuanService.getHandler(service).sendMessageDelayed(r, 1000);
    }
}
