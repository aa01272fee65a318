package unnamed;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;

/**
 * Shows or masks the password field of the login screen, as PasswordVisibilityListener2 does on
 * the change-password screen.
 */
public class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    public PasswordVisibilityListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        EditText passwordField = (EditText) activity.findViewById(R.id.EditText_Account_Password);
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
