package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple object pooling.
 * */
public class ObjectPool<T>
{

	private Class<T> type = null;
	/**
	 * Idle objects; held to at most 100 by release.
	 */
	private List<T> pool = new ArrayList<T>();

	/**
	 * Creates object pool. For instantion is used empty constructor of specified class.
	 * */
	public ObjectPool(Class<T> type)
	{
		this.type = type;
	}

	/**
	 * Acquire object from pool. If required, new instance is created.
	 * @return Object of specified type.
	 * */
	public T acquire()
	{
		T result = null;

		synchronized(this.pool)
		{
			if (this.pool.size() == 0)
			{
				try
				{
					// Needs an accessible no-argument constructor; if creation fails, acquire
					// returns null.
					result = this.type.newInstance();
				}
				catch (Exception e)
				{
					Logger.log(16, ObjectPool.class, "${164}", e);
				}
			}
			else
			{
				// Takes the oldest released object first.
				result = this.pool.remove(0);
			}
		}

		return result;
	}
	/**
	 * Returns object to pool.
	 * */
	public void release(T o)
	{
		synchronized(this.pool)
		{
			// Objects released while 100 are already idle are dropped, not pooled.
			if (this.pool.size() < 100)
			{
				this.pool.add(o);
			}
		}
	}
}
