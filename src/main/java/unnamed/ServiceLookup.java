/*
 * Looks up a system service by reflection: it loads android.os.ServiceManager, calls its static
 * getService(String) for a raw binder, then wraps that binder through the static
 * asInterface(IBinder) of a named stub class. The private helpers each resolve one class or
 * method, making methods accessible before use.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract class ServiceLookup {
    private static final ClassLoader getClassLoader() {
        return ServiceLookup.class.getClassLoader();
    }

    /**
     * Finds only methods declared on the class itself, not inherited ones, and throws
     * NoSuchMethodException when absent.
     */
    private static final Method getAccessibleMethod(final Class<?> clazz, final String name,
            final Class<?>... parameterTypes) throws SecurityException,
            NoSuchMethodException {
        final Method result = clazz.getDeclaredMethod(name, parameterTypes);

        if (!result.isAccessible()) {
            result.setAccessible(true);
        }

        return result;
    }

    private static final Method getServiceMethod(final Class<?> manager) throws SecurityException,
            NoSuchMethodException {
        return getAccessibleMethod(manager, "getService", String.class);
    }

    private static final Object invokeAsInterface(final Object service,
            final Class<?> stub) throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, SecurityException, NoSuchMethodException,
            ClassNotFoundException {

        // asInterface is static, so it is invoked with a null target.
        return getAsInterfaceMethod(stub).invoke(null, service);
    }

    private static final Class<?> loadClassByName(final String name)
            throws ClassNotFoundException {
        final ClassLoader cl = getClassLoader();
        return cl.loadClass(name);
    }

    private static final Method getAsInterfaceMethod(final Class<?> stub)
            throws SecurityException, NoSuchMethodException {
        return getAccessibleMethod(stub, "asInterface", IBinder.class);
    }

    private static final Class<?> getServiceManagerClass() throws ClassNotFoundException {
        final ClassLoader cl = getClassLoader();
        return cl.loadClass("android.os.ServiceManager");
    }

    /**
     * Returns null when the service is not registered or the getService call throws anything;
     * failures loading ServiceManager, finding its method, loading the stub class or calling
     * asInterface propagate to the caller.
     */
    public static final Object getService(final String name, final String interfaceName)
            throws Exception {
        Object result = null;
        final Class<?> serviceManager = getServiceManagerClass();
        final Method getService = getServiceMethod(serviceManager);
        Object rawbinder;
        try {
            rawbinder = getService.invoke(null, name);
            if (null == rawbinder) {
                return result;
            }
        } catch (final Exception e) {
            return result;
        } catch (final Throwable e) {
            return result;
        }
        result = invokeAsInterface(rawbinder, loadClassByName(interfaceName));
        return result;
    }
}
