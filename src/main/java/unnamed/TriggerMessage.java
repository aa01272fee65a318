/*
 * BaseMessage subtype that reads trigger_type and timestamp from a JSON body and leaves building
 * the body entirely to BaseMessage.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerMessage extends BaseMessage
{
  /**
   * Stays -1 until a body containing trigger_type is parsed.
   */
  private int triggerType = -1;

  private int timestamp = 0;

  @Override
  public String buildBody()
  {
    return super.buildBody();
  }

  public int getTriggerType()
  {
    return this.triggerType;
  }

  @Override
  public boolean parseBody(String body)
  {
    boolean success;
    try
    {
      JSONObject json = new JSONObject(body);
      if (!json.isNull("trigger_type"))
        this.triggerType = json.getInt("trigger_type");
      if (!json.isNull("timestamp"))
        this.timestamp = json.getInt("timestamp");
      success = true;
    }
    catch (JSONException e)
    {
      // Malformed JSON returns false without logging, and a field read before the error keeps its
      // new value.
      success = false;
    }
    return success;
  }
}
