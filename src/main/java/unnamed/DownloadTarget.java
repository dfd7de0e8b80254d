/*
 * Holds a download's content together with its destination, a base path plus a directory that
 * getFullPath joins.
 */
package unnamed;

import java.io.File;

public class DownloadTarget {

  private String name;
  private String directory = "";
  private Object content;
  private String basePath = "";

  public DownloadTarget() {
  }

  public void setDirectory(String directory) {
    // A null or empty directory is ignored, so the previous value stays; that value is "" at
    // first.
    if (!StringUtils.isEmpty(directory)) {
      this.directory = directory;
    }
  }

  public void setContent(Object content) {
    this.content = content;
  }

  public String getDirectory() {
    return directory;
  }

  public String getName() {
    return name;
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public Object getContent() {
    return content;
  }

  public String getFullPath() {
    // Writes the separator back into basePath, so later calls do not add it twice. With "/data"
    // and "dl" and a "/" separator, the result is "/data/dl".
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return basePath + directory;
  }
}
