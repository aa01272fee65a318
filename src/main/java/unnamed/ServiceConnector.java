/*
 * Binds to HuanhuanService through GlobalManager's context as soon as it is constructed, then
 * forwards calls to the service and exposes its managers. The service and manager fields start
 * null and are package-visible. While a field is null, its forwarding methods do nothing or return
 * false or null. release unbinds and drops the references, and this object never binds again
 * because bindService runs only from the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class ServiceConnector {
   private boolean bound = false;
   HuanhuanService service = null;
   UserManager userManager = null;
   UploadQueue uploadQueue = null;
   ImageTaskQueue imageTaskQueue = null;
   GroupManager groupManager = null;
   MessageDispatcher messageDispatcher = null;
   ProfileSync profileSync = null;
   ServiceConnection connection = new PuServiceConnection(this);

   public ServiceConnector() {
      this.bindService();
   }

   private void bindService() {
      if(!this.bound) {
         GlobalManager globalManager = GlobalManager.getInstance();
         if(globalManager != null) {
            Context context = globalManager.getContext();
            if(context != null) {
               // bound takes the return value of bindService, so a refused bind is not recorded as
               // bound.
               this.bound = context.bindService(new Intent(context, HuanhuanService.class), this.connection, Context.BIND_AUTO_CREATE);
            }
         }
      }

   }

   /**
    * With a null context it returns early and leaves bound true. Otherwise the service leaves the
    * foreground before the connection is unbound, and bound is reset even when GlobalManager is
    * missing.
    */
   private void unbindService() {
      if(this.bound) {
         GlobalManager globalManager = GlobalManager.getInstance();
         if(globalManager != null) {
            Context context = globalManager.getContext();
            if(context == null) {
               return;
            }

            if(this.service != null) {
               this.service.leaveForeground();
            }

            if(this.connection != null) {
               context.unbindService(this.connection);
            }
         }

         this.bound = false;
      }

   }

   public HuanhuanService getService() {
      return this.service;
   }

   public void fetchProfile(boolean first, boolean second) {
      if(this.profileSync != null) {
         this.profileSync.fetchProfile(first, second);
      }

   }

   /**
    * Returns false when profileSync is not set, otherwise whatever profileSync reports.
    */
   public boolean uploadProfile(String request, TaskListener listener) {
      return this.profileSync != null?this.profileSync.uploadProfile(request, listener):false;
   }

   public UserManager getUserManager() {
      return this.userManager;
   }

   public UploadQueue getUploadQueue() {
      return this.uploadQueue;
   }

   public ImageTaskQueue getImageTaskQueue() {
      return this.imageTaskQueue;
   }

   public GroupManager getGroupManager() {
      return this.groupManager;
   }

   public MessageDispatcher getMessageDispatcher() {
      return this.messageDispatcher;
   }

   public void cancelProfileUpload() {
      if(this.profileSync != null) {
         this.profileSync.cancelUpload();
      }

   }

   public void connect() {
      if(this.service != null) {
         this.service.connect();
      }

   }

   public boolean isBound() {
      return this.bound;
   }

   public void scheduleConnectWindow() {
      if(this.service != null) {
         this.service.scheduleConnectWindow();
      }
   }

   public void reconnect() {
      if(this.service != null) {
         this.service.reconnect();
      }
   }

   public void release() {
      // Unbinding must come first while service and connection are still set; nulling them first
      // would skip leaveForeground and the unbind call.
      this.unbindService();
      this.service = null;
      this.userManager = null;
      this.connection = null;
      this.uploadQueue = null;
      this.imageTaskQueue = null;
      this.groupManager = null;
      this.profileSync = null;
   }
}
