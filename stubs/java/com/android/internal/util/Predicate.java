// Stand-in for com.android.internal.util.Predicate, the framework's hidden one-method interface,
// which Android 15 (android-all) no longer holds.
package com.android.internal.util;

/** Tells whether a value matches. */
public interface Predicate<T> {
	boolean apply(T t);
}
