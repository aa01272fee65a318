/*
 * Carries out the invite screen's UI steps by message code. Code 1 shows a waiting dialog,
 * creating it once and storing it on the activity. Code 2 shows the message object as a short
 * toast. Code 3 hides the dialog and clears the activity's invite request. Other codes are
 * ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;

public class InviteHandler
  extends Handler
{
  final InviteFriendsActivity activity;
  
  public InviteHandler(InviteFriendsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      return;
    case 1: 
      // Drops code 1 messages still queued on the activity's responseHandler before showing.
      this.activity.responseHandler.removeMessages(1);
      // The dialog is built only the first time and reused by later code 1 messages; cancelling it
      // goes to InviteCancelListener.
      if (InviteFriendsActivity.getDialog(this.activity) == null)
      {
        LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
          return;
        }
        View view = inflater.inflate(R.layout.progress_waiting_dialog, null);
        ((TextView)view.findViewById(R.id.TextView_ProgressDialog_Waiting)).setText(R.string.get_invite_info_prompt);
        InviteFriendsActivity.setDialog(this.activity, new AlertDialog.Builder(this.activity).setView(view).create());
        InviteFriendsActivity.getDialog(this.activity).setOnCancelListener(new InviteCancelListener(this));
      }
      InviteFriendsActivity.getDialog(this.activity).show();
      return;
    case 2: 
      // obj must be a String, otherwise the cast throws ClassCastException.
      Toast.makeText(this.activity, (String)message.obj, Toast.LENGTH_SHORT).show();
      return;
    case 3: 
      // Removing queued code 1 messages first means one waiting on responseHandler cannot reopen
      // the dialog after this dismiss.
      this.activity.responseHandler.removeMessages(1);
      if ((InviteFriendsActivity.getDialog(this.activity) != null) && (InviteFriendsActivity.getDialog(this.activity).isShowing())) {
        InviteFriendsActivity.getDialog(this.activity).dismiss();
      }
      InviteFriendsActivity.setInviteRequest(this.activity, null);
      return;
    }
  }
}
