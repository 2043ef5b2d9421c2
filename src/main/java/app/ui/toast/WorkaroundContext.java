package app.ui.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The context CustomToast gives a toast's view on Android 7.1 (API 25): adding the toast window
 * there throws BadTokenException once the toast's token has expired, so its window manager catches
 * that and tells the callback instead of crashing.
 */
public final class WorkaroundContext extends ContextWrapper {
    public final Toast toast;
    public ToastCallback callback;

    public WorkaroundContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        WorkaroundContext context = new WorkaroundContext(getBaseContext().getApplicationContext(), toast);
        context.callback = callback;
        return context;
    }

    /** The window manager, with a BadTokenException from addView handed to the callback. */
    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (!Context.WINDOW_SERVICE.equals(name) || service == null) {
            return service;
        }
        final WindowManager base = (WindowManager) service;
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(base, args);
                        } catch (InvocationTargetException e) {
                            if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                                if (callback != null) {
                                    callback.onShow(toast);
                                }
                                return null;
                            }
                            throw e.getCause();
                        }
                    }
                });
    }
}
