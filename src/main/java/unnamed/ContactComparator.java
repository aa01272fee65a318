/*
 * Orders FriendInfo entries for sorting: by sort key, ignoring case, when both entries have a
 * non-blank key, and otherwise by shown name, ignoring case.
 */
package unnamed;

import java.util.Comparator;

class ContactComparator
  implements Comparator
{
  final FriendListManager owner;
  
  public ContactComparator(FriendListManager friendlistmanager)
  {
    owner = friendlistmanager;
  }
  
  public int compare(Object obj1, Object obj2)
  {
    // A null on either side returns 0, so that entry sorts as equal to anything.
    if (obj1 != null && obj2 != null)
    {
      FriendInfo friendinfo = (FriendInfo)obj1;
      FriendInfo friendinfo1 = (FriendInfo)obj2;
      if (!AppUtils.isBlank(friendinfo.getSortKey()) && !AppUtils.isBlank(friendinfo1.getSortKey()))
        return friendinfo.getSortKey().compareToIgnoreCase(friendinfo1.getSortKey());
      else
        return friendinfo.getShownName(false).compareToIgnoreCase(friendinfo1.getShownName(false));
    } else
    {
      return 0;
    }
  }
}
