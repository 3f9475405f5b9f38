package app.core.data.util;

/**
 * String checks for the model classes under app/model.
 */
public class StringUtil {

    /** True for null or a zero-length text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
