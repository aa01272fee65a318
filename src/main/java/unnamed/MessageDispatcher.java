/*
 * Turns incoming protocol messages into typed message objects and routes them by type. Types -1
 * and -2 go to the registered ResultListeners, and type 1 only updates the transfer status of a
 * stored message. Types 257 and up go to the ItemFilters, with the PacketResultCallback as a
 * fallback. The other known types are written as message records before the callback runs.
 * dispatchMessage does nothing until setLocalSender has been called, and nothing after release has
 * cleared the context.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.valronia.op.common.vo.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分发收到的消息：匹配类消息通知给已注册的ResultListener，
 * 类型不小于257的消息交给过滤器处理，其余消息写入消息记录后回调PacketResultCallback。
 */
public class MessageDispatcher {

	/**
	 * Messages from this sender are skipped; while it is null every message is dropped.
	 */
	protected String localSender = null;
	private Context context = null;					//表示应用程序的上下文环境

	/**
	 * A single callback, replaced by setListener; while it is null, results are simply not
	 * reported.
	 */
	private PacketResultCallback listener = null;
	/**
	 * 用于存储所有已注册的ResultListener接口实例。
	 */
	private final ArrayList listeners = new ArrayList();
	/**
	 * 用于存储所有已注册的ItemFilter接口实例。
	 */
	private final ArrayList filters = new ArrayList();

	/**
	 * 发送者到其联系人记录行号的缓存。
	 */
	private final HashMap senderRowIds = new HashMap();

	public MessageDispatcher(Context ctx) {
		context = ctx;
	}

	/**
	 * 将匹配类消息通知给所有已注册的ResultListener。
	 * @param msg
	 */
	private void notifyListeners(MatchRequestMessage msg) {
		if (msg != null) {
			ResultListener listener = null;
			Object[] snapshot;
			synchronized (listeners) {
				// Listeners are copied under the lock and called outside it. A listener can
				// therefore add or remove listeners during its callback, and a slow listener does
				// not hold up registration.
				snapshot = listeners.toArray();
			}
			int n = snapshot.length;
			for (int i = 0; i < n; i++) {
				listener = (ResultListener) snapshot[i];
				if (listener != null) {
					listener.onResult(msg);
				}
			}
		}
	}

	/**
	 * 将消息交给所有过滤器，只要有一个过滤器处理了该消息就返回true。
	 * @param msg
	 * @return
	 */
	private boolean dispatchToFilters(BaseMessage msg) {
		boolean found = false;
		if (msg != null) {
			ItemFilter filter = null;
			Object[] snapshot;
			synchronized (filters) {
				snapshot = filters.toArray();
			}
			int n = snapshot.length;
			for (int i = 0; i < n; i++) {
				filter = (ItemFilter) snapshot[i];
				// Every filter sees the message even after one has matched; the result is true if
				// any of them matched.
				if (filter != null && filter.matches(msg)) {
					found = true;
				}
			}
		}
		return found;
	}

	/**
	 * 释放Context并清空发送者缓存
	 */
	public void release() {
		// From here on dispatchMessage ignores every message, because it requires a non-null
		// context.
		context = null;
		senderRowIds.clear();
	}

	public void addFilter(ItemFilter filter) {
		if (filter != null) {
			synchronized (filters) {
				// Filters are compared by identity, so adding the same filter twice keeps a single
				// entry.
				for (int i = 0; i < filters.size(); i++) {
					if (filters.get(i) == filter) {
						return;
					}
				}
				filters.add(filter);
			}
		}
	}


	/**
	 * 根据消息类型解析消息：匹配类消息通知监听器，类型1的消息只更新已有消息的传输状态，
	 * 类型不小于257的消息交给过滤器，其余消息写入消息记录并回调。
	 * 来自本地发送者的消息会被忽略。
	 * @param msg
	 */
	public synchronized void dispatchMessage(Message msg) {
		AppUtils.debugLog("tag", "dispatchMessage");
		// The method is synchronized, so messages are handled one at a time and the sender cache
		// is not updated concurrently by two dispatches.
		if (msg != null && context != null) {
			if (localSender == null) {		//如果本地发送者为空则直接返回
				return;
			}

			/**
			 * 这段代码的作用是获取一个消息，并检查它的发送者是否与本地发送者相同。如果两者相同，则直接退出；否则，
			 * 它将提取出消息的不同属性，并将其转换为适合的类型（如 BaseMessage、TransferStats 等），然后根据不同的
			 * 消息类型进行进一步的处理。
			 */
			String sender = msg.getSender();		//获取发送者
			// equals is called on localSender, so a null sender does not throw and is not treated
			// as local.
			if (localSender.equals(sender)) {			//如果相同,则直接退出
				return;
			}

			int mtype = msg.getMtype(); //获取消息的类型
			BaseMessage base = null;		//根据mType设置对应的值
			// stats is filled in per type but only stored for types below 257.
			TransferStats stats = new TransferStats();
			ContactsRequest contacts = null;
			FriendsResponse friends = null;
			switch (mtype) {
				case -2:
				case -1:
					MatchRequestMessage matchReq = new MatchRequestMessage();
					matchReq.fromMessage(msg);
					notifyListeners(matchReq);
					break;

				case 1:
				case 2:
					CommentRequest commentReq = new CommentRequest();
					commentReq.fromMessage(msg);
					if (mtype == 1) {
						String messageId = commentReq.getId2();
						// Status 2 maps to stored state 4 and any other status to 3. Returning
						// here means no record is inserted and no callback fires for type 1.
						int state = commentReq.getStatus() == 2 ? 4 : 3;
						MessageDao.updateTransferStatusByIdentifier(context, messageId, state);
						return;		//已经改变了状态则直接返回
					}
					stats.setLabel(commentReq.getContent());
					base = commentReq;
					break;

				case 3:
					base = new Contact(context);
					base.fromMessage(msg);
					stats.setToken(((Contact) base).getBody());
					// The label joins url and display name with "!@#$", with nulls turned into
					// empty strings. For example, url "u" and a null name give "u!@#$".
					String dualQn = AppUtils.nullToEmpty(((Contact) base).getUrl()) + "!@#$" + AppUtils.nullToEmpty(((Contact) base).getDisplayName());
					stats.setLabel(dualQn);
					// Photo bytes are stored Base64-encoded, and only when they are present and
					// non-empty.
					if (((Contact) base).getPhotoData() != null && ((Contact) base).getPhotoData().length != 0) {
						stats.setCompany(Base64Utils.encode(((Contact) base).getPhotoData()));
					}
					break;

				case 4:
					base = new ImageMessage();
					base.fromMessage(msg);
					stats.setUrl(((ImageMessage) base).getUrl());
					stats.setVersionName(((ImageMessage) base).getLocalPath());
					stats.setPhone(((ImageMessage) base).getName());
					stats.setNickname(((ImageMessage) base).getThumbnailUrl());
					stats.setSummary(((ImageMessage) base).getMimeType());
					break;

				case 5:
					base = new SongInfo();
					base.fromMessage(msg);
					dualQn = AppUtils.buildTdKey((SongInfo) base);
					stats.setUrl(((SongInfo) base).getUrl());
					stats.setLabel(dualQn);
					stats.setSummary(((SongInfo) base).getMimeType());
					stats.setNickname(((SongInfo) base).getThumbnailUrl());
					stats.setPhone(((SongInfo) base).getName());
					break;

				case 6:
					base = new DurationRequest();
					base.fromMessage(msg);
					stats.setUrl(((DurationRequest) base).getUrl());
					stats.setSummary(((DurationRequest) base).getMimeType());
					stats.setNickname(((DurationRequest) base).getThumbnailUrl());
					stats.setPhone(((DurationRequest) base).getName());
					// The duration is stored in the label as its decimal string.
					stats.setLabel("" + ((DurationRequest) base).getDuration());
					break;

				case 7:
					base = new LocationInfo();
					base.fromMessage(msg);
					dualQn = AppUtils.buildUqKey((LocationInfo) base);
					stats.setLabel(dualQn);
					stats.setToken(((LocationInfo) base).getBody());
					break;

				case 257:
					contacts = new ContactsRequest();
					contacts.fromMessage(msg);
					base = contacts;
					break;

				case 258:
					friends = new FriendsResponse();
					friends.fromMessage(msg);
					base = friends;
					break;

				case 260:
					base = new TriggerMessage();
					base.fromMessage(msg);
					break;

				case 280:
					base = new FriendAcceptMessage(false);
					base.fromMessage(msg);
					break;

				case 281:
					base = new FriendAcceptMessage(true);
					base.fromMessage(msg);
					break;

				case 282:
					base = new GatheringInfoPacket();
					base.fromMessage(msg);
					break;

				// Unknown types leave base null and are dropped without any callback.
				default:
					break;
			}

			if (base != null) {
				// Types 257 and above skip the database entirely. The callback gets zero row ids
				// and is called only if no filter matched.
				if (mtype >= 257) {
					boolean foundFilter = dispatchToFilters(base);		//分发到过滤器，分发到合适的功能模块进行处理。
					if (!foundFilter && listener != null) {
						listener.onPacketResult(base, 0, 0);
					}
				} else {
					Long senderRowIdLong = (Long) senderRowIds.get(sender);
					long senderRowId = 0;
					// On a cache miss the sender is saved as a contact of type 1 and its row id is
					// cached. If saving returns no Uri, the id stays 0 and nothing is cached, so
					// the next message from that sender tries the save again.
					if (senderRowIdLong == null) {		//缓存中没有该发送者时保存联系人并缓存其行号
						ShareItem item = new ShareItem();
						item.setName(sender);
						item.setType(1);
						Uri senderUri = ContactDbHelper.saveContact(context, item, false);
						if (senderUri != null) {
							senderRowId = ContentUris.parseId(senderUri);
							senderRowIds.put(sender, senderRowId);
						}
					} else {
						senderRowId = senderRowIdLong;
					}
					// The sender's contact row id goes into totalBytes and the message's server
					// type into progress; state 1 and a retry count of 0 mark a fresh record.
					stats.setTotalBytes(senderRowId);
					stats.setName(base.getId());
					stats.setProgress(base.getServerType());
					stats.setState(1);
					stats.setStartTime(System.currentTimeMillis());
					stats.setRetryCount(0);
					Uri uri = MessageDao.insertMessage(context, stats);		//插入消息记录后返回其Uri
					long rowId = 0;
					// rowId stays 0 when the insert returns no Uri, and the callback is still
					// called with that 0.
					if (uri != null) {
						rowId = ContentUris.parseId(uri);
					}
					if (mtype != 1) {
						if (listener != null) {
							listener.onPacketResult(base, senderRowId, rowId);
						}
					}
				}
			}
		}
	}

	public void setListener(PacketResultCallback listener) {
		this.listener = listener;
	}

	public void setLocalSender(String sender) {
		localSender = sender;
	}

	public void addListener(ResultListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i) == listener) {
						return;
					}
				}
				listeners.add(listener);
			}
		}
	}

	/**
	 * Only the first identical entry is removed; a filter that was never added is ignored.
	 */
	public void removeFilter(ItemFilter filter) {
		if (filter != null) {
			synchronized (filters) {
				for (int i = 0; i < filters.size(); i++) {
					if (filters.get(i) == filter) {
						filters.remove(i);
						return;
					}
				}
			}
		}
	}

	public void removeListener(ResultListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i) == listener) {
						listeners.remove(i);
						return;
					}
				}
			}
		}
	}

}
