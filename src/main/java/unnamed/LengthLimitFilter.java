/*
 * Input filter that limits text by display length, where each character counts one and each wide
 * character counts one more. An edit is accepted or rejected as a whole.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthLimitFilter
    implements InputFilter
{

    public LengthLimitFilter(int maxLength)
    {
        this.maxLength = 50;
        this.maxLength = maxLength;
    }
    private int maxLength;
    public static int displayLength(String s)
    {
    	if ((s == null) || "".equals(s))
    		return 0;
        return s.length() + LengthLimitFilter.countWideChars(s);
    }

    /**
     * A char counts when narrowing it to a signed byte and widening it back changes it, which
     * holds for values 128 through 0xFF7F. For example, "ab中" gives 1, so its display length is 4.
     */
    public static int countWideChars(String s)
    {
        int count = 0;
        char charArray[];
        int i = (charArray = s.toCharArray()).length;
        for(int j = 0; j < i; j++)
        {
            char c = (char)(byte)charArray[j];
            if(c != charArray[j])
                count++;
        }

        return count;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
    	int displayedOriginalLength = LengthLimitFilter.displayLength(dest.toString())
    			- LengthLimitFilter.displayLength(dest.subSequence(dstart, dend).toString());
    	int displayedPendingInputLength = LengthLimitFilter.displayLength(source.toString());
    	
        if((displayedOriginalLength + displayedPendingInputLength) > maxLength)
            return "";
        else
            return source;
    }
}
