/*
 * Validates a purchase through the JSON-RPC method ValidatePurchase, sending the premium license
 * product name, a stored setting value as transactionDate and the device identifier. These values
 * are read when the task is constructed. run then interprets the reply's ErrorId.
 */
package unnamed;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePurchaseTask extends TimedTask2
{
    private Pair<String, String> licenseUsernamePair;
    private Pair<String, String> transactionDatePair;
    private Pair<String, String> identifierPair;

    private JsonRpcClient requestSender;

    public ValidatePurchaseTask()
    {
        // Retry count of 30 is set before the request parameters are read.
        setRetries(30);

        //init fields for json request body
        licenseUsernamePair = new Pair<String, String>("licenseUsername", LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).getProductName());

        transactionDatePair = new Pair<String, String>("transactionDate", SettingsStore.getSetting(AppSetting.activationSmsBillingTempTicket));

        identifierPair = new Pair<String, String>("identifier", ActivationParams.getDeviceIdentifier());

        requestSender = new JsonRpcClient(ActivationMenuModule.getPurchaseReferrer());
    }

    @Override
    public void run()
    {
        JSONObject response = requestSender.invokeMethod2("ValidatePurchase", licenseUsernamePair, transactionDatePair, identifierPair);

        if (response == null)
        {
            // As in RegisterTrialLicenseTask, a missing response leads to markDone.
            markDone();
        }
        else
        {
            try
            {
                int errid = response.getInt("ErrorId");

                // ErrorId 0 leaves the task untouched. ErrorId 1 only calls markDone and keeps the
                // retries. Any other value, for example 5, calls markDone, sets retries to 0 and
                // stores 5 as the result.
                if (errid != 0)
                {
                    markDone();
                    if (errid != 1)
                    {
                        setRetries(0);
                        setResult(Integer.valueOf(errid));
                    }
                }
            }
            catch (JSONException e)
            {
                // A missing or non-integer ErrorId turns the JSONException into an
                // IllegalStateException carrying its message.
                throw new java.lang.IllegalStateException(e.toString());
            }
        }
    }
}
