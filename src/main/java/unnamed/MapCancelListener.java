/*
 * Cancelling the dialog marks the map activity's search as ignored through setSearchIgnored(true).
 * It changes only that one flag, on the activity passed to the constructor.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

public class MapCancelListener implements DialogInterface.OnCancelListener {
	final MapViewActivity activity;
	
	public MapCancelListener(final MapViewActivity paramMapViewActivity) {
		activity = paramMapViewActivity;
	}
	
	/**
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
		MapViewActivity.setSearchIgnored(activity, true);
	}

}
