/*
 * Binder glue for the callback that clients register with the core service. The service side calls
 * a Proxy, which writes the interface token, the profile id and the arguments into a Parcel and
 * sends a one-way transaction. On the client, Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the client's own implementation. A null TrafficStats
 * travels as a 0 flag with nothing after it.
 */
package com.obsalor.tahiti.coreservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obsalor.tahiti.bean.TrafficStats;

/**
 * Binder interface from the core service back to its clients: state, test messages and traffic.
 * Every call is one-way, so a slow client never holds up the service.
 */
public interface ICoreServiceCallback extends IInterface {
    void stateChanged(long profileId, int state, int errCode, int progress) throws RemoteException;
    void messageReceived(long profileId, String message) throws RemoteException;
    void trafficUpdated(long profileId, TrafficStats stats) throws RemoteException;

    public static abstract class Stub extends Binder implements ICoreServiceCallback {
        /**
         * Written first in every call and checked by enforceInterface, so both sides must use this
         * exact string.
         */
        private static final String DESCRIPTOR = "com.obsalor.tahiti.coreservice.ICoreServiceCallback";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order; Stub and Proxy must
         * agree on them.
         */
        static final int TRANSACTION_stateChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_messageReceived = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_trafficUpdated = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICoreServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the Stub itself comes back and calls skip parceling; otherwise a
            // Proxy wraps the remote binder.
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if (iIn instanceof ICoreServiceCallback) {
                return (ICoreServiceCallback) iIn;
            }
            return new ICoreServiceCallback.Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_stateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order: the long id, then state, errCode
                    // and progress.
                    this.stateChanged(data.readLong(), data.readInt(), data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_messageReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    this.messageReceived(data.readLong(), data.readString());
                    return true;
                }
                case TRANSACTION_trafficUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    long profileId = data.readLong();
                    // Flag 1 means a TrafficStats follows and CREATOR reads it; flag 0 gives null.
                    this.trafficUpdated(profileId, data.readInt() != 0 ? TrafficStats.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                // Answers the framework's descriptor query, which is a two-way transaction and so
                // has a reply parcel.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Other codes go to Binder, which handles its own system transactions and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ICoreServiceCallback {
            /**
             * The binder every transaction is sent to; asBinder returns it too.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stateChanged(long profileId, int state, int errCode, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(profileId);
                    data.writeInt(state);
                    data.writeInt(errCode);
                    data.writeInt(progress);
                    // FLAG_ONEWAY returns without waiting for the client, so no reply parcel is
                    // passed.
                    remote.transact(TRANSACTION_stateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel goes back even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void messageReceived(long profileId, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(profileId);
                    data.writeString(message);
                    remote.transact(TRANSACTION_messageReceived, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void trafficUpdated(long profileId, TrafficStats stats) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(profileId);
                    // Presence flag, then the stats, as ICoreServiceExt does for its server.
                    if (stats != null) {
                        data.writeInt(1);
                        stats.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_trafficUpdated, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
