/*
 * Stores typed values as a list of entries whose long key packs type in bits 24 to 31, length in
 * bits 16 to 23 and id in the low 16 bits, for example setInt(5, 42) stores key 0x01010005, which
 * reads back as id 5 and type 1. Typed getters and setters go through findValue and put, which
 * match by id first and then check the type; string lists use several entries with one id. A
 * frozen archive only logs on mutation.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

@ClassFlags(flags = 64)
public class Archive
{
	private boolean locked = false;

	/**
	 * Delegates to copy, so a clone gets its own entry list but shares the Entry objects with this
	 * archive.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	public static class Entry
	{
		private long key;
		private Object value;

		public Entry(long key, Object value)
		{
			this.key = key;
			this.value = value;
		}

		public long getKey()
		{
			return this.key;
		}

		public Object getValue()
		{
			return this.value;
		}

		public int getId()
		{
			return (int) (key & 0xFFFF);
		}

		public int getType()
		{
			return (int) ((key & 0xFF000000) >>> 24);
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}

			if (!(o instanceof Entry))
			{
				return false;
			}

			Entry e2 = (Entry) o;
			if ((key != e2.key) || (!value.equals(e2.value)))
			{
				return false;
			}

			return true;
		}
	}

	private LinkedList<Entry> entries;

	public Archive()
	{
		entries = new LinkedList<Entry>();
	}

	public Archive(LinkedList<Entry> args)
	{
		entries = args;
	}

	public LinkedList<Entry> getEntries()
	{
		return entries;
	}

	/**
	 * Only the first entry with a matching id is examined: a type mismatch logs and returns null
	 * instead of searching further.
	 */
	private Object findValue(short id, byte type)
	{
		for (Entry e : entries)
		{
			if (e.getId() != id)
			{
				continue;
			}

			if (e.getType() == type)
			{
				return e.getValue();
			}
			else
			{
				Logger.log(16, Archive.class, "${165}", id,
					"${166}", type, "${167}", e.getKey());
				return null;
			}
		}

		return null;
	}

	/**
	 * Replaces the first entry with this id if its type matches; the removal inside the for-each
	 * is safe because the loop breaks right after. On a type mismatch the old entry stays and the
	 * new one is still added, so both exist. A null value only removes.
	 */
	private void put(short id, byte type, byte len, Object value)
	{
		ensureMutable();

		for (Entry e : entries)
		{
			if (e.getId() != id)
			{
				continue;
			}

			if (e.getType() == type)
			{
				entries.remove(e);
			}
			else
			{
				Logger.log(16, Archive.class, "${168}", id,
					"${169}", type, "${170}");
			}
			break;
		}

		if (value != null)
		{
			entries.add(new Entry((long) type << 24 | (long) len << 16 | id,
				value));
		}
	}

	/**
	 * Unlike findValue, collects every entry with the id, skipping and logging those of another
	 * type.
	 */
	private LinkedList<String> findStrings(short id, byte type)
	{
		LinkedList<String> list = new LinkedList<String>();

		for (Entry e : entries)
		{
			if (e.getId() != id)
			{
				continue;
			}

			if (e.getType() == type)
			{
				list.add((String) e.getValue());
			}
			else
			{
				Logger.log(16, Archive.class, "${171}", id,
					"${172}", type, "${173}", e.getKey());
			}
		}

		return list;
	}

	// get String by id, expected type is 0 (string)
	public String getString(short id)
	{
		return (String) findValue(id, (byte) 0);
	}

	// get boolean by id, expected type is 1 (integer)
	public boolean getBoolean(short id)
	{
		Integer value = (Integer) findValue(id, (byte) 1);
		if (value != null)
		{
			return (value == TaskListCodec.TRUE);
		}

		return false;
	}

	// get int by id, expected type is 1 (integer)
	public int getInt(short id)
	{
		Integer value = (Integer) findValue(id, (byte) 1);
		if (value != null)
		{
			return value.intValue();
		}

		return 0;
	}

	// get long by id, expected type is 2 (long)
	public long getLong(short id)
	{
		Long lValue = (Long) findValue(id, (byte) 2);
		if (lValue != null)
		{
			return lValue.longValue();
		}

		return 0;
	}

	// get array of String by id, expected type is 0 (string)
	public LinkedList<String> getStrings(short id)
	{
		return findStrings(id, (byte) 0);
	}

	public void setString(short id, String str)
	{
		put(id, (byte) 0, (byte) 1, str);
	}

	public void setBoolean(short id, boolean bln)
	{
		put(id, (byte) 1, (byte) 1, bln
				? TaskListCodec.TRUE
				: TaskListCodec.FALSE);
	}

	public void setInt(short id, int i)
	{
		put(id, (byte) 1, (byte) 1, i);
	}

	public void setLong(short id, long l)
	{
		put(id, (byte) 2, (byte) 1, l);
	}

	/**
	 * Walks indices from the end so that removing an element does not shift the ones not yet
	 * visited.
	 */
	public void remove(short id)
	{
		ensureMutable();

		int cnt = entries.size();
		for (int i = cnt - 1; i >= 0; i--)
		{
			if (entries.get(i).getId() == id)
			{
				entries.remove(i);
			}
		}
	}

	/**
	 * Removes every entry with the id first, so repeated calls replace the list rather than extend
	 * it; each string gets key 0x10000 | id, meaning type 0 and length 1.
	 */
	public void setStrings(short id, List<String> list)
	{
		remove(id);

		if (list != null)
		{
			for (String str : list)
			{
				// type 0 (string), length 1
				entries.add(new Entry(0x10000L | id,
					str));
			}
		}
	}

	/**
	 * Only logs when frozen; it neither throws nor stops the caller's change.
	 */
	private void ensureMutable()
	{
		if (locked)
		{
			Logger.log(16, Archive.class, "${174}");
		}
	}

	public void freeze()
	{
		locked = true;
	}

	public boolean isFrozen()
	{
		return locked;
	}

	/**
	 * Shallow copy: the new archive is unfrozen and holds the same Entry instances in a new list.
	 */
	public Archive copy()
	{
		Archive ret = new Archive();
		for (Entry e : entries)
		{
			ret.entries.add(e);
		}

		return ret;
	}

	/**
	 * Order-insensitive: sizes must match and each entry here must have an equal entry (same key,
	 * equal value) in the other archive.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (!(o instanceof Archive))
		{
			return false;
		}

		Archive other = (Archive) o;
		LinkedList<Entry> thatElements = other.getEntries();

		if (thatElements.size() != entries.size())
		{
			return false;
		}

		for (Entry e : entries)
		{
			boolean found = false;
			for (Entry e2 : thatElements)
			{
				if (e2.equals(e))
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				return false;
			}
		}

		return true;
	}

}
