/*
 * Stands in for the NetEase IM SDK's collection helpers.
 */
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public interface Transformer<F, T> {
        T transform(F from);
    }

    public interface Filter<T> {
        boolean accept(T item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** The items that filter accepts, in order; an empty list for null. */
    public static <T> List<T> filter(Collection<T> from, Filter<T> filter) {
        List<T> kept = new ArrayList<>();
        if (from != null) {
            for (T item : from) if (filter.accept(item)) kept.add(item);
        }
        return kept;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** As transform; with skipNull the null results are left out. */
    public static <F, T> List<T> transform(Collection<F> from, boolean skipNull, Transformer<? super F, T> transformer) {
        List<T> to = transform(from, transformer);
        if (skipNull) to.removeIf(item -> item == null);
        return to;
    }

    public static <F, T> List<T> transform(Collection<F> from, Transformer<? super F, T> transformer) {
        List<T> to = new ArrayList<>();
        if (from != null) {
            for (F item : from) to.add(transformer.transform(item));
        }
        return to;
    }

    public static <F, T> List<T> map(List<F> from, Transformer<? super F, T> transformer) {
        return transform(from, transformer);
    }

    /** Removes from list, in place, the items that drop answers true for. */
    public static <T> void mapInPlace(List<T> list, Transformer<? super T, Boolean> drop) {
        if (list != null) list.removeIf(item -> Boolean.TRUE.equals(drop.transform(item)));
    }

    /** The items' texts with separator between them; "" for null. */
    public static String join(Collection<?> collection, String separator) {
        StringBuilder joined = new StringBuilder();
        if (collection != null) {
            for (Object item : collection) {
                if (joined.length() > 0) joined.append(separator);
                joined.append(item);
            }
        }
        return joined.toString();
    }

    /** The items for a log line. */
    public static String describe(Collection<?> collection) {
        return String.valueOf(collection);
    }

    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static <T> List<T> asList(T[] items) {
        List<T> list = new ArrayList<>();
        if (items != null) java.util.Collections.addAll(list, items);
        return list;
    }

    /** As transform; skipNull: results that are null are left out. */
    public static <F, T> List<T> convert(Collection<F> from, boolean skipNull, Transformer<F, T> transformer) {
        return transform(from, skipNull, transformer);
    }
}
