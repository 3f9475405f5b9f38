/*
 * Supplies the service intent, the descriptor and three string arguments for OaidServiceReader's
 * open-id call. The arguments are the app's package name, the hex SHA-1 of the app's first signing
 * certificate, and the id type "OUID". getInstance keeps one shared instance on the application
 * context.
 */
package com.ixvavel.sixninexiu.common.util.oaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;

import java.security.MessageDigest;

/**
 * Reads the OAID ("OUID") from the open-id service of OnePlus/OPPO devices, which asks for the
 * caller's package and the SHA-1 of its signature.
 */
public class OnePlusOaidHelper extends OaidServiceReader {
    private static OnePlusOaidHelper instance;

    private OnePlusOaidHelper(Context context) {
        super(context);
    }

    public static synchronized OnePlusOaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OnePlusOaidHelper(context);
        }
        return instance;
    }

    @Override
    protected Intent serviceIntent() {
        return new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
    }

    @Override
    protected String descriptor() {
        return "com.heytap.openid.IOpenID";
    }

    @Override
    protected void writeArguments(Parcel data) {
        // The arguments go out in the order written: package, signature hash, id type.
        data.writeString(context.getPackageName());
        data.writeString(signatureSha1());
        data.writeString("OUID");
    }

    private String signatureSha1() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; if there are no signatures or any step fails,
            // the empty string is sent instead.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte's unsigned value as two lowercase digits, e.g. -1 as ff and
                // 10 as 0a, so the 20-byte digest gives 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
