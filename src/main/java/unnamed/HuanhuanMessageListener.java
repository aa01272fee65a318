/*
 * Handles each incoming packet for HuanhuanService. Null packets and types -1 and -2 are dropped.
 * Types below 257 other than 1 are recorded in the service's message cache and answered with a
 * read receipt. Types 257 and above are passed to the service as server events. The remaining
 * types are shown as a notification and trigger a delayed post for the message's recipient.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class HuanhuanMessageListener implements PacketResultCallback 
{
	final HuanhuanService service;
	
	public HuanhuanMessageListener(HuanhuanService service)
	{
		this.service = service;
	}
	
	@Override
	public void onPacketResult(BaseMessage message, long time, long id)
	{
		if (message == null)
		{
			return;
		}
		
		int mtype = message.getMtype();
		if (mtype == -1 ||
				mtype == -2)
		{
			return;
		}
		
		// Maps the server message id to the local id so later packets for the same message can be
		// matched; type 1 packets are not cached.
		if (mtype != 1 && HuanhuanService.getMessageCache(service) != null)
		{
			HuanhuanService.getMessageCache(service).put(message.getId(), id);
		}
		
		// 自动发送已接收回执 
		if (mtype != 1 && mtype < 257)
		{
			CommentRequest request = new CommentRequest();
			request.setMtype(1);
			request.setTo(message.getSender());
			request.assignId();
			request.setId2(message.getId());
			request.setRead(true);
			
			String sender = message.getSender();
			// The receipt reports status 2 when the sender is the current account and 1 otherwise.
			if (HuanhuanService.checkCurrentAccount(service, sender))
			{
				request.setStatus(2);
			}
			else
			{
				request.setStatus(1);
			}
			
			if (HuanhuanService.messageSenderOf(service) != null)
			{
				HuanhuanService.messageSenderOf(service).send(request, request.getId(), null, 0);
			}
		}
		
		// Server events return here, so they get neither a notification nor a delayed post.
		if (mtype >= 257)
		{
			HuanhuanService.dispatchServerEvent(service, mtype, message);
			return;
		}
		
		if (message != null)
		{
			service.showNotification(message, time);
		}
		
		if (HuanhuanService.messageSenderOf(service) != null)
		{
			// Reached by every packet that is not a server event, including type 1 packets, which
			// also get a notification.
			HuanhuanService.messageSenderOf(service).postDelayedMessage(message.getTo(), null);
		}
	}
}
