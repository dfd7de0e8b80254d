/*
 * Holds one trial experiment record and converts it to and from an Archive keyed by short ids.
 * registerListener copies fields 0 to 18 into a fresh Archive and passes it to the listener, and
 * registerSource reads the same keys back. Both methods must use identical key-to-field pairs, or
 * stored records load into the wrong fields. The mode value is kept outside the archive and is not
 * restored by registerSource. logExperiment writes a readable dump of every archived field to the
 * log.
 */
package unnamed;

import java.util.Date;

public class TrialExperiment
        implements ControllableChannel {
    /**
     * Set once at start to a value from 3 to 6.
     */
    private int groupId;
    /**
     * Running total of visit durations in milliseconds, grown only through addAggregatedTime.
     */
    private long aggregatedTime;
    /**
     * Epoch milliseconds when the experiment started; TrialAbTesting counts its five-day expiry
     * from here.
     */
    private long firstDisplayTime;
    /**
     * This and the other press and purchase times are epoch milliseconds from
     * System.currentTimeMillis, and stay 0 when the event never happened.
     */
    private long buyPressedTime;
    private long noPressedTime;
    private long homePressedTime;
    private long backPressedTime;
    private long askLaterTime;
    /**
     * TrialAbTesting stops raising this count at 5.
     */
    private int askLaterCount;
    private long licensePurchasedTime;
    /**
     * True only when the experiment ended with a purchase.
     */
    private boolean finalDecision;
    /**
     * Once true, TrialAbTesting treats the experiment as inactive and never starts another.
     */
    private boolean testFinished;
    private boolean experimentExpired;
    /**
     * Copied from the questionnaire module's reply when the experiment finishes.
     */
    private boolean questionnaireSubmitted;
    /**
     * True when any of the watched protection settings was on at finish time.
     */
    private boolean defaultSettingsChanged;
    /**
     * Lowercased language code captured when the experiment started.
     */
    private String language;
    /**
     * Despite the name, this is filled from a screen-time payload and logged as seconds, so it
     * holds a duration in milliseconds.
     */
    private long lastVisitTime;
    /**
     * Number of premium-expired screen visits reported so far.
     */
    private int visitCount;
    /**
     * Reached only through getMode and setMode; it is not part of the archive.
     */
    private int version;
    /**
     * -1 means no purchase item is selected; values 0 to 4 are set by
     * TrialAbTesting.selectLicense.
     */
    private int selectedItem = -1;

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getAggregatedTime() {
        return this.aggregatedTime;
    }

    public void addAggregatedTime(long aggregatedTime) {
        // Adds rather than replaces, so each call extends the running total.
        this.aggregatedTime += aggregatedTime;
    }

    public long getLastVisitTime() {
        return this.lastVisitTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public long getFirstDisplayTime() {
        return this.firstDisplayTime;
    }

    public void setFirstDisplayTime(long firstDisplayTime) {
        this.firstDisplayTime = firstDisplayTime;
    }

    public long getBuyPressedTime() {
        return this.buyPressedTime;
    }

    public void setBuyPressedTime(long buyPressedTime) {
        this.buyPressedTime = buyPressedTime;
    }

    public long getNoPressedTime() {
        return this.noPressedTime;
    }

    public void setNoPressedTime(long noPressedTime) {
        this.noPressedTime = noPressedTime;
    }

    public long getHomePressedTime() {
        return this.homePressedTime;
    }

    public void setHomePressedTime(long homePressedTime) {
        this.homePressedTime = homePressedTime;
    }

    public long getBackPressedTime() {
        return this.backPressedTime;
    }

    public void setBackPressedTime(long backPressedTime) {
        this.backPressedTime = backPressedTime;
    }

    public long getAskLaterTime() {
        return this.askLaterTime;
    }

    public void setAskLaterTime(long askLaterTime) {
        this.askLaterTime = askLaterTime;
    }

    public int getAskLaterCount() {
        return this.askLaterCount;
    }

    public void setAskLaterCount(int askLaterCount) {
        this.askLaterCount = askLaterCount;
    }

    public long getLicensePurchasedTime() {
        return this.licensePurchasedTime;
    }

    public void setLicensePurchasedTime(long licensePurchasedTime) {
        this.licensePurchasedTime = licensePurchasedTime;
    }

    public int getSelectedPurchaseItem() {
        return this.selectedItem;
    }

    public void setSelectedPurchaseItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public boolean isFinalDecision() {
        return this.finalDecision;
    }

    public void setFinalDecision(boolean finalDecision) {
        this.finalDecision = finalDecision;
    }

    public boolean isTestFinished() {
        return this.testFinished;
    }

    public void setTestFinished(boolean finished) {
        this.testFinished = finished;
    }

    /**
     * Set by TrialAbTesting just before finishing on the five-day timeout.
     */
    public void setExperimentExpired(boolean experimentExpired) {
        this.experimentExpired = experimentExpired;
    }

    public boolean isExperimentExpired() {
        return this.experimentExpired;
    }

    public boolean isQuestionnaireSubmitted() {
        return this.questionnaireSubmitted;
    }

    public void setQuestionnaireSubmitted(boolean questionnaireSubmitted) {
        this.questionnaireSubmitted = questionnaireSubmitted;
    }

    public boolean isDefaultSettingsChanged() {
        return this.defaultSettingsChanged;
    }

    public void setDefaultSettingsChanged(boolean defaultSettingsChanged) {
        this.defaultSettingsChanged = defaultSettingsChanged;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getVisitCount() {
        return this.visitCount;
    }

    public void incrementVisitCount() {
        // Each call counts one more visit; the count only ever increases.
        this.visitCount += 1;
    }


    @Override
    public int getMode() {
        return this.version;
    }


    @Override
    public void setMode(int mode) {
        this.version = mode;
    }


    @Override
    public void registerSource(ResultSource source) {
        // Keys 5 and 6 hold the back and home times, which differs from the field declaration
        // order; registerListener uses the same swap.
        Archive paramSet = source.getResult();

        this.groupId = paramSet.getInt((short) 0);
        this.aggregatedTime = paramSet.getLong((short) 1);
        this.firstDisplayTime = paramSet.getLong((short) 2);
        this.buyPressedTime = paramSet.getLong((short) 3);
        this.noPressedTime = paramSet.getLong((short) 4);
        this.backPressedTime = paramSet.getLong((short) 5);
        this.homePressedTime = paramSet.getLong((short) 6);
        this.askLaterTime = paramSet.getLong((short) 7);
        this.askLaterCount = paramSet.getInt((short) 8);
        this.licensePurchasedTime = paramSet.getLong((short) 9);
        this.finalDecision = paramSet.getBoolean((short) 10);
        this.testFinished = paramSet.getBoolean((short) 11);
        this.selectedItem = paramSet.getInt((short) 12);
        this.experimentExpired = paramSet.getBoolean((short) 13);
        this.questionnaireSubmitted = paramSet.getBoolean((short) 14);
        this.defaultSettingsChanged = paramSet.getBoolean((short) 15);
        this.language = paramSet.getString((short) 16);
        this.lastVisitTime = paramSet.getLong((short) 17);
        this.visitCount = paramSet.getInt((short) 18);
    }


    @Override
    public void registerListener(ResultListener listener) {
        // A new Archive is built on each call, so nothing is kept between calls.
        Archive archive = new Archive();

        archive.setInt((short) 0, this.groupId);
        archive.setLong((short) 1, this.aggregatedTime);
        archive.setLong((short) 2, this.firstDisplayTime);
        archive.setLong((short) 3, this.buyPressedTime);
        archive.setLong((short) 4, this.noPressedTime);
        archive.setLong((short) 5, this.backPressedTime);
        archive.setLong((short) 6, this.homePressedTime);
        archive.setLong((short) 7, this.askLaterTime);
        archive.setInt((short) 8, this.askLaterCount);
        archive.setLong((short) 9, this.licensePurchasedTime);
        archive.setBoolean((short) 10, this.finalDecision);
        archive.setBoolean((short) 11, this.testFinished);
        archive.setInt((short) 12, this.selectedItem);
        archive.setBoolean((short) 13, this.experimentExpired);
        archive.setBoolean((short) 14, this.questionnaireSubmitted);
        archive.setBoolean((short) 15, this.defaultSettingsChanged);
        archive.setString((short) 16, this.language);
        archive.setLong((short) 17, this.lastVisitTime);
        archive.setInt((short) 18, this.visitCount);

        // The archive is handed over before the method returns.
        listener.onResult(archive);
    }


    public void logExperiment() {
        StringBuilder experimentData = new StringBuilder();
        experimentData.append("GroupId: ").append(this.groupId).append("\n");
        // Integer division truncates, so 5999 ms logs as 5 s.
        experimentData.append("Last visit time spent on screen: ").append(this.lastVisitTime / 1000L)
                .append(" s\n");
        experimentData.append("Aggregated time spent on screen: ").append(this.aggregatedTime / 1000L)
                .append(" s\n");
        // Unset timestamps print as the epoch start, because they are 0.
        experimentData.append("First display time: ").append(new Date(this.firstDisplayTime).toGMTString())
                .append("\n");
        experimentData.append("Buy button pressed time: ").append(new Date(this.buyPressedTime).toGMTString())
                .append("\n");
        experimentData.append("No button pressed time: ").append(new Date(this.noPressedTime).toGMTString())
                .append("\n");
        experimentData.append("Home button pressed time: ").append(new Date(this.homePressedTime).toGMTString())
                .append("\n");
        experimentData.append("Back button pressed time: ").append(new Date(this.backPressedTime).toGMTString())
                .append("\n");
        experimentData.append("Ask later button pressed time: ").append(new Date(this.askLaterTime).toGMTString())
                .append("\n");
        experimentData.append("Ask later button count: ").append(this.askLaterCount).append("\n");
        // Unlike the other times, the purchase time is logged as raw milliseconds.
        experimentData.append("License purchased time: ").append(this.licensePurchasedTime).append("\n");
        experimentData.append("Selected purchase item: ").append(this.selectedItem).append("\n");
        experimentData.append("Final decision: ").append(this.finalDecision).append("\n");
        experimentData.append("Test finished: ").append(this.testFinished).append("\n");
        experimentData.append("Questionnaire submitted: ").append(this.questionnaireSubmitted).append("\n");
        experimentData.append("Default settings changed: ").append(this.defaultSettingsChanged).append("\n");
        experimentData.append("Language: ").append(this.language).append("\n");
        experimentData.append("No of visits: ").append(this.visitCount).append("\n");
        experimentData.append("Experiment expired: ").append(this.experimentExpired).append("\n");

        Logger.log(4, TrialExperiment.class, new Object[]{"Experiment data:\n", experimentData.toString()});
    }
}
