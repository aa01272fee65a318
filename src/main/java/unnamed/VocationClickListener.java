/*
 * Click handler for the vocation editor: the save button saves and returns, and the two classify
 * buttons open the selection dialog in mode 1 or 2. Other ids are ignored.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditVocationActivity;

public class VocationClickListener implements View.OnClickListener
{
	final EditVocationActivity activity;
	
	public VocationClickListener(EditVocationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Button_Vocation_Save:
			activity.saveAndReturn();
			break;
		case R.id.Button_Vocation_Classify:
			// Mode 1 is passed for the classify button and mode 2 for the item-classify button, so
			// the dialog can tell which field it is filling.
			EditVocationActivity.showSelectionDialog(activity, 1);
			break;
		case R.id.Button_Vocation_Item_Classify:
			EditVocationActivity.showSelectionDialog(activity, 2);
			break;
		default:
			break;
		}
	}
}
