/*
 * Holds the display data for one protection feature. The title, subtitle and product name are
 * resolved from string resources at construction; it also keeps a description, a priority, an
 * enabled flag and an optional list position.
 */
package unnamed;

import com.quanorix.ems2.R;

public class ProtectionFeature {
  private boolean highlighted;
  private boolean enabled = true;
  /**
   * Both constructors overwrite this default with their level argument.
   */
  private int priority = NotificationManager2.PRIORITY_DEFAULT;
  /**
   * The value -1 marks that no position has been assigned; hasPosition tests for it.
   */
  private int position = -1;

  private String title;
  private String subtitle;
  private String description;
  private String productName;
  private int titleResId;

  public ProtectionFeature(int id, int titleResId, int subtitleResId, int level, String description) {
    // The first argument is stored as the id that getTitleResId returns. The titleResId argument
    // is used only to look up the title string.
    this.titleResId = id;
    this.title = ResourceHelper.getString2(titleResId);
    this.subtitle = ResourceHelper.getString2(subtitleResId);
    this.productName = ResourceHelper.getString2(R.string.full_product_name);
    this.priority = level;
    this.description = description;
  }

  /**
   * This form resolves no subtitle, so getSubtitle returns null until setSubtitle is called.
   */
  public ProtectionFeature(int id, int titleResId, int level, String description) {
    this.titleResId = id;
    this.title = ResourceHelper.getString2(titleResId);
    this.productName = ResourceHelper.getString2(R.string.full_product_name);
    this.priority = level;
    this.description = description;
  }

  public int getTitleResId() {
    return titleResId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setPosition(int pos) {
    this.position = pos;
  }

  public int getPosition() {
    return position;
  }

  public boolean hasPosition() {
    return position != -1;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getProductName() {
    return productName;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getPriority() {
    return priority;
  }

  public String getDescription() {
    return description;
  }
}
