/*
 * Mutable holder for the state, progress, text, parties, pending flag, sequence and mode of one
 * transfer. Body, sender and receiver start as empty strings and ignore null in their setters, so
 * their getters never return null. Identifier, title and sequence accept null.
 */
package unnamed;

public class TransferItem
{
	private String identifier;
	/**
	 * -1 is the starting state before any setState call; progress starts at 0.
	 */
	private int state = -1;
	private int progress = 0;
	private String title = "";
	private String body = "";
	private String sender = "";
	private String receiver = "";
	private boolean pending = false;
	private String sequence = "0";
	private int mode = 0;
	
	public int getState()
	{
		return this.state;
	}
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setPending(boolean b)
	{
		this.pending = b;
	}
	
	public int getProgress()
	{
		return this.progress;
	}
	
	public void setProgress(int progress)
	{
		this.progress = progress;
	}
	
	/**
	 * A null body keeps the current value, so getBody returns "" when none was set.
	 */
	public void setBody(String body)
	{
		if (body != null)
		{
			this.body = body;
		}
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public void setIdentifier(String iden)
	{
		this.identifier = iden;
	}
	
	public String getBody()
	{
		return this.body;
	}
	
	/**
	 * Sender and receiver follow the same rule as body and ignore null.
	 */
	public void setSender(String sender)
	{
		if (sender != null)
		{
			this.sender = sender;
		}
	}
	
	public String getIdentifier()
	{
		return this.identifier;
	}
	
	public void setReceiver(String receiver)
	{
		if (receiver != null)
		{
			this.receiver = receiver;
		}
	}
	
	public String getSender()
	{
		return this.sender;
	}
	
	public void setSequence(String sequence)
	{
		this.sequence = sequence;
	}
	
	public String getReceiver()
	{
		return this.receiver;
	}
	
	public boolean isPending()
	{
		return this.pending;
	}
	
	public String getSequence()
	{
		return this.sequence;
	}
	
	public int getMode()
	{
		return this.mode;
	}
}
