/*
 * Defines a Binder interface for a core service. The Stub side decodes incoming transactions and
 * calls the matching abstract method, while the Proxy side packs arguments into a Parcel and sends
 * them to a remote IBinder. Both sides must agree on the transaction codes, the interface token
 * and the order of values in each Parcel, and asInterface picks between the local Stub object and
 * a new Proxy. Register, schedule, setRemainingSeconds and getCurrentServer wait for a reply and
 * rethrow remote exceptions, while unregister and release are sent one-way with no reply.
 */
package com.obsalor.tahiti.coreservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.obsalor.tahiti.bean.VPNServer;

public interface ICoreServiceExt extends IInterface {
    void setRemainingSeconds(int remainingSeconds) throws RemoteException;
    VPNServer getCurrentServer() throws RemoteException;
    void registerCallback(ICoreServiceCallback callback) throws RemoteException;
    void scheduleCallback(ICoreServiceCallback callback, long delay) throws RemoteException;
    void releaseCallback(ICoreServiceCallback callback) throws RemoteException;
    void unregisterCallback(ICoreServiceCallback callback) throws RemoteException;

    /**
     * Subclasses implement the six methods; the constructor registers this object under DESCRIPTOR
     * so that queryLocalInterface can find it in the same process.
     */
    public static abstract class Stub extends Binder implements ICoreServiceExt {
        /**
         * Interface token that each Proxy call writes and that enforceInterface checks on receipt;
         * both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.obsalor.tahiti.coreservice.ICoreServiceExt";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: register 0, unregister 1, schedule 2,
         * release 3, getCurrentServer 4, setRemainingSeconds 5. Changing one breaks calls against a peer
         * built with the old numbers.
         */
        static final int TRANSACTION_setRemainingSeconds = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCurrentServer = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_scheduleCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        /**
         * Derived from scheduleCallback, so moving schedule's offset moves release's code too.
         */
        static final int TRANSACTION_releaseCallback = TRANSACTION_scheduleCallback + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process it returns the local Stub, so calls
         * run directly without Parcels; otherwise it makes a new Proxy on each call.
         */
        public static ICoreServiceExt asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof ICoreServiceExt) {
                return (ICoreServiceExt) iIn;
            }
            return new ICoreServiceExt.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setRemainingSeconds: {
                    data.enforceInterface(DESCRIPTOR);
                    int remainingSeconds = data.readInt();
                    this.setRemainingSeconds(remainingSeconds);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICoreServiceCallback callback = ICoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_scheduleCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICoreServiceCallback callback = ICoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.scheduleCallback(callback, data.readLong());
                    reply.writeNoException();
                    return true;
                }
                // Reply layout after the exception header is an int flag: 1 followed by the
                // server's fields, or 0 for null. Proxy.getCurrentServer reads the flag before
                // deciding to unparcel.
                case TRANSACTION_getCurrentServer: {
                    data.enforceInterface(DESCRIPTOR);
                    VPNServer server = this.getCurrentServer();
                    reply.writeNoException();
                    if (null != server) {
                        reply.writeInt(1);
                        // VPNServer.writeToParcel ignores its flag argument, so this value changes
                        // nothing in the output.
                        server.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // No reply is written because the Proxy sends this code one-way with a null reply
                // Parcel; the same holds for releaseCallback.
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICoreServiceCallback callback = ICoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    return true;
                }
                case TRANSACTION_releaseCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICoreServiceCallback callback = ICoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.releaseCallback(callback);
                    return true;
                }
                // Answers a descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side over a remote IBinder; each two-way call obtains data and reply Parcels and
         * recycles both in finally, even if transact throws.
         */
        public static class Proxy implements ICoreServiceExt {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void setRemainingSeconds(int remainingSeconds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(remainingSeconds);
                    remote.transact(TRANSACTION_setRemainingSeconds, data, reply, 0);
                    // Rethrows an exception the Stub recorded in the reply; on success only the
                    // return payload is left to read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VPNServer getCurrentServer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentServer, data, reply, 0);
                    reply.readException();
                    int notNull = reply.readInt();
                    // A zero flag means the service had no current server and maps to null;
                    // otherwise the fields follow in VPNServer's parcel order.
                    return notNull != 0 ? VPNServer.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ICoreServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than throwing here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scheduleCallback(ICoreServiceCallback callback, long delay) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The delay follows the binder, matching the order in which the Stub reads
                    // them.
                    data.writeLong(delay);
                    remote.transact(TRANSACTION_scheduleCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so asBinder().isBinderAlive() reflects the service
                // process.
                return remote;
            }

            @Override
            public void unregisterCallback(ICoreServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // FLAG_ONEWAY returns without waiting for the service, so no reply Parcel is
                    // obtained and remote exceptions are not reported back.
                    remote.transact(TRANSACTION_unregisterCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void releaseCallback(ICoreServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_releaseCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
