package javax.microedition.khronos.egl;

/**
 * Stand-in for the host's EGL entry point in the tests (found before android-all's on the class
 * path): Robolectric has no native EGL, so android-all's EGLContext fails to load its EGLImpl. The
 * tests' device is one whose EGL answers every call and reports no configurations.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) java.lang.reflect.Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
