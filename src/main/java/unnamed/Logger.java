package unnamed;

import com.quanorix.ems2.common.OnAnalyticsTrackException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.util.Hashtable;

/**
 * Entry:
 * Every entry is identified by its log level bits.
 * Bit 0x01 indicates that entry is the entry point to block(+).
 * Bit 0x20 indicates that entry is exit point from block(-).
 * <br>
 * Block:
 * Section of code, that starts with entry point and ends with exit point.
 */
public class Logger 
{
	/**
	 * Only levels that share a bit with this mask are logged; 16 is also the bit that appends a
	 * stack trace.
	 */
	private static int logMask = 16;
	private static OnAnalyticsTrackException exceptionTracker = null;
	private static Hashtable<Class< ? >, LoggerConfig> classCache = new Hashtable<Class< ? >, LoggerConfig>();
	private static Object lock = new Object();
	private static StringBuilder buffer = new StringBuilder();

	/**
	 * Used to collect configuration of given tag.
	 */
	public static class LoggerConfig {
		private int level;
		private String name;
		private Class<?> clazz;

		public LoggerConfig(Class<?> clazz, int level) {
			this.name = clazz.getSimpleName();
			this.name = name.equals("") ? clazz.getName() : name;
			this.name = name + " ";
			this.clazz = clazz;
			this.level = level;
		}

		public int getLevel() {
			return level;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Retrieves configuration of given tag, and stores it into hashtable.
	 */
	private static LoggerConfig getClassConfig(Class<?> clazz) {
		// Classes without LogLevel get 256; the value is only tested for being non-zero, so any
		// such level passes.
		int level = 256;

		for (Annotation ann : clazz.getAnnotations()) {
            level = ( ( ann instanceof LogLevel ) ? ( (LogLevel) ann ).level() : level );
		}

		LoggerConfig config = new LoggerConfig(clazz, level);
		classCache.put(clazz, config);
		return config;
	}

	/**
	 * Logs given info with autodetect of identifier and entry/in block level.
	 * Identifier is get by searching caller method and using its name and owning class name.
	 * @param level
	 * Level of logged message. Must match the log mask, otherwise logging is ignored
	 * @param info
	 * Array of objects to be logged.
	 */
	public static void log( int level, Object... info )
	{
		if ( ( logMask & level ) != 0 )
		{
			try 
			{
				// Index 3 skips getStackTrace, this method and its direct caller's frame to reach
				// the caller's caller.
				StackTraceElement stack = Thread.currentThread().getStackTrace()[ 3 ];

				log( level, Class.forName( stack.getClassName() ), stack.getMethodName(), info );
			}
			catch ( Exception e ) 
			{
				log( level, Object.class, "Unknown method ", info );
			}
		}
	}
	
	/**
	 * Logs given info with entry/in block level.
	 * @param level
	 * Level of logged message. Must match the log mask, otherwise logging is ignored.
	 * @param clazz
	 * Identifier of site within code. Logger uses its name as prefix.
	 * @param info
	 * Array of objects to be logged.
	 */
	public static void log(int level, Class<?> clazz, Object... info) {

		if ( ( logMask & level ) != 0 )
		{
			// one buffer is used for whole query
			// readers will synchronize access to buffer
			synchronized(lock){
				LoggerConfig config = classCache.get(clazz);

				if (config == null) {
					config = getClassConfig(clazz);
				}

				if ( ( config.getLevel() & ~0 ) != 0){

					buffer.delete(0, buffer.length());

					// append flag for developers to fast grep
					if ((level & 1) != 0) {
						buffer.append("+ ");
					} else if ((level & 0x20) != 0) {
						buffer.append("- ");
					} else {
						buffer.append("  ");
					}

					// append tag of logged location
					buffer.append(config.getName());

					boolean throwable_log = false;

					// append all values
					if (info != null){

						for( Object object : info ) {
							if ( object instanceof Object[] ) {	
								for( Object o : (Object[]) object )	{
									buffer.append( ( o != null ) ? o.toString() : "NULL" );								
								}
								
							} else if (object == "DO_NOT_PRINT_STACK_TRACE"){
								throwable_log = true;
							} else if ( object instanceof Throwable ) {
								StringWriter stackTrace = new StringWriter();
								Throwable t = (Throwable)object;
								t.printStackTrace( new PrintWriter( stackTrace ) );
								buffer.append(stackTrace.toString());
								throwable_log = true;
							} else {
								buffer.append( ( object != null ) ? object.toString() : "NULL" );
							}
						}
					}

                	// append stack trace
					if ((level & 0x10) != 0) {
						if (!throwable_log) { // avoid appending stack traces for exceptions
							StringWriter stackTrace = new StringWriter();
							new Throwable().printStackTrace( new PrintWriter( stackTrace ) );
							buffer.append("\n").append(stackTrace.toString());
						}

						// collect error to anaylytics
						if( exceptionTracker != null && ( level & 0x40 ) == 0 ) {
							boolean native_error = ( ( level & 0x80 ) != 0 );
							exceptionTracker.trackException((native_error? "Native" : "Java") + buffer.toString());
						}
					}

				}
			}
		}


	}
	
	public static void setTracker(OnAnalyticsTrackException tracker ){
		exceptionTracker = tracker;
	}
}
