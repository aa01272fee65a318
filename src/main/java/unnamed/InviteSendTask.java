/*
 * Sends an invite request and posts the outcome to the RecommendManager's handler: what 16
 * carrying the lid from the request params when errorCode is zero and the result is OK, otherwise
 * 17; arg1 carries the flagged constructor argument as 1 or 0.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import java.util.Map;

public class InviteSendTask
  extends HttpRequestTask
{
  final RecommendManager manager;
  private String lid;
  private boolean flagged = false;
  
  public InviteSendTask(RecommendManager manager, String url, Map params, Context context, boolean flagged)
  {
    super(url, params, context);
    this.manager = manager;
    // params must hold a "lid" entry; a missing key leaves lid null in the success message.
    lid = ((String)params.get("lid"));
    this.flagged = flagged;
  }
  
  @Override
  protected void onFinished()
  {
    // Clears the manager's reference to this task before the base finish logic runs.
    manager.recommendConfirmTask = null;
    super.onFinished();
  }
  
  @Override
  protected void onSuccess()
  {
    if ((errorCode == 0) && (BaseMessage.isRcOk(getResult())))
    {
      Message message = new Message();
      message.what = 16;
      message.obj = lid;
      if (flagged) {
        message.arg1 = 1;
      } else {
        message.arg1 = 0;
      }
      manager.handler.sendMessage(message);
    }
    else
    {
      Message message = new Message();
      message.what = 17;
      if (flagged) {
        message.arg1 = 1;
      } else {
        message.arg1 = 0;
      }
      manager.handler.sendMessage(message);
    }
    super.onSuccess();
  }
}
