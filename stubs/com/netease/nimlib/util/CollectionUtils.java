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

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <F, T> List<T> transform(Collection<F> from, Transformer<F, T> transformer) {
        List<T> to = new ArrayList<>();
        if (from != null) {
            for (F item : from) to.add(transformer.transform(item));
        }
        return to;
    }
}
