/*
 * Describes one module as reported by the native layer: status, version, a date packed into one
 * int, and a name that NameDecoder turns into text. The display name strips any parenthesized
 * part, while toString keeps it or, if there is none, appends the packed date in parentheses.
 */
package unnamed;

public class ModuleInfo {
  private final int moduleId;
  private final int status;
  private final int version;
  private final int reserved;
  private final int packedDate;
  private String encodedName = "";

  public ModuleInfo(int moduleId, int status, int version, int reserved, int packedDate, String encodedName) {
    this.moduleId = moduleId;
    this.status = status;
    this.version = version;
    this.reserved = reserved;
    this.packedDate = packedDate;
    this.encodedName = encodedName;
  }

  public int getStatus() {
    return status;
  }

  public int getVersion() {
    return version;
  }

  private int getYear() {
    // Bits 16 and up hold the year as an offset from 1970; bits 8-15 hold the month and bits 0-7
    // the day.
    return 1970 + (packedDate >> 16);
  }

  private int getMonth() {
    return (packedDate >> 8) & 0xff;
  }

  private int getDay() {
    return packedDate & 0xff;
  }

  public String getDisplayName(){
    // The greedy pattern removes everything from the first "(" to the last ")", e.g. "a (b) c (d)"
    // becomes "a".
    return getDecodedName().replaceAll("\\(.*\\)", "").trim();
  }

  private String getDecodedName() {
    return NameDecoder.decode(encodedName);
  }

  @Override
  public String toString() {
    // matches needs the whole string to match, so only a name ending in ")" is returned as is,
    // e.g. "X (1)" but not "X (1) y".
    if (getDecodedName().matches(".*\\(.*\\)")) {
      return getDecodedName();
    } else {
      // Month and day are zero-padded to two digits; the year is not padded.
      return getDecodedName().trim() +
             " (" + getYear() + StringUtils.format("%02d", getMonth()) + StringUtils.format("%02d", getDay()) + ")";
    }
  }
}
