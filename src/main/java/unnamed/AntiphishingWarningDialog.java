package unnamed;

/**
 * Shows warning about WEB site that is recognized as a known Phishing or Harmfull site
 * This is fragment wrapper around AntiphishingWarningDialog form.
 */
@ScreenInfo("AntiphishingWarningDialog")
public class AntiphishingWarningDialog extends DetachedDialog {

  private AntiphishingWarningDialog2 presenter;
  private ThreatCategory category;
  private String htmlPageUrl;

  /**
   * The presenter is created once per dialog instance and reused as the shown fragment.
   */
  public AntiphishingWarningDialog() {
    presenter = new AntiphishingWarningDialog2();
  }

  @Override
  public BaseDialog getFragment() {
    return getPresenter();
  }

  @Override
  public void onArgsReady(BaseDialog basedialog) {
    basedialog.setOnFragmentClickLissener(this);
    super.onArgsReady(basedialog);
  }

  public AntiphishingWarningDialog2 getPresenter() {
    return presenter;
  }

  @Override
  public void onFragmentClicked(int buttonPushed) {
    dismiss();
    super.onFragmentClicked(buttonPushed);
  }

  @Override
  public void onRestoreArgs(RequestReader<ControllerState> input) {
    // A negative ordinal leaves category unchanged, which may still be null on a fresh instance.
    final int threatCategoryOrdinal = input.getInt(ControllerState.ANTIPHISHING_CATEGORY);
    if (threatCategoryOrdinal >= 0) {
      // Relies on the saved ordinal matching the current ThreatCategory order; reordering the enum
      // changes how saved state is read back.
      this.category = ThreatCategory.values()[threatCategoryOrdinal];
    }
    this.htmlPageUrl = input.getString(ControllerState.HTML_PAGE_URL);

    // The warning is shown before the superclass restores its own state.
    presenter.showWarning(category, htmlPageUrl);
    super.onRestoreArgs(input);
  }

  @Override
  public void onSaveArgs(RequestWriter<ControllerState> output) {
    // Throws if category was never set, since ordinal() is called on it directly.
    output.putInt(ControllerState.ANTIPHISHING_CATEGORY, this.category.ordinal());
    output.putString(ControllerState.HTML_PAGE_URL, this.htmlPageUrl);
    super.onSaveArgs(output);
  }

  /**
   * Creates arguments for dialog fragment.
   * @param category category of the site same as {@link ThreatCategory}
   * @param htmlPageUrl URL of the site
   * @return arguments
   */
  public static RequestWriter<ControllerState> createArguments(final ThreatCategory category,
      String htmlPageUrl) {
    // Must write the same keys that onRestoreArgs reads, or the dialog shows an empty warning.
    RequestWriter writer = new RequestWriter<>();
    writer.putInt(ControllerState.ANTIPHISHING_CATEGORY, category.ordinal());
    writer.putString(ControllerState.HTML_PAGE_URL, htmlPageUrl);
    return writer;
  }
}
