/*
 * Bean for one share item. It holds a name, type, selection flag and index; file and media details
 * such as path, duration, width, height, thumbnail, URL, md5 and MIME type; and message fields
 * such as title, summary, content, sender, receiver and remark. Each setter stores its value as
 * given, with no checks, so null strings are kept as null.
 */
package unnamed;

public class ShareItem
{
	private String name;
	private int type;
	private boolean selected;
	/**
	 * The index starts at -1 until setIndex is called, while the other ints start at 0, selected
	 * at false and the strings at null.
	 */
	private int index = -1;
	private String path;
	private int duration;
	private String thumbnail;
	private int width;
	private String url;
	private int height;
	private String md5;
	private String mimeType;
	private String title;
	private String summary;
	private String content;
	private String createTime;
	private String sender;
	private String receiver;
	private String extra;
	private String remark;
	private String signature;
	
	public String getName()
	{
		return this.name;
	}
	
	public void setType(int paramInt)
	{
		this.type = paramInt;
	}
	
	public void setName(String paramString)
	{
		this.name = paramString;
	}
	
	public void setSelected(boolean paramBoolean)
	{
		this.selected = paramBoolean;
	}
	
	public int getType()
	{
		return this.type;
	}
	
	public void setIndex(int paramInt)
	{
		this.index = paramInt;
	}
	
	public void setPath(String paramString)
	{
		this.path = paramString;
	}
	
	public String getPath()
	{
		return this.path;
	}
	
	public void setDuration(int paramInt)
	{
		this.duration = paramInt;
	}
	
	public void setThumbnail(String paramString)
	{
		this.thumbnail = paramString;
	}
	
	public String getThumbnail()
	{
		return this.thumbnail;
	}
	
	public void setWidth(int paramInt)
	{
		this.width = paramInt;
	}
	
	public void setUrl(String paramString)
	{
		this.url = paramString;
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public void setHeight(int paramInt)
	{
		this.height = paramInt;
	}
	
	public void setMd5(String paramString)
	{
		this.md5 = paramString;
	}
	
	public String getMd5()
	{
		return this.md5;
	}
	
	public void setMimeType(String paramString)
	{
		this.mimeType = paramString;
	}
	
	public String getMimeType()
	{
		return this.mimeType;
	}
	
	public void setTitle(String paramString)
	{
		this.title = paramString;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public void setSummary(String paramString)
	{
		this.summary = paramString;
	}
	
	public String getSummary()
	{
		return this.summary;
	}
	
	public void setContent(String paramString)
	{
		this.content = paramString;
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public void setCreateTime(String paramString)
	{
		this.createTime = paramString;
	}
	
	public String getContent()
	{
		return this.content;
	}
	
	public void setSender(String paramString)
	{
		this.sender = paramString;
	}
	
	public int getDuration()
	{
		return this.duration;
	}
	
	public void setReceiver(String paramString)
	{
		this.receiver = paramString;
	}
	
	public String getCreateTime()
	{
		return this.createTime;
	}
	
	public void setExtra(String paramString)
	{
		this.extra = paramString;
	}
	
	public String getSender()
	{
		return this.sender;
	}
	
	public void setRemark(String paramString)
	{
		this.remark = paramString;
	}
	
	public String getReceiver()
	{
		return this.receiver;
	}
	
	public void setSignature(String paramString)
	{
		this.signature = paramString;
	}
	
	public String getExtra()
	{
		return this.extra;
	}
	
	public String getRemark()
	{
		return this.remark;
	}
	
	public String getSignature()
	{
		return this.signature;
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
	public int getWidth()
	{
		return this.width;
	}
	
	public int getHeight()
	{
		return this.height;
	}
}
