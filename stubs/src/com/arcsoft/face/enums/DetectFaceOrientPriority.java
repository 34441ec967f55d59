// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// Face orientation priority; accepted by FaceEngine.init and otherwise ignored.
package com.arcsoft.face.enums;

public enum DetectFaceOrientPriority {
    ASF_OP_ALL_OUT
}
