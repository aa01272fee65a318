/*
 * Checkbox listener that switches the old and new password fields of the change-password screen
 * between shown and masked text.
 */
package unnamed;

import android.text.InputType;
import android.widget.CompoundButton;

import com.valronia.huanhuan.android.activity.ui.ChangePasswordActivity;

public class PasswordVisibilityListener2 implements CompoundButton.OnCheckedChangeListener {
    final ChangePasswordActivity activity;

    public PasswordVisibilityListener2(ChangePasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked applies the visible-password variation, so the characters show; unchecked
        // restores the masked password variation. Both fields are set together, so a toggle leaves
        // them matching.
        if(isChecked) {
            ChangePasswordActivity.getOldPasswordField(this.activity).setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ChangePasswordActivity.getNewPasswordField(this.activity).setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else {
            ChangePasswordActivity.getOldPasswordField(this.activity).setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ChangePasswordActivity.getNewPasswordField(this.activity).setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
