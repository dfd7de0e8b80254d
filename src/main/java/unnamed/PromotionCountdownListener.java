/*
 * Refreshes the promotion screen's special-offer countdown on each timer tick and stops the timer
 * once the offer runs out.
 */
package unnamed;

class PromotionCountdownListener implements TimedTask.TickListener {
    final PromotionScreen promotionScreen;

    PromotionCountdownListener(PromotionScreen promotionScreen) {
        this.promotionScreen = promotionScreen;
    }

    @Override
    public void onTick(long time) {
        long remainingTime = promotionScreen.getRemainingOfferTime();
        // At zero it cancels and clears the screen's shared timer, then shows the offer with -1 as
        // the remaining time. Clearing the field lets startCountdown create a new timer later.
        if (remainingTime > 0) {
            promotionScreen.getPromotionPage().showSpecialOffer(promotionScreen.savingsPercent, remainingTime);
        } else {
            if (promotionScreen.countdownTimer != null) {
                promotionScreen.countdownTimer.cancel();
                promotionScreen.countdownTimer = null;
            }

            promotionScreen.getPromotionPage().showSpecialOffer(promotionScreen.savingsPercent, -1L);
        }
    }
}
