package com.calvodex.appgateway.shared.utils;

import java.util.ServiceLoader;

/**
 * Finds the implementations that the product hands in, registered under META-INF/services.
 */
public class AgServiceClassLoader {

    public static <T> T loadFirst(Class<T> type) {
        return ServiceLoader.load(type).findFirst().orElse(null);
    }

    public static <T> T mandatoryLoadFirst(Class<T> type) {
        return ServiceLoader.load(type).findFirst().orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName())); //No I18N
    }
}
