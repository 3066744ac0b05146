/*
 * Keeps one process-wide binding to the core service and hands its ICoreServiceExt to callers.
 * connect either calls the listener at once when the binder is alive, or queues it and binds. The
 * ServiceConnection then drains that queue on connect, and on disconnect it clears the service
 * field and notifies every disconnect listener. Both listener lists are synchronized and iterated
 * under their own lock.
 */
package com.obsalor.tahiti.coreservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obsalor.base.utils.AppLogger;
import com.obsalor.tahiti.coreservice.bg.VpnService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ServiceManager {

    public interface OnConnectedListener{
        void onConnected(ICoreServiceExt cs);
    }

    public interface OnDisconnectedListener{
        void onDisconnected();
    }

    /**
     * Set on connect and null after disconnect; connect also checks isBinderAlive because a dead
     * binder may still be held here.
     */
    public ICoreServiceExt service = null;

    static public ServiceManager instance = null;
    public Context context;

    public List<OnConnectedListener> pendingCallbacks =
            Collections.synchronizedList(new ArrayList<OnConnectedListener>());

    public List<OnDisconnectedListener> disconnectCallbacks =
            Collections.synchronizedList(new ArrayList<OnDisconnectedListener>());

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLogger.log("ServiceManager", "on service connected");

            service = ICoreServiceExt.Stub.asInterface(binder);
            // Each listener is removed before it runs, so it fires once; adds from other threads
            // wait on the same list lock until the drain ends.
            synchronized (pendingCallbacks) {
                for(Iterator<OnConnectedListener> iter = pendingCallbacks.iterator(); iter.hasNext();) {
                    OnConnectedListener callback = iter.next();
                    iter.remove();
                    if(callback != null) callback.onConnected(service);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.log("ServiceManager", "on service disconnected");

            service = null;
            synchronized (disconnectCallbacks) {
                // Listeners are kept after the call, so each one runs on every disconnect; nothing
                // here removes them.
                for(Iterator<OnDisconnectedListener> iter = disconnectCallbacks.iterator(); iter.hasNext();) {
                    OnDisconnectedListener callback = iter.next();
                    if(callback != null) callback.onDisconnected();
                }
            }
        }
    };

    public ServiceManager(Context context){
        this.context = context;
    }

    /**
     * Returns null for a null context; the first call stores the application context, and later
     * contexts are ignored.
     */
    public static synchronized ServiceManager getInstance(Context context){
        if(null == context)return null;
        if(null == instance)
            instance = new ServiceManager(context.getApplicationContext());
        return instance;
    }

    /**
     * A listener already queued is not added twice. If binding fails or throws SecurityException,
     * queued listeners stay in pendingCallbacks and run on a later successful connection.
     */
    public void connect(@Nullable OnConnectedListener callback) {
        if (service != null && service.asBinder().isBinderAlive()) {
            // Already connected
            if (callback != null) {
                callback.onConnected(service);
            }
        } else {
            if (callback != null && !pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback);
            }

            // Binds through the shared connection object, so results arrive in onServiceConnected
            // above rather than here.
            final Intent intent = new Intent(context, VpnService.class);
            intent.setAction(".ACTION.CORE_SERVICE");
            // The extra BIND_IMPORTANT flag is added only from API 14 on. Older releases get BIND_AUTO_CREATE alone.
            final int bindFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT : Context.BIND_AUTO_CREATE;
            try {
                if (context.bindService(intent, connection, bindFlags)) {
                    AppLogger.log("ServiceManager", "bind return success");
                } else if (!TextUtils.isEmpty("ServiceManager") && !TextUtils.isEmpty("bind return false")) {
                    // Failure reporting only logs
                    AppLogger.log("ServiceManager", "bind return false");
                }
            } catch (SecurityException e){
                if (!TextUtils.isEmpty("ServiceManager") && !TextUtils.isEmpty("bind caught security exception")) {
                    AppLogger.log("ServiceManager", "bind caught security exception");
                }
            }
        }
    }

    public void addDisconnectCallback(OnDisconnectedListener callback) {
        // Duplicates are detected with equals and ignored.
        if (!disconnectCallbacks.contains(callback)) {
            disconnectCallbacks.add(callback);
        }
    }
}
