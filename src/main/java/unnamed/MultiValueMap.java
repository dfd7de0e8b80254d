/*
 * Maps each key to a HashSet of distinct values, created on the first add for that key. Adding a
 * value already present leaves the set as it is and logs. getValues returns the map's own set, or
 * null for a key never added. toString prints the keys in hash order.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K, V>
{

	private Map<K, Set<V>> valuesByKey = new HashMap<K, Set<V>>();

	public void add(K key, V value)
	{
		if (valuesByKey.containsKey(key))
		{
			Set<V> set = valuesByKey.get(key);
			if (!set.contains(value))
			{
				set.add(value);
			}
			else
			{
				Logger.log(16, getClass(), "${162}", value, "${163}", key);
			}
		}
		else
		{
			Set<V> set = new HashSet<V>();
			set.add(value);
			valuesByKey.put(key, set);
		}
	}

	public Set<V> getValues(K Key)
	{
		return this.valuesByKey.get(Key);
	}

	public boolean hasKey(K Key)
	{
		return this.valuesByKey.containsKey(Key);
	}
	
	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		for(K Key : valuesByKey.keySet())
		{
			buff.append("[ ");
			buff.append(Key);
			buff.append(" : ");
			buff.append(Arrays.toString(valuesByKey.get(Key).toArray())); 
			buff.append(" ]");
		}
		return buff.toString();
	}
}
