/*
 * Passes the chosen correction time, not its list index, to the page, which stores it in settings.
 */
package unnamed;

class CorrectionTimeListener implements BaseControl.ItemSelectionListener<Integer> {
    final ProactiveProtectionPage page;

    CorrectionTimeListener(ProactiveProtectionPage page) {
        this.page = page;
    }

    @Override
    public void onSelect(int index, Integer item) {
        page.saveCorrectionTime(item);
    }
}
