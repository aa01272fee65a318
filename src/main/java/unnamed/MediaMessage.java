/*
 * Media attachment message carrying metadata, thumbnail details and local source on top of
 * BaseMessage. buildBody and parseBody are the message's own JSON form. toMediaJson builds a
 * separate JSON description of the media with different key names. parseUploadResponse stores the
 * URL returned by the server. toThumbnailJson and parseThumbnail carry thumbnail size, type and
 * URL. Subclasses hook in through appendToJson, parseExtra and appendExtra, which do nothing here.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaMessage extends BaseMessage
{
  protected String sessionId;
  protected String hash;
  protected String mimeType;
  protected String name;
  /**
   * Zero by default and written as forward_lock in both JSON forms.
   */
  protected int forwardLock = 0;
  /**
   * Holds 1 or 0, set from a boolean by setEncrypted and sent only by toMediaJson.
   */
  protected int encrypt;
  protected long size;
  /**
   * Raw bytes that toMediaJson sends inline, Base64-encoded; this is separate from thumbnailUrl.
   */
  protected byte[] thumbnailData;
  protected int width;
  protected int height;
  protected String url;
  protected String thumbnailMimeType;
  protected String thumbnailUrl;
  private String localPath;
  private InputStream inputStream;
  private ShareEntry2 uploadTask = null;
  /**
   * Boxed Boolean that is false by default; isThumbnail unboxes it and setThumbnail boxes it.
   */
  protected Boolean thumbnail = Boolean.valueOf(false);

  public InputStream getInputStream()
  {
    return this.inputStream;
  }

  /**
   * Returns false for null input, for a non-success rc, or on any JSON error, including a missing
   * media object or url. On success url takes media.url, and thumbnailUrl is overwritten with that
   * same URL only when it was already set.
   */
  public boolean parseUploadResponse(String response)
  {
    boolean success = false;

    if (response == null)
      return success;
    try
    {
      JSONObject rootJson = new JSONObject(response);
      String responseCode = rootJson.getString("rc");
      if (BaseMessage.isSuccessCode(responseCode))
      {
        JSONObject mediaJson = rootJson.getJSONObject("media");

        if (this.thumbnailUrl != null)
          this.thumbnailUrl = mediaJson.getString("url");

        this.url = mediaJson.getString("url");
        success = true;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return success;
  }

  public boolean isThumbnail()
  {
    return this.thumbnail;
  }

  /**
   * Returns null unless thumbnailUrl is set; when it is, width and height are always included and
   * mime_type only when known.
   */
  protected JSONObject toThumbnailJson()
  {
    JSONObject thumbnailData = null;
    if (this.thumbnailUrl != null)
    {
      thumbnailData = new JSONObject();
      try
      {
        thumbnailData.put("width", this.width);
        thumbnailData.put("height", this.height);

        if (this.thumbnailMimeType != null)
          thumbnailData.put("mime_type", this.thumbnailMimeType);

        if (this.thumbnailUrl != null)
          thumbnailData.put("url", this.thumbnailUrl);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return thumbnailData;
  }

  /**
   * A JSONException is printed and the partly built object is still returned as a string.
   */
  public String toMediaJson()
  {
    JSONObject payload = new JSONObject();
    try
    {
      if (this.name != null)
        payload.put("media_name", this.name);
      payload.put("media_size", this.size);

      // Inline thumbnail bytes are labelled image/jpeg regardless of thumbnailMimeType.
      if ((this.thumbnailData != null) && (this.thumbnailData.length != 0))
      {
        JSONObject thumbObj = new JSONObject();
        thumbObj.put("data", Base64Utils.encode(this.thumbnailData).toString());
        thumbObj.put("mime_type", "image/jpeg");
        payload.put("thumbnail", thumbObj);
      }

      if (this.hash != null)
        payload.put("md5", this.hash);

      // Maps BaseMessage's mtype to the media_type code: 4 gives 2, 5 and 6 give 3, 7 gives 6, and
      // anything else gives 1. For example, mtype 5 is sent as media_type 3.
      int mediaType;
      switch (mtype)
      {
      default:
        mediaType = 1;
        break;
      case 4:
        mediaType =2;
        break;
      case 5:
      case 6:
        mediaType = 3;
        break;
      case 7:
        mediaType = 6;
      }
      payload.put("media_type", mediaType);

      payload.put("forward_lock", this.forwardLock);
      payload.put("encrypt", this.encrypt);

      // The boxed flag is sent as 1 or 0.
      if (this.thumbnail)
      {
        payload.put("is_thumbnail", 1);
      }
      else
      {
        payload.put("is_thumbnail", 0);
      }
      if (this.url != null)
        payload.put("primary_url", this.url);
      if (this.thumbnailUrl != null)
        payload.put("thumbnail_url", this.thumbnailUrl);
      if (this.mimeType != null)
        payload.put("mime_type", this.mimeType);
      // Subclass additions go in last, so they may replace any key set above.
      appendExtra(payload);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return payload.toString();
  }

  /**
   * Uses different keys from toMediaJson (hash, url and size instead of md5, primary_url and
   * media_size) and leaves out thumbnail and encrypt.
   */
  @Override
  public String buildBody()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      if (this.sessionId != null)
        jsonObject.put("session_id", this.sessionId);
      if (this.hash != null)
        jsonObject.put("hash", this.hash);
      if (this.mimeType != null)
        jsonObject.put("mime_type", this.mimeType);
      if (this.url != null)
        jsonObject.put("url", this.url);
      // appendToJson runs before name, size and forward_lock, so those three override any keys of
      // the same name that it adds.
      appendToJson(jsonObject);
      if (this.name != null)
        jsonObject.put("name", this.name);
      jsonObject.put("size", this.size);
      jsonObject.put("forward_lock", this.forwardLock);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  /**
   * Wraps each list element as an object with key md5, keeping list order. An empty list gives
   * "[]", and a null list throws NullPointerException, which the JSONException catch does not
   * handle.
   */
  public String md5ListToJson(List md5List)
  {
    JSONArray jsonArray = new JSONArray();
    try
    {
      for (int i = 0; i < md5List.size(); i++)
      {
        JSONObject jo = new JSONObject();
        jo.put("md5", md5List.get(i));
        jsonArray.put(jo);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return jsonArray.toString();
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public void setInputStream(InputStream inputStream)
  {
    this.inputStream = inputStream;
  }

  /**
   * Optional string keys are read only when present and non-null, so absent keys keep their old
   * values. size and forward_lock are required; if one is missing the result is false, but the
   * fields read before it are already set.
   */
  @Override
  public boolean parseBody(String body)
  {
    boolean success;
    try
    {
      JSONObject rootJson = new JSONObject(body);
      if (!rootJson.isNull("session_id"))
        this.sessionId = rootJson.getString("session_id");
      if (!rootJson.isNull("hash"))
        this.hash = rootJson.getString("hash");
      if (!rootJson.isNull("mime_type"))
        this.mimeType = rootJson.getString("mime_type");
      if (!rootJson.isNull("url"))
        this.url = rootJson.getString("url");
      if (!rootJson.isNull("name"))
        this.name = rootJson.getString("name");
      parseExtra(rootJson);
      this.size = rootJson.getLong("size");
      this.forwardLock = rootJson.getInt("forward_lock");
      success = true;
    }
    catch (JSONException e)
    {
      success = false;
      e.printStackTrace();
    }
    return success;
  }

  public int getWidth()
  {
    return this.width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public void setSize(long size)
  {
    this.size = size;
  }

  public int getHeight()
  {
    return this.height;
  }

  protected void appendToJson(JSONObject json)
  {
  }

  public void setForwardLock(int forwardLock)
  {
    this.forwardLock = forwardLock;
  }

  public void setEncrypted(boolean encrypted)
  {
    this.encrypt = encrypted ? 1 : 0;
  }

  protected void parseExtra(JSONObject json)
  {
  }

  /**
   * Null input is ignored. Each key that is present overwrites its field, and a JSON error leaves
   * the fields already read in place.
   */
  protected void parseThumbnail(JSONObject json)
  {
    if (json != null)
    {
      try
      {
        if (!json.isNull("width"))
          this.width = json.getInt("width");
        if (!json.isNull("height"))
          this.height = json.getInt("height");
        if (!json.isNull("mime_type"))
          this.thumbnailMimeType = json.getString("mime_type");
        if (!json.isNull("url"))
          this.thumbnailUrl = json.getString("url");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }

  protected void appendExtra(JSONObject json)
  {
  }

  public void setThumbnail(boolean thumbnail)
  {
    this.thumbnail = thumbnail;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public void setHash(String hash)
  {
    this.hash = hash;
  }

  public void setMimeType(String mimeType)
  {
    this.mimeType = mimeType;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }

  public String getHash()
  {
    return this.hash;
  }

  public String getMimeType()
  {
    return this.mimeType;
  }

  public String getUrl()
  {
    return this.url;
  }

  public String getName()
  {
    return this.name;
  }

  public long getSize()
  {
    return this.size;
  }

  public ShareEntry2 getUploadTask()
  {
    return this.uploadTask;
  }

  public String getThumbnailMimeType()
  {
    return this.thumbnailMimeType;
  }

  public void setThumbnailMimeType(String thumbnailMimeType)
  {
    this.thumbnailMimeType = thumbnailMimeType;
  }

  public String getThumbnailUrl()
  {
    return this.thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl)
  {
    this.thumbnailUrl = thumbnailUrl;
  }

  public String getLocalPath()
  {
    return this.localPath;
  }

  public void setLocalPath(String localPath)
  {
    this.localPath = localPath;
  }
}
