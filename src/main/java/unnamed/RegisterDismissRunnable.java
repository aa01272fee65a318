package unnamed;

import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

class RegisterDismissRunnable implements Runnable {
   final RegisterRequestListener owner;

   RegisterDismissRunnable(RegisterRequestListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Dismiss is skipped when RegisterActivity.getWaitingDialog returns null; the value is fetched again
      // for the call.
      if(RegisterActivity.getWaitingDialog(this.owner.activity) != null) {
         RegisterActivity.getWaitingDialog(this.owner.activity).dismiss();
      }

   }
}
