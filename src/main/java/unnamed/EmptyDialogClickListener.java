/*
 * Dialog button listener whose click runs no code of its own; it keeps a reference to the popup
 * controller.
 */
package unnamed;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener 
{
	final ShakeMatchPopup controller;
	EmptyDialogClickListener(ShakeMatchPopup controller)
	{
		this.controller=controller;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
