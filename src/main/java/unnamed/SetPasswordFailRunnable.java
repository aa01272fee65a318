/*
 * Handles a failed password set during registration: it shows a short toast, dismisses
 * RegisterActivity's waiting dialog if there is one, and starts shake detection through
 * GlobalManager when an instance exists.
 */
package unnamed;

import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

class SetPasswordFailRunnable implements Runnable {
   final RegisterRequestListener owner;

   SetPasswordFailRunnable(RegisterRequestListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      Toast.makeText(this.owner.activity, R.string.setpassward_fail_prompt, Toast.LENGTH_SHORT).show();
      if(RegisterActivity.getWaitingDialog(this.owner.activity) != null) {
         RegisterActivity.getWaitingDialog(this.owner.activity).dismiss();
      }
      GlobalManager globalManager = GlobalManager.getInstance();
      if(globalManager != null) {
         globalManager.startShakeDetection();
      }
   }
}
