package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

import java.util.Vector;

/**
 * Process-wide holder. getInstance() is null before init() and after destroy(), so callers check
 * it.
 */
public class GlobalManager {
	public static GlobalManager instance = null;

	private Context context = null;
	private BitmapBucketCache cacheManager = null;
	private BitmapLoader databaseHelper = null;
	private LocationTracker fileManager = null;
	private ShakeDetector notifier = null;
	private ServiceConnector serviceController = null;
	private Vector pendingMessages = null;
	private TemplateManager preferences = null;
	private FriendListManager friendsBroadcaster = new FriendListManager();
	private RecommendManager cacheStore = null;
	private GatheringManager networkQueue = null;
	private Activity currentActivity = null;
	private CardRenderer cardManager = null;

	public GlobalManager(Context context) {
		this.context = context;
		cacheManager = new BitmapBucketCache();
		databaseHelper = new BitmapLoader(context);
		fileManager = new LocationTracker(context);
		notifier = new ShakeDetector(context);
		// Daily stats are reported once per construction.
		new DailyStatsUploader().refreshServerListDaily(context);
		pendingMessages = new Vector();
		preferences = new TemplateManager(context);
		cacheStore = new RecommendManager(context);
		networkQueue = new GatheringManager(context);
		cardManager = new CardRenderer(context);
	}

	public static GlobalManager getInstance() {
		return instance;
	}

	/**
	 * The first call with a non-null context creates the instance, and later calls return it
	 * unchanged. A null context before that returns null.
	 */
	public static GlobalManager init(Context context) {
		if (instance == null && context != null) {
			instance = new GlobalManager(context);
		}
		return instance;
	}

	public GatheringManager getGatheringManager() {
		return networkQueue;
	}

	/**
	 * Uses the service's state when one is reachable. Otherwise it returns 0 only when a context
	 * exists and no network is available, and 1 in every other case.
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
	
	public void sendIntent(Intent intent) {
		if (intent != null && context != null) {
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Holds at most one record: each call replaces the previous one.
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

	/**
	 * Returns false when no service connector exists.
	 */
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
		return cacheManager;
	}

	public LocationTracker getLocationTracker() {
		return fileManager;
	}

	public BitmapLoader getBitmapLoader() {
		return databaseHelper;
	}

	public void startService() {
		// Creates the connector once. After destroy() the context is null, so this does nothing.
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
		if (fileManager != null) {
			return fileManager.getLastLocation();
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
		if (notifier != null) {
			notifier.start();
		}
	}

	public void stopShakeDetection() {
		if (notifier != null) {
			notifier.stop();
		}
	}

	public void refreshShakeDetection() {
		if (notifier != null) {
			notifier.computeThreshold(context);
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
		return preferences;
	}

	public FriendListManager getFriendListManager() {
		return friendsBroadcaster;
	}

	public void stopService() {
		if (serviceController != null) {
			serviceController.reconnect();
		}
	}

	/**
	 * Releases and nulls each member, and clears the singleton so a later init() builds a new
	 * instance.
	 */
	public void destroy() {
		Log.e("GlobalManager", "destroy");
		if (cacheManager != null) {
			cacheManager.release();
			cacheManager = null;
		}
		if (databaseHelper != null) {
			databaseHelper.release();
			databaseHelper = null;
		}
		if (fileManager != null) {
			fileManager.destroy();
			fileManager = null;
		}
		if (notifier != null) {
			notifier.release();
			notifier = null;
		}
		if (serviceController != null) {
			serviceController.release();
			serviceController = null;
		}
		if (pendingMessages != null) {
			pendingMessages.clear();
			pendingMessages = null;
		}
		if (preferences != null) {
			preferences.release();
		}
		if (friendsBroadcaster != null) {
			friendsBroadcaster.destroy();
			friendsBroadcaster = null;
		}
		if (cacheStore != null) {
			cacheStore.release();
			cacheStore = null;
		}
		if (networkQueue != null) {
			networkQueue.release();
			networkQueue = null;
		}
		if (cardManager != null) {
			cardManager.release();
			cardManager = null;
		}
		currentActivity = null;
		context = null;
		instance = null;
	}

	public CardRenderer getCardRenderer() {
		return cardManager;
	}

	public RecommendManager getRecommendManager() {
		return cacheStore;
	}
}
