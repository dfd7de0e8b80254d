/*
 * Pairs an int key with a value; toString gets its text by passing the key to
 * ResourceHelper.getString, and a list of pairs can be searched by value.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class IntKeyedPair<T> {

    final int key;

    final T value;

    public IntKeyedPair(int key, T value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return ResourceHelper.getString(key);
    }

    /**
     * Equal only when the keys match and the values are equal; this pair's value must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IntKeyedPair) {
            IntKeyedPair other = (IntKeyedPair) o;
            if (key == other.key) {
                return value.equals(other.value);
            }
        }
        return false;
    }

    /**
     * Linear scan that returns the first pair whose value equals the argument, or null when
     * nothing matches or the list is empty; every value in the list must be non-null.
     */
    public static <T> IntKeyedPair<T> findByValue(List<IntKeyedPair<T>> items, T value) {
        Iterator<IntKeyedPair<T>> iterator = items.iterator();
        while (iterator.hasNext()) {
            IntKeyedPair<T> item = iterator.next();
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
