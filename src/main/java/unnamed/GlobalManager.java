/*
 * Process-wide holder of the app's shared managers: caches, bitmap loader, location tracker, shake
 * detector, templates, friends, recommendations, gatherings, card renderer and a pending message
 * queue. init creates the single instance once from a context, and getInstance returns it, or null
 * before init. The service connector is created only by startService; until then every
 * service-backed getter returns null or false and every service action does nothing. destroy
 * releases the managers and clears the static instance, so a later init builds a new one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

import java.util.Vector;

public class GlobalManager {
	/**
	 * Set by init and cleared by destroy, so callers of getInstance must check for null.
	 */
	public static GlobalManager instance = null;

	private Context context = null;
	private BitmapBucketCache shareBuckets = null;
	private BitmapLoader bitmapLoader = null;
	private LocationTracker locationTracker = null;
	private ShakeDetector shakeDetector = null;
	private ServiceConnector serviceController = null;
	/**
	 * queueMessage clears this vector before adding, so it keeps only the latest record queued.
	 */
	private Vector pendingMessages = null;
	private TemplateManager templateManager = null;
	/**
	 * Created at field initialisation, unlike the other managers, which are built in the
	 * constructor.
	 */
	private FriendListManager friendListManager = new FriendListManager();
	private RecommendManager recommendManager = null;
	private GatheringManager gatheringManager = null;
	private Activity currentActivity = null;
	private CardRenderer cardRenderer = null;

	public GlobalManager(Context context) {
		this.context = context;
		shareBuckets = new BitmapBucketCache();
		bitmapLoader = new BitmapLoader(context);
		locationTracker = new LocationTracker(context);
		shakeDetector = new ShakeDetector(context);
		new DailyStatsUploader().refreshServerListDaily(context);
		pendingMessages = new Vector();
		templateManager = new TemplateManager(context);
		recommendManager = new RecommendManager(context);
		gatheringManager = new GatheringManager(context);
		cardRenderer = new CardRenderer(context);
	}

	public static GlobalManager getInstance() {
		return instance;
	}

	public static GlobalManager init(Context context) {
		// A later call, or a call with a null context, returns the existing instance, or null,
		// without building another.
		if (instance == null && context != null) {
			instance = new GlobalManager(context);
		}
		return instance;
	}

	public GatheringManager getGatheringManager() {
		return gatheringManager;
	}

	/**
	 * The service's status is returned when the connector has a service; otherwise 0 means no
	 * network and 1 is assumed.
	 */
	public int getConnectionState() {
		if (serviceController != null) {
			HuanhuanService service = serviceController.getService();
			if (service != null) {
				return service.currentStatus();
			}
		}
		if (context != null && !AppUtils.isNetworkAvailable(context)) {
			return 0;
		}
		return 1;
	}

	public Vector getPendingMessages() {
		return pendingMessages;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	/**
	 * Both broadcast methods send through the stored context and do nothing once destroy has
	 * cleared it.
	 */
	public void sendIntent(Intent intent) {
		if (intent != null && context != null) {
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Replaces rather than appends: after the call the queue holds only this record. Null input
	 * leaves the queue unchanged.
	 */
	public void queueMessage(TransferRecord info) {
		if (info != null && pendingMessages != null) {
			pendingMessages.clear();
			pendingMessages.add(info);
		}
	}
	
	public void sendAction(String action) {
		if (action != null && context != null) {
			Intent intent = new Intent(action);
			context.sendBroadcast(intent);
		}
	}

	public void fetchProfile(boolean opened, boolean talking) {
		if (serviceController != null) {
			serviceController.fetchProfile(opened, talking);
		}
	}

	public boolean uploadProfile(String message, TaskListener listener) {
		if (serviceController != null) {
			return serviceController.uploadProfile(message, listener);
		} else {
			return false;
		}
	}

	public Context getContext() {
		return context;
	}

	public BitmapBucketCache getShareBuckets() {
		return shareBuckets;
	}

	public LocationTracker getLocationTracker() {
		return locationTracker;
	}

	public BitmapLoader getBitmapLoader() {
		return bitmapLoader;
	}

	/**
	 * Only creates the connector; connectService is what asks it to connect.
	 */
	public void startService() {
		if (serviceController == null && context != null) {
			serviceController = new ServiceConnector();
		}
	}

	public boolean isServiceRunning() {
		if (serviceController != null) {
			return serviceController.isBound();
		} else {
			return false;
		}
	}

	public void cancelProfileUpload() {
		if (serviceController != null) {
			serviceController.cancelProfileUpload();
		}
	}

	public UserManager getUserManager() {
		if (serviceController != null) {
			return serviceController.getUserManager();
		} else {
			return null;
		}
	}

	public LocationInfo getLastLocation() {
		if (locationTracker != null) {
			return locationTracker.getLastLocation();
		} else {
			return null;
		}
	}

	public UploadQueue getUploadQueue() {
		if (serviceController != null) {
			return serviceController.getUploadQueue();
		} else {
			return null;
		}
	}

	public ImageTaskQueue getImageTaskQueue() {
		if (serviceController != null) {
			return serviceController.getImageTaskQueue();
		} else {
			return null;
		}
	}

	public GroupManager getMessageSender() {
		if (serviceController != null) {
			return serviceController.getGroupManager();
		} else {
			return null;
		}
	}

	public ServiceConnector getService() {
		return serviceController;
	}

	public MessageDispatcher getMessageDispatcher() {
		if (serviceController != null) {
			return serviceController.getMessageDispatcher();
		} else {
			return null;
		}
	}

	public void startShakeDetection() {
		if (shakeDetector != null) {
			shakeDetector.start();
		}
	}

	public void stopShakeDetection() {
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
	}

	public void refreshShakeDetection() {
		if (shakeDetector != null) {
			shakeDetector.computeThreshold(context);
		}
	}

	public void connectService() {
		if (serviceController != null) {
			serviceController.connect();
		}
	}

	public void scheduleConnectWindow() {
		if (serviceController != null) {
			serviceController.scheduleConnectWindow();
		}
	}

	public TemplateManager getTemplateManager() {
		return templateManager;
	}

	public FriendListManager getFriendListManager() {
		return friendListManager;
	}

	public void stopService() {
		if (serviceController != null) {
			serviceController.reconnect();
		}
	}

	/**
	 * After this call getInstance returns null until init runs again; code still holding the old
	 * object gets null from the getters whose managers were cleared.
	 */
	public void destroy() {
		Log.e("GlobalManager", "destroy");
		if (shareBuckets != null) {
			shareBuckets.release();
			shareBuckets = null;
		}
		if (bitmapLoader != null) {
			bitmapLoader.release();
			bitmapLoader = null;
		}
		if (locationTracker != null) {
			locationTracker.destroy();
			locationTracker = null;
		}
		if (shakeDetector != null) {
			shakeDetector.release();
			shakeDetector = null;
		}
		if (serviceController != null) {
			serviceController.release();
			serviceController = null;
		}
		if (pendingMessages != null) {
			pendingMessages.clear();
			pendingMessages = null;
		}
		if (templateManager != null) {
			templateManager.release();
		}
		if (friendListManager != null) {
			friendListManager.destroy();
			friendListManager = null;
		}
		if (recommendManager != null) {
			recommendManager.release();
			recommendManager = null;
		}
		if (gatheringManager != null) {
			gatheringManager.release();
			gatheringManager = null;
		}
		if (cardRenderer != null) {
			cardRenderer.release();
			cardRenderer = null;
		}
		currentActivity = null;
		context = null;
		instance = null;
	}

	public CardRenderer getCardRenderer() {
		return cardRenderer;
	}

	public RecommendManager getRecommendManager() {
		return recommendManager;
	}
}
