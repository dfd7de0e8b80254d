/*
 * Forwards a primary action on the standalone offer notification to
 * SpecialOffersModule.onStandaloneClicked; the secondary action does nothing.
 */
package unnamed;

class StandaloneOfferListener implements NotificationHelper.NotificationCallback {

    final SpecialOffersModule owner;

    /*package*/StandaloneOfferListener(SpecialOffersModule owner) {
        this.owner = owner;
    }

    @Override
    public void onPrimaryAction() {
        owner.onStandaloneClicked();
    }

    @Override
    public void onSecondaryAction() {
        // Do nothing
    }
}
