// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// Purpose of a feature extraction; the stand-in computes the same feature for both.
package com.arcsoft.face.enums;

public enum ExtractType {
    RECOGNIZE,
    REGISTER
}
