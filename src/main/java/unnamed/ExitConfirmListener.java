/*
 * Confirms leaving MainTabActivity: it turns off app auto-start, logs out with flag false, and
 * then finishes the activity, in that order.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

public class ExitConfirmListener implements DialogInterface.OnClickListener {
   final MainTabActivity activity;

   public ExitConfirmListener(MainTabActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      UserPrefs.setAutoStartApp(this.activity, false);
      AppUtils.logout(this.activity, false);
      this.activity.finish();
   }
}
