/*
 * Turns events from the bound core service into LiveData for the UI. On construction it connects
 * through ServiceManager, registers serviceCallback for state, message and traffic events, and
 * calls scheduleCallback with 1000L for traffic. The binder callback posts each event into the
 * public MutableLiveData fields. The disconnect listener repeats both registrations so updates
 * resume on the next connection. getInstance keeps one process-wide instance built from the
 * application context.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.obsalor.base.utils.AppLogger;
import com.obsalor.base.utils.VersionUtils;
import com.obsalor.tahiti.bean.CoreServiceState;
import com.obsalor.tahiti.bean.TrafficStats;
import com.obsalor.tahiti.bean.VPNServer;
import com.obsalor.tahiti.coreservice.ICoreServiceCallback;
import com.obsalor.tahiti.coreservice.ServiceManager;

import engine.core.client.state.StateMapper;

/**
 * Vpn Service状态信息管理类
 */
public class CoreServiceStateManager {


  public static final String TAG = "TahitiCoreServiceStateInfoManager";
  /**
   * Created lazily under the class lock in getInstance and held statically, so it lives as long as
   * the process.
   */
  public static CoreServiceStateManager instance;
  public ServiceManager coreService;

  /**
   * Fed with StateMapper.isRunning(state) on each stateChanged call, whatever the profile.
   * getRunning wraps it so observers see only changes.
   */
  public MutableLiveData<Boolean> runningLiveData = new MutableLiveData<>();
  public MutableLiveData<CoreServiceState> stateLiveData = new MutableLiveData<>();
  public MutableLiveData<TrafficStats> trafficLiveData = new MutableLiveData<>();
  /**
   * Holds only messages whose profileId is 0.
   */
  public MutableLiveData<String> messageLiveData = new MutableLiveData<>();

  /**
   * connectionListener and serviceCallback are field initializers, which Java runs before this
   * body, so both are non-null here even though connectionListener is declared further down.
   */
  public CoreServiceStateManager(@NonNull Context context) {
    this.coreService = ServiceManager.getInstance(context);
    this.coreService.addDisconnectCallback(connectionListener);
    registerStateCallback();
    registerTrafficCallback();
  }

  /**
   * Uses the application context, so the singleton never keeps an Activity alive.
   */
  public static synchronized CoreServiceStateManager getInstance(@NonNull Context context) {
    if (instance == null) {
      instance = new CoreServiceStateManager(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * On disconnect the state callback is registered again, and traffic listening is restarted
   * with it.
   */
  public ServiceManager.OnDisconnectedListener connectionListener = () -> {
    registerStateCallback();
    registerTrafficCallback();
  };

  /**
   * 注册流量监听回调
   */
  private void registerTrafficCallback() {
    // If connect hands over null, or scheduleCallback throws, the failure is only printed and
    // nothing retries until the disconnect listener runs again.
    this.coreService.connect(service -> {
      if(service == null) return;
      try {
        service.scheduleCallback(serviceCallback, 1000L);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * 注册服务状态监听回调
   */
  private void registerStateCallback() {
    this.coreService.connect(service -> {
      if(service == null) return;
      try {
        // The same serviceCallback instance is passed to both registerCallback and
        // scheduleCallback, so state, message and traffic events all arrive in one stub.
        service.registerCallback(serviceCallback);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * 获取当前vpn 是否在运行中的状态
   *
   * @return
   */
  public LiveData<Boolean> getRunning() {
    // A new wrapper is built on each call; it skips equal consecutive values, so running values
    // true, true, false reach observers as true, then false.
    return Transformations.distinctUntilChanged(this.runningLiveData);
  }

  /**
   * 获取当前连接的vpn服务器信息
   * @return
   */
  public LiveData<VPNServer> getCurrentServer() {
    // Each call returns a new LiveData that is filled once when connect delivers the service. It
    // stays without a value if the service is null, and gets null if the remote call throws.
    MutableLiveData serverLiveData = new MutableLiveData<VPNServer>();
    this.coreService.connect(service -> {
      if(service == null) return;
      try {
        serverLiveData.setValue(service.getCurrentServer());
      } catch (RemoteException e) {
        e.printStackTrace();
        serverLiveData.setValue(null);
      }
    });
    return serverLiveData;
  }

  /**
   * 获取当前vpn服务状态
   * @return
   */
  public LiveData<CoreServiceState> getState() {
    return this.stateLiveData;
  }

  /**
   * 底层核心服务返回的消息
   * @return
   */
  public LiveData<String> getMessage() {
    return this.messageLiveData;
  }

  /**
   * 获取vpn流量状态
   * @return
   */
  public LiveData<TrafficStats> getTraffic() {
    return this.trafficLiveData;
  }

  /**
   * Always returns true, whether or not the call reaches the service.
   */
  public boolean setRemainingSeconds(int seconds) {
    this.coreService.connect(service -> {
      if(service == null) return;
      try {
        // The value reaches the service only once connect supplies it, and is dropped if the
        // service is null.
        service.setRemainingSeconds(seconds);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    });
    return true;
  }

  /**
   * Binder stub whose methods post into the LiveData fields. With postValue, if several events
   * arrive before the main thread runs, observers get only the last one.
   */
  public ICoreServiceCallback serviceCallback = new ICoreServiceCallback.Stub() {
    @Override
    public void stateChanged(long profileId, int state, int errCode, int progress) {
      // Both branches log and post the same values (the callback runs on a binder thread). State
      // changes are published for every profile.
      if (VersionUtils.isAtLeastHoneycomb()) {
        AppLogger.log(TAG, "stateChanged@profileId: " + profileId + ", state: " + state + ", errCode: " + errCode + ", progress: " + progress);
        // isRunning reduces the raw state int to the boolean behind getRunning. The full state,
        // error code and progress go into stateLiveData.
        CoreServiceStateManager.this.runningLiveData.postValue(StateMapper.isRunning(state));
        CoreServiceStateManager.this.stateLiveData.postValue(new CoreServiceState(state, errCode, progress));
      } else {
        AppLogger.log(TAG, "stateChanged@profileId: " + profileId + ", state: " + state + ", errCode: " + errCode + ", progress: " + progress);
        CoreServiceStateManager.this.runningLiveData.postValue(StateMapper.isRunning(state));
        CoreServiceStateManager.this.stateLiveData.postValue(new CoreServiceState(state, errCode, progress));
      }

    }

    @Override
    public void messageReceived(long profileId, String message) throws RemoteException {
      // Messages from any profile other than 0 are dropped. Both branches post the same value.
      if (profileId != 0L) {
        return;
      }
      if (VersionUtils.isAtLeastHoneycomb()) {
        CoreServiceStateManager.this.messageLiveData.postValue(message);
      } else {
        CoreServiceStateManager.this.messageLiveData.postValue(message);
      }
    }

    @Override
    public void trafficUpdated(long profileId, TrafficStats stats) {
      // The log line comes before the profileId check, so updates for every profile are logged,
      // but only profile 0 reaches trafficLiveData.
      AppLogger.log(TAG, "trafficUpdated@profileId: " + profileId + ", rxRate: " + stats.getRxRate() + ", txRate: " + stats.getTxRate() + ", rxTotal: " + stats.getRxTotal() + ", txTotal: " + stats.getTxTotal());
      if (profileId != 0L) {
        return;
      }
      if (VersionUtils.isAtLeastHoneycomb()) {
        CoreServiceStateManager.this.trafficLiveData.postValue(stats);
      } else {
        CoreServiceStateManager.this.trafficLiveData.postValue(stats);
      }

    }
  };


}
