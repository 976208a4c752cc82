/*
 * Reflection helpers that treat a null class as having no annotations and create objects through
 * the no-argument constructor.
 */
package com.alsara.lib.behind.client.util;

import java.lang.annotation.Annotation;

public final class ReflectUtils {

    public static <T extends Annotation> T getAnnotation(Class<?> host, Class<T> annotationType) {
        if (host == null) {
            return null;
        } else {
            // Returns null when the annotation is absent.
            return host.getAnnotation(annotationType);
        }
    }

    public static <T extends Annotation> boolean hasAnnotation(Class<?> host, Class<T> annotationType) {
        return host != null && host.isAnnotationPresent(annotationType);
    }

    public static <T> T instantiate(Class<T> clazz) throws Exception {
        // Class.newInstance passes on any exception the constructor throws, checked ones included,
        // so callers must handle Exception.
        return clazz.newInstance();
    }
}
