/*
 * Picks an EGL framebuffer configuration for a GL surface. chooseConfig adds the ES 2 flag and the
 * size fields to the attribute list in mConfigAttrs, then asks EGL for up to 20 candidates. It
 * returns the first candidate whose exact color, depth and stencil sizes equal one of six
 * preferred layouts, or null if none does. The matched layout is kept in mChooseConfig, which
 * getChooseConfig returns, so that value only means something after a successful choice.
 */
package com.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class RenderConfig implements GLSurfaceView.EGLConfigChooser {
    /**
     * Written into the list as a key/value pair so that EGL only offers configs able to render
     * OpenGL ES 2.
     */
    private static final int EGL_RENDERABLE_TYPE = 0x3040;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    protected int redSize = 5;
    protected int greenSize = 6;
    protected int blueSize = 5;
    protected int alphaSize = 0;
    protected int stencilSize = 0;
    protected int depthSize = 24;
    /**
     * EGL attribute list of key/value pairs ending in EGL_NONE; each build step copies every entry
     * except that terminator, then appends new pairs and a fresh terminator.
     */
    protected int[] mConfigAttrs = null;
    protected boolean bES2 = true;
    protected boolean bEnableAA = false;

    /**
     * Sizes in the order red, green, blue, alpha, depth, stencil, matching the column order of
     * prefs.
     */
    protected int[] mChooseConfig = new int[6];

    public int[] getChooseConfig()
    {
        return mChooseConfig;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs;
        int[] config_count = new int[1];
        int[] value = new int[1];
        int r, g, b, a, s, d;
        int[][] prefs;
        int i, j;
        EGLConfig configValue = null;

        if ( bES2 ) {
            if (mConfigAttrs == null)
                mConfigAttrs = new int[]{EGL10.EGL_NONE};
            int[] attr = mConfigAttrs;
            // New length is the old length minus the dropped EGL_NONE, plus one pair and a new
            // terminator: starting from {EGL_NONE} (length 1), this gives 3.
            mConfigAttrs = new int[attr.length + 3 - 1];
            for (i = 0; i < attr.length - 1; i++) {
                mConfigAttrs[i] = attr[i];
            }
            mConfigAttrs[i++] = EGL_RENDERABLE_TYPE;
            mConfigAttrs[i++] = EGL_OPENGL_ES2_BIT;
            mConfigAttrs[i++] = EGL10.EGL_NONE;
        }

        if (mConfigAttrs == null)
            mConfigAttrs = new int[]{EGL10.EGL_NONE};
        int[] attr = mConfigAttrs;

        // The six size pairs plus the terminator add 12 to the length left after dropping the old
        // EGL_NONE, and the two sample pairs add 4 more; from length 3, the array grows to 15, or
        // to 19 with anti-aliasing.
        if (bEnableAA)
            mConfigAttrs = new int[attr.length + 17 - 1];
        else
            mConfigAttrs = new int[attr.length + 13 - 1];
        for (i = 0; i < attr.length - 1; i++) {
            mConfigAttrs[i] = attr[i];
        }
        mConfigAttrs[i++] = EGL10.EGL_RED_SIZE;
        mConfigAttrs[i++] = redSize;
        mConfigAttrs[i++] = EGL10.EGL_GREEN_SIZE;
        mConfigAttrs[i++] = greenSize;
        mConfigAttrs[i++] = EGL10.EGL_BLUE_SIZE;
        mConfigAttrs[i++] = blueSize;
        mConfigAttrs[i++] = EGL10.EGL_ALPHA_SIZE;
        mConfigAttrs[i++] = alphaSize;
        mConfigAttrs[i++] = EGL10.EGL_STENCIL_SIZE;
        mConfigAttrs[i++] = stencilSize;
        mConfigAttrs[i++] =EGL10.EGL_DEPTH_SIZE;
        mConfigAttrs[i++] =    depthSize;
        if (bEnableAA) {
            //Android use full screen anti aliasing
            mConfigAttrs[i++] =EGL10.EGL_SAMPLE_BUFFERS;
            mConfigAttrs[i++] =    1;
            mConfigAttrs[i++] =EGL10.EGL_SAMPLES;
            mConfigAttrs[i++] =    2; // {2, 4, 6, 8, 10, 12, 14, 16} the more sample, the more calculation and higher load
        }
        mConfigAttrs[i++] = EGL10.EGL_NONE;

        configs = new EGLConfig[20];
        // EGL treats the color sizes as minimums, so the returned configs can be larger; the
        // exact-match loop below filters them, and config_count[0] tells how many of the 20 slots
        // were filled.
        egl.eglChooseConfig(display, mConfigAttrs, configs, 20, config_count);

        prefs = new int[][]{
                { 8, 8, 8, 0, 24, 8},
                { 8, 8, 8, 8, 24, 8},
                { 8, 8, 8, 0, 16, 8},
                { 8, 8, 8, 8, 16, 8},
                { 5, 6, 5, 0, 24, 8},
                { 5, 6, 5, 0, 16, 8}
        };
        for(i = 0; i < config_count[0]; i++) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_RED_SIZE, value);
            r = value[0];
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_GREEN_SIZE, value);
            g = value[0];
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_BLUE_SIZE, value);
            b = value[0];
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_ALPHA_SIZE, value);
            a = value[0];
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_DEPTH_SIZE, value);
            d = value[0];
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_STENCIL_SIZE, value);
            s = value[0];
            // Configs are walked in EGL's order and each is checked against every row, so the
            // first config matching any row wins, not the earliest row.
            for(j = 0; j < 6; j++) {
                if ( (r == prefs[j][0]) && (g == prefs[j][1]) && (b == prefs[j][2]) &&
                        (a == prefs[j][3]) && (d == prefs[j][4]) && (s == prefs[j][5]) ) {
                    configValue = configs[i];
                    mChooseConfig = prefs[j];
                    System.out.println(">>> EGL Config R:" + r + " G:" + g + " B:" + b + " A:" + a + " D:" + d + " S:" + s);
                    break;
                }
            }
            if (configValue != null) break;
        }
        return configValue;
    }
}
