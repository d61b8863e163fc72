/*
 * Drives a fingerprint scanner through the LiveScan interface from a single shared instance.
 * Device events arriving on the handler call onLiveScanInit or onLiveScanDeinit, which open the
 * device, read its product type and maximum image size, and pick the first capture mode. Capture
 * runs on a background thread held in captureTread: either a plain loop that previews each good
 * frame, or a stitching loop that merges rolled frames through the MOSAIC calls. Both loops post
 * text, bitmaps and beeps back through the same handler, which passes bitmaps to
 * MainActivity.receive. Small helpers wrap LIVESCAN_AuxControl and LIVESCAN_BacklightControl for
 * the lights and are shared by every flow.
 */
package com.solvevio.liveScan;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.example.fingerprint_collection.MainActivity;
import com.solvevio.utils.MediaPlayUtil;
import com.soundata.bio.LiveScan;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class LiveScanService {
    /**
     * Built by initHandler inside the constructor; SendMsg, SendBmp and SendBeep all post to it,
     * so it must exist before any capture thread starts.
     */
    public Handler handler;
    private static LiveScanService INSTANCE;
    /**
     * Must be assigned before the first getInstance call, because the constructor passes it to
     * LiveScan and the handler uses it for toasts and for delivering bitmaps.
     */
    public static MainActivity context;

    private List<Integer> fplist;                      // 指纹列表
    private boolean isMosaicType;                      // 是否启用拼接采集模式
    private OprInfo m_OprInfo;
    private int m_CapIndex;                            // 采集序号
    /**
     * Caches the last level sent by onStatusLedCtl. Because it starts at the error level, a first
     * request for that same level sends nothing to the device.
     */
    private int mMsgLevelBak = MSG_LEVEL_ERR;          // 状态指示灯(最后一次)
    /**
     * Stays zero until onLiveScanInit succeeds, and both capture loops size their buffers from
     * these, so a capture started before init gets empty buffers.
     */
    private int MaxImageWidth;                         // 最大采集幅面宽度
    private int MaxImageHeight;                        // 最大采集幅面高度
    private int mDevType;                              // 设备类型
    private String m_UsrName = "";                     // 用户名
    private ArrayAdapter<String> arrFingeradapter;
    private ArrayAdapter<String> arrModeadapter;

    private static final int MSG_LEVEL_DEFAULT = 0xFF; // 灯内部状态常量
    private static final int MSG_LEVEL_NONE = 0;
    private static final int MSG_LEVEL_INFO = 1;
    private static final int MSG_LEVEL_WARN = 2;
    private static final int MSG_LEVEL_ERR = 3;
    private static final int MSG_LEVEL_SUCC = 4;

    LiveScan mLiveScan = null;                         // 主接口
    List<CapMode> mCapModeList;                        // 可选模式列表
    /**
     * Default mode with 640 by 640 capture and target sizes, used until onLiveScanInit replaces it
     * with the first entry from OprInfo.capModeList.
     */
    CapMode mCurMode = new CapMode(OprInfo.CAP_TYPE_ROLL, "Roll", 640, 640, 640, 640); // 当前采图模式
    List<FingerInfo> mCapFingerList;                   // 采集手指列表
    FingerInfo mCurfingerInfo;                         // 当前采集手指
    boolean isExit;                                    // Close标志
    private boolean isConect = false;                  // 设备连接标志
    private int clickNumber = 0;                       // 点击次数
    private byte myfingerImageData[] = new byte[400 * 1024]; // 源图

    // for permission
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * initHandler has to run first, because the handler it creates is handed to LiveScan here.
     */
    private LiveScanService() {
        initHandler();
        mLiveScan = new LiveScan(context, handler);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the null check
     * has no locking around it.
     */
    public static LiveScanService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LiveScanService();
        }
        return INSTANCE;
    }

    public void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that runs initHandler, so all
        // handling happens there; the first getInstance call therefore needs a thread with a
        // Looper, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Device events arrive with what set to 0x2015 and the event kind in arg1. Kinds
                // 17 and 18 both run onLiveScanInit, and 19 marks the device disconnected and
                // closes it.
                if (msg.what == 0x2015) {
                    switch (msg.arg1) {
                        case 17:
                            Log.e("livescan", "设备授权");
                            if (mLiveScan != null) {
                                onLiveScanInit();
                            }
                            break;
                        case 18:
                            Log.e("livescan", "设备插入");
                            Toast.makeText(context.getApplicationContext(), "设备插入", Toast.LENGTH_SHORT).show();
                            // 插入后同样执行授权初始化
                            Log.e("livescan", "设备授权");
                            if (mLiveScan != null) {
                                onLiveScanInit();
                            }
                            break;
                        case 19:
                            isConect = false;
                            if (mLiveScan != null) {
                                onLiveScanDeinit();
                            }
                            Log.e("livescan", "设备连接异常");
                            Toast.makeText(context.getApplicationContext(), "设备连接异常", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                }
                // arg1 为 1 表示状态文本消息
                if (msg.arg1 == 1) {
                    return;
                } else if (msg.arg1 == 2) {
                    // Runs on the handler's thread, so bitmaps produced on the capture threads
                    // reach the activity there rather than on the worker.
                    context.receive((Bitmap) msg.obj);
                    return;
                } else if (msg.arg1 == 3) {
                    //播放声音
                    MediaPlayUtil.getInstance().playBeepSound();
                    return;
                }
                // Reached by device events and any other arg1 value, since they fall past the
                // three checks above; for example, a 17 event both runs init and clears isExit.
                isExit = false;
            }
        };
    }

    /**
     * 向主界面发送文本消息
     */
    public void SendMsg(String strMsg) {
        // Posting through the handler lets the background capture threads call this safely instead
        // of touching the activity directly.
        Message msg = handler.obtainMessage();
        msg.arg1 = 1;
        msg.obj = strMsg;
        handler.sendMessage(msg);
    }

    /**
     * 向主界面发送蜂鸣信息
     */
    public void SendBeep() {
        Message msg = handler.obtainMessage();
        msg.arg1 = 3;
        handler.sendMessage(msg);
    }

    /**
     * 向主界面发送位图消息
     */
    public void SendBmp(Bitmap bmp) {
        Message msg = handler.obtainMessage();
        msg.arg1 = 2;
        msg.obj = bmp;
        handler.sendMessage(msg);
    }

    /**
     * 获取指纹列表
     */
    private void onLiveScanGetRecordList() {
        // Asks the device for 200 record flags and keeps the index of every flag equal to 1; for
        // example, flags 0,1,0,1 followed by zeros give the list [1, 3]. Earlier contents of
        // fplist are dropped first.
        int[] recordArray = new int[200];
        mLiveScan.LIVESCAN_DBGetRecordList(0, recordArray);
        fplist.clear();
        for (int i = 0; i < 200; i++) {
            if (recordArray[i] == 1)
                fplist.add(i);
        }
    }

    // 设置背光
    private void onSetBacklight(boolean bState) {
        // The third argument sets the level: 0 switches the light off and 50 switches it on.
        if (!bState) {
            mLiveScan.LIVESCAN_BacklightControl(0, (byte) 0, (byte) 0);
        } else
            mLiveScan.LIVESCAN_BacklightControl(0, (byte) 0, (byte) 50);
    }


    // 平面模式检测多指，其他模式按需裁剪
    private void onSaveImg(final byte[] imagedata, int index) {
        byte[] byteresult = new byte[1];
        // Modes 0 and 1 only check how many fingers are present, while other modes crop whenever
        // the target size differs from the capture size.
        if (mCurMode.getMode() != OprInfo.CAP_TYPE_FLAT && mCurMode.getMode() != OprInfo.CAP_TYPE_ROLL) {
            if (mCurMode.getDstImgw() != mCurMode.getCapImgw() ||
                    mCurMode.getDstImgh() != mCurMode.getCapImgh()) {
                byte DstImage[] = new byte[mCurMode.getDstImgh() *
                        mCurMode.getDstImgw()];
                mLiveScan.LIVESCAN_CropImage(0, imagedata,
                        mCurMode.getCapImgw(),
                        mCurMode.getCapImgh(),
                        DstImage,
                        mCurMode.getDstImgw(),
                        mCurMode.getDstImgh());
            }
        } else {
            mLiveScan.LIVESCAN_HasFinger(imagedata,
                    mCurMode.getDstImgw(),
                    mCurMode.getDstImgh(), byteresult);
            // A count above 1 means more than one finger was found, and only a message is sent in
            // that case.
            if (byteresult[0] > 1) {
                SendMsg("Storage failed [Multiple fingers detected]");
            }
        }
    }

    // 按需裁剪图像
    private void onSaveImg(final byte[] imagedata) {
        byte DstImage[] = null;
        // Allocates the target buffer, height times width, only when a crop is needed; with 640 by
        // 640 for both sizes nothing is allocated.
        if (mCurMode.getDstImgw() != mCurMode.getCapImgw() ||
                mCurMode.getDstImgh() != mCurMode.getCapImgh()) {
            DstImage = new byte[mCurMode.getDstImgh() *
                    mCurMode.getDstImgw()];
            mLiveScan.LIVESCAN_CropImage(0, imagedata,
                    mCurMode.getCapImgw(),
                    mCurMode.getCapImgh(),
                    DstImage,
                    mCurMode.getDstImgw(),
                    mCurMode.getDstImgh());
        }
    }

    /**
     * Shared by both capture methods, onStop and onLiveScanInit. Each capture method and
     * onLiveScanInit interrupt the thread it already holds before replacing it.
     */
    Thread captureTread;

    // 单按键实现
    public void onLiveScanCapture() {
        Log.e("LeeLog", "2代 : onLiveScanCapture 111");
        Log.e("LeeLog", "2代 : onLiveScanCapture  22");
        if (captureTread != null) {
            captureTread.interrupt();
        }
        // The capture loop runs on its own thread so the device calls do not block the handler's
        // thread; results come back only through SendMsg and SendBmp.
        captureTread = new Thread() {
            @Override
            public void run() {
                Log.e("LeeLog", "2代 : onLiveScanCapture  33");
                int iRet;
                byte[] m_fpImage = null;    // 源图
                byte[] m_fpBackImage = null;// 存储图

                iRet = mLiveScan.LIVESCAN_Init();
                // Only -5 aborts the capture; every other result from Init lets the loop go on.
                if (iRet == -5) {
                    SendMsg("初始化失败");
                    return;
                }
                // Idle timer start; it is reset after each good frame, so the 20 s limit counts
                // time without a usable frame rather than total run time.
                long curStartTime = System.currentTimeMillis();
                onSetBacklight(true);
                // Sized from the maximum image dimensions rather than the current mode, so the raw
                // read always gets the largest frame buffer the device reported.
                m_fpImage = new byte[MaxImageWidth * MaxImageHeight];
                m_fpBackImage = new byte[MaxImageWidth * MaxImageHeight];
                iRet = mLiveScan.LIVESCAN_BeginCapture(0);
                onRollLedCtl(true);
                // 松开手指后，重新开始采集
                loop:
                while (true) {
                    if (Thread.interrupted()) {
                        break loop;
                    }
                    long curCaptTime = System.currentTimeMillis();
                    if ((curCaptTime - curStartTime) >= 20000) {
                        break;
                    }
                    // Each pass runs a complete begin, read, end sequence, so every loop iteration
                    // yields one fresh frame.
                    iRet = mLiveScan.LIVESCAN_BeginCapture(0);
                    iRet = mLiveScan.LIVESCAN_GetFPRawData(0, m_fpImage);
                    iRet = mLiveScan.LIVESCAN_EndCapture(0);
                    byte[] byQual = new byte[1];
                    // The score comes back through the one-element array, and a positive return
                    // value marks the call as successful.
                    iRet = mLiveScan.LIVESCAN_GetQualityScore(0, m_fpImage, byQual);
                    Log.e("LeeLog", "run: iRet " + iRet + "score" + byQual[0]);
                    if (iRet > 0) {
                        if (byQual[0] > 0) {
                            // 记录开始时间
                            curStartTime = System.currentTimeMillis();

                            // Keeps a copy of the last good frame before the bitmap is built from
                            // m_fpImage.
                            System.arraycopy(m_fpImage, 0, m_fpBackImage, 0, m_fpImage.length);
                            SendBmp(mLiveScan.LIVESCAN_RawToBitmap(m_fpImage, MaxImageWidth, MaxImageHeight));
                        }
                    }
                    // A zero score replaces both buffers with fresh zeroed arrays, so a later
                    // frame does not start from leftover data.
                    if (byQual[0] == 0) {
                        Log.e("LeeLog", "run:  clear image");
                        m_fpImage = new byte[MaxImageWidth * MaxImageHeight];
                        m_fpBackImage = new byte[MaxImageWidth * MaxImageHeight];
                    }
                    try {
                        // An interrupt during the sleep ends the loop like the interrupted check.
                        sleep(50);
                    } catch (InterruptedException e) {
                        break loop;
                    }
                }

                Log.e("LeeLog", "run: close");
                // Sent however the loop ended, whether by timeout or by the interrupted check.
                SendMsg("超时");
                onStatusLedCtl(MSG_LEVEL_DEFAULT);
                onSetBacklight(false);
            }
        };
        captureTread.start();
    }

    // MOSAIC 算法
    public void onLiveScanCapture1() {

        // Stops any running capture and turns the lights and backlight back to idle before the
        // stitching session starts.
        if (captureTread != null) {
            captureTread.interrupt();
            onStatusLedCtl(MSG_LEVEL_DEFAULT);
            onSetBacklight(false);
        }
        // Lights the index LED that OprInfo gives for position 0, starts the blinking status light
        // at level 1 and turns the roll light on.
        onIndexLedCtl(OprInfo.getIndexLed(0));
        onStatusBeatLedCtl(MSG_LEVEL_INFO);
        onRollLedCtl(true);
        SendMsg("Please scroll your finger in 15s");
        isMosaicType = true;
        Log.i("livescan", "isMosaicType:" + isMosaicType);
        // 在自定义线程中处理耗时操作
        captureTread = new Thread() {
            // Session state lives in fields of the anonymous thread, so it survives across loop
            // passes. index moves 0 to 1 when the stitch buffer is filled with 0xFF, and 1 to 2
            // when MOSAIC_Start runs on the first frame with enough area.
            int index = 0;
            int sampleCount = 0;
            int nleft = 0;
            int iRet = 0;
            String Msg = "";
            byte[] tmpArea = new byte[1];         // 当前图像面积
            byte bakArea = 0;                     // 面积记录
            byte m_maxArea = 0;                   // 正在重放面积
            byte[] mosaicArea = new byte[1];      // 当前图像面积
            boolean bMosaic = true;
            boolean bFinish = false;
            byte[] byQual = new byte[1];
            int[] nNFIQ = new int[1];
            // These initializers run when the thread object is built on the calling thread, so
            // they read MaxImageWidth and MaxImageHeight at that moment.
            byte[] fpRaw = new byte[MaxImageWidth * MaxImageHeight];     // 原图像
            byte[] fpBakRaw = new byte[MaxImageWidth * MaxImageHeight];  // 拼接图像
            long st = System.currentTimeMillis();
            // A five-slot ring of per-frame times, each one raw-read time plus stitching time,
            // used for the speed figure.
            long[] takeTime = new long[5];
            long t1, t2;
            float speed = 0;

            public void run() {
                loop:
                while (true) {
                    if (Thread.interrupted())
                        break loop;
                    long curCaptTime = System.currentTimeMillis();
                    // 300000 ms is five minutes, measured from st; st is reset each time a stitch
                    // session ends.
                    if ((curCaptTime - st) >= 300000) {
                        break loop;
                    }
                    try {
                        // The stitch buffer is filled with 0xFF before MOSAIC_Start receives it.
                        if (index == 0) {
                            Arrays.fill(fpBakRaw, (byte) 0xFF);
                            index++;
                        }
                        iRet = mLiveScan.LIVESCAN_BeginCapture(0);
                        // A failed step sends its code and moves straight to the next pass with no
                        // delay between attempts.
                        if (iRet != 1) {
                            Msg = String.format("BeginCapture:%d", iRet);
                            SendMsg(Msg);
                            continue;
                        }

                        t1 = System.currentTimeMillis();
                        iRet = mLiveScan.LIVESCAN_GetFPRawData(0, fpRaw);
                        t1 = System.currentTimeMillis() - t1;
                        if (iRet != 1) {
                            Msg = String.format("GetFPRawData:%d", iRet);
                            SendMsg(Msg);
                            continue;
                        }
                        iRet = mLiveScan.LIVESCAN_EndCapture(0);
                        iRet = mLiveScan.LIVESCAN_GetImageArea(0, fpRaw, tmpArea);
                        if (iRet != 1) {
                            Msg = String.format("GetImageArea:%d", iRet);
                            SendMsg(Msg);
                            continue;
                        }

                        // Stitching happens only while the frame area is above 5 and no earlier
                        // stitch in this session has failed. The areas are Java signed bytes, so
                        // they compare as signed values.
                        if (tmpArea[0] > 5 && bMosaic) {
                            // MOSAIC_Start runs once per session, on the first frame that passes
                            // the area check.
                            if (index == 1) {
                                mLiveScan.MOSAIC_Start(fpBakRaw, mCurMode.getCapImgw(), mCurMode.getCapImgh());
                                index++;
                            }
                            bMosaic = true;
                            t2 = System.currentTimeMillis();
                            // 开始拼接
                            iRet = mLiveScan.MOSAIC_DoMosaic(fpRaw, mCurMode.getCapImgw(), mCurMode.getCapImgh());
                            t2 = System.currentTimeMillis() - t2;
                            // One failed stitch clears bMosaic, which skips stitching for the rest
                            // of the session and sends the next pass to the stop branch.
                            if (iRet == 1) {
                                bMosaic = true;
                            } else {
                                bMosaic = false;
                            }
                            // Measures the area of the stitched result so far; the display step
                            // below compares it with the last shown area.
                            iRet = mLiveScan.LIVESCAN_GetImageArea(0, fpBakRaw, mosaicArea);
                            if (iRet != 1) {
                                Msg = String.format("GetImageArea:%d", iRet);
                                SendMsg(Msg);
                                continue;
                            }
                        }
                        if (tmpArea[0] == 0 && bakArea < 20 && bakArea > 0)
                            nleft++;
                        // The preview is refreshed only while stitching is working and the
                        // stitched area has grown, or while the last shown area is still under 20.
                        // For example, with bakArea at 30 and mosaicArea at 28 nothing is shown.
                        if (bMosaic && (mosaicArea[0] > bakArea || bakArea < 20)) {
                            iRet = mLiveScan.LIVESCAN_GetQualityScore(0, fpBakRaw, byQual);
                            if (iRet > 0) {
                                if (byQual[0] != 0) {
                                    SendBmp(mLiveScan.LIVESCAN_RawToBitmap(fpBakRaw, mCurMode.getCapImgw(), mCurMode.getCapImgh()));
                                    bakArea = mosaicArea[0];
                                    byQual = new byte[1];
                                }
                            }
                        } else if (tmpArea[0] <= 5 || bMosaic == false) {
                            // Reached when the finger is lifted (area 5 or less) or stitching
                            // failed. Stitching is stopped and the stitched image enhanced and
                            // sent before the session state is cleared.
                            mLiveScan.MOSAIC_Stop();
                            iRet = mLiveScan.LIVESCAN_EnhanceImage(0, fpBakRaw);
                            SendBmp(mLiveScan.LIVESCAN_RawToBitmap(fpBakRaw, mCurMode.getCapImgw(), mCurMode.getCapImgh()));
                            // Every session field goes back to its starting value, with fresh
                            // buffers and a new st, so the next pass begins a new session at index
                            // 0.
                            index = 0;
                            sampleCount = 0;
                            nleft = 0;
                            iRet = 0;
                            tmpArea = new byte[1];         // 当前图像面积
                            bakArea = 0;                     // 面积记录
                            m_maxArea = 0;                   // 正在重放面积
                            mosaicArea = new byte[1];      // 当前图像面积
                            bMosaic = true;
                            bFinish = false;
                            byQual = new byte[1];
                            nNFIQ = new int[1];
                            fpRaw = new byte[MaxImageWidth * MaxImageHeight];     // 原图像
                            fpBakRaw = new byte[MaxImageWidth * MaxImageHeight];  // 拼接图像
                            st = System.currentTimeMillis();
                            takeTime = new long[5];
                            speed = 0;
                            t1 = 0;
                            t2 = 0;
                            continue;
                        }

                        sampleCount++;
                        // Fills the ring slot sampleCount mod 5. On passes that skip stitching, t2
                        // keeps its previous value.
                        takeTime[(sampleCount) % 5] = (t1 + t2);
                        if (sampleCount > 5) {
                            // Works out to 5000 divided by the sum of the last five frame times;
                            // for example, five samples of 20 ms sum to 100, giving a speed of 50.
                            // It stays 0 until more than five samples exist.
                            speed = 10000 / 2f / (takeTime[0] + takeTime[1] + takeTime[2] + takeTime[3] + takeTime[4]);
                        }
                        SendMsg("Speed:" + speed+"\nPlease scroll your finger...");
                    } catch (Exception e) {
                        // Any exception in one pass is printed and the loop continues with the
                        // next pass.
                        e.printStackTrace();
                    }
                }
                try {
                    // Sent on both timeout and interrupt, followed by a reset of the status light
                    // and backlight.
                    SendMsg("Timeout");
                    onStatusLedCtl(MSG_LEVEL_DEFAULT);
                    onSetBacklight(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        captureTread.start();
    }


    public long lastClickTime = 0;

    // 停止采集
    public void onStop() {
        // Stops the capture thread only when a capture was started. The interrupt only takes
        // effect when the thread next checks it or sleeps.
        if (captureTread != null) {
            captureTread.interrupt();
            captureTread = null;
        }
        onStatusLedCtl(MSG_LEVEL_DEFAULT);
        onSetBacklight(false);
    }

    // 设备指示灯控制
    boolean onRollLedCtl(boolean bEnable) {
        int iRet;
        // Auxiliary code 12 is the roll light; the third argument 1 turns it on and 0 turns it
        // off.
        if (bEnable)
            iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 12, (byte) 1, (byte) 1);
        else
            iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 12, (byte) 0, (byte) 1);
        if (iRet == 1)
            return true;
        else
            return false;
    }

    // 设备状态指示灯
    void onStatusLedCtl(int nLevel) {
        // Repeating the cached level skips the device call entirely.
        if (mMsgLevelBak == nLevel)
            return;
        mMsgLevelBak = nLevel;

        switch (nLevel) {
            case MSG_LEVEL_NONE:
                mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 0, (byte) 0);
                break;
            case MSG_LEVEL_INFO:
                mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 1, (byte) 0);
                break;
            case MSG_LEVEL_WARN:
                mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 1, (byte) 1);
                break;
            case MSG_LEVEL_ERR:
                mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 1, (byte) 2);
                break;
            case MSG_LEVEL_SUCC:
                mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 1, (byte) 3);
                break;
            default:
                // MSG_LEVEL_DEFAULT and any unknown level send the same arguments as
                // MSG_LEVEL_INFO.
                mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 1, (byte) 0);
                break;
        }
    }

    // 设备闪烁灯
    boolean onStatusBeatLedCtl(int nLevel) {
        // Uses the same auxiliary code 11 as onStatusLedCtl, with 2 instead of 1 in the third
        // argument. It clears mMsgLevelBak, so the next onStatusLedCtl call is always sent.
        int iRet;
        mMsgLevelBak = -1;
        switch (nLevel) {
            case MSG_LEVEL_NONE:
                iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 0, (byte) 0);
                break;
            case MSG_LEVEL_INFO:
                iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 2, (byte) 0);
                break;
            case MSG_LEVEL_WARN:
                iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 2, (byte) 1);
                break;
            case MSG_LEVEL_ERR:
                iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 2, (byte) 2);
                break;
            case MSG_LEVEL_SUCC:
                iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 2, (byte) 3);
                break;
            default:
                iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 11, (byte) 2, (byte) 0);
                break;
        }
        if (iRet == 1)
            return true;
        else
            return false;
    }

    // 控制指示灯
    boolean onIndexLedCtl(Vector indexArray) {
        // 索引 0-9 对应指示灯编号 1-10
        int iRet = 1;
        // Each entry is unboxed as an Integer, so a null or non-Integer element throws. Values
        // outside 0 to 9 are skipped.
        for (int i = 0; i < indexArray.size(); i++) {
            switch ((Integer) indexArray.get(i)) {
                case 0:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 1, (byte) 1, (byte) 0);
                    break;
                case 1:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 2, (byte) 1, (byte) 0);
                    break;
                case 2:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 3, (byte) 1, (byte) 0);
                    break;
                case 3:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 4, (byte) 1, (byte) 0);
                    break;
                case 4:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 5, (byte) 1, (byte) 0);
                    break;
                case 5:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 6, (byte) 1, (byte) 0);
                    break;
                case 6:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 7, (byte) 1, (byte) 0);
                    break;
                case 7:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 8, (byte) 1, (byte) 0);
                    break;
                case 8:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 9, (byte) 1, (byte) 0);
                    break;
                case 9:
                    iRet = mLiveScan.LIVESCAN_AuxControl(0, (byte) 10, (byte) 1, (byte) 0);
                    break;
            }
        }
        // Only the result of the last device call decides the return value, and an empty vector
        // returns true.
        if (iRet == 1)
            return true;
        else
            return false;
    }

    /**
     * 清除备份
     */
    public int onLiveScanClrBackup() {
        try {
            int iRet = 0;
            int i = 0;
            onStatusLedCtl(MSG_LEVEL_ERR);
            onSetBacklight(true);
            // Tries the cleanup at most four times, with i running from 0 to 3, waiting 10 ms
            // between attempts.
            do {
                iRet = mLiveScan.LIVESCAN_CleanBackup(0);
                if (iRet == 1) {
                    onStatusLedCtl(MSG_LEVEL_INFO);
                    // On success it returns at once with the backlight still on and the status
                    // light set to info.
                    return 1;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
            } while (i <= 3);
            // After four failures the backlight is switched off and 0 is returned. The status
            // light stays at the error level.
            onSetBacklight(false);
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * 指纹仪初始化
     */
    public void onLiveScanInit() {
        String strTmp = "";
        int iRet;
        int[] ProdType = new int[1];
        int[] MaxImageW = new int[1];
        int[] MaxImageH = new int[1];


        // Stops a running capture and waits up to one second, so the loop is not using the device
        // while it is reopened.
        if ((captureTread != null) && captureTread.isAlive()) {
            captureTread.interrupt();
            try {
                captureTread.join(1000);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again, so the caller can still see that this thread was
                // interrupted during the join.
                Thread.currentThread().interrupt();
            }

        }
        iRet = mLiveScan.LIVESCAN_Init();
        strTmp = String.format("Init:%d\r\n", iRet);
        // All device setup below runs only when Init returns 1; any other result leaves every
        // field unchanged.
        if (iRet == 1) {
            try {
                // 提示初始化成功
                Toast.makeText(context.getApplicationContext(), "初始化成功", Toast.LENGTH_SHORT).show();

                strTmp += String.format("%s\r\n",
                        mLiveScan.LIVESCAN_GetProductName(0));
                mLiveScan.LIVESCAN_GetMaxImageSize(0, MaxImageW, MaxImageH);
                strTmp += String.format("tMaxImageSize:%d*%d\r\n",
                        MaxImageW[0], MaxImageH[0]);
                // 清除备份
                mLiveScan.LIVESCAN_CleanBackup(0);
                // 控制灯
                onStatusLedCtl(MSG_LEVEL_DEFAULT);

                // The product type selects the list of capture modes, and the first mode becomes
                // current.
                mLiveScan.LIVESCAN_GetProductType(0, ProdType);
                // 获取显示模式
                mCapModeList = OprInfo.capModeList(ProdType[0]);
                mCurMode = mCapModeList.get(0);
                // The capture window starts at the origin and uses the new mode's capture size;
                // the stitching loop uses the same size for MOSAIC_Start and MOSAIC_DoMosaic.
                mLiveScan.LIVESCAN_SetCaptWindow(0, 0, 0,
                        mCurMode.getCapImgw(),
                        mCurMode.getCapImgh());
                mLiveScan.MOSAIC_Init();
                isConect = true;
                // Stored only after every device call has succeeded, so an exception partway
                // through leaves the previous sizes, type and isConect in place.
                MaxImageWidth = MaxImageW[0];
                MaxImageHeight = MaxImageH[0];
                mDevType = ProdType[0];
            } catch (Exception e1) {
                Log.e("livescan", "异常");
                e1.printStackTrace();
                return;
            }
        }
    }

    /**
     * 指纹仪销毁
     */
    public void onLiveScanDeinit() {
        try {
            isConect = false;
            Log.e("livescan", "onLiveScanDeinit");
            // The stitching engine is closed and the backlight turned off before LIVESCAN_Close
            // shuts the device. An exception stops the sequence and is only logged.
            mLiveScan.MOSAIC_Close();

            onSetBacklight(false);
            mLiveScan.LIVESCAN_Close();
            isConect = false;
        } catch (Exception ex) {
            Log.e("livescan", "onLiveScanDeinit异常");
            ex.printStackTrace();
        }
    }

    private void onSaveImg(final byte[] imagedata, int width, int height, String imgpath) {
    }

}
