/*
 * Stand-in for Android's EGL context object, on the test classpath only (not part of the app).
 * EGL10's constant EGL_NO_CONTEXT is an EGLContextImpl; the framework's one creates the native GL binding
 * (GLImpl) in its constructor, which the JVM lacks. This one only keeps the handle.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // Always null here; the framework's context returns its GL binding.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
