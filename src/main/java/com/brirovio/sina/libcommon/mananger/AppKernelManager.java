/*
 * Holds the app-wide native kernel objects and the signed-in user as static fields, built once
 * when the class first loads. initProcesses hands the room kernel its set of process handlers and
 * then raises processInitialized. sdkReady is a separate flag that is set from outside and read
 * through isSdkReady.
 */
package com.brirovio.sina.libcommon.mananger;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;
import com.brirovio.sina.libcommon.sroom.MediaProcess;
import com.brirovio.sina.libcommon.sroom.MpsProcess;
import com.brirovio.sina.libcommon.sroom.SdkProcess;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;

import sinashow1android.javsmedia.JAvsMedia;
import sinashow1android.jkw.JKBaseKernel;
import sinashow1android.jomg.JOBaseKernel;
import sinashow1android.jomg.JOMGKernel;
import sinashow1android.jroom.JBaseKernel;
import sinashow1android.jroom.JMediaKernel;
import sinashow1android.jroom.JMpsKernel;
import sinashow1android.jroom.JRoomKernel;
import sinashow1android.jroom.JValueAddedKernel;

public class AppKernelManager {

    public static JRoomKernel roomKernel;
    public static JAvsMedia avsMedia;
    public static JBaseKernel baseKernel;
    public static JMediaKernel mediaKernel;
    public static JValueAddedKernel valueAddedKernel;


    public static InfoLocalUser localUser;
    static {
        // Kernels are created in this order on first use of the class. Those without a field are
        // created without keeping a reference.
        new JOMGKernel();
        roomKernel = new JRoomKernel();
        avsMedia = new JAvsMedia();
        baseKernel = new JBaseKernel();
        mediaKernel = new JMediaKernel();
        valueAddedKernel = new JValueAddedKernel();
        new JMpsKernel();
        new JOBaseKernel();
        kBaseKernel = new JKBaseKernel();
    }

    public static JKBaseKernel kBaseKernel;

    /**
     * 标记进程为已初始化完毕
     */
    public static boolean processInitialized = false;
    public static boolean sdkReady = false;

    /**
     * This method only ever sets the flag to true; nothing in this class clears it.
     */
    private static void markProcessInitialized() {
        if (!processInitialized) {
            processInitialized = true;
        }
    }

    /**
     * RoomKernel -- JBaseProcess
     */
    public static void initProcesses() {
        // With no local user the room kernel gets no processes, yet the flag below is still
        // raised. So processInitialized means this method ran, not that processes were registered.
        if (localUser != null) {
            roomKernel.initRoomProcess(new SdkProcess(), BaseProcess.getInstance(),
                    MediaProcess.getInstance(), ValueAddedProcess.getInstance(), MpsProcess.getInstance(),
                    AnswerProcess.getInstance(), GameProcess.getInstance());
        }
        markProcessInitialized();
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static void setSdkReady(boolean sdkReady) {
        AppKernelManager.sdkReady = sdkReady;
    }
}
