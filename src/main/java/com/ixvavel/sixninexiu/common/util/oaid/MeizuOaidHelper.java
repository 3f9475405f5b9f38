/*
 * Queries a vendor content provider for the OAID and passes a non-empty value to the callback on
 * the calling thread. The single instance keeps the application context. On an absent provider, an
 * empty value or any exception, the callback is never called and only a debug log is written.
 */
package com.ixvavel.sixninexiu.common.util.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.OaidHelper;

/**
 * Reads the OAID from Flyme's open-id provider; a device without it reports nothing.
 */
public class MeizuOaidHelper {
    private static final Uri OPEN_ID_URI = Uri.parse("content://com.meizu.flyme.openidsdk/");
    private static MeizuOaidHelper instance;
    private final Context context;

    private MeizuOaidHelper(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MeizuOaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MeizuOaidHelper(context);
        }
        return instance;
    }

    public void requestOaid(OaidHelper.OaidCallback callback) {
        // "oaid" goes as the selection argument; try-with-resources closes the cursor and skips
        // the close when the query returns null.
        try (Cursor cursor = context.getContentResolver().query(OPEN_ID_URI, null, null, new String[]{"oaid"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex("value");
                // A cursor with no value column gives -1, which counts as no OAID.
                String oaid = column >= 0 ? cursor.getString(column) : null;
                if (!TextUtils.isEmpty(oaid)) {
                    callback.onOaidObtained(oaid);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("OAID:", "meizu: " + e.getMessage());
        }
    }
}
