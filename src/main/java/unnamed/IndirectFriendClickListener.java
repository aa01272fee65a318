/*
 * When any dialog button is pressed, passes the stored name, type and extra to inviteOrAddFriend
 * for the owner's activity, with null as the last argument; which button was pressed is not
 * checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;

class IndirectFriendClickListener implements DialogInterface.OnClickListener {
    final IndirectFriendButtonListener owner;
    final String name;
    final int type;
    final String extra;

    IndirectFriendClickListener(IndirectFriendButtonListener owner,
                                String name, int type, String extra) {
        this.owner = owner;
        this.name = name;
        this.type = type;
        this.extra = extra;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IndirectFriendActivity.inviteOrAddFriend(owner.activity, name, type,
                extra, null);
    }
}
