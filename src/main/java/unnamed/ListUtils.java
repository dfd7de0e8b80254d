/*
 * Splits a list into fixed-size batches and joins lists, both producing new linked lists.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ListUtils {
	public static <T> List<List<T>> partition(List<T> list, int partitionSize) {
		List<List<T>> result = new LinkedList<List<T>>();
		List<T> batch = new LinkedList<T>();
		int partitionFill = 0;
		for (T item : list) {
			batch.add(item);
			partitionFill++;
			// Five items with size 2 give batches of 2, 2 and 1; a size of 0 or less never
			// matches, so every item lands in one batch.
			if (partitionFill == partitionSize) {
				result.add(batch);
				batch = new LinkedList<T>();
				partitionFill = 0;
			}
		}
		// Skips an empty trailing batch, so an empty input gives an empty result.
		if (batch.size() > 0)
			result.add(batch);
		return result;
	}

	public static <T> List<T> concat(List<T>... lists) {
		List<T> result = new LinkedList<T>();
		for (List<T> list : lists) {
			result.addAll(list);
		}
		return result;
	}
}
