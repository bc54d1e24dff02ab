package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/** Stand-in for HMS Scan Kit (not served): what RemoteView reports the codes it found to. */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
