/*
 * Ignores dialog clicks; the stored EditTelcharActivity reference is never read, and the dialog
 * simply closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;

public class NoOpTelcharDialogListener
  implements DialogInterface.OnClickListener
{
  final EditTelcharActivity activity;
  
  public NoOpTelcharDialogListener(EditTelcharActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
