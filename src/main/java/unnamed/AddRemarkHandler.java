/*
 * Handles the add-remark screen's upload results on the handler's thread: what 3 disables the save
 * button and shows a failure toast, and what 2 closes the screen with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.AddRemarkActivity;

public class AddRemarkHandler extends Handler {

	final AddRemarkActivity activity;

	public AddRemarkHandler(AddRemarkActivity act) {

		this.activity = act;
	}

	public void handleMessage(Message msg) {
		// Any other what value is ignored.
		switch (msg.what) {
		case 3:
			activity.findViewById(R.id.Button_Remark_Save).setEnabled(
					false);
			Toast.makeText(activity,
					R.string.add_remark_upload_fail, 1000)
					.show();
			break;

		case 2:
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		}
	}
}
