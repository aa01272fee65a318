/*
 * Holds six per-index lists of ShareEntry2 records keyed by their name, and frees each record's
 * bitmap and thumbnail when it is removed or its list is cleared. Callers add, look up and remove
 * records by bucket index plus name. release() recycles everything and drops the array, after
 * which each method returns null or false, or does nothing. Indexes are only accepted when they
 * are below six.
 */
package unnamed;

import java.util.Vector;

/**
 * 位图桶缓存类
 */
public class BitmapBucketCache
{
	/** 对象缓存桶 */
	private Vector[] buckets = new Vector[6];
	
	/**
	 * 构造函数
	 */
	public BitmapBucketCache()
	{
		for (int i = 0; i < buckets.length; i++)
		{
			buckets[i] = new Vector();
		}
	}
	
	/**
	 * 获取指定索引位置的缓存桶
	 * @param index 索引
	 * @return 缓存桶，已释放或索引越界时为 null
	 */
	public Vector getBucket(int index)
	{
		// Returns null after release() or for any index of six or more.
		if(buckets != null && index < buckets.length)
		{
			return buckets[index];
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 回收所有缓存桶中的图片
	 */
	public void recycleAll()
	{
		if(buckets != null)
		{
			for (int i = 0; i < buckets.length; i++)
			{
				recycleBucket(i);
			}
		}
	}
	
	/**
	 * 添加项目至指定索引位置的缓存桶
	 * @param index 索引
	 * @param item 内容
	 */
	public void addItem(int index, ShareEntry2 item)
	{
		if(buckets != null && index < buckets.length && item != null)
		{
			Vector v = buckets[index];
			if(v != null)
			{
				// Names act as keys within a bucket, so a second item with the same name is
				// ignored and the first one stays. An item whose name is null is always added,
				// because the lookup returns false for a null name.
				if(!containsItem(index, item.name))
				{
					v.add(item);
				}
			}
		}
	}
	
	public boolean containsItem(int index, String url_path)
	{
		if(buckets != null && index < buckets.length && url_path != null)
		{
			Vector v = buckets[index];
			for(int i = 0; i < v.size(); i++)
			{
				ShareEntry2 item = (ShareEntry2) v.get(i);
				if(item != null && item.name != null && item.name.equals(url_path))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public ShareEntry2 findItem(int index, String url_path)
	{
		if (buckets != null && index < buckets.length)
		{
			Vector v = getBucket(index);
			for (int i = 0; i < v.size(); i++)
			{
				ShareEntry2 item = (ShareEntry2) v.get(i);
				if (item != null && item.name != null
						&& item.name.equals(url_path))
				{
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Once buckets is null, getBucket returns null and the add, find, remove and recycle calls do
	 * nothing.
	 */
	public void release()
	{
		if(buckets != null)
		{
			recycleAll();
			for (int i = 0; i < buckets.length; i++)
			{
				recycleBucket(i);
			}
			buckets = null;
		}
	}
	
	public void recycleBucket(int index)
	{
		if(buckets != null && index < buckets.length)
		{
			Vector bitmaps = getBucket(index);
			// Each entry's full bitmap and thumbnail are recycled and nulled, skipping any already
			// recycled, and then the whole list is emptied.
			for(int i = 0; i < bitmaps.size(); i++)
			{
				ShareEntry2 item = (ShareEntry2) bitmaps.get(i);
				if(item != null && item.bitmap != null
						&& !item.bitmap.isRecycled())
				{
					item.bitmap.recycle();
					item.bitmap = null;
				}
				
				if (item != null && item.thumbnail != null
						&& !item.thumbnail.isRecycled())
				{
					item.thumbnail.recycle();
					item.thumbnail = null;
				}
			}
			bitmaps.clear();
		}
	}
	
	public void removeItem(int index, String url_path)
	{
		if(buckets != null && index < buckets.length)
		{
			Vector v = getBucket(index);
			if(v != null)
			{
				// Only the first entry with this name is freed and removed, which matches addItem
				// keeping at most one per name.
				ShareEntry2 item = findItem(index, url_path);
				if(item != null)
				{
					if (item != null && item.bitmap != null
							&& !item.bitmap.isRecycled())
					{
						item.bitmap.recycle();
						item.bitmap = null;
					}
					
					if (item != null && item.thumbnail != null
							&& !item.thumbnail.isRecycled())
					{
						item.thumbnail.recycle();
						item.thumbnail = null;
					}
					
					v.remove(item);
				}
			}
		}
	}
}
