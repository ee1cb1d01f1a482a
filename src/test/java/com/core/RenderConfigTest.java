package com.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;

/** RenderConfig picks the EGL config of the render view from what EGL offers. */
public class RenderConfigTest {

    @Test
    public void firstOfferedConfigEqualToAPreferredRowWins() {
        FakeEgl egl = new FakeEgl(new int[][]{{8, 8, 8, 8, 16, 0}, {5, 6, 5, 0, 16, 8}, {8, 8, 8, 0, 24, 8}});
        RenderConfig config = new RenderConfig();
        assertSame(egl.configs[1], config.chooseConfig(egl, null));
        assertArrayEquals(new int[]{5, 6, 5, 0, 16, 8}, config.getChooseConfig());
        // OpenGL ES 2 and the sizes are asked for, and the list ends with EGL_NONE.
        assertArrayEquals(new int[]{0x3040, 4, EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_NONE}, egl.asked);

        RenderConfig none = new RenderConfig();
        assertNull(none.chooseConfig(new FakeEgl(new int[][]{{8, 8, 8, 8, 16, 0}}), null));
        assertArrayEquals(new int[6], none.getChooseConfig());
    }

    /** Offers one config a row of {R, G, B, A, depth, stencil}. */
    private static class FakeEgl implements EGL10 {
        final int[][] rows;
        final EGLConfig[] configs;
        int[] asked;

        FakeEgl(int[][] rows) {
            this.rows = rows;
            configs = new EGLConfig[rows.length];
            for (int i = 0; i < rows.length; i++) configs[i] = new EGLConfig() {};
        }

        public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] out, int size, int[] count) {
            asked = attribs;
            System.arraycopy(configs, 0, out, 0, configs.length);
            count[0] = configs.length;
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
            int[] row = rows[java.util.Arrays.asList(configs).indexOf(c)];
            int[] keys = {EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE};
            for (int i = 0; i < keys.length; i++) if (keys[i] == attribute) value[0] = row[i];
            return true;
        }

        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int size, int[] n) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int w) { return null; }
        public EGLDisplay eglGetDisplay(Object n) { return null; }
        public int eglGetError() { return EGL_SUCCESS; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
    }
}
