// Stand-in for the hidden framework interface com.android.internal.util.Predicate, removed in API 30:
// Fresco 0.9.0 calls it, and android-all 35 no longer has it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
