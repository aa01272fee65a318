/*
 * Runs an HTTP request for ChangePasswordActivity and reports the outcome to that activity's
 * handler as message codes 1, 3 and 2; onError only defers to the base class.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.ChangePasswordActivity;

import java.util.Map;

public class ChangePasswordTask extends HttpRequestTask
{
  final ChangePasswordActivity activity;

  public ChangePasswordTask(ChangePasswordActivity activity, String url, Map params, Context context)
  {
    super(url, params, context);
    this.activity = activity;
  }

  @Override
  protected void onError(Exception exception)
  {
    super.onError(exception);
  }

  @Override
  protected void onSuccess()
  {
    super.onSuccess();
    String str = getResult();
    // Code 1 is sent only when the request was not cancelled and errorCode is 4, and it does not
    // stop the messages that follow.
    if ((!this.cancelled) && (4 == this.errorCode))
    {
      Message msg = this.activity.handler.obtainMessage(1);
      this.activity.handler.sendMessage(msg);
    }
    if (str != null)
    {
      Message msg = this.activity.handler.obtainMessage(3);
      msg.obj = str;
      this.activity.handler.sendMessage(msg);
    }
    // Message 2 ends every success path, after any 1 or 3, and onCancelled sends it as well.
    this.activity.handler.sendEmptyMessage(2);
  }

  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    this.activity.handler.sendEmptyMessage(2);
  }
}
