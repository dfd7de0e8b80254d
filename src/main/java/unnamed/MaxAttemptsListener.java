/*
 * Stores the chosen maximum attempt value through the page; the list index is ignored.
 */
package unnamed;

class MaxAttemptsListener implements BaseControl.ItemSelectionListener<Integer> {
    final ProactiveProtectionPage page;

    MaxAttemptsListener(ProactiveProtectionPage page) {
        this.page = page;
    }

    @Override
    public void onSelect(int index, Integer item) {
        page.saveMaxAttempts(item);
    }
}
