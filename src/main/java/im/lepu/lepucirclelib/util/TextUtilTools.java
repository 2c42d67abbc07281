/*
 * Gives every non-overlapping occurrence of a keyword in a text one orange foreground span.
 */
package im.lepu.lepucirclelib.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字工具
 */
public class TextUtilTools {
    /**
     * 把文字中出现的每个关键字标成橙色
     */
    public static CharSequence highlight(String text, String keyWords) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(keyWords);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f9752b")), start, start + keyWords.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search restarts just past each match, so in "aaa" the keyword "aa" is marked
            // once, from 0 to 2.
            start = text.indexOf(keyWords, start + keyWords.length());
        }
        return spannable;
    }
}
