/*
 * Keeps the app's friend lists in memory and hands them to registered ListListener objects: all
 * friends, remote friends, a friends cache, a user selection and two LetterIndex queries.
 * Background ContactsLoadTask and FriendListLoadTask instances are started through startLoadTask
 * and startRefreshTask, and notifyListenersOf gives outside code a way to reach the private
 * notifyListeners. Most lookups scan a vector linearly while holding a lock on that vector.
 * insertSortedFriend keeps allFriends in compareFriends order. The setters clear the vector they
 * replace. destroy cancels both tasks and drops every list, after which listeners can no longer be
 * added.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 好友列表管理类。
 */
public class FriendListManager {
	/**
	 * The contacts load starts only once: nothing happens while a load task exists or after
	 * remoteFriends has been set, and a null context is ignored.
	 */
	public void startLoadTask(final Context context) {
		if (context != null && loadTask == null && remoteFriends == null) {
			loadTask = new ContactsLoadTask(this, context);
			loadTask.start();
		}
	}
	
	Handler handler = new MessageDispatchHandler(this);
	
	/**
	 * Without force, a refresh runs only when no task exists and allFriends is still null; with
	 * force, any running task is cancelled and replaced.
	 */
	public void startRefreshTask(final Context context, boolean force) {
		if (context != null && (force || 
				(refreshTask == null && allFriends == null))) {
			/// 取消正在进行的刷新任务。
			if (refreshTask != null) {
				refreshTask.cancel();
				refreshTask = null;
			}
			
			refreshTask = new FriendListLoadTask(this, context);
			refreshTask.start();
		}
	}
	
	/**
	 * When fullOrLast is true the id is looked up in remoteFriends; when false it goes through
	 * findFriendById. Returns false for a null id or an unknown friend. The same friend can be
	 * added more than once, because the vector is not checked for it.
	 */
	public boolean addSelectedFriend(String accountId, boolean fullOrLast) {
		if (accountId == null) {
			return false;
		}
		
		FriendInfo friend = null;
		if (fullOrLast) {
			/// 从远程集合中查询。
			friend = findRemoteFriend(accountId);
		} else {
			friend = findFriendById(accountId);
		}
		
		if (friend == null) {
			return false;
		} else {
			if (selectedFriends == null) {
				selectedFriends = new Vector();
			}
			
			selectedFriends.add(friend);
			return true;
		}
	}	
	
	public void submitSelectedFriends() {
		if (selectedFriends == null || selectedFriends.size() == 0) {
			return;
		}
	
		new SortedVector(selectedFriends, new ContactComparator(this));
	}
	
	/**
	 * The previous vector is cleared before it is replaced, so any reference obtained earlier from
	 * getAllFriends ends up empty.
	 */
	public void setAllFriends(final Vector allFriends) {
		if (this.allFriends != null) {
			this.allFriends.clear();
		}
		
		this.allFriends = allFriends;
	}
	
	/**
	 * 全体朋友集合。
	 * @see unnamed.FriendInfo
	 */
	private Vector allFriends;
	private LetterIndex primaryQuery;
	
	private boolean refreshing = false;
	private boolean dirty = false;
	
	/**
	 * Re-keys the primary index from the old credential to the new one; nothing happens when no
	 * primary index is set.
	 */
	public void setCredentials(final String oldCredential, final String newCredential) {
		if (primaryQuery != null) {
			primaryQuery.remove(oldCredential);
			primaryQuery.add(newCredential);
		}
	}
	
	/**
	 * 查询远程朋友集合。
	 * @param accountId 朋友的accountId。
	 * @return 远程集合含有该朋友时，返回该朋友，否则返回null。
	 * @see unnamed.FriendInfo
	 */
	public FriendInfo findRemoteFriend(String accountId) {
		/// 查找远程集合中是否有该朋友。
		if (!AppUtils.isBlank(accountId) && remoteFriends != null) {
			// Locks the remoteFriends vector itself for the scan and returns the first friend
			// whose account name equals accountId.
			synchronized (remoteFriends) {
				for (int i = 0, length = remoteFriends.size(); i < length; ++i) {
					FriendInfo rFriend = (FriendInfo)remoteFriends.get(i);
					if (rFriend != null && accountId.equals(rFriend.getAccountName())) {
						return rFriend;
					}
				}
			}
		}
			
		return null;
	}
	
	public Vector getRemoteFriends() {
		return remoteFriends;
	}
	/**
	 * 远程朋友集合。
	 */
	private Vector remoteFriends = null;
	private LetterIndex secondaryQuery;
	private Vector friendsCache = null;
	FriendListLoadTask refreshTask = null;
	ContactsLoadTask loadTask = null;
	private boolean keepCache = false;
	
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}
	
	public void setKeepCache(boolean keepCache) {
		this.keepCache = keepCache;
	}
	
	public boolean isKeepCache() {
		return keepCache;
	}
	
	/**
	 * 将类型为0的朋友改为类型1。
	 * @return 总是返回null。
	 */
	public FriendInfo markNewFriends() {
		if (allFriends != null) {
			synchronized (allFriends) {
				for (int i = 0, length = allFriends.size(); i < length; ++i) {
					FriendInfo friendInfo = (FriendInfo)allFriends.get(i);
					if (friendInfo != null && friendInfo.getFriendType() == 0) {
						friendInfo.setFriendType(1);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Listeners are compared by identity, so registering the same object twice keeps one entry.
	 * Once destroy has nulled the list, registration is silently ignored.
	 */
	public void addListener(ListListener listener) {
		if (listener != null && listeners != null) {
			synchronized (listeners) {
				for (int i = 0; i < listeners.size(); ++i) {
					if ((ListListener)listeners.get(i) == listener) {
						return;
					}
				}
				
				listeners.add(listener);
			}
		}
	}
	
	/**
	 * Static entry point that lets other classes in the package reach the private notifyListeners.
	 */
	static void notifyListenersOf(FriendListManager self, boolean loaded) {
		self.notifyListeners(loaded);
	}		
	
	/**
	 * 列表监听者。
	 * @see unnamed.ListListener
	 */
	private ArrayList listeners = new ArrayList();
	
	public void removeListener(ListListener listener) {
		if (listener != null && listeners != null) {
			synchronized (listeners) {
				for (int i = 0; i < listeners.size(); ++i) {
					if ((ListListener)listeners.get(i) == listener) {
						listeners.remove(i);
						return;
					}
				}
			}
		}
	}
	
	private void notifyListeners(boolean all) {
		if (listeners != null) {
			// Iterates over a copy, so a listener may add or remove listeners during its callback
			// without disturbing this loop.
			ArrayList snapshot = new ArrayList(listeners);
			for (int i = 0, length = snapshot.size(); i < length; ++i) {
				ListListener listener = (ListListener)snapshot.get(i);
				if (listener != null) {
					// true delivers allFriends to onItemsLoaded; false delivers remoteFriends to
					// onItemsChanged.
					if (all) {
						listener.onItemsLoaded(allFriends);
					} else {
						listener.onItemsChanged(remoteFriends);
					}
				}
			}
		}
	}
	
	/**
	 * 朋友比较，用来比较谁将排在前面。
	 * @see unnamed.FriendInfo
	 */
	public int compareFriends(FriendInfo lhs, FriendInfo rhs) {
		// Friends with a non-blank sort key come before those without one. Two keyed friends
		// compare their keys ignoring case, and two unkeyed friends compare shown names. Example:
		// keys "b" and blank give -1, and keys "B" and "a" give a positive result. A null argument
		// gives 0.
		if (lhs != null && rhs != null) {
			if (!AppUtils.isBlank(lhs.getSortKey()) && !AppUtils.isBlank(rhs.getSortKey())) {
				return lhs.getSortKey().compareToIgnoreCase(rhs.getSortKey());
			} else if (!AppUtils.isBlank(lhs.getSortKey()) && AppUtils.isBlank(rhs.getSortKey())) {
				return -1;
			} else if (AppUtils.isBlank(lhs.getSortKey()) && !AppUtils.isBlank(rhs.getSortKey())) {
				return 1;
			} else {
				return lhs.getShownName(false).compareToIgnoreCase(rhs.getShownName(false));
			}
		}
		
		return 0;
	}
	
	public void setSecondaryQuery(LetterIndex cache) {
		this.secondaryQuery = cache;
	}
	
	public LetterIndex getPrimaryQuery() {
		return primaryQuery;
	}
	
	public LetterIndex getSecondaryQuery() {
		return this.secondaryQuery;
	}
	
	public Vector getAllFriends() {
		return allFriends;
	}
	
	public Vector getSelectedFriends() {
		return selectedFriends;
	}
	
	public void clearSelectedFriends() {
		if (selectedFriends != null) {
			selectedFriends.clear();
		}
	}
	
	public void stopAndClear() {
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		
		if (allFriends != null) {
			allFriends.clear();
			allFriends = null;
		}
		
		primaryQuery = null;
	}
	
	public FriendInfo findFriendById(final String id) {
		if (AppUtils.isBlank(id)) {
			return null;
		}
		
		Vector friends = null;
		// Ids accepted by AppUtils.isTooShort are searched in friendsCache and all others in
		// allFriends; the first friend whose account name equals the id is returned.
		if (AppUtils.isTooShort(id)) {
			friends = friendsCache;
		} else {
			friends = allFriends;
		}
		
		if (friends != null) {
			synchronized (friends) {
				for (int i = 0, length = friends.size(); i < length; ++i) {
					FriendInfo friend = (FriendInfo)friends.get(i);
					if (friend != null && id.equals(friend.getAccountName())) {
						return friend;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 选择的用户。
	 */
	private Vector selectedFriends = null;
	
	public FriendInfo findFriendByName(final String name) {
		if (AppUtils.isBlank(name) || allFriends == null) {
			return null;
		}
		
		synchronized (allFriends) {
			for (int i = 0, length = allFriends.size(); i < length; ++i) {
				FriendInfo rFriend = (FriendInfo)allFriends.get(i);
				if (rFriend != null && name.equals(rFriend.getFullName())) {
					return rFriend;
				}
			}
		}
		
		return null;
		
	}
	
	public void markFriendRead(final String names) {
		if (AppUtils.isBlank(names)) {
			return;
		}
		
		if (remoteFriends == null) {
			return;
		}
		
		synchronized (remoteFriends) {
			for (int i = 0, length = remoteFriends.size(); i < length; ++i) {
				FriendInfo friend = (FriendInfo)remoteFriends.get(i);
				// Only the first friend with this account name is marked selected.
				if (friend != null && names.equals(friend.getAccountName())) {
					friend.setSelected(true);
					return;
				}
			}
		}
	}
	
	/**
	 * 插入有序对象。
	 * @param newFriend 插入的新对象，或编辑可能更名的对象。
	 * @param oldName 旧名称。
	 * @param newName 新名称。
	 */
	public void insertSortedFriend(FriendInfo newFriend, String oldName, String newName) {
		// Nothing is inserted when allFriends is null or empty.
		if (newFriend == null || allFriends == null || allFriends.size() == 0) {
			return;
		}
		
		// A non-blank old name equal to the new name means no rename, so the list is left as it
		// is.
		if (!AppUtils.isBlank(oldName) && 
				AppUtils.equalsNullSafe(oldName, newName)) {
			return;
		}
		
		/// 去掉原有对象。
		for (int i = 0, length = allFriends.size(); i < length; ++i) {
			FriendInfo friend = (FriendInfo)allFriends.get(i);
			if (friend != null && newFriend.getAccountName().equals(friend.getAccountName())) {
				allFriends.remove(i);
				break;
			}
		}
		
		FriendInfo remove = newFriend;
		// Inserts before the first entry that sorts at or after the new friend. Example: with sort
		// keys a and c and a new friend b, compare(b, a) is positive and compare(b, c) is
		// negative, so b goes in at index 1. When no entry qualifies, remove stays set and the
		// friend is appended.
		for (int i = 0, length = allFriends.size(); i < length; ++i) {
			FriendInfo friend = (FriendInfo)allFriends.get(i);
			int result = compareFriends(newFriend, friend);
			if (result <= 0) {
				allFriends.add(i, newFriend);
				remove = null;
				break;
			}
			
			remove = newFriend;
		}
		
		if (remove != null) {
			allFriends.add(remove);
		}
		
		/// 更新Primary Query的key索引。
		setCredentials(oldName, newName);
	}
	
	/**
	 * 停止任务并清理所有资源。
	 */
	public void destroy() {
		// After destroy the manager holds no lists, tasks or listeners: the getters return null,
		// and addListener and removeListener do nothing.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		
		if (remoteFriends != null) {
			remoteFriends.clear();
			remoteFriends = null;
		}
		
		if (allFriends != null) {
			allFriends.clear();
			allFriends = null;
		}
		
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
		
		if (selectedFriends != null) {
			selectedFriends.clear();
			selectedFriends = null;
		}
		
		primaryQuery = null;
		secondaryQuery = null;
	}
	
	public void setRemoteFriends(Vector remoteFriends) {
		// The old remote vector is cleared before it is replaced, which empties any reference
		// handed out by getRemoteFriends.
		if (this.remoteFriends != null) {
			this.remoteFriends.clear();
		}
		
		this.remoteFriends = remoteFriends;
	}
	
	public void setFriendsCache(Vector friendsCache) {
		// Passing the vector already held is a no-op.
		if (friendsCache == this.friendsCache) {
			return;
		}
		
		/// 只实现比较简单的对象相等逻辑。
		if ((this.friendsCache == null && friendsCache != null) || 
				(this.friendsCache != null && friendsCache == null)) {
			setDirty(true);
		} else {
			if (this.friendsCache != null) {
				if (!this.friendsCache.equals(friendsCache)) {
					setDirty(true);
				}
			}
		}
		
		/// 没有变动时丢弃新列表，否则替换原列表。
		if (!dirty) {
			// Reaching this branch means both vectors are non-null and equal, so the caller's
			// vector is emptied and the current one is kept.
			friendsCache.clear();
		} else {
			if (this.friendsCache != null) {
				this.friendsCache.clear();
			}
			
			this.friendsCache = friendsCache;
		}
	}
	
	public Vector getFriendsCache() {
		return friendsCache;
	}
	
	public void setPrimaryQuery(final LetterIndex cache) {
		this.primaryQuery = cache;
	}
	
	/**
	 * 设置数据是否有变动。
	 */
	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}
	
	public boolean isDirty() {
		return this.dirty;
	}
}
