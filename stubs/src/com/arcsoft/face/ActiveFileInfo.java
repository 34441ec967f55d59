// Stand-in for the ArcSoft face SDK (pure Java, no native code, no licence server).
// Licence (activation file) details; the stand-in never has an activation file, so no key.
package com.arcsoft.face;

public class ActiveFileInfo {
    /** Always empty: the stand-in never holds an activation key. */
    public String getActiveKey() {
        return "";
    }
}
