/*
 * Connects a Flutter UI to two fingerprint capture paths and to a Python image processor. Flutter
 * calls arrive on two method channels. "fingerprint_processor" passes a Base64 image to a Python
 * function and returns its text. "my_channel" starts or stops capture: deviceType "1" goes through
 * LiveScanService, and any other value opens the USB scanner through FingerF6 and runs a
 * FingerScrollThread. Outcomes arrive later as EventBus events, handled on the main thread by
 * openDevice and preview, which push JPEG frames and status strings to Flutter through the single
 * eventSink of "image_stream". The fields m_udc, fingerThread, usbDevice and deviceType are shared
 * by all these callbacks, so a capture request has to set deviceType before its device events can
 * be routed.
 */
package com.example.fingerprint_collection;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.solvevio.jni.FingerF6;
import com.solvevio.liveScan.LiveScanService;
import com.solvevio.utils.DeviceUtil;
import com.solvevio.utils.FileBMP;
import com.solvevio.utils.FingerScrollThread;
import com.solvevio.utils.FingerThread;
import com.solvevio.utils.MediaPlayUtil;
import com.solvevio.utils.UsbReceiver;
import com.soundata.bio.LiveScan;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FlutterActivity {
    /**
     * Guards the scanner abort-and-close sequence in the main-thread branch of onLiveScanCapture,
     * which is the only place that takes this lock.
     */
    private final Object fingerLock = new Object();
    /**
     * At most one USB connection is held: every open path closes this connection and nulls it
     * before acquiring the device again.
     */
    private UsbDeviceConnection m_udc = null;
    FingerThread fingerThread = null;
    /**
     * Reused for every preview frame, so each frame overwrites the last. With ARGB_8888 each int
     * is one pixel, so copyPixelsFromBuffer needs at least 640 * 640 = 409,600 ints from
     * FingerF6.showImage.
     */
    Bitmap fingerBm = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
    boolean isScroll = true;//是否是滚动指纹
    /**
     * Passed as the mode argument to ycbioOpen in openDevice. The String mode inside the
     * processFingerprint handler is a separate local that shadows this field.
     */
    long mode = 1; //mode 转换模式
    boolean isConect = false;
    UsbDevice usbDevice=null;
    /**
     * Set in onListen and cleared in onCancel, so every success call here assumes Flutter is
     * currently listening on "image_stream".
     */
    EventChannel.EventSink eventSink=null;
    FileBMP fileBMP=new FileBMP();
    /**
     * Set on each onLiveScanCapture call. openDevice and preview act on the USB path only for "0",
     * and the 8707 case in preview treats any other value as the live path.
     */
    String deviceType;//0 是滚动  1是活体
    /**
     * A single worker thread, so frame encodes run one at a time and in arrival order, off the
     * main thread.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    LiveScan mLiveScan=null;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cpuArch = System.getProperty("os.arch");
        // Registering here is what makes the @Subscribe methods openDevice and preview receive
        // events, so it must happen before any capture starts.
        EventBus.getDefault().register(this);
        DeviceUtil.init(this.getApplicationContext());
        MediaPlayUtil.getInstance().setContext(this.getApplicationContext());
        fileBMP.InitFileHeadOK(8, 640, 640);
        // The context is assigned before the first getInstance call on the next line.
        LiveScanService.context= MainActivity.this;
        LiveScanService.getInstance();
    }
    /**
     * Posts to the main looper because EventSink must be called on the platform thread, and
     * callers may be on any thread. eventSink is read when the runnable runs, not when it is
     * posted.
     */
    public void receive(String msg){
        // 在主线程中调用 eventSink.success
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventSink.success(msg);
            }
        });
    }
    public void receive(Bitmap msg){
        // 将Bitmap压缩为JPEG字节
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Compression happens on the caller's thread at quality 100. Only the finished byte array
        // crosses to the main thread.
        msg.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // 在主线程中调用 eventSink.success

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The image and the "isEnd" marker go out in one runnable, so Flutter always
                // receives the bytes before the end signal.
                eventSink.success(byteArray);
                eventSink.success("isEnd");
            }
        });
    }
    /**
     * 初始化Python环境并注册Flutter通道
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // 初始化Python环境(如果未初始化)
        if (!Python.isStarted()) {
            // Chaquopy allows Python.start only once per process. The isStarted check lets this
            // method run again, for example when the engine is reconfigured, without failing.
            Python.start(new AndroidPlatform(this));
        }
        // 设置MethodChannel处理程序
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "fingerprint_processor")
                .setMethodCallHandler(
                        (call, result) -> {
                            if (call.method.equals("processFingerprint")) {
                                try {
                                    // 获取传入的图片数据和可选的模式参数
                                    String imageBase64 = call.argument("image");
                                    String mode = call.argument("mode");
                                    // 设置默认模式
                                    if (mode == null) {
                                        // Used when Flutter omits "mode". For example, a call
                                        // carrying only "image" is processed as mode "2".
                                        mode = "2"; // 默认模式
                                    }
                                    // 检查是否有图片数据
                                    if (imageBase64 == null) {
                                        result.error("INVALID_ARGUMENT", "图片数据不能为空", null);
                                        return;
                                    }
                                    // 调用Python函数处理指纹
                                    Python py = Python.getInstance();
                                    PyObject processFingerprintModule = py.getModule("fingerprint_processor");
                                    // Calls process_fingerprint(image, mode) in the Python module
                                    // fingerprint_processor. The result is turned into text by
                                    // toString, so a Python None arrives as the string "None".
                                    PyObject pyResult = processFingerprintModule.callAttr("process_fingerprint", imageBase64, mode);
                                    String processedResult = pyResult.toString();
                                    // 处理结果
                                    if (processedResult == null || processedResult.equals("None") ||
                                            processedResult.contains("\"error\"")) {
                                        result.error("PROCESSING_FAILED", "图片处理失败", processedResult);
                                    } else {
                                        result.success(processedResult);
                                    }
                                } catch (Exception e) {
                                    // 错误处理
                                    result.error("EXCEPTION", "处理异常: " + e.getMessage(), e.toString());
                                }
                            } else {
                                result.notImplemented();
                            }
                        }
                );
        // EventChannel 处理
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "image_stream").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // Only one listener is kept: a second onListen replaces the earlier sink.
                eventSink=events;
            }
            @Override
            public void onCancel(Object arguments) {
                eventSink=null;
            }
        });


        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "my_channel");
        channel.setMethodCallHandler(
                (call, result) -> {
                    if (call.method.equals("findFingerDevice")) {
                        // Answers "0" without looking for any hardware.
                        result.success("0");
                    } else if (call.method.equals("onLiveScanCapture")) {
                        String intType = call.argument("type");
                        // The "index" argument is unboxed to int, so a call that omits it fails at
                        // this line.
                        int index = call.argument("index");
                        deviceType=intType;
                        // Method-channel handlers normally run on the main thread. When this
                        // handler runs elsewhere, the USB work in the else part is posted to the
                        // main looper instead of running inline.
                        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                            if ("1".equals(intType)) {
                                LiveScanService.getInstance().onLiveScanInit();
                                // Live capture starts only when the backup clear returns 1. In
                                // this branch the reply "0" is also sent only in that case.
                                if (LiveScanService.getInstance().onLiveScanClrBackup() == 1) {
                                    result.success("0");
                                    LiveScanService.getInstance().onLiveScanCapture1();
                                }
                            } else {
                                // 如果为滚动，则停止活体，切换滚动
                                // 确保 UI 操作在主线程中执行
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fingerThread != null) {
                                            fingerThread.stopPreview();
                                            fingerThread = null;
                                            if (fingerThread.m_bOpen != 0) {
                                                FingerF6.getInstance().ycbioScanRollAbort();
                                                FingerF6.getInstance().ycbioClose();
                                                if (m_udc != null) {
                                                    m_udc.close();
                                                    m_udc = null;
                                                }
                                            }
                                            fingerThread.m_bOpen = 0;
                                        }
                                        startCollect();
                                        if (usbDevice == null) {
                                            result.success("-1");
                                        }
                                    }
                                });

                            }

                        } else {
                            if ("1".equals(intType)) {
                                LiveScanService.getInstance().onLiveScanInit();
                                if (LiveScanService.getInstance().onLiveScanClrBackup() == 1) {
                                    result.success("0");
                                    LiveScanService.getInstance().onLiveScanCapture1();
                                }
                            } else {
                                // Tears down the previous USB session in order: stop the preview,
                                // abort the roll and close the scanner under the lock, close the
                                // connection, then stop the thread. This lets startCollect begin
                                // from a closed scanner.
                                if (fingerThread != null) {
                                    android.util.Log.e("LeeLog ","onLiveScanCapture fingerThread  不为空");
                                    fingerThread.stopPreview();
                                    synchronized (fingerLock) {
                                        if (fingerThread.m_bOpen != 0) {
                                            android.util.Log.e("LeeLog ","onLiveScanCapture fingerThread  不为空 指纹机器是开着的 开始关闭指纹仪");
                                            FingerF6.getInstance().ycbioScanRollAbort();
                                            FingerF6.getInstance().ycbioClose();
                                            fingerThread.m_bOpen = 0;
                                            android.util.Log.e("LeeLog ","onLiveScanCapture fingerThread  不为空 指纹机器是开着的  完成了关闭");
                                            if (m_udc != null) {
                                                m_udc.close();
                                                m_udc = null;
                                            }
                                        }
                                    }
                                    // 确保线程已经被完全停止
                                    if (fingerThread != null && fingerThread.isAlive()) {
                                        Log.e("LeeLog", "captureTread 终止: ");
                                        fingerThread.interrupt();
                                        try {
                                            // Waits at most 1.5 s. If the thread is still alive
                                            // after that, the reference is dropped anyway.
                                            fingerThread.join(1500); // 等待线程终止，最多等待1500毫秒
                                        } catch (InterruptedException e) {
                                            // Restores the interrupt flag that join cleared when
                                            // it threw.
                                            Thread.currentThread().interrupt();
                                        }
                                    }
                                    fingerThread=null;
                                    android.util.Log.e("LeeLog "," onLiveScanCapturefingerThread  不为空，然后设置为空.............");
                                }else{
                                    android.util.Log.e("LeeLog  ","onLiveScanCapture fingerThread  为空");
                                }
                                startCollect();
                                // usbDevice is set by startCollect, so null means no matching
                                // device was found. When a device is found, no reply is sent here;
                                // openDevice later reports "0" or "-1" on the event stream.
                                if (usbDevice == null) {
                                    result.success("-1");
                                }
                            }
                        }
                    } else if (call.method.equals("stopLiveScanCapture")) {
                        try {
                            // Stops both capture paths whatever deviceType is. Any exception,
                            // including one from a scanner that was never opened, is swallowed, and
                            // "0" is replied either way.
                            LiveScanService.getInstance().onStop();
                            FingerF6.getInstance().ycbioScanRollAbort();
                            FingerF6.getInstance().ycbioClose();
                            fingerThread.m_bOpen = 0;
                        }catch (Exception e){
                        }
                        result.success("0");
                    }else if(call.method.equals("saveStudentInfo")){
                        String content=call.argument("content");
                        String path=call.argument("path");
                        File file=new File(path);
                        try{
                            if(file.exists()) {
                                // The old file is deleted first, so the append-mode stream below
                                // effectively writes a fresh file.
                                file.delete();
                            }
                            String new_conent=new String(content.getBytes("UTF-8"));
                            // The text is written GBK-encoded, whatever encoding the caller used.
                            try (BufferedWriter bWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path,true),"GBK"))) {
                                bWriter.write(new_conent);
                            }
                            result.success(true);
                        } catch (IOException e) {
                            // Flutter gets its false answer before the wrapped exception
                            // propagates.
                            result.success(false);
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        result.notImplemented();
                    }
                });
    }
    public void startCollect() {
        android.util.Log.e("LeeLog", "startCollect: ");

            // Resets the USB side before looking up the device: close the connection, then abort
            // and close the scanner if it is flagged open.
            try{
            actionChange(1);
                if (m_udc != null) {
                    m_udc.close();
                    m_udc = null;
                }
                if (fingerThread.m_bOpen == 1) {
                    android.util.Log.e("LeeLog", "fingerThread.m_bOpen == 1  关闭下仪器");
                    FingerF6.getInstance().ycbioScanRollAbort();
                    FingerF6.getInstance().ycbioClose();
                    fingerThread.m_bOpen = 0;
                    android.util.Log.e("LeeLog", "fingerThread.m_bOpen == 1  关闭下仪器完成");
                }
                // The USB device is looked up by a fixed pair of ids. The 8707 case in preview
                // uses the same pair.
                usbDevice = DeviceUtil.findUsbDevice(1064, 9729);
               android.util.Log.e("LeeLog", "startCollect22222: ");
                // With permission the device opens immediately. Without it, the method only
                // requests permission and returns, and the 8707 case in preview later retries the
                // open.
                if (DeviceUtil.hasPermission(usbDevice)) {
                    android.util.Log.e("LeeLog", "startCollect hasPermission  33333: ");
                    openDevice(usbDevice);
                } else {
                    android.util.Log.e("LeeLog", "startCollect  hasPermission  没有权限 4444: " );
                    DeviceUtil.requestPermission(usbDevice,new UsbReceiver());
                }
            }catch (Exception e){
                android.util.Log.e("LeeLog startCollect ",e+"startCollect  异常啦");
                // Failures are not thrown to the channel handler. Their message is posted to
                // EventBus as a String instead.
                EventBus.getDefault().post(e.getLocalizedMessage());//异常直接返回
            }


    }
    /**
     * Called directly by startCollect and preview, and also invoked on the main thread for any
     * UsbDevice posted to EventBus. It does nothing unless deviceType is "0". The sequence is: get
     * a file descriptor, make sure the scanner is closed, open it with that descriptor, initialise
     * with the returned parameters, switch on the LED, start rolling capture, then start the
     * preview thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openDevice(UsbDevice usbDevice) {
        try {
            // 选择启动类型
            if("0".equals(deviceType)){
                if (m_udc != null) {
                    m_udc.close();
                    m_udc = null;
                }
                int fileDescriptor = DeviceUtil.openDevice(m_udc, usbDevice);
                android.util.Log.e("LeeLog  openDevice  fileDescriptor:  ", "fileDescriptor");
                String deviceName = usbDevice.getDeviceName();
                android.util.Log.e("LeeLog", "openDevice getDeviceName : " + deviceName);
                int ret = -1;
                // Output buffer that ycbioOpen fills; it is then handed to init.
                int[] iParms = new int[2];
                // Stays 0 throughout the open attempt and becomes 1 only after ycbioOpen returns
                // 0.
                FingerThread.m_iInitedUSB = 0;
                if (fingerThread.m_bOpen == 1) {
                    android.util.Log.e("LeeLog", "openDevice 停止滚动 : ");
                    FingerF6.getInstance().ycbioScanRollAbort();
                    fingerThread.m_bOpen = 0;
                }
                FingerF6.getInstance().ycbioClose();
                android.util.Log.e("LeeLog", "openDevice 关闭指纹仪 : ");
                ret = FingerF6.getInstance().ycbioOpen(fileDescriptor, deviceName, mode, iParms);
                android.util.Log.e("LeeLog", "openDevice 打开指纹仪 ret  3.8.1 : " + ret);
                FingerF6.getInstance().init(iParms);
                FingerThread.m_iInitedUSB = 0;
                // Any nonzero open result is reported to Flutter as "-1", and the scanner is left
                // flagged closed.
                if (ret != 0) {
                    eventSink.success("-1");
                    return;
                }

                FingerThread.m_iInitedUSB = 1;
                fingerThread.m_bOpen = 1;

                try {
                    FingerF6.getInstance().ycbioSetLed(0, 255);
                    android.util.Log.e("LeeLog", "ycbioScanRollStart 开始滚动: ");
                    // The callback class is given in the slash-separated form JNI uses, together
                    // with the name of the method to call.
                    FingerF6.getInstance().ycbioScanRollStart("com/solvevio/utils/Callback","status");
                    android.util.Log.e("LeeLog", "ycbioScanRollStart 开始滚动 完成: ");
                }catch (Exception e){
                    android.util.Log.e("LeeLog", "openDevice: error", e);
                }


                // Replaces whatever fingerThread held. The callers have already stopped the
                // previous thread by this point.
                fingerThread=new FingerScrollThread();
                fingerThread.startPreview();
                android.util.Log.e("LeeLog", "ycbioScanRollStart 启动滚动视图 完成: ");
                eventSink.success("0");
            }
        }catch (Exception e){
            android.util.Log.e("LeeLog ","openDevice 异常了 : "+e);
            EventBus.getDefault().post(e.getLocalizedMessage());//异常直接返回
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void preview(Integer cmd) {
        switch (cmd) {
            case 4097: // 预览图像
                if("0".equals(deviceType)){
                    // JPEG encoding runs on the single executor so the main thread is not blocked.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // deviceType is checked again when the task runs, so frames queued
                            // before a switch to live mode are dropped rather than sent.
                            if ("0".equals(deviceType)) {
                                long ctt1 = System.nanoTime();
                                fingerBm.copyPixelsFromBuffer(IntBuffer.wrap(FingerF6.showImage));
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                fingerBm.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                                byte[] byteArray = stream.toByteArray();

                                // 在主线程中发送数据
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        eventSink.success(byteArray);
                                    }
                                });
                            }
                        }
                    });

                }
                break;
            case 4098: // 采集结果
                if("0".equals(deviceType)){
                    MediaPlayUtil.getInstance().playBeepSound();
                    // After the beep, "isEnd" tells Flutter that the rolled capture has finished.
                    eventSink.success("isEnd");
                }
                break;
            case 8706: // 超时
                if("0".equals(deviceType)){
                    //主线程，停止线程
                    if (fingerThread != null) {
                        // Only the preview thread stops on timeout. The scanner and m_bOpen are
                        // left unchanged, so a later 8707 while m_bOpen is 1 will not reopen the
                        // device.
                        fingerThread.stopPreview();
                        fingerThread = null;
                    }
                }
                break;
            case 8707: // 重新开始
                android.util.Log.e("Lee", "接受到权限通知  GetPermission: " + cmd);

                if("0".equals(deviceType)){
                    // Reopens only when the scanner is flagged closed, repeating startCollect's
                    // lookup and permission check. If the scanner is already open, the event is
                    // ignored.
                    if (fingerThread.m_bOpen == 0) {
                        UsbDevice device = DeviceUtil.findUsbDevice(1064, 9729);
                        android.util.Log.e("Lee", "GetPermission  222: " + cmd);
                        if (DeviceUtil.hasPermission(device)) {
                            android.util.Log.e("Lee", "GetPermission  333: " + cmd);
                            openDevice(device);
                        } else {
                            DeviceUtil.requestPermission(device,new UsbReceiver());
                        }
                    }
                }else{//如果是活体就让下按手指
                    // On the live path the same event restarts capture and sends Flutter a prompt
                    // string before capturing.
                    LiveScanService.getInstance().onLiveScanInit();
                    if (LiveScanService.getInstance().onLiveScanClrBackup() == 1) {
                        eventSink.success("请滚动手指");
                        LiveScanService.getInstance().onLiveScanCapture1();
                    }
                }
                break;
            default:
                break;
        }
    }

    private String convertBitmapToEncodedString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the live-scan service is shut down here; the USB scanner has no teardown in this
        // method.
        LiveScanService.getInstance().onLiveScanDeinit();
        EventBus.getDefault().unregister(this);
    }

    private void actionChange(int type) {
        switch (type) {
            case 0:
                break;
            default:
                break;
        }
    }

}
