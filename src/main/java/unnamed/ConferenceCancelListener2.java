/*
 * Dialog cancel listener tied to a FriendConferenceDisplayActivity and a fixed action code; when
 * the dialog is cancelled it stops one of the conference manager's friend tasks, chosen by that
 * code.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;

public class ConferenceCancelListener2
    implements android.content.DialogInterface.OnCancelListener
{

    final FriendConferenceDisplayActivity activity;
    final int action;

    public ConferenceCancelListener2(FriendConferenceDisplayActivity friendconferencedisplayactivity, int i)
    {
        super();
        activity = friendconferencedisplayactivity;
        action = i;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        // Action 6 maps to cancelFriendTask2 and 7 to cancelFriendTask1; any other code leaves
        // both tasks running.
        switch(action)
        {
		case 6:
            FriendConferenceDisplayActivity.getConferenceManager(activity).cancelFriendTask2();
            break;
		case 7:
            FriendConferenceDisplayActivity.getConferenceManager(activity).cancelFriendTask1();
            break;       
		}
    }
}
