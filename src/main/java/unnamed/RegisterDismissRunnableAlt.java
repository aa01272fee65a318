/*
 * Runnable that dismisses the waiting dialog of the owning RegisterRequestListener's activity,
 * looking the dialog up through RegisterActivity's static getter.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

class RegisterDismissRunnableAlt implements Runnable {
   final RegisterRequestListener owner;

   RegisterDismissRunnableAlt(RegisterRequestListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Same behaviour as RegisterDismissRunnable: nothing happens when RegisterActivity.getWaitingDialog
      // returns null.
      if(RegisterActivity.getWaitingDialog(this.owner.activity) != null) {
         RegisterActivity.getWaitingDialog(this.owner.activity).dismiss();
      }

   }
}
