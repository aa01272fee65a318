package unnamed;

import android.view.View;

/**
 * Every click reaches the default branch and is ignored.
 */
class InviteDialogClickListener implements View.OnClickListener {
    final InviteDialogController controller;

    InviteDialogClickListener(InviteDialogController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

}
