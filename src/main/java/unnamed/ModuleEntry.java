/*
 * Holds one module's name, path, hash and enabled flag, plus an int array from which the size and
 * the time are each assembled out of two 32-bit halves.
 */
package unnamed;

public class ModuleEntry {
  private String name;
  private String path;
  private String hash;
  private boolean enabled;
  private int[] values;

  public ModuleEntry(String name, String path, String hash, int[] values) {
    this.name = name;
    this.path = path;
    this.hash = hash;
    this.values = values;
  }

  public String getName() {
    return this.name;
  }

  public String getPath() {
    return this.path;
  }

  public long getSizeBytes() {
    // values[3] is the high word and values[2] the low word, e.g. high 1 and low 16 give
    // 4294967296 + 16 = 4294967312.
    return (long) this.values[3] << 32 | this.values[2];
  }

  public long getTimeMillis() {
    // values[5] is the high word and values[4] the low word of a count of seconds, multiplied by
    // 1000 to give milliseconds, e.g. low 60 gives 60000.
    return ((long) this.values[5] << 32 | this.values[4]) * 1000;
  }

  public String getHash() {
    return this.hash;
  }

  public void setEnabled(boolean isEnabled) {
    this.enabled = isEnabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }
}
