// Stand-in for the ArcSoft face engine (pure Java, no native code, no licence server; activation
// always fails and a licence already in force is never touched).
// What it computes, from the pixels only:
//  - luminance: NV21 = the Y plane; BGR24 = (R*299 + G*587 + B*114) / 1000;
//  - detection: background = mean luminance of the 2-px border ring; a frame whose luminance range
//    is under MIN_CONTRAST holds no face, otherwise the one face is the bounding box of the pixels
//    differing from the background by more than FACE_THRESHOLD (none such: no face);
//  - tracking: in video mode a face keeps its id while present in consecutive frames, a frame
//    without a face ends the track; in image mode every detection gets a new id;
//  - feature: the face box's luminance area-averaged to a 16x16 grid, normalised to zero mean and
//    unit deviation, quantised to signed bytes, after a 4-byte header (260 bytes in all);
//  - similarity: Pearson correlation of two grids, clamped to [0, 1].
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.enums.ExtractType;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceEngine {
    public static final int CP_PAF_NV21 = 0x802;
    public static final int CP_PAF_BGR24 = 0x201;
    public static final int ASF_NONE = 0;

    /** Null or inconsistent arguments (e.g. buffer size does not match width, height and format). */
    public static final int ERR_INVALID_PARAM = 2;
    /** Image format other than CP_PAF_NV21 / CP_PAF_BGR24. */
    public static final int ERR_UNSUPPORTED_FORMAT = 3;
    /** Engine used before init() or after unInit(). */
    public static final int ERR_NOT_INITIALISED = 5;
    /** getActiveFileInfo: the stand-in never has an activation file. */
    public static final int ERR_NO_ACTIVE_FILE = 90115;
    /** activeOnline: the stand-in has no licence server and always refuses activation. */
    public static final int ERR_ACTIVATION_REFUSED = 90114;

    private static final int MIN_CONTRAST = 24;
    private static final int FACE_THRESHOLD = 40;
    private static final int BORDER = 2;
    private static final int GRID = 16;
    private static final byte[] HEADER = {'A', 'F', 1, GRID};
    private static final int FEATURE_LENGTH = HEADER.length + GRID * GRID;
    private static final double QUANT_SCALE = 32.0;

    private boolean initialised;
    private DetectMode detectMode;
    private int nextFaceId = 1;
    private int trackedFaceId = -1;
    private final Map<Integer, FaceFeatureInfo> library = new LinkedHashMap<>();

    public static int getActiveFileInfo(Context context, ActiveFileInfo activeFileInfo) {
        return ERR_NO_ACTIVE_FILE;
    }

    public static int activeOnline(Context context, String activeKey, String appId, String sdkKey) {
        return ERR_ACTIVATION_REFUSED;
    }

    /**
     * scale and maxFaceNum are ignored here, and one detectFaces call reports at most one face;
     * the real engine uses maxFaceNum to cap how many faces a detectFaces call may return.
     */
    public synchronized int init(Context context, DetectMode detectMode, DetectFaceOrientPriority orientPriority,
                                 int scale, int maxFaceNum) {
        if (detectMode == null) return ERR_INVALID_PARAM;
        unInit();
        this.detectMode = detectMode;
        this.initialised = true;
        return 0;
    }

    public synchronized int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        int code = checkImage(data, width, height, format);
        if (code != 0) return code;
        if (faceInfoList == null) return ERR_INVALID_PARAM;
        Rect box = findFace(luminance(data, width, height, format), width, height);
        if (box == null) {
            trackedFaceId = -1;
            return 0;
        }
        int faceId;
        if (detectMode == DetectMode.ASF_DETECT_MODE_VIDEO) {
            if (trackedFaceId < 0) trackedFaceId = nextFaceId++;
            faceId = trackedFaceId;
        } else {
            faceId = nextFaceId++;
        }
        faceInfoList.add(new FaceInfo(box, faceId));
        return 0;
    }

    public synchronized int getFaceCount() {
        return library.size();
    }

    public synchronized int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                               ExtractType extractType, int mask, FaceFeature feature) {
        int code = checkImage(data, width, height, format);
        if (code != 0) return code;
        if (faceInfo == null || faceInfo.getRect() == null || feature == null) return ERR_INVALID_PARAM;
        Rect r = faceInfo.getRect();
        int left = Math.max(r.left, 0), top = Math.max(r.top, 0);
        int right = Math.min(r.right, width), bottom = Math.min(r.bottom, height);
        if (left >= right || top >= bottom) return ERR_INVALID_PARAM;
        feature.setFeatureData(digest(luminance(data, width, height, format), width, left, top, right, bottom));
        return 0;
    }

    public synchronized FaceSearchResult searchFaceFeature(FaceFeature probe) {
        if (library.isEmpty()) return null;
        byte[] probeData = probe == null ? null : probe.getFeatureData();
        FaceFeatureInfo best = null;
        float bestSimilar = -1f;
        for (FaceFeatureInfo info : library.values()) {
            float similar = similarity(probeData, info.getFeatureData());
            if (similar > bestSimilar) {
                bestSimilar = similar;
                best = info;
            }
        }
        return new FaceSearchResult(bestSimilar, best);
    }

    public synchronized int registerFaceFeature(FaceFeatureInfo info) {
        if (!initialised) return ERR_NOT_INITIALISED;
        if (info == null || info.getFeatureData() == null) return ERR_INVALID_PARAM;
        library.put(info.getSearchId(), new FaceFeatureInfo(info.getSearchId(), info.getFeatureData().clone()));
        return 0;
    }

    public synchronized int registerFaceFeature(List<FaceFeatureInfo> infos) {
        if (!initialised) return ERR_NOT_INITIALISED;
        if (infos == null) return ERR_INVALID_PARAM;
        for (FaceFeatureInfo info : infos) {
            if (info == null || info.getFeatureData() == null) return ERR_INVALID_PARAM;
        }
        for (FaceFeatureInfo info : infos) registerFaceFeature(info);
        return 0;
    }

    public synchronized int unInit() {
        initialised = false;
        detectMode = null;
        nextFaceId = 1;
        trackedFaceId = -1;
        library.clear();
        return 0;
    }

    private int checkImage(byte[] data, int width, int height, int format) {
        if (!initialised) return ERR_NOT_INITIALISED;
        if (data == null || width <= 0 || height <= 0) return ERR_INVALID_PARAM;
        long pixels = (long) width * height;
        if (format == CP_PAF_NV21) {
            if (width % 2 != 0 || height % 2 != 0 || data.length != pixels * 3 / 2) return ERR_INVALID_PARAM;
        } else if (format == CP_PAF_BGR24) {
            if (data.length != pixels * 3) return ERR_INVALID_PARAM;
        } else {
            return ERR_UNSUPPORTED_FORMAT;
        }
        return 0;
    }

    private static int[] luminance(byte[] data, int width, int height, int format) {
        int[] lum = new int[width * height];
        for (int i = 0; i < lum.length; i++) {
            if (format == CP_PAF_NV21) {
                lum[i] = data[i] & 0xFF;
            } else {
                int b = data[3 * i] & 0xFF, g = data[3 * i + 1] & 0xFF, r = data[3 * i + 2] & 0xFF;
                lum[i] = (r * 299 + g * 587 + b * 114) / 1000;
            }
        }
        return lum;
    }

    /** Bounding box (right/bottom exclusive) of the pixels standing out from the background, or null. */
    private static Rect findFace(int[] lum, int width, int height) {
        int min = 255, max = 0;
        for (int v : lum) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (max - min < MIN_CONTRAST) return null;

        int ring = Math.max(1, Math.min(BORDER, Math.min(width, height) / 2));
        long sum = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x < ring || y < ring || x >= width - ring || y >= height - ring) {
                    sum += lum[y * width + x];
                    count++;
                }
            }
        }
        double background = (double) sum / count;

        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(lum[y * width + x] - background) > FACE_THRESHOLD) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /** Header + the box's luminance area-averaged to GRID x GRID cells, normalised and quantised. */
    private static byte[] digest(int[] lum, int width, int left, int top, int right, int bottom) {
        double[] grid = new double[GRID * GRID];
        double cellW = (double) (right - left) / GRID, cellH = (double) (bottom - top) / GRID;
        for (int gy = 0; gy < GRID; gy++) {
            double y0 = top + gy * cellH, y1 = Math.min(bottom, top + (gy + 1) * cellH);
            for (int gx = 0; gx < GRID; gx++) {
                double x0 = left + gx * cellW, x1 = Math.min(right, left + (gx + 1) * cellW);
                double sum = 0, area = 0;
                for (int y = (int) y0; y < y1; y++) {
                    double wy = Math.min(y + 1, y1) - Math.max(y, y0);
                    for (int x = (int) x0; x < x1; x++) {
                        double w = wy * (Math.min(x + 1, x1) - Math.max(x, x0));
                        sum += w * lum[y * width + x];
                        area += w;
                    }
                }
                grid[gy * GRID + gx] = sum / area;
            }
        }

        double mean = 0, var = 0;
        for (double v : grid) mean += v;
        mean /= grid.length;
        for (double v : grid) var += (v - mean) * (v - mean);
        double std = Math.sqrt(var / grid.length);

        byte[] feature = Arrays.copyOf(HEADER, FEATURE_LENGTH);
        if (std > 1e-9) {
            for (int i = 0; i < grid.length; i++) {
                long q = Math.round((grid[i] - mean) / std * QUANT_SCALE);
                feature[HEADER.length + i] = (byte) Math.max(-127, Math.min(127, q));
            }
        }
        return feature;
    }

    /** Pearson correlation of two features' grids clamped to [0, 1]; 0 for data that is not a feature. */
    private static float similarity(byte[] a, byte[] b) {
        if (!isFeature(a) || !isFeature(b)) return 0f;
        if (Arrays.equals(a, b)) return 1f;
        int n = GRID * GRID, off = HEADER.length;
        double meanA = 0, meanB = 0;
        for (int i = 0; i < n; i++) {
            meanA += a[off + i];
            meanB += b[off + i];
        }
        meanA /= n;
        meanB /= n;
        double cov = 0, varA = 0, varB = 0;
        for (int i = 0; i < n; i++) {
            double da = a[off + i] - meanA, db = b[off + i] - meanB;
            cov += da * db;
            varA += da * da;
            varB += db * db;
        }
        if (varA == 0 || varB == 0) return 0f;
        return (float) Math.max(0.0, Math.min(1.0, cov / Math.sqrt(varA * varB)));
    }

    private static boolean isFeature(byte[] data) {
        return data != null && data.length == FEATURE_LENGTH
                && Arrays.equals(Arrays.copyOf(data, HEADER.length), HEADER);
    }
}
