/*
 * Custom capture device for the Zego SDK that receives frames pushed from app code. The SDK passes
 * a Client to allocateAndStart, pushByteFrame and pushTextureFrame forward frames to that client,
 * and stopAndDeAllocate destroys it. Frames pushed before allocation or after teardown are
 * dropped, because client is null at those times. Most view, camera and preview controls just
 * return 0.
 */
package com.ixvavel.sixninexiu.live;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.ixvavel.sixninexiu.common.util.Logger;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice.Client;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice.VideoCaptureFormat;

//TextureCaptureDevice 继承了ZegoVideoCaptureDevice ，ZegoVideoCaptureDevice类满足开发者自定义的采集需求
public class TextureCaptureDevice extends ZegoVideoCaptureDevice {

    /**
     * Set by allocateAndStart and cleared by stopAndDeAllocate; both push methods check it for
     * null.
     */
    private Client client = null;

    private int rotation = 0;

    private boolean started = false;

    private HandlerThread captureThread;

    private Handler handler;

    public void pushByteFrame(byte[] data, int width, int height, int rotation, int Format, long timestamp) {

        if (client != null) {
            //把变量width height 赋值给VideoCaptureFormat 然后把数据和Format 和时间传给SDK
            VideoCaptureFormat captureFormat = new VideoCaptureFormat();
            captureFormat.width = width;
            captureFormat.height = height;
            // Both stride entries equal the width, so a 720-wide frame gets strides of 720 and
            // 720.
            captureFormat.strides[0] = width;
            captureFormat.strides[1] = width;
            // Uses the rotation argument, which hides the field that setViewRotation sets.
            captureFormat.rotation = rotation;
            captureFormat.pixel_format = 3; //是指媒体文件中像素点的储存格式
            // The byte count passed is the length of the whole array.
            client.onByteBufferFrameCaptured(data,data.length,captureFormat,timestamp,1000000000);
        }

    }

    @Override
    protected int supportBufferType() {
        //返回该采集设备支持的数据类型
        return 8;
    }

    @Override
    protected int takeSnapshot() {

        return 0;
    }


    @Override
    protected void allocateAndStart(Client client) {
        /**
         * 分配并启动采集设备
         * @param client 参数由 SDK 提供给外部采集设备，采集到的数据应通过 client 提供的方法返回给 SDK
         */
        Logger.logError("onTex","allocateAndStart = "+ Thread.currentThread().getName());
        this.client = client;
        // Must come after the client assignment, because applyFlipMode calls the client directly.
        applyFlipMode();

    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int viewMode) {
        return 0;
    }

    @Override
    protected int setViewRotation(int viewRotation) {
        rotation = viewRotation;
        return 0;
    }

    @Override
    protected int setCaptureRotation(int captureRotation) {
        return 0;
    }

    @Override
    protected int setFrontCam(int isfront) {
        return 0;
    }

    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int startCapture() {
        // Only records the state in started; frames are accepted whenever client is set.
        started = true;
        return 0;
    }

    @Override
    protected int stopCapture() {
        started = false;
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int freq) {
        return 0;
    }


    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected void stopAndDeAllocate() {
        Logger.logError("onTex","stopAndDeAllocate = "+Thread.currentThread().getName());
        // Requires an earlier allocateAndStart, or client is null here and this call throws; after
        // it runs, both push methods do nothing.
        client.destroy();
        client = null;
    }

    @Override
    protected int setFrameRate(int framerate) {
        return 0;
    }

    @Override
    protected int setResolution(int Width, int Height) {
        return 0;
    }


    public void pushTextureFrame(int textureId, int width, int height, long timestamp) {
        if (client != null) {//回调到sdk，数据回传给native
            // Passes the texture id to the SDK with no format or stride data, unlike
            // pushByteFrame.
            client.onTextureCaptured(textureId, width, height, timestamp);
        }
    }


    private void applyFlipMode() {

        client.setFlipMode(1);
    }
}
