/*
 * Reads every contact row in the background through ContactDbHelper and FriendListHelper, splits
 * the contacts into groups, sorts them with ContactComparator and posts the result to the
 * FriendListManager's handler. Contacts whose account name AppUtils.isTooShort rejects go into a
 * separate list. The rest are split by whether their sort key starts with an ASCII letter, and
 * letter-keyed contacts are placed ahead of the others. The cancelled flag is checked between rows
 * and between copied items, and a cancelled run posts nothing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import java.util.Vector;

public class FriendListLoadTask extends CancellableWorker {
    final FriendListManager owner;
    Context context = null;

    public FriendListLoadTask(FriendListManager owner, Context cxt) {
        this.owner = owner;
        this.context = cxt;
    }

    @Override
    protected void onFinished() {
        // Clears the manager's reference before the base class finishes, so refreshTask no longer
        // points at this worker once it completes.
        owner.refreshTask = null;
        super.onFinished();
    }

    @Override
    protected void doWork() {
        Cursor friends = ContactDbHelper.queryAllContacts(context);
        if (friends != null) {
            // Checked once before reading, so a task cancelled while the query ran closes the
            // cursor and posts nothing.
            if (cancelled) {
                friends.close();
                return;
            }
            Vector shortlist = new Vector();
            Vector sortedList = new Vector();
            Vector letterlist = new Vector();
            LetterIndex index = new LetterIndex();
            Vector<String> othersList = new Vector<String>();
            Vector<FriendInfo> letterOthers = new Vector<FriendInfo>();
            try {
                // Becomes true once any read contact has friendType 0 and then stays true for the
                // rest of the loop; the value is handed to PendingRequest.
                boolean selfOnly = false;
                // 依据首字母份梯队，若在a-z/A-Z这52个字母中，作为第一优先显示，其他等级均沉底
                FriendInfo item;
                String key = "";
                boolean hasKey = false;
                if (friends != null && friends.moveToFirst()) {
                    do {
                        item = FriendListHelper.readContact(friends);
                        if (item != null) {
                            if (!selfOnly) {
                                if (item.getFriendType() == 0) {
                                    selfOnly = true;
                                } else {
                                    selfOnly = false;
                                }
                            }
                            if (AppUtils.isTooShort(item.getAccountName())) {
                                // 账号过短时单独收集，不参与排序
                                shortlist.add(item);
                            } else {
                                // The key is captured before a non-letter item's sort key is
                                // blanked, so the index receives the original key even for those
                                // items.
                                key = item.getSortKey();
                                if (!AppUtils.isBlank(key)) {
                                    char first = key.charAt(0);
                                    // Only the 52 ASCII letters count. A blank key, or one
                                    // starting with a digit, a symbol or a non-Latin letter, sends
                                    // the item to letterOthers. Example: "zhang" goes to
                                    // letterlist, while "9lives" goes to letterOthers with its
                                    // sort key set to "".
                                    if ((first >= 'A' && first <= 'Z')
                                            || (first >= 'a' && first <= 'z')) {
                                        hasKey = true;
                                    } else {
                                        hasKey = false;
                                    }
                                } else {
                                    hasKey = false;
                                }
                                if (hasKey) {
                                    // 若为26个英文大小写其中之一，单独提出列出，进行统一排序，然后放到列表最前端
                                    letterlist.add(item);
                                } else {
                                    // 其余情况，清空排序键，排在字母项之后
                                    item.setSortKey("");
                                    letterOthers.add(item);
                                }
                                // 记录检索用的排序键
                                index.add(key);
                            }
                        }
                        // Cancelling stops reading further rows, but the sorting below still runs;
                        // the result is then dropped at the final check.
                        if (cancelled) {
                            break;
                        }
                    } while (friends.moveToNext());

                }
                // Letter items are copied into sortedList first and the non-letter items after
                // them, so every letter item comes before every non-letter item whatever the
                // comparator says.
                SortedVector coll = new SortedVector(letterlist, new ContactComparator(owner));
                new SortedVector(shortlist, new ContactComparator(owner));
                int count = coll.size();
                for (int i = 0; i < count; i++) {
                    if (cancelled) {
                        break;
                    }
                    sortedList.add((FriendInfo) coll.get(i));
                }
                SortedVector othersColl = new SortedVector(letterOthers, new ContactComparator(owner));
                count = othersColl.size();
                for (int i = 0; i < count; i++) {
                    if (cancelled) {
                        break;
                    }
                    sortedList.add((FriendInfo) othersColl.get(i));
                }
                letterlist.clear();
                coll.clear();
                othersList.clear();
                letterOthers.clear();
                othersColl.clear();
                if (!cancelled) {
                    // 将排序结果发送给管理者的Handler处理
                    PendingRequest pr = new PendingRequest(owner, sortedList, index, selfOnly);
                    // Too-short accounts travel in results, apart from the sorted main list.
                    pr.results = shortlist;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = pr;
                    owner.handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a normal run and after a caught exception alike, so the cursor is
            // closed in both cases.
            if (friends != null) {
                friends.close();
            }
        }

    }

}
