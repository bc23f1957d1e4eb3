/*
 * Queues calls to the kernels held by AppKernelManager and to ProxyOp onto one HandlerThread, so
 * each request runs off the caller's thread and in the order it was posted. A single lazily made
 * instance holds the login settings: loginWithParams stores them, and login() later reads them
 * back from the same fields. Requests built from CRS objects or chat data are serialized to JSON
 * on the caller's thread and sent through sendCommonReq on the worker. stop() drops the worker and
 * turns every later post into a no-op until start() is called. closeConnection picks the proxy
 * path or the room logout path from the proxy flag of the last loginWithParams.
 */
package com.brirovio.sina.libcommon.logic;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.bin.BinManager;
import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.crs.req.CrsChatRQRS;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.internatianal.ProxyOp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.NetLoggerUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;

public class JNIAdapter {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    static JNIAdapter instance;
    /**
     * Both are null after stop(); initThread rebuilds them on the next post or login.
     */
    private HandlerThread handlerThread;
    private Handler workHandler = null;
    /**
     * Set by loginWithParams and read by login() and closeConnection; it is false until the first
     * loginWithParams.
     */
    private boolean proxyMode;
    /**
     * Show settings from the last loginWithParams, kept so that login() can repeat an owner login
     * with them.
     */
    private int showType;
    private int showMode;
    private String showTitle;
    private int showFlag;
    /**
     * These two codes are written inside the login task on the worker thread, so they only change
     * once that task has run.
     */
    private int userCodeA;
    private int userCodeB;
    private int roomFlag;
    private int bangFlag;
    private int showLevel;
    /**
     * Only the owner path of login() reads this; loginWithParams sends 0 in its place.
     */
    private int category;


    /**
     * The constructor calls new Handler() with no looper, so the first call must come from a
     * thread that has a Looper, and mainHandler is bound to that thread.
     */
    public static JNIAdapter getInstance() {
        if (instance == null) {
            instance = new JNIAdapter();
        }
        return instance;
    }

    private JNIAdapter() {
        initThread();
        mainHandler = new Handler();
    }

    /**
     * Runs on a new plain thread rather than on the worker queue, so it is not ordered behind
     * pending tasks and it still runs after stop(). A failure is only logged.
     */
    private void logoutRoomAsync() {
        new Thread() {
            @Override
            public void run() {
                try {
                    BinManager.getInstance().roomBin.logoutRoom(mainHandler);
                } catch (Exception e) {
                    UtilLog.d("logout", e.toString());
                }
            }
        }.start();
    }

    /**
     * Set by stop() and cleared only by start(); while it is true, post drops every task without
     * running it or calling its listener.
     */
    boolean stopped;
    /**
     * Does nothing while a worker thread exists; after stop() has nulled handlerThread, it starts
     * a fresh thread and handler.
     */
    private void initThread(){
        if(handlerThread != null){
            return;
        }
        handlerThread = new HandlerThread("avsadapter");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * post reads success and result on the worker thread right after run() returns, so a subclass
     * must set both inside run().
     */
    abstract class CurRun implements Runnable {
        protected boolean success;
        protected Object result;

        private CurRun() {}

        public Object getResult() {
            return result;
        }

        public boolean isSuccess() {
            return success;
        }

    }

    /**
     * onResult is called on the worker thread, not on mainHandler's thread.
     */
    public interface IListner {
        public void onResult(boolean bSuccess, Object result);
    }

    private void post(final IListner listener, final CurRun run) {
        // Tasks posted while stopped are lost, not kept for a later start().
        if (stopped) {
            return;
        }
        // workHandler is null after stop(), so the first post after start() builds a new worker
        // here.
        if (workHandler == null) {
            initThread();
        }
        // runs the task on the worker thread, then reports its outcome to the listener if any
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                run.run();
                if (listener != null) {
                    listener.onResult(run.isSuccess(), run.getResult());
                }
            }
        });
    }

    //停止handler， 注意停止后所有操作全部失效
    public void stop() {
        // quitSafely still runs the messages that are already due and then ends the looper. The
        // null check makes a second stop() do nothing.
        if (handlerThread != null) {
            handlerThread.quitSafely();
            workHandler = null;
            stopped = true;
            handlerThread = null;
        }
    }

    /**
     * Only clears the flag; the worker itself is rebuilt lazily by the next post or initThread.
     */
    public void start() {
        stopped = false;
    }

    /**
     * Repeats a login from the stored fields. Before any loginWithParams, the codes, show settings
     * and flags are 0 and the title is null.
     */
    public void login() {

        // proxyMode is read here on the caller's thread, when the task is built, not when it runs.
        post(null, proxyMode ? new CurRun() {
            @Override
            public void run() {
                ProxyOp.login();
            }
        } : new CurRun() {
            @Override
            public void run() {
                InfoLocalUser userInfo = AppKernelManager.localUser;
                UserLevelInfo ulInfo = userInfo.getUserLevelInfo();
                // A missing level record sends all four level values as 0.
                int roomConsumebase = ulInfo != null ? ulInfo.consumebase : 0;
                int roomConsumelevle = ulInfo != null ? ulInfo.consumelevle : 0;
                int roomIncomebase = ulInfo != null ? ulInfo.incomebase : 0;
                int roomIncomelevle = ulInfo != null ? ulInfo.incomelevle : 0;
                String city = userInfo.getMacCity();

                AppKernelManager.roomKernel.initUserInfo(223, userCodeA, userCodeB, userInfo.getAiUserId(), userInfo.getApszNickName().getBytes(), userInfo.getPassword(), (short) userInfo.getAusPhotoNumber(), "2.5.000", false, (short) Constant.PID, Constant.clientVirsionCode, roomConsumebase, roomConsumelevle, roomIncomebase, roomIncomelevle);
                InfoRoomLocal roomInfo = userInfo.getInfoRoom();

                // isVistor() returns the asVisitor value that the last loginWithParams task
                // stored.
                if (userInfo.isVistor()) {
                    AppKernelManager.baseKernel.loginRoom((int) roomInfo.getId(), roomInfo.getIp(), roomInfo.getPort(), roomInfo.getPassword(), ZhiboContext.getMac(), userInfo.getToken(), roomInfo.getAnchorId(), roomFlag);
                } else {
                    // Unlike loginWithParams, this path takes the token from userInfo, passes
                    // "rainbow" where that method passes videoParam, sends the stored category
                    // instead of 0, and leaves a null city unchanged.
                    AppKernelManager.baseKernel.LiveShowOwnerLogin((int) roomInfo.getId(), roomInfo.getIp(), (short) roomInfo.getPort(), roomInfo.getPassword(), ZhiboContext.getMac(), userInfo.getToken(), "rainbow", bangFlag, city, showType, showMode, showTitle, showFlag, 1, category, showLevel);
                }

            }
        });
    }

    //登录sdk入口
    public void loginWithParams(final boolean proxy, final int uca, final int ucb, final String token, final String videoParam,
                               final boolean asVisitor, final int showType, final int showMode, final String showTitle, final int showFlag, final int showLevel, final int roomFlag) {
        // This does not clear stopped, so after stop() this login is dropped until start() is
        // called.
        initThread();

        //sdk需要的参数
        this.proxyMode = proxy;
        // These are written on the caller's thread. The task below uses its own final parameters,
        // while login() reads these fields later.
        this.showType = showType;
        this.showMode = showMode;
        this.showTitle = showTitle;
        this.showFlag = showFlag;
        this.showLevel = showLevel;
        this.roomFlag = roomFlag;


        //登录参数
        post(null, new CurRun() {
            @Override
            public void run() {
                InfoLocalUser userInfo = AppKernelManager.localUser;
                UserLevelInfo ulInfo = userInfo.getUserLevelInfo();
                int roomConsumebase = ulInfo != null ? ulInfo.consumebase : 0;
                int roomConsumelevle = ulInfo != null ? ulInfo.consumelevle : 0;
                int roomIncomebase = ulInfo != null ? ulInfo.incomebase : 0;
                int roomIncomelevle = ulInfo != null ? ulInfo.incomelevle : 0;
                String city = userInfo.getMacCity();
                // bangFlag and the two codes are stored for later login() calls, which read them
                // on this same worker thread.
                bangFlag = userInfo.isBang() ? 1 : 0;
                userCodeA = uca;
                userCodeB = ucb;
                AppKernelManager.roomKernel.initUserInfo(223, uca, ucb, userInfo.getAiUserId(), userInfo.getApszNickName().getBytes(), userInfo.getPassword(), (short) userInfo.getAusPhotoNumber(), "2.5.000", false, (short) Constant.PID, Constant.clientVirsionCode, roomConsumebase, roomConsumelevle, roomIncomebase, roomIncomelevle);
                // Stored before the login call so that a later login() takes the same visitor or
                // owner path.
                userInfo.setVistor(asVisitor);
                InfoRoomLocal roomInfo = userInfo.getInfoRoom();
                // The path is this call's proxy flag, whatever a later loginWithParams sets.
                if (proxy) {
                    if (asVisitor) {
                        ProxyOp.loginAsVisitor(uca, ucb);
                    } else {
                        ProxyOp.loginAsOwner(showType, showMode, showTitle, showFlag);
                    }
                } else {
                    if (asVisitor) {
                        UtilLog.d("Login", "loginRoom ********************");
                        AppKernelManager.baseKernel.loginRoom((int) roomInfo.getId(), roomInfo.getIp(), roomInfo.getPort(), roomInfo.getPassword(), ZhiboContext.getMac(), token, roomInfo.getAnchorId(), roomFlag);
                    } else {
                        // A null city falls back to ActivityManagerEx.defaultCity only on this path;
                        // login() passes city as it is.
                        if (city == null) {
                            city = ActivityManagerEx.defaultCity;
                        }
                        UtilLog.d("Login", "LiveShowOwnerLogin ********************");
                        AppKernelManager.baseKernel.LiveShowOwnerLogin((int) roomInfo.getId(), roomInfo.getIp(), (short) roomInfo.getPort(), roomInfo.getPassword(), ZhiboContext.getMac(), token, videoParam, bangFlag, city, showType, showMode, showTitle, showFlag, 1, 0, showLevel);
                    }
                }
            }
        });
    }

    //断开连接
    public void disconnect() {
        // Queued behind any earlier tasks, so a disconnect posted after connect runs only after
        // the Connect call has been issued.
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.DisConnect();
            }
        });
    }

    //连接
    public void connect(final String ip, final int port, final long id) {
        // As in loginWithParams, this rebuilds a missing worker but does not lift a stop().
        initThread();
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.Connect(ip, port);
            }
        });
    }

    //发送聊天
    public void sendPublicChat(final long aiChatToId, final String sChatToName, final String szChatContent, final String szChatFormat) {
        post(null, new CurRun() {
            @Override
            public void run() {
                // The chat type is fixed at 2. The format is sent as bytes in the platform default
                // charset, so a null szChatFormat throws on the worker thread.
                AppKernelManager.baseKernel.sendChat((byte) 2, aiChatToId, sChatToName, szChatContent, szChatFormat.getBytes());
            }
        });
    }

    //禁言T,踢人
    public void manageUser(final long aiUserId, final byte cmd, final int aliBantime, final String szAdminGroup) {
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.manageUser(aiUserId, cmd, aliBantime, szAdminGroup);
            }
        });
    }

    public void getLiveShowData() {
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.GetLiveShowData();
            }
        });
    }

    //隐身状态
    public void setHermitState(final boolean isNomal) {
        post(null, new CurRun() {
            @Override
            public void run() {
                // The argument is inverted before the call: true passes false, and false passes
                // true.
                AppKernelManager.baseKernel.changeHermitState(!isNomal);
            }
        });
    }

    public void manageMic(final long aiUserId, final byte ucMicOrder, final byte ucCommand) {
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.mediaKernel.manageMic(aiUserId, ucMicOrder, ucCommand);
            }
        });
    }

    public void close() {
        // The false flag only matters on the proxy path, where it is passed to ProxyOp.close.
        closeConnection(false);
    }

    /**
     * Made on the first sendChat and reused by later calls.
     */
    private Gson gson;
    /**
     * Bound to the looper of the thread that first called getInstance; in this class it is only
     * handed to roomBin.logoutRoom.
     */
    final Handler mainHandler;

    /**
     * Builds the request on the caller's thread from the current local user, including the level
     * from GuizuUtil, and routes it through sendRequestJson with MSG_CHAT. Like any other post, it
     * is dropped while stopped.
     */
    public void sendChat(final byte bChatToType, final String msg,
                         final long aiChatToId, final String sChatToName, final String szChatFormat) {
        if (gson == null) {
            gson = new Gson();
        }
        InfoLocalUser userInfo = AppKernelManager.localUser;
        UserLevelInfo ulInfo = userInfo.getUserLevelInfo();
        // Both are 0 when there is no level record.
        final int levelBase = ulInfo != null ? ulInfo.consumebase : 0;
        final int level = ulInfo != null ? ulInfo.consumelevle : 0;
        CrsChatRQRS crsChat = new CrsChatRQRS(userInfo.getAiUserId(), userInfo.getAusPhotoNumber(), userInfo.getApszNickName(), levelBase, level, userInfo.getIdentity(), aiChatToId, msg, sChatToName, szChatFormat, bChatToType, GuizuUtil.getNobleLevel(userInfo));
        sendRequestJson(BaseProcess.MSG_CHAT, gson.toJson(crsChat));


    }

    //关闭连接
    public void closeConnection(final boolean close) {
        // Before any loginWithParams this is false, so the room logout path runs.
        if (proxyMode) {
            // In proxy mode the local state is reset at once on the caller's thread: power goes to
            // 0 and the room info is cleared if present, before ProxyOp.close and the MSG_CLOSED
            // dispatch.
            AppKernelManager.localUser.setMbyPower((short) 0);
            if (AppKernelManager.localUser.getInfoRoom() != null) {
                AppKernelManager.localUser.getInfoRoom().clear();
            }
            NetLoggerUtil.log("close Connect :" + close);
            ProxyOp.close(close);
            LogicCenter.getInstance().getDispatcher().dispatch(BaseProcess.MSG_CLOSED, "", true, 50);
        } else {
            // This path ignores close.
            logoutRoomAsync();
        }
    }

    //插麦
    public void insertMic(final long aiMicUserId, final byte bMicOrder) {
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.mediaKernel.insertMic(aiMicUserId, bMicOrder);
            }
        });
    }

    //点赞
    public void sendLike() {
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.valueAddedKernel.SendLike();
            }
        });
    }

    /**
     * The id comes from the argument, not from crsRequest, and this path skips the 5690 check in
     * sendRequestJson. The JSON is captured now, so changes made to crsRequest after this call are
     * not sent.
     */
    public void sendCrsRequest(final int requestId, final CRSBase crsRequest) {
        final String json = GsonTools.toJson(crsRequest);


        UtilLog.log("crs rq", "id: " + requestId + "   json:" + json);
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.sendCommonReq(requestId, json.getBytes());
            }
        });
    }

    public void sendRequestJson(final int requestId, final String json) {
        // A request with id 5690 is first parsed and offered to AutoSendManager. If autoSend
        // returns true, the request is not sent here.
        if (requestId == 5690) {
            // JSON that fails to parse, or an exception from autoSend, reaches the caller wrapped
            // in a RuntimeException, and nothing is queued.
            try {
                CrsGiftBeibaoNewRQ rq = GsonTools.fromJson(json, CrsGiftBeibaoNewRQ.class);
                if (AutoSendManager.getInstance().autoSend(rq)) {
                    return;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // The original json string is what gets sent; rq is only used for the autoSend check.
        UtilLog.log("crs rq", "id: " + requestId + "   json:" + json);
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.sendCommonReq(requestId, json.getBytes());
            }
        });
    }

    /**
     * The id is taken from crsRequest.getMsg(), and like sendCrsRequest this skips the 5690 check.
     */
    public void sendCrs(final CRSBase crsRequest) {
        final String json = GsonTools.toJson(crsRequest);
        final int requestId = crsRequest.getMsg();
        UtilLog.log("crs rq", "id: " + crsRequest.getMsg() + "   json:" + json);
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.sendCommonReq(requestId, json.getBytes());
            }
        });
    }

    /**
     * Takes effect only in a later login() owner login, which reads the field when its task runs.
     */
    public void setCategory(final int category) {
        this.category = category;
    }

    /**
     * Posts the same manageUser call as manageUser and manageUserQueued, on the same worker queue.
     */
    public void manageUserAsync(final long aiUserId, final byte cmd, final int aliBantime, final String szAdminGroup) {
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.manageUser(aiUserId, cmd, aliBantime, szAdminGroup);
            }
        });
    }


    /**
     * Same queued manageUser call as manageUserAsync; ordering follows the single worker thread.
     */
    public void manageUserQueued(final long aiUserId, final byte cmd, final int aliBantime, final String szAdminGroup) {
        post(null, new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.manageUser(aiUserId, cmd, aliBantime, szAdminGroup);
            }
        });
    }

}
