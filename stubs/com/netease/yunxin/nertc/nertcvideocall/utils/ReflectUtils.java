/*
 * Stands in for the call kit's reflection helper (nertcvideocall ReflectUtils): reads and writes a
 * field by the name its ReflectFiled annotation gives (or its own name).
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ReflectFiled {
        String value();
    }

    public static <T> T getFiledFromInstance(Object instance, String name, Class<T> type) {
        Field field = find(instance, name);
        if (field == null) {
            return null;
        }
        try {
            Object value = field.get(instance);
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static boolean setFiledToInstance(Object instance, String name, Object value) {
        Field field = find(instance, name);
        if (field == null) {
            return false;
        }
        try {
            field.set(instance, value);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }

    private static Field find(Object instance, String name) {
        if (instance == null) {
            return null;
        }
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ReflectFiled mark = field.getAnnotation(ReflectFiled.class);
                if (name.equals(mark != null ? mark.value() : field.getName())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
