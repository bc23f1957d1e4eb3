/*
 * Android service that serves tab data over EventBus. It registers when created and handles
 * DataLoad events on the main thread. It keeps one OkGsonSurport loader per tab order id and
 * answers with DataReturn events. Refresh and load-more reply through the loader's response
 * callback, while CACHED posts the held data at once. onCreate also starts a HandlerThread, whose
 * looper onDestroy quits.
 */
package cn.valratia.main.homepage.tabcontent.data;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataService extends Service {
    private Looper looper;
    /**
     * Loaders by tab order id, created on the first request and reused so each tab keeps its
     * paging state and data between events.
     */
    Map<Integer, OkGsonSurport<AbsInfo>> surports = new HashMap<>();

    //region EventMsg
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorDataReq(final DataWrap.DataLoad load) {
        // The event's request must be a PageTabEntityConfig, because the cast has no type check.
        PageTabEntityConfig config = (PageTabEntityConfig) load.getRequest();
        OkGsonSurport surport;
        if (surports.containsKey(config.getOrder_id())) {
            surport = surports.get(config.getOrder_id());
        } else {
            surport = new OkGsonSurport<>(new AnchorSrc(config));
            // The callback captures the load event that created the loader, so every later
            // response from it is posted with that first event as its request.
            surport.setDataResponse(new IDataSurport.IDataResponse() {
                @Override
                public void onResponse(List list, int currentPage, boolean healthy) {
                    DataWrap.DataReturn ret = new DataWrap.DataReturn(load, list, 0, currentPage, healthy);
                    EventBus.getDefault().post(ret);
                }
            });
            surports.put(config.getOrder_id(), surport);
        }
        switch (load.action) {
            case TabLoad.REFRESH:
                surport.refresh();
                break;
            case TabLoad.LOAD_MORE:
                surport.loadMore();
                break;
            case TabLoad.CACHED:
                // 直接返回已缓存的数据
                DataWrap.DataReturn ret = new DataWrap.DataReturn(load, surport.getData(), surport.currentPage, 0, false);
                EventBus.getDefault().post(ret);
                break;
        }
    }

    //endregion

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    //region lifecyle
    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("DataServer");
        thread.start();
        looper = thread.getLooper();
        // Messages sent to this thread's looper are routed to handleDataMessage.
        new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleDataMessage(msg);
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread, and unregistering stops EventBus from
        // delivering events to the destroyed service.
        looper.quit();
        EventBus.getDefault().unregister(this);
    }

    //endregion
    private boolean handleDataMessage(Message msg) {

        return false;
    }
}
