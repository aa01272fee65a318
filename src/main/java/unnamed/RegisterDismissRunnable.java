package unnamed;

import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

class RegisterDismissRunnable implements Runnable {
   final RegisterRequestListener owner;

   RegisterDismissRunnable(RegisterRequestListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Dismiss is skipped when RegisterActivity.handler returns null; the value is fetched again
      // for the call.
      if(RegisterActivity.handler(this.owner.activity) != null) {
         RegisterActivity.handler(this.owner.activity).dismiss();
      }

   }
}
