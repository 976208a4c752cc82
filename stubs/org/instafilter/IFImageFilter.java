// Stand-in for the Instagram-style filter set the image editor used on top of GPUImage (obfuscated
// as org.a.* in the code; no registry serves it). Each filter is a GPUImage filter group: a colour
// matrix (per-channel tint and saturation) and, for some, a vignette. The tones are this stand-in's
// own approximations of the named looks.
package org.instafilter;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class IFImageFilter extends GPUImageFilterGroup {
    private static final float[] LUMINANCE = {0.213f, 0.715f, 0.072f};

    protected final Context context;

    /**
     * @param red, green, blue per-channel gains of the output
     * @param saturation 1 keeps the colours, 0 gives grey, above 1 strengthens them
     * @param vignetteEnd 0 for no vignette, else where the dark edge ends (0.5 .. 1)
     */
    public IFImageFilter(Context context, float red, float green, float blue, float saturation, float vignetteEnd) {
        this.context = context;
        addFilter(new GPUImageColorMatrixFilter(1.0f, colorMatrix(new float[]{red, green, blue}, saturation)));
        if (vignetteEnd > 0) {
            addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, vignetteEnd));
        }
    }

    /** Column-major 4x4 matrix applied as colour * matrix: entry [4j+i] is input i's weight in output j. */
    private static float[] colorMatrix(float[] gains, float saturation) {
        float[] m = new float[16];
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                float weight = (1 - saturation) * LUMINANCE[i] + (i == j ? saturation : 0);
                m[4 * j + i] = weight * gains[j];
            }
        }
        m[15] = 1f;
        return m;
    }
}
