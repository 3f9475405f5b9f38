// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2;

/** Makes the external capture devices the engine asks for. */
public abstract class ZegoVideoCaptureFactory {
}
