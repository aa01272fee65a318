/*
 * Handles a choice in an options dialog of EditVocationActivity, writing the chosen option's text
 * into one of two buttons depending on mode.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Button;

import com.valronia.huanhuan.android.activity.ui.EditVocationActivity;

public class VocationOptionClickListener implements DialogInterface.OnClickListener {
    
    final EditVocationActivity activity;
    final int mode;
    final Button primaryButton;
    final String[] options;
    final Button secondaryButton;
    
    public VocationOptionClickListener(EditVocationActivity editActivity, int editMode, Button button, String[] strOptions, Button secondButton) {
        activity = editActivity;
        mode = editMode;
        primaryButton = button;
        options = strOptions;
        secondaryButton = secondButton;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // mode 1 picks the main option and clears the second one, mode 2 picks the second one
        if ((this.mode == 1) && 
        (EditVocationActivity.getSelectedIndex(this.activity) != which)) {
          EditVocationActivity.setSelectedIndex(this.activity, which);
          this.primaryButton.setText(this.options[which]);
          this.secondaryButton.setText("");
        }
        if (this.mode == 2) {
          // which indexes options, so the dialog must list the same array. Mode values other than
          // 1 and 2 ignore the click.
          this.secondaryButton.setText(this.options[which]);
      }        
    }

}
