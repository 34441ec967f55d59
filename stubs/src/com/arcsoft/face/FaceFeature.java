// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// Holds a face feature: the digest bytes computed by FaceEngine.extractFaceFeature.
package com.arcsoft.face;

public class FaceFeature {
    private byte[] featureData;

    public FaceFeature() {
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
