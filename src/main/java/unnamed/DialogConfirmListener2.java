/*
 * Dialog button listener that opens the wireless settings through AppUtils, using the popup
 * controller's context cast to a Context.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

class DialogConfirmListener2 implements DialogInterface.OnClickListener
{
	final ShakeMatchPopup controller;
	
	DialogConfirmListener2(ShakeMatchPopup controller)
	{
		this.controller=controller;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppUtils.openWirelessSettings((Context) controller.context);
	}
}
