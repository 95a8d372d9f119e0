/*
 * Called as getT(this, 0) from a subclass of a generic base, it reads the declared type argument
 * and calls its no-argument constructor.
 */
package com.raldeza.gcable_ln.model.utils;

import java.lang.reflect.ParameterizedType;

/**
 * 泛型工具：创建对象父类第i个泛型参数的实例
 */
public class TUtil {

    /**
     * 父类没有泛型参数（如原始类型）或无法创建实例时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        try {
            // The cast fails for a raw superclass, and newInstance fails for an interface, an
            // abstract class or a class without a public no-argument constructor.
            ParameterizedType type = (ParameterizedType) o.getClass().getGenericSuperclass();
            return ((Class<T>) type.getActualTypeArguments()[i]).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
