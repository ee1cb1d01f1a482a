/*
 * Drives the native engine from a GL renderer's callbacks. initParam must run first to store the
 * view, sizes and startup settings. The first landscape onSurfaceChanged then calls nativeInit
 * once with them and notifies the RenderView through initSuccess; later size changes go to
 * nativeResize. onDrawFrame calls nativeActivite each frame, but only after initialization. Sizes
 * are stored landscape-first, with the larger side as width.
 */
package com.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class RenderFrame implements CustomSurfaceView.Renderer {
    native protected void nativeInit(int width, int height, float scaleFactor, String versionName, boolean updateResource, String productName, String workDirectory, String packageDirectory, boolean forceGLES2_0, String language);
    native protected void nativeResize(int width, int height, float scaleFactor);
    native protected void nativeActivite();

    protected static final String TAG = "GamePlatform";
    private int mWindowWidth = 0;
    private int mWindowHeight = 0;
    private String mVersionName = "";
    private String mPackageDirectory = "";
    private String mWorkDirectory = "";
    private String mProductName = "";
    private float mScaleFactor = 1.0f;
    private Context mContext = null;
    private boolean mUpdatePackage = false;
    private boolean mInitialize = false;
    private RenderView mView = null;
    private boolean mForceGLES2_0 = false;
    private String mLanguage = "";
    /**
     * Compared exactly against Build.MODEL; a match makes nativeInit receive forceGLES2_0 = true.
     */
    String[] models = {"Redmi Note 2"};


    public void onDrawFrame() {
        if(!mInitialize)
            return;
        nativeActivite();
    }

    public void onSurfaceChanged(int width, int height) {
        Log.e(TAG, "RenderFrame onSurfaceChanged() mInitialize=" + mInitialize + "w = " + width + "; h = " + height);

        // Only a landscape surface can trigger nativeInit; a portrait size such as 1080x1920 is
        // stored as 1920x1080 and, once initialized, is passed to nativeResize in that swapped
        // order too.
        if(width > height) {
            mWindowWidth  = width;
            mWindowHeight = height;

            if(!mInitialize) {
                // Set before nativeInit so that later surface changes resize instead of
                // initializing a second time.
                mInitialize = true;

                String currentModel = Build.MODEL;
                int i = 0;
                for (;i< models.length; i++) {
                    if(models[i].equals(currentModel)) {
                        mForceGLES2_0=true;
                        Log.e(TAG, "mForceGLES2_0 = "+ Boolean.toString(mForceGLES2_0));
                        break;
                    }
                }

                nativeInit(mWindowWidth, mWindowHeight, mScaleFactor, mVersionName, mUpdatePackage, mProductName, mWorkDirectory, mPackageDirectory,mForceGLES2_0,mLanguage);
                mView.initSuccess();
                return;
            }
            nativeResize(width, height, mScaleFactor);
        } else {
            mWindowWidth  = height;
            mWindowHeight = width;
            // Before nativeInit there is nothing native to resize.
            if (mInitialize) {
                nativeResize(height, width, mScaleFactor);
            }
        }
    }

    public void onSurfaceCreated() {
        Log.e(TAG, "RenderFrame onSurfaceCreated()");
    }

    /**
     * Must be called before the renderer gets surface callbacks, since onSurfaceChanged passes
     * these fields to nativeInit and calls mView.initSuccess.
     */
    public void initParam(RenderView renderView, int width, int height, float scaleFactor, String versionName, boolean updatePackage, String packageDirectory, String workDirectory, String productName, String language, Context context) {
        if(width > height) {
            mWindowWidth  = width;
            mWindowHeight = height;
        } else {
            mWindowWidth  = height;
            mWindowHeight = width;
        }

        mScaleFactor = scaleFactor;
        mVersionName = versionName;
        mUpdatePackage = updatePackage;
        mContext = context;
        mPackageDirectory = packageDirectory;
        mWorkDirectory = workDirectory;
        mProductName = productName;
        mLanguage = language;
        mView = renderView;
    }
}
