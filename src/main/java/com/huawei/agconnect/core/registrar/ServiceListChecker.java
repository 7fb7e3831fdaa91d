/*
 * Checks the list given to its constructor. A null or empty list passes. A list with at least one
 * element makes the constructor throw whatever the helper builds from the list's iterator, so no
 * instance is created.
 */
package com.huawei.agconnect.core.registrar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.WakelockPlusApi$Companion$$ExternalSyntheticOutline0;

/**
 * service registrar list checker.
 *
 */
public final class ServiceListChecker {
    static {
        new HashMap<>();
        new HashMap<>();
    }

    public ServiceListChecker(List list) {
        new HashMap<>();
        new HashMap<>();
        if (list != null) {
            Iterator iterator = list.iterator();
            if (iterator.hasNext()) {
                throw WakelockPlusApi$Companion$$ExternalSyntheticOutline0.m(iterator);
            }
        }
    }
}
