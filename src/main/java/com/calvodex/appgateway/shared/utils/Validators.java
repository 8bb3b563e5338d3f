/*
 * Null-safe checks on strings and longs, shared as predicates.
 */
package com.calvodex.appgateway.shared.utils;

import java.util.function.Predicate;

public class Validators {

    /**
     * A string made only of whitespace counts as empty.
     */
    public static final Predicate<String> isNonEmptyString = value -> value != null && !value.trim().isEmpty();

    public static final Predicate<String> isEmptyString = isNonEmptyString.negate();

    public static final Predicate<Long> isNonEmptyLong = value -> value != null && value != 0L;

    /**
     * Unlike isNonEmptyLong, negative values fail this check too.
     */
    public static final Predicate<Long> isNonEmptyPositiveLong = value -> value != null && value > 0L;
}
