package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.SaveContactActivity;

/**
 * Save and cancel buttons of the save-contact screen.
 */
public class SaveContactClickListener implements View.OnClickListener
{
	final SaveContactActivity activity;

	public SaveContactClickListener(SaveContactActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Button_Save:
			SaveContactActivity.chooseAccountAndSave(activity, SaveContactActivity.getContact(activity),
					SaveContactActivity.getContactId(activity));
			break;
		case R.id.Button_Cancel:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
