package com.valronia.huanhuan.android.activity.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.op.client.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import unnamed.ConnectionListener;
import unnamed.ImageTaskQueue;
import unnamed.ServiceMessageListener;
import unnamed.MessageServiceCallback;
import unnamed.LruMessageCache;
import unnamed.ClientManager;
import unnamed.StoragePaths;
import unnamed.ContactInfo;
import unnamed.BaseMessage;
import unnamed.UploadQueue;
import unnamed.FriendsContract;
import unnamed.ProfileSync;
import unnamed.PacketResultCallback;
import unnamed.MessageListener;
import unnamed.NetworkChangeReceiver;
import unnamed.RecommendManager;
import unnamed.ConferenceFormData;
import unnamed.UserManager;
import unnamed.ServerChangeReceiver;
import unnamed.TemplateSaveRequest;
import unnamed.IntentLauncher;
import unnamed.ContactsRequest;
import unnamed.GlobalManager;
import unnamed.MediaMessage;
import unnamed.TriggerMessage;
import unnamed.MessageDispatcher;
import unnamed.FileUtils;
import unnamed.AppUtils;
import unnamed.HuanhuanMessageListener;
import unnamed.FriendListHelper;
import unnamed.FriendAcceptMessage;
import unnamed.ServiceBinder;
import unnamed.ServiceRetryCallback;
import unnamed.ServiceState;
import unnamed.CommentRequest;
import unnamed.PreferenceUtil;
import unnamed.GroupManager;
import unnamed.ServiceTimerReceiver;
import unnamed.HuanhuanServiceHandler;
import unnamed.SchedulerManager;
import unnamed.UserPrefs;
import unnamed.PairCallback;

/**
 * Long-running service owning the chat connection, upload queues and wake lock. The connect window
 * set by scheduleConnectWindow decides whether it stays connected while in the background.
 */
public class HuanhuanService extends Service {
    private ServerChangeReceiver serverChangeReceiver;
    private NetworkChangeReceiver networkReceiver;

    private UserManager userManager;
    private ClientManager clientManager;
    private UploadQueue uploadQueue;
    private ImageTaskQueue imageTaskQueue;
    private GroupManager messageSender;
    private MessageDispatcher messageDispatcher;

    private int requestCount = 0;
    private int errorCount = 0;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Once this reaches 3 or 4, setConnectStatus and connect stop changing or using it.
     */
    private int connectStatus = 2;
    private long lockStartTime = 0;

    private int lastState = -1;
    private boolean inConnectWindow = true;
    private boolean foreground = false;
    private int alarmType = 0;
    private int ispCode = 0;

    /**
     * Request times for the burst lock. It holds at most five entries and becomes null after
     * onDestroy.
     */
    private ArrayList timestamps = new ArrayList();
    private final HashMap nameCache = new HashMap();
    private final Map pendingUploads = new HashMap();
    private final HashMap messageCache = new LruMessageCache(this, 1000);

    private String currentAccount = "";
    private boolean autoStart = true;
    private ProfileSync profileSync = null;

    ConnectionListener connectionListener = new MessageServiceCallback(this);
    PairCallback pairCallback = new ServiceMessageListener(this);
    PacketResultCallback packetCallback = new HuanhuanMessageListener(this);
    MessageListener messageListener = new ServiceRetryCallback(this);
    IntentLauncher alarmLauncher = new ServiceTimerReceiver(this);

    private Handler handler = new HuanhuanServiceHandler(this);

    private final IBinder binder = new ServiceBinder(this);

    /**
     * Null messages and event codes below 257 are ignored. Each case casts message to its own
     * type, so the code and the class must agree.
     */
    private void handleServerEvent(int event, BaseMessage message) {
        if ((message == null) || (event < 257))
            return;

        switch (event) {
            case 257: {
                if (UserPrefs.isFirstUploadContact(this)) {
                    UserPrefs.setFirstUploadContact(this, false);
                }
                UserPrefs.setNeedUploadContact(getApplicationContext(), false);
                ContactsRequest contactsRequest = (ContactsRequest) message;
                // Removing before the delayed send collapses a burst of these events into one run,
                // 3 s after the last one.
                handler.removeMessages(8);
                handler.sendEmptyMessageDelayed(8, 3000L);
                RecommendManager contactManager = FriendListHelper.getRecommendManager();
                if (contactManager != null) {
                    contactManager.cancelAll();
                    contactManager.cancelLoad();
                    contactManager.loadRecommendations();
                }
                break;
            }

            case 258: {
                if (userManager != null) {
                    handler.removeMessages(8);
                    handler.sendEmptyMessageDelayed(8, 3000L);
                }
                break;
            }

            case 280: {
                if (userManager != null) {
                    userManager.getInvitations();
                }
                break;
            }

            case 281: {
                FriendAcceptMessage acceptMessage = (FriendAcceptMessage) message;
                if ((acceptMessage.getAccept() == 1) && (userManager != null)) {
                    userManager.getRosterDefault(false);
                }
                break;
            }

            case 282:{
                userManager.getConferenceInvites();
                break;
            }

            // Trigger types outside 0 to 4 do nothing.
            case 260:
                TriggerMessage triggerMessage = (TriggerMessage) message;
                switch (triggerMessage.getTriggerType()) {
                    case 0:
                        if (userManager != null) {
                            userManager.resetAndUpload(false);
                        }
                        break;

                    case 1:
                        if (userManager != null)
                            userManager.getRosterDefault(true);
                        break;

                    case 2:
                        if (profileSync != null)
                            profileSync.uploadProfile(null, null);
                        break;

                    case 3:
                        if (profileSync != null)
                            profileSync.fetchProfile(true, true);
                        break;

                    case 4:
                        // Sets the upload flag before resetAndUpload runs, so the upload sees it.
                        UserPrefs.setNeedUploadContact(getApplicationContext(), true);
                        if (profileSync != null)
                            profileSync.fetchProfile(true, true);

                        if (userManager != null) {
                            userManager.resetAndUpload(false);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Gathers the media parts of one session. Each call bumps the session's counter, and an
     * uploaded part adds its path and hash.
     */
    private void handleMediaUpload(MediaMessage message, boolean uploaded, String path) {
        if (message == null)
            return;
        String sessionId = message.getSessionId();
        ServiceState state = (ServiceState) pendingUploads.get(sessionId);
        if (state == null) {
            state = new ServiceState(this);
            pendingUploads.put(sessionId, state);
        }
        ServiceState.nextSequence(state);

        if (uploaded) {
            ServiceState.getActive(state).add(path);
            String md5 = message.getHash();
            ServiceState.getPending(state).add(md5);
        }

        // Request the secure urls once every part of the session has been handled
        if ((message.getCount() != ServiceState.getSequence(state)) || (ServiceState.getPending(state).size() <= 0))
            return;

        GlobalManager instance = GlobalManager.getInstance();
        if (instance == null)
            return;
        UserManager manager = instance.getUserManager();
        if (manager == null)
            return;
        Map params = new HashMap();
        params.put("token", manager.getAccountToken());
        String mediaList = message.md5ListToJson(ServiceState.getPending(state));
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setPhone(message.getExtra());
        String targetList = contactInfo.toJsonArray();
        params.put("media_list", mediaList);
        params.put("target_list", targetList);
        TemplateSaveRequest request = new TemplateSaveRequest("/valronia/manager/file/get_security_url.htm",
                params, getApplicationContext(), message.getExtra(), ServiceState.getActive(state));
        // Dropped before start so a later message with the same session id begins a new state.
        pendingUploads.remove(sessionId);
        request.start();
    }

    private boolean isCurrentAccount(String account) {
        return (currentAccount != null) && (currentAccount.equals(account));
    }

    private void initIspCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // Operators not listed, and a null operator, leave ispCode at 0. The value is later passed
        // to setRetryCount.
        ispCode = 0;
        if (operator != null)
            if ((operator.equals("46000")) || (operator.equals("46002")))
                ispCode = Constant.ISP_CHINA_MOBILE;
            else if (operator.equals("46001"))
                ispCode = Constant.ISP_CHINA_UNICOM;
            else if (operator.equals("46003"))
                ispCode = Constant.ISP_CHINA_TELECOM;
    }

    /**
     * Fills userInfo from stored preferences only when location or start time is blank. Those two
     * are the fields filled from password and token.
     */
    private void loadUserPreferences() {
        if (userManager == null)
            return;

        ConferenceFormData userInfo = userManager.getUserInfo();
        if ((userInfo != null) && (AppUtils.isBlank(userInfo.getLocation()) || AppUtils.isBlank(userInfo
                .getStartTime()))) {
            SharedPreferences preferences = PreferenceUtil.getPreferences(getApplicationContext());
            String password = preferences.getString("password", null);
            String userId = preferences.getString("userid", null);
            String token = preferences.getString("token", null);
            String userName = preferences.getString("username", null);
            String name = preferences.getString("name", null);
            String phone = preferences.getString("phone", null);
            userInfo.setPosterUrl(name);
            userInfo.setLocation(password);
            userInfo.setDescription(userId);
            userInfo.setStartTime(token);
            userInfo.setTitle(userName);
            userInfo.setEndTime(phone);
        }
    }

    /**
     * The client manager must exist before messageSender takes it as listener. connectClient at
     * the end needs it and userManager, which onCreate builds first.
     */
    private void initManagers() {
        Context context = getApplicationContext();
        clientManager = new ClientManager(connectionListener);
        uploadQueue = new UploadQueue(context);
        uploadQueue.setListener(pairCallback);
        imageTaskQueue = new ImageTaskQueue(context);
        messageSender = new GroupManager(context);
        messageSender.setClient(clientManager);
        messageDispatcher = new MessageDispatcher(context);
        messageDispatcher.setListener(packetCallback);
        connectClient();
    }

    /**
     * Does nothing until both userManager and clientManager exist. Every queue is given the
     * current account before use.
     */
    private synchronized void connectClient() {
        if ((userManager == null) || (clientManager == null)) return;

        SchedulerManager serverManager = SchedulerManager.getInstance();
        String userId = userManager.getUserId();
        String password = userManager.getPassword();
        String accountToken = userManager.getAccountToken();

        // ispCode must already be set, so initIspCode runs before initManagers.
        clientManager.setIsp(ispCode);
        clientManager.setLoginServers(serverManager.getChatHostList());
        clientManager.setCredentials(userId, password);
        clientManager.connect();

        if (uploadQueue != null) {
            uploadQueue.setTag(userId);
            uploadQueue.setToken(accountToken);
        }

        if (imageTaskQueue != null) {
            imageTaskQueue.setTag(userId);
            imageTaskQueue.setToken(accountToken);
        }

        if (messageSender != null) {
            messageSender.setTag(userId);
        }

        if (messageDispatcher != null) {
            messageDispatcher.setLocalSender(userId);
        }
    }

    private void refreshQueues() {
        if (uploadQueue != null) {
            uploadQueue.cancelAll();
        }
        if (imageTaskQueue != null) {
            imageTaskQueue.cancelAll();
        }
    }

    /**
     * Skips when the burst lock is active, there is no network, the client is already online, or
     * the app is neither in the foreground nor inside the connect window.
     */
    private void tryConnect() {
        if (isRequestLocked()) return;

        Context context = getApplicationContext();
        if ((!AppUtils.isNetworkAvailable(context)) ||
                (clientManager == null) ||
                (clientManager.isOnline()) ||
                ((!foreground) && (!inConnectWindow)))
            return;

        if (clientManager.getConnectionState() == Constant.CLIENT_STATE_PAUSE) {
            connect();
        }

        clientManager.startWorker();
        handler.removeMessages(6);
    }

    /**
     * No-op when no message sender exists.
     */
    private void flushMessageSender() {
        if (messageSender != null)
            messageSender.resend(false);
    }

    /**
     * Pauses only when neither in the foreground nor inside the connect window.
     */
    private void pauseClient() {
        if (clientManager == null)
            return;
        if ((!foreground) && (!inConnectWindow)) {
            clientManager.pause();
        }
    }

    /**
     * Builds the same class, action and request code 0 as scheduleConnectWindow so the PendingIntent
     * matches and the pending alarm is cancelled.
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.setAction("Broadcast_Alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    // Five requests within ten minutes start a request lock
    private void trackRequestBurst() {
        // Any exception here is swallowed, so recording a request never fails the caller.
        try {
            if (timestamps != null) {
                synchronized (timestamps) {
                    // Drops the oldest entry first, keeping a five-entry window.
                    if (timestamps.size() >= 5) {
                        timestamps.remove(0);
                    }

                    long now = System.currentTimeMillis();
                    timestamps.add(now);
                    long oldest = (Long) timestamps.get(0);
                    // Example: requests at minutes 0, 2, 4, 6 and 8 give five entries 8 minutes
                    // apart, under the 600000 ms limit, so the lock starts.
                    if ((timestamps.size() >= 5) && (now - oldest <= 600000))
                        lockStartTime = System.currentTimeMillis();
                }
            }
        } catch (Exception ignore) {
        }
    }

    // The request lock expires after two hours
    private boolean isRequestLocked() {
        if (lockStartTime == 0)
            return false;
        // Expiry also empties the timestamps so the next burst is counted from scratch.
        if (System.currentTimeMillis() - lockStartTime >= 7200000) {
            clearRequestLock();
            return false;
        }
        return true;
    }

    private void clearRequestLock() {
        lockStartTime = 0;
        if (timestamps != null) {
            synchronized (timestamps) {
                timestamps.clear();
            }
        }
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Statuses 3 and 4 are terminal. After either, no further change or broadcast happens.
     */
    public synchronized void setConnectStatus(int status) {
        if (connectStatus != 3 && connectStatus != 4) {
            connectStatus = status;

            Intent intent = new Intent("Broadcast_Connect_Status");
            intent.putExtra("status", status);
            sendBroadcast(intent);
        }
    }

    public int currentStatus() {
        // Without a network the reported status is always 0, whatever connectStatus holds.
        return !AppUtils.isNetworkAvailable(getApplicationContext()) ? 0 : connectStatus;
    }

    public void updateConnectStatus() {
        setConnectStatus(currentStatus());
    }

    public void enterForeground() {
        foreground = true;
        if ((clientManager != null) && (!inConnectWindow))
            connect();
    }

    public void leaveForeground() {
        foreground = false;
        if ((clientManager != null) && (!foreground) && (!inConnectWindow))
            clientManager.pause();
    }

    /**
     * Reloads stored credentials and pushes them to the client before connecting, so a changed
     * account is used.
     */
    public void connect() {
        if ((connectStatus == 3 || connectStatus == 4) || isRequestLocked()) {
            return;
        }
        Context context = getApplicationContext();
        if ((!AppUtils.isNetworkAvailable(context)) ||
                (clientManager == null) ||
                (clientManager.isOnline()))
            return;
        loadUserPreferences();
        connectClient();
        // Outside the foreground and the connect window only the credentials are refreshed.
        if ((foreground) || (inConnectWindow)) {
            clientManager.connect();
            if (clientManager.getConnectionState() != Constant.CLIENT_STATE_RUN)
                clientManager.startWorker();
        }
        handler.removeMessages(6);
    }

    /**
     * An explicit reconnect clears the burst lock so it is not blocked.
     */
    public void reconnect() {
        if ((connectStatus != 3) && (connectStatus != 4) && (AppUtils.isNetworkAvailable(getApplicationContext())))
        {
            clearRequestLock();
            connect();
        }
    }

    public void setCurrentAccount(String account) {
        currentAccount = account;
        if (messageSender != null)
            messageSender.setCurrentChat(account);
    }

    /**
     * Notifies only for messages whose sender is not the open chat, compared case-insensitively.
     * Nothing is shown for the current chat.
     */
    public void showNotification(BaseMessage message, long friendId) {
        StringBuffer ticker = new StringBuffer();
        StringBuffer title = new StringBuffer();
        StringBuffer text = new StringBuffer();
        String sender = message.getSender();
        int type = message.getMtype();
        boolean otherChat = !sender.equalsIgnoreCase(currentAccount);
        if (otherChat) {
            // Cached name is the fallback when the contact query finds no row.
            String name = (String) nameCache.get(friendId);
            String phone = null;
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                Cursor cursor = contentResolver.query(FriendsContract.contentUri,
                        new String[]{"display_name", "phone", "comment_name"},
                        "account_name = " + DatabaseUtils.sqlEscapeString(sender) + " and account_type = '1'",
                        null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                        phone = cursor.getString(1);
                        String commentName = cursor.getString(2);
                        // Display name first, then comment name. The cache gets the name, or the
                        // phone when the name is empty.
                        if (AppUtils.isBlank(name)) {
                            name = commentName;
                        }
                        String cachedName;
                        if (TextUtils.isEmpty(name))
                            cachedName = phone;
                        else
                            cachedName = name;
                        if (!TextUtils.isEmpty(cachedName))
                            nameCache.put(friendId, cachedName);
                    }
                    cursor.close();
                }
            }

            // Title order: name, then phone, then the raw sender.
            if ((TextUtils.isEmpty(name)) && (TextUtils.isEmpty(phone))) {
                ticker.append(sender);
                title.append(sender);
            } else if (!TextUtils.isEmpty(name)) {
                ticker.append(name);
                title.append(name);
            } else if (!TextUtils.isEmpty(phone)) {
                ticker.append(phone);
                title.append(phone);
            }

            ticker.append(":");
            // Unknown types leave the text empty and the ticker ending in ":".
            if (type == 7) {
                String label = getString(R.string.notification_location);
                ticker.append(label);
                text.append(label);
            } else if (type == 2) {
                String content = ((CommentRequest) message).getContent();
                if (content != null) {
                    ticker.append(content);
                    text.append(content);
                }
            } else if (type == 3) {
                String label = getString(R.string.notification_vcard);
                ticker.append(label);
                text.append(label);
            } else if (type == 4) {
                String label = getString(R.string.notification_pic);
                ticker.append(label);
                text.append(label);
            } else if (type == 5) {
                String label = getString(R.string.notification_music);
                ticker.append(label);
                text.append(label);
            } else if (type == 6) {
                String label = getString(R.string.notification_voice);
                ticker.append(label);
                text.append(label);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.push_icon, ticker, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Uri soundUri = AppUtils.extractAssetToFile(getApplicationContext(), "sound.mp3");
            // Falls back to the default sound when the asset could not be extracted or its file is
            // missing.
            if (soundUri == null) {
                notification.defaults = Notification.DEFAULT_SOUND;
            } else {
                if (new File(soundUri.getPath()).exists())
                    notification.sound = soundUri;
                else
                    notification.defaults = Notification.DEFAULT_SOUND;
            }
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("detailsaccount", sender);
            intent.putExtra("detailsfriendid", friendId);
            intent.putExtra("detailsphone", phone);
            intent.putExtra("detailstype", 1);
            intent.putExtra("detailsname", name);
            intent.putExtra("ispush", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(getApplicationContext(), title, text, pendingIntent);
            // The id is friendId cut to int, so each friend's newer notification replaces the
            // older one. Ids that differ only in the upper 32 bits share a slot.
            notificationManager.notify((int) friendId, notification);
        }
    }

    public UploadQueue getUploadQueue() {
        return uploadQueue;
    }

    public ImageTaskQueue getImageTaskQueue() {
        return imageTaskQueue;
    }

    public GroupManager getMessageSender() {
        return messageSender;
    }

    public MessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    public ProfileSync getProfileSync() {
        return profileSync;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Order matters: userManager before initManagers so connectClient can log in, ispCode before
     * initManagers, and clients before scheduleConnectWindow so it can connect or pause them.
     */
    @Override
    public void onCreate() {
        userManager = new UserManager(getApplicationContext());
        loadUserPreferences();
        // Clears temporary files left by a previous run.
        FileUtils.deleteDirectory(StoragePaths.tempDir);
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initIspCode();
        initManagers();
        // From here alarms reach this instance until onDestroy clears the launcher.
        AlarmReceiver.setLauncher(alarmLauncher);
        scheduleConnectWindow();
        profileSync = new ProfileSync(getApplication(), userManager);
        serverChangeReceiver = new ServerChangeReceiver(this,messageListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Broadcast_Request_ChangeServer");
        registerReceiver(serverChangeReceiver,filter);

        // Failed requests of either queue count towards a server change.
        imageTaskQueue.setStatusListener(messageListener);
        uploadQueue.setStatusListener(messageListener);
    }

    /**
     * The release calls below need the queues built in onCreate.
     */
    @Override
    public void onDestroy() {
        if (networkReceiver != null) unregisterReceiver(networkReceiver);
        handler.removeMessages(7);
        handler.removeMessages(6);
        handler.removeMessages(5);
        handler.removeMessages(4);
        if (userManager != null) userManager.resetUserInfo();
        userManager = null;
        uploadQueue.release();
        imageTaskQueue.release();
        messageSender.release();
        messageDispatcher.release();
        if (clientManager != null) {
            // Detached before disconnect so the disconnect does not call back into this service.
            clientManager.setEventSink(null);
            clientManager.disconnect();
        }
        clientManager = null;
        uploadQueue = null;
        imageTaskQueue = null;
        messageSender = null;
        messageDispatcher = null;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) wakeLock.release();
            wakeLock = null;
        }
        if (messageCache != null) messageCache.clear();
        if (nameCache != null) nameCache.clear();
        if (pendingUploads != null) pendingUploads.clear();
        if (profileSync != null) {
            profileSync.release();
            profileSync = null;
        }
        // Cleared before the alarm is cancelled so a broadcast arriving meanwhile is ignored.
        AlarmReceiver.setLauncher(null);
        cancelAlarm();
        if (serverChangeReceiver != null) unregisterReceiver(serverChangeReceiver);

        if (timestamps != null) {
            synchronized (timestamps) {
                timestamps.clear();
                timestamps = null;
            }
        }
        // Safe after timestamps is nulled, since clearRequestLock checks for null.
        clearRequestLock();
        timestamps = null;
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        // The binder returned here is discarded, because rebinding keeps the one from the first
        // bind.
        onBind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            onStart(intent, startId);
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Works out whether now falls inside the connect window, sets an alarm for the next boundary,
     * and holds the wake lock only inside the window.
     */
    public void scheduleConnectWindow() {
        //Read always-connected flag
        Context applicationContext = getApplicationContext();
        boolean alwaysConnected = PreferenceUtil.isAllDay(applicationContext, false);
        //Default connect window
        String startSetting = "8-0";
        String endSetting = "23-0";
        //Read connect window from settings
        startSetting = PreferenceUtil.getStartTime(applicationContext, startSetting);
        endSetting = PreferenceUtil.getStopTime(applicationContext, endSetting);
        boolean inWindow;
        if (alwaysConnected) {
            inWindow = true;
        } else {
            Calendar calendar = Calendar.getInstance();
            // Settings must look like "8-0". "8:00" splits into one part and returns early,
            // leaving the wake lock and inConnectWindow unchanged. Non-numeric parts throw
            // NumberFormatException.
            String[] startParts = startSetting.split("-");
            if (startParts.length != 2) {
                return;
            }
            long now = System.currentTimeMillis();
            //Start hour and minute
            int hour = Integer.parseInt(startParts[0]);
            int minute = Integer.parseInt(startParts[1]);
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            long startToday = calendar.getTimeInMillis();
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            long nextAlarm = startToday;
            // A start already passed moves to the next day, so msUntilStart is never negative after
            // this.
            if (now > startToday) {
                calendar.add(Calendar.DATE, 1);
                nextAlarm = calendar.getTimeInMillis();
            }
            String[] endParts = endSetting.split("-");
            if (endParts.length != 2) {
                return;
            }
            int endHour = Integer.parseInt(endParts[0]);
            int endMinute = Integer.parseInt(endParts[1]);
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, endHour);
            calendar.set(Calendar.MINUTE, endMinute);
            calendar.set(Calendar.SECOND, 0);
            long endToday = calendar.getTimeInMillis();
            long alarmTime = endToday;
            if (now > endToday) {
                calendar.add(Calendar.DATE, 1);
                alarmTime = calendar.getTimeInMillis();
            }

            long msUntilStart = nextAlarm - now;
            long msUntilEnd = alarmTime - now;

            //Set the alarm for whichever boundary comes next
            if (msUntilStart > 0 || msUntilEnd > 0) {
                int type = 0;
                Intent intent = null;
                PendingIntent pendingIntent = null;

                // alarmType 1 means the end boundary fires next, 0 means the start. Example:
                // window 8-0 to 23-0 at 10:00 gives start 22 h away and end 13 h away, so type 1
                // fires at 23:00.
                if (msUntilStart < 0) {
                    type = 1;
                    nextAlarm = alarmTime;
                } else if (msUntilStart > 0 && msUntilEnd > 0) {
                    if (alarmTime < nextAlarm) {
                        type = 1;
                        nextAlarm = alarmTime;
                    }
                }

                alarmType = type;
                intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                intent.setAction("Broadcast_Alarm");
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
                // Cancels the previous alarm so only one boundary alarm is pending.
                alarmManager.cancel(pendingIntent);
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarm, pendingIntent);
            }
            // Uses the unshifted times of today: inside means start <= now < end. At 23:30 in the
            // example, inWindow is false and type 0 fires at 8:00.
            if (now >= startToday && now < endToday) {
                inWindow = true;
            } else {
                inWindow = false;
            }
        }
        // Created once and reused. Acquire and release are guarded by isHeld, so repeated calls do
        // not stack.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "huanhuan");
        }
        if (inWindow) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        if (clientManager != null) {
            if (inWindow) {
                connect();
            } else {
                pauseClient();
            }
        }
        // Set after connect and pauseClient run, so those calls still see the previous value.
        inConnectWindow = inWindow;
    }

    /**
     * Static accessors over private state. Each setter returns the value it stored.
     */
    public static int setRequestCount(HuanhuanService service, int count) {
        service.requestCount = count;
        return count;
    }

    public static ClientManager setClientManager(HuanhuanService service, ClientManager clientManager) {
        service.clientManager = clientManager;
        return clientManager;
    }

    public static HashMap getMessageCache(HuanhuanService service) {
        return service.messageCache;
    }

    public static void dispatchServerEvent(HuanhuanService service, int eventCode, BaseMessage message) {
        service.handleServerEvent(eventCode, message);
    }

    public static void dispatchMediaUpload(HuanhuanService service, MediaMessage message, boolean uploaded, String path) {
        service.handleMediaUpload(message, uploaded, path);
    }

    public static boolean checkCurrentAccount(HuanhuanService service, String account) {
        return service.isCurrentAccount(account);
    }

    public static boolean setAutoStart(HuanhuanService service, boolean autoStart) {
        service.autoStart = autoStart;
        return autoStart;
    }

    public static int setErrorCount(HuanhuanService service, int count) {
        service.errorCount = count;
        return count;
    }

    public static MessageDispatcher messageDispatcherOf(HuanhuanService service) {
        return service.messageDispatcher;
    }

    public static boolean setInConnectWindow(HuanhuanService service, boolean inConnectWindow) {
        service.inConnectWindow = inConnectWindow;
        return inConnectWindow;
    }

    public static GroupManager messageSenderOf(HuanhuanService service) {
        return service.messageSender;
    }

    public static void requestFlush(HuanhuanService service) {
        service.flushMessageSender();
    }

    public static UploadQueue uploadQueueOf(HuanhuanService service) {
        return service.uploadQueue;
    }

    public static int getConnectStatus(HuanhuanService service) {
        return service.connectStatus;
    }

    public static Handler getHandler(HuanhuanService service) {
        return service.handler;
    }

    public static void recordRequest(HuanhuanService service) {
        service.trackRequestBurst();
    }

    /**
     * Returns the count before the increment: 0 on the first call, after which the field is 1.
     */
    public static int nextRequestCount(HuanhuanService service) {
        return service.requestCount++;
    }

    public static int getRequestCount(HuanhuanService service) {
        return service.requestCount;
    }

    /**
     * Returns the value before the increment, like nextRequestCount.
     */
    public static int nextErrorCount(HuanhuanService service) {
        return service.errorCount++;
    }

    public static int getErrorCount(HuanhuanService service) {
        return service.errorCount;
    }

    public static int getAlarmType(HuanhuanService service) {
        return service.alarmType;
    }

    public static boolean getAutoStart(HuanhuanService service) {
        return service.autoStart;
    }

    public static void pauseQueues(HuanhuanService service) {
        service.refreshQueues();
    }

    public static ClientManager clientManagerOf(HuanhuanService service) {
        return service.clientManager;
    }

    public static ProfileSync profileSyncOf(HuanhuanService service) {
        return service.profileSync;
    }

    public static void requestConnect(HuanhuanService service) {
        service.tryConnect();
    }

    public static PowerManager.WakeLock getWakeLock(HuanhuanService service) {
        return service.wakeLock;
    }

    public static void requestPause(HuanhuanService service) {
        service.pauseClient();
    }

    public static UserManager userManagerOf(HuanhuanService service) {
        return service.userManager;
    }
}
