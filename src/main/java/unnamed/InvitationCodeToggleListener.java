/*
 * Shows the invitation-code field while the toggle is checked and hides it when unchecked.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

/** 切换邀请码输入框显示的监听器 */
public class InvitationCodeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;
    public InvitationCodeToggleListener(RegisterActivity a){
        this.activity = a;
    }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        View container = activity.findViewById(R.id.EditText_Invitation_Code);
        if (isChecked) {
            container.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also gives up the field's layout space.
            container.setVisibility(View.GONE);
        }
    }
}
