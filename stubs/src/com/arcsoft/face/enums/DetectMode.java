// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// Detection mode: VIDEO keeps a face's tracking id across frames, IMAGE gives every detection a fresh id.
package com.arcsoft.face.enums;

public enum DetectMode {
    ASF_DETECT_MODE_VIDEO,
    ASF_DETECT_MODE_IMAGE
}
