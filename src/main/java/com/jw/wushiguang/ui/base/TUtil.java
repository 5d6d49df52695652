package com.jw.wushiguang.ui.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Makes the presenter and model that a base activity's subclass names as its type arguments. */
class TUtil {

    /** An instance of the i-th type argument of the object's superclass, or null where it gives none. */
    @SuppressWarnings("unchecked")
    static <T> T getT(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
        if (!(arg instanceof Class)) {
            return null;
        }
        try {
            return ((Class<T>) arg).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + arg, e);
        }
    }
}
