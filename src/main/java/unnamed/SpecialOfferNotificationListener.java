/*
 * Relays the two actions of a special-offer notification to SpecialOffersModule. Each action first
 * records an analytics event labelled "clicked" or "dismissed", then calls the owner, which either
 * opens the promotion screen or marks this offer's notification dismissed.
 */
package unnamed;

/*package*/class SpecialOfferNotificationListener implements NotificationHelper.NotificationCallback {

    final SpecialOffersModule owner;

    /*package*/SpecialOfferNotificationListener(SpecialOffersModule owner) {
        this.owner = owner;
    }

    @Override
    public void onPrimaryAction() {
        AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.NEW_SPECIAL_OFFER_NOTIFICATION_ACTION, "clicked"); //$NON-NLS-1$
        owner.onNotificationClicked();
    }

    @Override
    public void onSecondaryAction() {
        AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.NEW_SPECIAL_OFFER_NOTIFICATION_ACTION, "dismissed"); //$NON-NLS-1$
        owner.onNotificationDismissed();
    }
}
