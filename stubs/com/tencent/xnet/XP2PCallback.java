package com.tencent.xnet;

/**
 * Part of the stand-in for Tencent's XP2P SDK (see XP2P): what the link reports to the app.
 */
public interface XP2PCallback {
    void fail(String msg, int errorCode);

    void commandRequest(String id, String msg);

    /** event 1004: the link is ready; 1003 and 1005: it was lost. */
    void xp2pEventNotify(String id, String msg, int event);

    void avDataRecvHandle(String id, byte[] data, int len);

    void avDataCloseHandle(String id, String msg, int errorCode);

    String onDeviceMsgArrived(String id, byte[] data, int len);
}
