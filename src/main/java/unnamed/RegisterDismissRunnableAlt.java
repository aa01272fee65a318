package unnamed;

import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

class RegisterDismissRunnableAlt implements Runnable {
   final RegisterRequestListener owner;

   RegisterDismissRunnableAlt(RegisterRequestListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Same behaviour as RegisterDismissRunnable: nothing happens when RegisterActivity.handler
      // returns null.
      if(RegisterActivity.handler(this.owner.activity) != null) {
         RegisterActivity.handler(this.owner.activity).dismiss();
      }

   }
}
