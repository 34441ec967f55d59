// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// One entry of the engine's searchable face library: a caller-chosen id and its feature bytes.
package com.arcsoft.face;

public class FaceFeatureInfo {
    private final int searchId;
    private final byte[] featureData;

    public FaceFeatureInfo(int searchId, byte[] featureData) {
        this.searchId = searchId;
        this.featureData = featureData;
    }

    public int getSearchId() {
        return searchId;
    }

    public byte[] getFeatureData() {
        return featureData;
    }
}
