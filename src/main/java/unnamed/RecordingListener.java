package unnamed;

public interface RecordingListener {

	public void onRecordingStarted();
	
	public void onRecordingFailed(int reason);

	public void onRecordingQueued(boolean showWarning);
	
	public void onPanelDismissed();
	
}
