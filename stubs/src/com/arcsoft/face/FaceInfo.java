// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// A detected face: its bounding box in the frame and its tracking id (see FaceEngine.detectFaces).
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect;
    private final int faceId;

    public FaceInfo() {
        this(new Rect(), -1);
    }

    FaceInfo(Rect rect, int faceId) {
        this.rect = rect;
        this.faceId = faceId;
    }

    public Rect getRect() {
        return rect;
    }

    public int getFaceId() {
        return faceId;
    }
}
