/*
 * Receives the bind result for HuanhuanService and copies the service, its managers and its queues
 * into the ServiceConnector's fields. It then broadcasts a bind action and calls the service's
 * foreground, pending-message and connection-status steps. On disconnect it only broadcasts an
 * unbind action; the connector's fields keep their old references.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

/**
 * 服务连接
 */
class PuServiceConnection implements ServiceConnection {
    final ServiceConnector owner;

    PuServiceConnection(ServiceConnector connector) {
        owner = connector;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast holds only for a ServiceBinder instance from the same process; any other binder
        // type throws ClassCastException.
        ServiceBinder serviceBinder = (ServiceBinder) binder;
        HuanhuanService service = serviceBinder.getService();
        owner.service = service;
        owner.userManager = service.getUserManager();
        owner.uploadQueue = service.getUploadQueue();
        owner.imageTaskQueue = service.getImageTaskQueue();
        owner.groupManager = service.getMessageSender();
        owner.messageDispatcher = service.getMessageDispatcher();
        owner.profileSync = service.getProfileSync();
        GlobalManager mgr = GlobalManager.getInstance();

        // A missing GlobalManager skips the broadcast, but the remaining setup still runs, and the
        // broadcast comes only after every connector field is set.
        if (mgr != null) {
            mgr.sendAction("Broadcast_Service_Bind");
        }
        // These calls run through owner.service, which was assigned above, so they follow the
        // field copy.
        owner.service.enterForeground();
        owner.service.getUploadQueue().loadPendingMessages();
        owner.service.updateConnectStatus();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The broadcast is skipped if no GlobalManager instance exists.
        GlobalManager mgr = GlobalManager.getInstance();
        if (mgr != null) {
            mgr.sendAction("Broadcast_Service_UnBind");
        }

    }
}
