/*
 * Registers a trial license through the JSON-RPC method RegisterTrialLicense, sending the customer
 * name, customer email and device identifier. The constructor reads these values and builds the
 * client, so they are fixed when the task is created, not when it runs. run sends them and calls
 * markDone when no response comes back.
 */
package unnamed;

import android.util.Pair;

import org.json.JSONObject;

public class RegisterTrialLicenseTask extends TimedTask2
{
    private Pair<String, String> customerNamePair;
    private Pair<String, String> customerEmailPair;
    private Pair<String, String> identifierPair;

    private JsonRpcClient requestSender;

    public RegisterTrialLicenseTask()
    {
        // Retry count of 30 is handed to the base task before any field is read.
        setRetries(30);

        //init fields for json request body
        customerNamePair = new Pair<String, String>("customerName", SettingsStore.getSetting(AppSetting.activationUserName));

        // Each Pair is a JSON parameter name and its value, passed to invokeMethod2 in name,
        // email, identifier order.
        customerEmailPair = new Pair<String, String>("customerEmail", SettingsStore.getSetting(AppSetting.activationDefaultEmail));

        identifierPair = new Pair<String, String>("identifier", ActivationParams.getDeviceIdentifier());

        requestSender = new JsonRpcClient(ActivationMenuModule.getPurchaseReferrer());
    }

    @Override
    public void run()
    {
        JSONObject reponse = requestSender.invokeMethod2("RegisterTrialLicense", customerNamePair, customerEmailPair, identifierPair);

        // A null response is the only case that reaches markDone; the content of a non-null
        // response is not inspected here.
        if (reponse == null)
        {
            markDone();
        }
    }
}
