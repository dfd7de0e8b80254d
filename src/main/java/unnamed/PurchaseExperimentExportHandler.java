/*
 * Writes a purchase-screen experiment record as single-line JSON to the path carried by an
 * AbTestingExportJob. accept casts the event and passes it to dispatchEvent, which runs the export
 * only for EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT and returns false for any other type. The
 * export gathers TrialExperiment fields into experimentData. It puts device details, including a
 * hashed device id and the app version name, into deviceInfo, then writes the whole object with
 * FileUtils.writeFile.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PurchaseExperimentExportHandler extends ValidatedTask
{
    /**
     * An event of any other class raises ClassCastException at this cast.
     */
    @Override
    protected boolean accept(Object event)
    {
        return dispatchEvent((AbTestingExportJob) event);
    }

    protected boolean dispatchEvent(AbTestingExportJob exportJob)
    {
        // Remains false for all job types other than the export case, so such jobs report not
        // dispatched.
        boolean eventDispatch = false;
        switch (exportJob.getType())
        {
            case EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT:
                eventDispatch = exportPurchaseExperimentData(exportJob);
                break;
        }
        return eventDispatch;
    }

    private boolean exportPurchaseExperimentData(AbTestingExportJob exportJob)
    {
        TrialExperiment trialData = exportJob.getData();

        try
        {
            JSONStringer jsonStringer = new JSONStringer();

            jsonStringer.object();
            // Every object call opened here must be matched by an endObject in the same nesting
            // order. Otherwise JSONStringer throws JSONException and the file is not written.
            jsonStringer.key("experimentData").object();
            jsonStringer.key("testGroupIndex").value(trialData.getGroupId());
            jsonStringer.key("selectedPurchaseItem").value(trialData.getSelectedPurchaseItem());
            jsonStringer.key("lastVisitTimeSpentOnScreen").value(trialData.getLastVisitTime());
            jsonStringer.key("aggregatedTimeSpentOnScreen").value(trialData.getAggregatedTime());
            jsonStringer.key("firstDisplayTime").value(trialData.getFirstDisplayTime());
            jsonStringer.key("buyBtnPressedTime").value(trialData.getBuyPressedTime());
            jsonStringer.key("noBtnPressedTime").value(trialData.getNoPressedTime());
            jsonStringer.key("homeBtnPressedTime").value(trialData.getHomePressedTime());
            jsonStringer.key("backBtnPressedTime").value(trialData.getBackPressedTime());
            jsonStringer.key("askLaterBtnPressedTime").value(trialData.getAskLaterTime());
            jsonStringer.key("askMeLaterCount").value(trialData.getAskLaterCount());
            jsonStringer.key("licenseBoughtTime").value(trialData.getLicensePurchasedTime());
            jsonStringer.key("finalDecision").value(trialData.isFinalDecision());
            // finalDecisionTime is not taken from the trial data but stamped with the wall-clock
            // time of this export, so exporting the same data twice yields two different values.
            jsonStringer.key("finalDecisionTime").value(System.currentTimeMillis());
            jsonStringer.key("questionnaireSubmitted").value(trialData.isQuestionnaireSubmitted());
            jsonStringer.key("defaultSettingsChanged").value(trialData.isDefaultSettingsChanged());
            jsonStringer.key("language").value(trialData.getLanguage());
            jsonStringer.key("no_of_visits").value(trialData.getVisitCount());
            jsonStringer.key("isExpired").value(trialData.isExperimentExpired());
            jsonStringer.endObject();

            //create machine id
            String machineId = DeviceInfo.getHashedDeviceId();
            // This deviceInfo block writes id and appVersion ahead of the same device fields the
            // other export handler writes.
            jsonStringer.key("deviceInfo").object();
            jsonStringer.key("id").value(machineId);
            jsonStringer.key("appVersion").value(PackageUtils.getVersionName());
            jsonStringer.key("userCountry").value(DeviceInfo.getCountry2());
            jsonStringer.key("manufacturer").value(DeviceInfo.getManufacturer());
            jsonStringer.key("deviceModel").value(DeviceInfo.getModel());
            jsonStringer.key("androidVersion").value(DeviceInfo.getOsVersion());
            jsonStringer.key("resolution").value(DeviceInfo.getScreenResolution());
            jsonStringer.key("isTablet").value(IntentLauncher.isTabletLayout());
            jsonStringer.endObject();
            jsonStringer.endObject();

            // Reparsing the stringer text and calling toString() with no indent writes the whole
            // record on one line.
            JSONObject finalJsonObject = new JSONObject(jsonStringer.toString());
            FileUtils.writeFile(exportJob.getPath(), finalJsonObject.toString());
        }
        catch (JSONException e)
        {
            Logger.log(16, PurchaseExperimentExportHandler.class, "${230}", e);
        }
        // Returns true even when a JSONException skipped the write; the failure only appears in
        // the log.
        return true;
    }
}
