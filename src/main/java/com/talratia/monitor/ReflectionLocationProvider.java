package com.talratia.monitor;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.talratia.taz.text.Strings;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Location provider built entirely through reflection from class, method and field names held in
 * Strings. proxy holds the built client object that start, stop and the checks call into.
 */
public final class ReflectionLocationProvider implements LocationProvider {

    private static final Object[] EMPTY_ARGS = new Object[0];
    private final Lock lock;
    private final Condition condition;
    private volatile Object proxy;

    /**
     * Any missing class, method or field throws out of the constructor. LocationProviderFactory
     * catches that and falls back to SystemLocationProvider.
     */
    ReflectionLocationProvider(Context context) throws ClassNotFoundException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {
        lock = new ReentrantLock();
        condition = lock.newCondition();

        Logger.debug(Strings.TRACE.value());
        Class<?>[] interfaces = new Class<?>[2];
        interfaces[0] = Class.forName(Strings.FIRST_CALLBACK_CLASS.value());
        interfaces[1] = Class.forName(Strings.SECOND_CALLBACK_CLASS.value());

        Class<?> fieldsClass = Class.forName(Strings.FIELDS_CLASS.value());
        Class<?> builderClass = Class.forName(Strings.BUILDER_CLASS.value());

        // Any callback on the proxy wakes up threads waiting for a location.
        Object callback = Proxy.newProxyInstance(interfaces[1].getClassLoader(), interfaces, new ProxyHandler() {
                    @Override
                    protected final Object handleCall(Method method) throws Throwable {
                        Logger.debug(method.getName());
                        lock.lock();
                        try {
                            condition.signalAll();
                        } finally {
                            lock.unlock();
                        }
                        return null;

                    }
                }
        );

        Constructor builderConstructor = builderClass.getConstructor(Context.class);
        Object config = null;
        if(builderConstructor != null) {
            Logger.debug(Strings.BUILDER_CREATED_LOG.value());
            config = builderConstructor.newInstance(context);
        }
        // Both callbacks are registered and the parameter taken from the static field is set
        // before build is called. The built object is what gets kept in proxy.
        config.getClass().getMethod(Strings.FIRST_CALLBACK_METHOD.value(), interfaces[0]).invoke(config, callback);
        builderClass.getMethod(Strings.SECOND_CALLBACK_METHOD.value(), interfaces[1]).invoke(config, callback);
        config.getClass().getMethod(Strings.PARAM_METHOD.value(), Class.forName(Strings.BUILDER_PARAM_CLASS.value())).invoke(config, fieldsClass.getField(Strings.PARAM_FIELD.value()).get(null));
        proxy = (config.getClass().getMethod(Strings.BUILD_METHOD.value()).invoke(config));
    }

    /**
     * Returns false when nothing was built or the call throws.
     */
    @Override
    public final boolean stop() {
        Logger.debug(Strings.TRACE.value());
        boolean stopped = true;
        if(proxy != null) {
            try {
                proxy.getClass().getMethod(Strings.STOP_METHOD.value()).invoke(proxy);
            } catch (Exception e) {
                stopped = false;
                Logger.debug(Strings.STOP_ERROR_LOG.value() + e.getMessage());
            }
        } else {
            stopped = false;
        }
        return stopped;
    }

    @Override
    public final boolean start() {
        Logger.debug(Strings.TRACE.value());
        boolean started = true;
        if(proxy != null) {
            try {
                proxy.getClass().getMethod(Strings.START_METHOD.value()).invoke(proxy);
            } catch (Exception e) {
                started = false;
                Logger.debug(Strings.START_ERROR_LOG.value() + e.getMessage());
            }
        } else {
            started = false;
        }
        return started;
    }

    @Override
    public final Location getLocation(int timeoutMillis) throws InterruptedException {
        if(proxy == null) {
            return null;
        }

        // Set when waiting is given up, on the main thread or after a timeout.
        boolean ready = false;
        lock.lock();
        try {
            while(shouldWait()){
                ready = Looper.getMainLooper().getThread() == Thread.currentThread();
                if(ready) {
                    Logger.debug(Strings.MAIN_THREAD_LOG.value());
                    break;
                }
                // A callback wakes this thread only to rerun shouldWait. If the answer is
                // unchanged, the thread waits another full timeout.
                if(!condition.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    ready = true;
                    Logger.debug(Strings.TIMEOUT_LOG.value());
                    break;
                }
            }
        } finally {
            lock.unlock();
        }

        // ready is false only when shouldWait ended the loop, and even then a location is fetched
        // only if canFetchLocation agrees.
        return (!ready && canFetchLocation()) ? fetchLocation()  : null;
    }

    private boolean canFetchLocation() {
        boolean enabled = false;
        try {
            return (Boolean) proxy.getClass().getMethod(Strings.FETCH_CHECK_METHOD.value()).invoke(proxy);
        } catch (Exception e) {
            Logger.debug(Strings.FETCH_CHECK_ERROR_LOG.value() + e.getMessage());
        }
        return enabled;
    }

    private boolean shouldWait() {
        boolean available = false;
        try {
            return (Boolean) proxy.getClass().getMethod(Strings.WAIT_CHECK_METHOD.value()).invoke(proxy);
        } catch (Exception e) {
            Logger.debug(Strings.WAIT_CHECK_ERROR_LOG.value() + e.getMessage());
        }
        return available;
    }

    /**
     * Takes the first public method with the configured name, whatever its parameters are, and
     * calls it with proxy as the only argument. Any failure, including no such method, gives null.
     */
    private Location fetchLocation() {
        try {
            Class<?> fieldsClass = Class.forName(Strings.FIELDS_CLASS.value());
            Class<?> apiClass = Class.forName(Strings.API_CLASS.value());

            Object instance = fieldsClass.getField(Strings.API_FIELD.value()).get(null);
            String methodName = Strings.LOCATION_METHOD.value();
            Method[] methods = apiClass.getMethods();
            Method locationMethod = null;
            for(Method method : methods) {
                if (methodName.equals(method.getName())) {
                    locationMethod = method;
                    break;
                }
            }
            return (Location) locationMethod.invoke(instance, proxy);
        } catch (Exception e) {
            Logger.debug(Strings.LOCATION_ERROR_LOG.value() + e.getMessage());
        }
        return null;
    }

    // Answers hashCode, equals and toString itself and hands every other call to handleCall.
    abstract class ProxyHandler implements InvocationHandler {

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Proxy passes null for methods without arguments. Normalising to an empty array keeps
            // the length checks below safe.
            args = (args == null) ? EMPTY_ARGS : args;

            if(args.length == 0 && method.getName().equals("hashCode"))
            {
                // hashCode and toString come from the handler itself, which matches equals
                // comparing handlers.
                return hashCode();
            }
            else if(args.length == 1 && method.getName().equals("equals") && method.getParameterTypes()[0] == Object.class)
            {
                Object o = args[0];
                if (o == null) {
                    return Boolean.FALSE;
                }
                if (proxy == o) {
                    return Boolean.TRUE;
                }

                final InvocationHandler hdlr = (Proxy.getInvocationHandler(o));
                Class<?> proxyClass = proxy.getClass();
                // Another object is equal only if it is a proxy with the same interfaces in the
                // same order and the same handler instance. ProxyHandler does not override equals,
                // so handler equality is identity.
                boolean status = (proxyClass.isInstance(o)
                        || (Proxy.isProxyClass(o.getClass())
                        && Arrays.equals(o.getClass().getInterfaces(), proxyClass.getInterfaces()))) && (equals(hdlr));
                return status;
            }
            else if(args.length == 0 && method.getName().equals("toString"))
            {
                return toString();
            }
            return handleCall(method);
        }

        protected abstract Object handleCall(Method method) throws Throwable;

    }


}
