/*
 * An Error subtype carrying a native crash message; CrashLogWriter.writeCrashLog2 prints its stack
 * trace into the log file.
 */
package unnamed;

public class NativeCrashError extends Error {
  public NativeCrashError(String message) {
    super(message);
  }
}
