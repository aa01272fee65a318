package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.ui.EditBasicInfoActivity;

/**
 * Save button of the basic-info editor: hands the edited value back through submitInfo.
 */
public class BasicInfoClickListener implements View.OnClickListener
{
	final EditBasicInfoActivity activity;

	public BasicInfoClickListener(EditBasicInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.submitInfo();
	}
}
