package com.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView with an OpenGL ES 2.0 context and the RenderConfig chooser. It passes the GL
 * thread's callbacks on to a Renderer without GL arguments, since the native engine does the
 * drawing, and can cap the frame rate.
 */
public class CustomSurfaceView extends GLSurfaceView {

    /**
     * Callbacks run on the GL thread.
     */
    public interface Renderer {
        void onSurfaceCreated();
        void onSurfaceChanged(int width, int height);
        void onDrawFrame();
    }

    /**
     * Shortest time between two frames in milliseconds. 0 means no cap.
     */
    private volatile long mFrameInterval = 0;
    private long mLastFrameTime = 0;

    public CustomSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new RenderConfig());
    }

    /**
     * Draws at most fps frames a second. fps must be greater than 0.
     */
    public void setFrameInterval(int fps) {
        mFrameInterval = 1000L / fps;
    }

    public void setRenderer(final Renderer renderer) {
        super.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated();
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(width, height);
            }

            public void onDrawFrame(GL10 gl) {
                // Sleeps on the GL thread for the rest of the interval since the last frame.
                long wait = mLastFrameTime + mFrameInterval - SystemClock.uptimeMillis();
                if (wait > 0) SystemClock.sleep(wait);
                mLastFrameTime = SystemClock.uptimeMillis();
                renderer.onDrawFrame();
            }
        });
    }
}
