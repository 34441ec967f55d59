// Stand-in for the ArcSoft image utilities (pure Java, no native code, no licence server).
// Pixel layouts ArcSoftImageUtil can produce: BGR24 = 3 bytes per pixel, B, G, R, rows top to bottom.
package com.arcsoft.imageutil;

public enum ArcSoftImageFormat {
    BGR24
}
