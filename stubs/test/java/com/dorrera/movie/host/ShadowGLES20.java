/*
 * Stand-in for the phone's GPU, on the test classpath only (not part of the app): a Robolectric shadow of
 * android.opengl.GLES20, registered in src/test/resources/robolectric.properties. Every other GLES20 call does
 * nothing under Robolectric; these answers are what SpriteBatch, ShaderProgram and Texture need: shaders and programs
 * get non-zero ids and compile and link, textures get ids, glGetString answers a string.
 */
package com.dorrera.movie.host;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
    private static final AtomicInteger ids = new AtomicInteger();

    @Implementation
    protected static int glCreateShader(int type) {
        return ids.incrementAndGet();
    }

    @Implementation
    protected static int glCreateProgram() {
        return ids.incrementAndGet();
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Every compile succeeds here, and any other query, such as the log length, answers 0.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS || pname == GLES20.GL_VALIDATE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            textures[offset + i] = ids.incrementAndGet();
        }
    }

    @Implementation
    protected static String glGetString(int name) {
        return "";
    }
}
