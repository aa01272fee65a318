/*
 * Routes clicks on the education-edit screen to EditTelcharActivity's static helpers by view id.
 * Four text rows open edit dialog 1 to 4, the start and end time views open date dialog 1 or 2,
 * and the save button saves.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;

public class EditTelcharClickListener implements View.OnClickListener {
	final EditTelcharActivity activity;
	
	public EditTelcharClickListener (EditTelcharActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Views with ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.MyInfoRelativeLayout_Telchar_Name:
			// These dialog numbers match the field numbers TelcharDialogListener handles: 1 name,
			// 2 post, 3 degree, 4 summary.
			EditTelcharActivity.openEditDialog(activity, 1);
			break;
		case R.id.MyInfoRelativeLayout_Telchar_Post:
			EditTelcharActivity.openEditDialog(activity, 2);
			break;
		case R.id.TextView_Telchar_Time_Start:
			EditTelcharActivity.openDateDialog(activity, 1);
			break;
		case R.id.TextView_Telchar_Time_End:
			EditTelcharActivity.openDateDialog(activity, 2);
			break;
		case R.id.MyInfoRelativeLayout_Telchar_Degree:
			EditTelcharActivity.openEditDialog(activity, 3);
			break;
		case R.id.MyInfoRelativeLayout_Summarize:
			EditTelcharActivity.openEditDialog(activity, 4);
			break;
		case R.id.Button_Telchar_Save:
			EditTelcharActivity.performSave(activity);
			break;
		}
	}

}
