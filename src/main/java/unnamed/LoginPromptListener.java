/*
 * On any click of the dialog it logs the user out through AppUtils and opens LoginActivity from
 * MapViewActivity. The intent uses the application as its context, and the button index is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

public class LoginPromptListener implements DialogInterface.OnClickListener {

	final MapViewActivity activity;
	
	public LoginPromptListener(MapViewActivity a) {
		
		this.activity = a;
	}
	
	public void onClick(DialogInterface dialog, int which) {

		AppUtils.logout(activity.getApplication(), true);
		Intent intent = new Intent();
		intent.setClass(activity.getApplication(), LoginActivity.class);
		activity.startActivity(intent);
	}
}
