/*
 * Creates objects through the no-argument constructor and loads classes by name, logging any
 * failure and returning null instead of throwing.
 */
package unnamed;

@ClassFlags(flags = 64)
public class Reflect
{
	/**
	 * assignableClass only appears in the log; the cast to T is unchecked, so a wrong type fails
	 * where the caller uses it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "cast" })
	public static <T> T newInstanceOf(Class<T> assignableClass, Class<?> classToInstantiate )
	{
		Object instance = null;
		try
		{
			instance = classToInstantiate.newInstance();
		}
		catch (Exception e)
		{
			Logger.log(16, Reflect.class, "${175}", assignableClass, "${176}",
				classToInstantiate, "${177}", e);
		}

		return (T) instance;
	}

	/**
	 * A class that is not a BasePage also ends up in the catch and yields null.
	 */
	@SuppressWarnings("rawtypes")
	public static BasePage instantiate(Class contentClass)
	{
		BasePage content = null;
		try
		{
			content = (BasePage) contentClass.newInstance();
		}
		catch (Exception e)
		{
			Logger.log(16, Reflect.class, "${178}", contentClass);
		}
		return content;
	}

	public static Class<?> loadClass(String className)
	{
		Class<?> c = null;
		try
		{
			c = Class.forName(className);
		}
		catch (Exception e)
		{
			Logger.log(16, Reflect.class, "${182}", className, "${183}", e);
		}
		return c;
	}
}
