/*
 * Calls a public method by name, inferring parameter types from the runtime classes of the
 * arguments.
 */
package unnamed;

import java.lang.reflect.Method;

public class ReflectionUtils {
	private ReflectionUtils() {
	}

	@SuppressWarnings("unchecked")
	public static <ResultType> ResultType invokeMethod(Object caller, String methodName, Object... args) {
		try {
			Class<?>[] parameterTypes = new Class[args.length];
			for (int i = 0; i < args.length; i++) {
				// getClass fails on a null argument; the exception is caught below and null is
				// returned.
				parameterTypes[i] = args[i].getClass();
				// Integer, Boolean and Long map to primitives so methods declared with int,
				// boolean or long match; other wrapper types stay as they are.
				parameterTypes[i] = toPrimitive(parameterTypes[i]);
			}
			// getMethod finds only public methods, inherited ones included.
			Method methodToInvoke = caller.getClass().getMethod(methodName, parameterTypes);
			methodToInvoke.setAccessible(true);
			Object result = methodToInvoke.invoke(caller, args);
			if (result != null)
				return (ResultType) result;
		} catch (Throwable t) {
			Logger.log(4, ReflectionUtils.class, "call() can't call method", t);
		}
		// Also reached for void methods, null results and any failure, so null does not tell these
		// cases apart.
		return null;
	}

	public static Method[] getDeclaredMethods2(Object caller) {
		return caller.getClass().getDeclaredMethods();
	}

	private static Class<?> toPrimitive(Class<?> parameterType) {
		if (parameterType == Integer.class)
			return int.class;
		else if (parameterType == Boolean.class)
			return boolean.class;
		else if (parameterType == Long.class)
			return long.class;
		else
			return parameterType;
	}
}
