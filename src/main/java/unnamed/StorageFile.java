/*
 * Pairs a file path with a Category whose string value names the category, e.g. DAILY_STATS gives
 * "daily_statistics" and UNSPECIFIED gives an empty string. exists and delete pass the path to
 * FileUtils2 on every call, so nothing about the file is cached.
 */
package unnamed;

/**
 * Encapsulates a categorized file.
 */
public class StorageFile {
  public static enum Category {
    /**
     * Unspecified category.
     */
    UNSPECIFIED(""),

    EVENTS("events"),
    DAILY_STATS("daily_statistics"),
    EXCEPTIONS("exceptions"),
    MUNI_EXPERIMENT("muni_experiment"),
    MUNI_EXPERIMENT_2("muni_experiment_2"),
    MUNI_QUESTIONNAIRE("muni_questionnaire");

    private final String value;

    Category(String value) {
      this.value = value;
    }

    public String getValue() {
      return this.value;
    }
  }

  /**
   * File path.
   */
  private final String path;

  /**
   * File category.
   */
  private final Category category;

  public StorageFile(String path, Category category) {
    this.path = path;
    this.category = category;
  }

  public Category getCategory() {
    return category;
  }

  /**
   * A null category throws NullPointerException here.
   */
  public String getCategoryName() {
    return getCategory().getValue();
  }

  public String getPath() {
    return path;
  }

  /**
   * @return true if file exists on disk at time of call
   */
  public boolean exists() {
    // Checks the disk on each call, so the answer can change between calls.
    return FileUtils2.fileExists(getPath());
  }

  public void delete() {
    FileUtils2.deleteFileByPath(getPath());
  }

}
