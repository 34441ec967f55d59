// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// Result of FaceEngine.searchFaceFeature: the nearest library entry and its similarity in [0, 1].
package com.arcsoft.face;

public class FaceSearchResult {
    private final float maxSimilar;
    private final FaceFeatureInfo faceFeatureInfo;

    FaceSearchResult(float maxSimilar, FaceFeatureInfo faceFeatureInfo) {
        this.maxSimilar = maxSimilar;
        this.faceFeatureInfo = faceFeatureInfo;
    }

    public float getMaxSimilar() {
        return maxSimilar;
    }

    public FaceFeatureInfo getFaceFeatureInfo() {
        return faceFeatureInfo;
    }
}
