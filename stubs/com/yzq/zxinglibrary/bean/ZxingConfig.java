// Stand-in for the zxing scanner library's ZxingConfig (com.yzq.zxinglibrary), which is not served
// here: the scan options the app sets, passed to CaptureActivity as a Serializable extra.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean fullScreenScan;
    private boolean showAlbum;

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    // Kept for the caller; this stand-in has no album picker.
    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }
}
