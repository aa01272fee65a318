/*
 * Handles clicks in a dialog: the confirm button logs out through AppUtils, and then any click,
 * cancel included, removes the application's low-memory view from the window manager if one is
 * still held.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.QKApplication;

public class QuitDialogClickListener implements View.OnClickListener {

	final QKApplication application;
	
	public QuitDialogClickListener(QKApplication app) {
		application = app;
	}

	@Override
	public void onClick(View view) {
		
		if (view.getId() == R.id.Button_Confirm) {
			AppUtils.logout(application.getApplicationContext(), false);
		} else if (view.getId() == R.id.Button_Cancel) {
		}
		
		if(QKApplication.getLowMemoryView(application) != null) {
			((WindowManager)application.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(QKApplication
					.getLowMemoryView(application));
		}

	}

}
