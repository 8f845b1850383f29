/*
 * Stand-in for the B4A JavaObject library (outside code that no registry serves). Written from this
 * project's callers (fileprovider, vizualizer, wavdraw, tone): Java reflection on the wrapped object
 * or class, and CreateEvent's proxy, which raises <prefix>_event(methodName, args) on a BA.
 */
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Only reflection on public members is here; the library's JavaObject also has members such as
 * SetField, RunMethodJO and InitializeArray, which this class lacks.
 */
public class JavaObject extends AbsObjectWrapper<Object> {

    /** Wraps the class itself: RunMethod and GetField then reach its static members. */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(type(className));
        return this;
    }

    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        args = args == null ? new Object[0] : args;
        for (Constructor<?> c : type(className).getConstructors()) {
            if (fits(c.getParameterTypes(), args)) {
                setObject(invoke(c, null, args));
                return this;
            }
        }
        throw new NoSuchMethodException(className + " constructor with " + args.length + " arguments");
    }

    /** The activity of the BA's module when it has one showing, else the BA's context. */
    public JavaObject InitializeContext(BA ba) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        setObject(ba.activity != null ? ba.activity : activityBA != null && activityBA.activity != null ? activityBA.activity : ba.context);
        return this;
    }

    /** Calls the public method of that name whose parameters take args (boxed numbers included). */
    public Object RunMethod(String name, Object[] args) throws Exception {
        args = args == null ? new Object[0] : args;
        Object o = getObject();
        Class<?> cls = o instanceof Class ? (Class<?>) o : o.getClass();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && fits(m.getParameterTypes(), args))
                return invoke(m, o instanceof Class ? null : o, args);
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " with " + args.length + " arguments");
    }

    public Object GetField(String name) throws Exception {
        Object o = getObject();
        return (o instanceof Class ? (Class<?>) o : o.getClass()).getField(name).get(o instanceof Class ? null : o);
    }

    /** A proxy of the interface whose calls raise prefix_event(methodName, args); null results give defaultReturn. */
    public Object CreateEvent(final BA ba, String interfaceName, final String prefix, final Object defaultReturn) throws ClassNotFoundException {
        Class<?> cls = type(interfaceName);
        return Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] {cls}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class)
                    return method.invoke(this, args);
                Object r = ba.raiseEvent2(JavaObject.this, false, prefix + "_event", false, method.getName(), args);
                return r == null ? defaultReturn : r;
            }
        });
    }

    /** The class of that name; a nested class may be named with dots (a.B.C for a.B$C). */
    private static Class<?> type(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            int i = name.lastIndexOf('.');
            if (i < 0)
                throw e;
            return type(name.substring(0, i) + "$" + name.substring(i + 1));
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]))
                return false;
        }
        return true;
    }

    /** Runs a method or constructor, throwing what it throws. */
    private static Object invoke(Object member, Object target, Object[] args) throws Exception {
        try {
            return member instanceof Method ? ((Method) member).invoke(target, args) : ((Constructor<?>) member).newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
