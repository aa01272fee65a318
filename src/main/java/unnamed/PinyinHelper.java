package unnamed;

import android.content.Context;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Sort keys for names: each Chinese character becomes its first pinyin reading (lower case, no
 * tone), every other character is kept. A blank name gives "". The pinyin table comes from
 * pinyin4j.
 */
public final class PinyinHelper {

    private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinHelper() {
    }

    /**
     * Loads the pinyin table on a background thread, so the first sort key is not slow.
     */
    public static void init(Context context) {
        new Thread("pinyin-init") {
            @Override
            public void run() {
                toPinyin("\u4e2d");
            }
        }.start();
    }

    public static String toPinyin(String name) {
        if (AppUtils.isBlank(name)) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        String text = name.trim();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            if (c > 0x7f) {
                try {
                    readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                key.append(readings[0]);
            } else {
                key.append(c);
            }
        }
        return key.toString();
    }
}
