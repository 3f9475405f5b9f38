/*
 * Base class for reading the OAID from a vendor's bound service through a raw Binder transaction.
 * A subclass names the service intent and the interface descriptor, and may append arguments.
 * requestOaid binds the service. On connection it writes the token and arguments, sends
 * FIRST_CALL_TRANSACTION, reads the exception header and then a string, and passes a non-empty
 * result to the callback. The connection unbinds itself after this one call, whatever the outcome.
 */
package com.ixvavel.sixninexiu.common.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.OaidHelper;

/**
 * Binds a vendor's identifier service, asks it once for the OAID (first call of its interface)
 * and unbinds; a device without the service reports nothing.
 */
abstract class OaidServiceReader {
    /**
     * The application context; binding and unbinding both happen on it.
     */
    protected final Context context;

    OaidServiceReader(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract Intent serviceIntent();

    protected abstract String descriptor();

    /** The call's arguments after the interface token. */
    protected void writeArguments(Parcel data) {
    }

    public void requestOaid(final OaidHelper.OaidCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The service checks the interface token against its descriptor, and the
                    // arguments follow in the order they are written.
                    data.writeInterfaceToken(descriptor());
                    writeArguments(data);
                    service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // A failure the service writes back is rethrown here and lands in the catch,
                    // so the string is read only after a clean reply.
                    reply.readException();
                    String oaid = reply.readString();
                    if (!TextUtils.isEmpty(oaid)) {
                        // Service connections are called back on the main thread, so the callback
                        // runs there.
                        callback.onOaidObtained(oaid);
                    }
                } catch (Exception e) {
                    Logger.logDebug("OAID:", descriptor() + ": " + e.getMessage());
                } finally {
                    data.recycle();
                    reply.recycle();
                    // Unbinding in finally releases the service after every answer, so a later
                    // requestOaid binds again from scratch.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE)) {
                // A false return can still leave the connection registered with the platform, so
                // it is unbound here as well; onServiceConnected does not run in that case.
                context.unbindService(connection);
            }
        } catch (Exception e) {
            Logger.logDebug("OAID:", descriptor() + ": " + e.getMessage());
        }
    }
}
