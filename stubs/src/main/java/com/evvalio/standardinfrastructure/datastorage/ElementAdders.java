/*
 * Part of the replacement for the outside package com.evvalio.standardinfrastructure.datastorage,
 * written from the callers of DataStore.addElement(Object) in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls a store's own addElement overload (for example addElement(DataStoreElement)) for an element
 * that reaches it through DataStore.addElement(Object).
 */
final class ElementAdders {

    private ElementAdders() {
    }

    /**
     * The most specific public addElement(T) of the store's class, T not Object, that takes the element; or null.
     */
    static Method overloadFor(Object store, Object element) {
        if (element == null) {
            return null;
        }
        Method best = null;
        for (Method m : store.getClass().getMethods()) {
            if (!m.getName().equals("addElement") || m.getParameterCount() != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            if (type == Object.class || !type.isInstance(element)) {
                continue;
            }
            if (best == null || best.getParameterTypes()[0].isAssignableFrom(type)) {
                best = m;
            }
        }
        return best;
    }

    /**
     * Calls the overload if there is one; answers whether there was.
     */
    static boolean addThroughOverload(Object store, Object element) {
        Method m = overloadFor(store, element);
        if (m == null) {
            return false;
        }
        try {
            m.setAccessible(true);
            m.invoke(store, element);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + m, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
        return true;
    }
}
