package unnamed;

/**
 * Receives the service and app broadcasts that a ReceiverRegistry listens for (see its flags),
 * on the main thread.
 */
public interface ActivityCallback {
	void onServiceBind();

	void onServiceUnbind();

	/** statusCode is the connection status of the service (Broadcast_Connect_Status). */
	void onConnectStatus(int statusCode);

	void onHistoryRecordChanged();

	/** The phone was shaken. */
	void onSensorOccured();

	void onUpdateFriends();

	void onLogout();

	void onClearFriendsCount();

	void onMyCardChanged(String templateId);

	void onInvitedNotify(int status);

	void onConferenceInvitedNotify();
}
