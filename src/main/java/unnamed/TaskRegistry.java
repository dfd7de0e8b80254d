/*
 * Keeps one shared instance per Task class, created on the first get through the class's public
 * no-argument constructor. A failed creation is logged, returns null and caches nothing, so the
 * next get tries again. reset drops the cached instance so the next get builds a fresh one.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

@ClassFlags(value = 64)
public class TaskRegistry {
	
	private static Hashtable<Class<?>, Object> instances = new Hashtable<Class<?>, Object>();
	
	private TaskRegistry(){
		
	}
	
	private static <T extends Task> T createInstance(Class<T> type){
		T instance = null;
		try {
			Constructor<T> constructor = type.getConstructor();
			instance = constructor.newInstance();
			instances.put(type, instance);
		} catch (Exception e) {
			Logger.log(16, TaskRegistry.class, new Object[]{"${224}", type});
		}
		return instance;
	}
	
	public static <T extends Task> void reset(Class<T> task){
		if(task != null){
			instances.remove(task);
		}
	}

	
	public static <T extends Task> T get(Class<T> type){
		T instance = (T) instances.get(type);
		if(instance == null){
			instance = (T) createInstance(type);
		}
		return null == instance? null : instance;
	}

}
