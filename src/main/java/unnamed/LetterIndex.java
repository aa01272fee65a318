/*
 * Counts names by their first character in 27 buckets. Buckets 0 to 25 hold A to Z, ignoring case,
 * and bucket 26 holds anything else, including a blank name. An alphabetic list can use these
 * counts to map letters to positions and back. add and remove must be called in pairs for the same
 * name, since remove only decrements.
 */
package unnamed;

/**
 * 字母索引
 */
public class LetterIndex
{
	private int current=-1;
	
	/**
	 * 每个字母的元素个数，26 为 "#"
	 */
	private int[] counts=new int[27];
	
	/**
	 * 构造函数
	 */
	public LetterIndex()
	{
		for(int i=0; i<27; i++)
		{
			counts[i]=0;
		}
	}
	
	/**
	 * 字母对应的索引ID
	 * 
	 * @param l 字母
	 */
	public int toIndex(char l)
	{
		if(l >= 'A' && l <= 'Z')
		{
			return l-'A';
		}
		
		if(l >= 'a' && l <= 'z')
		{
			return l-'a';
		}
		
		return 26;
	}
	
	/**
	 * 索引ID对应的字母
	 * 
	 * @param l 索引ID
	 */
	public String toLetter(int l)
	{
        
        if(l < 0 || l >= 27)
		{
			return null;
		}
        
        if(l == 26)
        {
            return "#";
        }

		return String.valueOf((char)('A' + l));
	}
	
	/**
	 * 移除一个元素
	 */
	public void remove(String name)
	{
		int id = toIndex(AppUtils.isBlank(name) ? '*' : name.charAt(0));
		counts[id]--;
	}
	
	/**
	 * 该字母之前的元素个数
	 */
	public int countBefore(char letter)
	{
		int id = toIndex(letter);
		int count = 0;
		// Sums only the positive buckets below the letter. With A=2, B=0 and C=3, countBefore('D')
		// is 5 and countBefore('a') is 0.
		for(int i=0; i<id; i++)
		{
			if(counts[i] > 0)
			{
				count += counts[i];
			}
		}
		return count;
	}
	
	/**
	 * 查找当前的索引空间
	 */
	public int sectionStart(int position)
	{
		// Returns the bucket whose first element sits at position, or -1. With A=2 and C=3,
		// position 0 gives 0, position 2 gives 2, and position 1 gives -1.
		int tag = 0;
		int prev=0;
		for(int i=0; i<27; i++)
		{
			tag += counts[i];
			if(tag == 0 || counts[i] == 0)
			{
				continue;
			}
			
			if(position == prev)
			{
				return i;
			}
			
			prev = tag;
		}
		return -1;
	}
	
	/**
	 * 添加一个元素
	 */
	public void add(String name)
	{
		int id = toIndex(AppUtils.isBlank(name) ? '*' : name.charAt(0));
		counts[id]++;
	}
}
