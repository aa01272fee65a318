/*
 * When any dialog button is pressed, tells the owner's activity to ignore the friend given by the
 * stored value; which button was pressed is not checked.
 */
package unnamed;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final IndirectFriendButtonListener owner;
    final String value;

    DialogConfirmListener(IndirectFriendButtonListener owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.ignoreFriend(value);
    }
}
