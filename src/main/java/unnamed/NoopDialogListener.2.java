package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

public class NoopDialogListener implements DialogInterface.OnClickListener {
   final MainTabActivity activity;

   public NoopDialogListener(MainTabActivity activity) {
      this.activity = activity;
   }

   /**
    * Empty on purpose; the stored activity is never read in this class.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
