/*
 * Sends feedback over HTTP and reports to the feedback activity's handler with empty messages: 1
 * whenever the request ends by success or cancellation, then 2 when the response passes
 * BaseMessage.isRcOk, and 3 when it is null or fails that check.
 */
package unnamed;

import android.content.Context;

import com.valronia.huanhuan.android.activity.ui.FeedbackActivity;

import java.util.Map;

public class FeedbackSubmitTask
  extends HttpRequestTask
{
  final FeedbackActivity activity;
  
  public FeedbackSubmitTask(FeedbackActivity activity, String url, Map params, Context context)
  {
    super(url, params, context);
    this.activity = activity;
  }
  
  private void handleResponse(String response)
  {
    if (response == null) {
      FeedbackActivity.getHandler(activity).sendEmptyMessage(3);
    } else if (BaseMessage.isRcOk(response)) {
      FeedbackActivity.getHandler(activity).sendEmptyMessage(2);
    } else {
      FeedbackActivity.getHandler(activity).sendEmptyMessage(3);
    }
  }
  
  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    FeedbackActivity.getHandler(activity).sendEmptyMessage(1);
  }
  
  @Override
  protected void onSuccess()
  {
    super.onSuccess();
    // Message 1 goes out before the outcome, so on success the handler sees 1 and then 2 or 3.
    FeedbackActivity.getHandler(activity).sendEmptyMessage(1);
    handleResponse(getResult());
  }
}
