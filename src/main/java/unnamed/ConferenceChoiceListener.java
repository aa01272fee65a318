/*
 * Records which item a dialog click picked. It starts from an index the caller passes in, and the
 * activity reads the choice back through getSelectedIndex.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;

public class ConferenceChoiceListener
  implements DialogInterface.OnClickListener
{
  final ConferenceActivity activity;
  private int selectedIndex = 0;
  
  public ConferenceChoiceListener(ConferenceActivity activity, int selectedIndex)
  {
    this.activity = activity;
    this.selectedIndex = selectedIndex;
  }
  
  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // which is stored unchanged with no range check, so it only means a list position when the
    // dialog is a single-choice list.
    this.selectedIndex = which;
  }
}
