/*
 * Stand-in for the phone's EGL, on the test classpath only (not part of the app).
 * Robolectric never instruments javax.*, so Android's own EGLContext.getEGL() would reach native EGL that the JVM
 * lacks. This one hands out an EGL10 that reports one OpenGL ES 2 config and answers true, which is all that
 * libGDX's AndroidGraphics asks of it (checkGL20, onSurfaceCreated, logConfig).
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, EGLContext::answer);

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    private static Object answer(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "eglChooseConfig":
                // Reports one match whatever the attributes, but leaves the configs array
                // unfilled, unlike real EGL.
                int[] numConfig = (int[]) args[4];
                if (numConfig != null && numConfig.length > 0) {
                    numConfig[0] = 1;
                }
                return true;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "EGL10 stand-in";
            default:
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return true;
                }
                if (type == int.class) {
                    return 0;
                }
                return null;
        }
    }
}
