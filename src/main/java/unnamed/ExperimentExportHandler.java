/*
 * Writes one A/B-testing record as indented JSON to the file path carried by the incoming request.
 * accept casts the event to AbTestingExportRequest and hands it to dispatchEvent. dispatchEvent
 * switches on the request type and runs the export only for
 * EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT. The export reads the trial data and device details into
 * one object with two parts, experimentData and deviceInfo, and writes it with
 * FileUtils.writeFile.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ExperimentExportHandler extends ValidatedTask
{
    /**
     * Any event that is not an AbTestingExportRequest raises ClassCastException at this cast.
     */
    @Override
    protected boolean accept(Object event)
    {
        return dispatchEvent((AbTestingExportRequest) event);
    }

    protected boolean dispatchEvent(AbTestingExportRequest request)
    {
        // Stays false for every request type except the one export case, so those requests report
        // that nothing was dispatched.
        boolean eventDispatch = false;
        switch (request.getType())
        {
            case EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT:
                eventDispatch = exportAbTestingData(request);
                break;
        }
        return eventDispatch;
    }

    private boolean exportAbTestingData(AbTestingExportRequest request)
    {
        TrialAbExperimentData trialData = request.getData();

        try
        {
            JSONStringer jsonStringer = new JSONStringer();

            // The object, key and endObject calls must stay balanced and in this order. A key
            // outside an open object, or an extra endObject, makes JSONStringer throw the
            // JSONException caught below.
            jsonStringer.object();
            jsonStringer.key("experimentData").object();
            jsonStringer.key("testGroupIndex").value(trialData.getGroupId());

            jsonStringer.key("timeSpentOnScreen").value(trialData.getTotalTime());
            jsonStringer.key("firstDisplayTime").value(trialData.getFirstVisitTime());
            jsonStringer.key("licenseBoughtTime").value(trialData.getLicensePurchasedTime());
            jsonStringer.key("pressedNoTime").value(trialData.getButtonNoTime());

            jsonStringer.key("yesPressed").value(trialData.isYesButton());
            jsonStringer.key("noPressed").value(trialData.isNoButton());

            jsonStringer.key("askMeLaterCount").value(trialData.getAskLaterCount());
            jsonStringer.key("licensePurchased").value(trialData.isLicensePurchased());
            jsonStringer.key("finalDecision").value(trialData.isFinalDecision());
            jsonStringer.endObject();

            jsonStringer.key("deviceInfo").object();
            jsonStringer.key("userCountry").value(DeviceInfo.getCountry2());
            jsonStringer.key("manufacturer").value(DeviceInfo.getManufacturer());
            jsonStringer.key("deviceModel").value(DeviceInfo.getModel());
            jsonStringer.key("androidVersion").value(DeviceInfo.getOsVersion());
            jsonStringer.key("resolution").value(DeviceInfo.getScreenResolution());
            jsonStringer.key("isTablet").value(IntentLauncher.isTabletLayout());
            jsonStringer.endObject();
            jsonStringer.endObject();

            // Reparsing the compact stringer output into a JSONObject makes toString(2) available,
            // so the file is written with two-space indentation.
            JSONObject finalJsonObject = new JSONObject(jsonStringer.toString());
            FileUtils.writeFile(request.getPath(), finalJsonObject.toString(2));
        }
        catch (JSONException e)
        {
            Logger.log(16, ExperimentExportHandler.class, "${229}", e);
        }
        // Returns true even when a JSONException was caught and no file was written; the error
        // only reaches the log.
        return true;
    }
}
