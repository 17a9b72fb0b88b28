// Stand-in for Android's hidden com.android.internal.util.Predicate, which Fresco 0.9.0's image pipeline
// and memory caches use and the android-all jar of API 35 no longer holds.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
