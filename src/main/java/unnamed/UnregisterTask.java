package unnamed;

public class UnregisterTask extends TimedTask2
{
    private String registrationId = null;

    @Override
    public void run()
    {
        unregisterDevice();
    }

    /**
     * Sends the registration id to the unregister service in a POST request.
     *
     * @return true if sending was successful, false otherwise
     */
    private boolean unregisterDevice()
    {
        boolean isOk = false;

        if (NetworkUtils.isNetworkAvailable())
        {
            if (registrationId != null)
            {
                // 1 s connect timeout. Nothing is sent without a network or a registration id.
                HttpConnection connection = new HttpConnection("https://registration.example/unregister", 4, false);
                connection.setConnectTimeout(1000);
                isOk = connection.postString(registrationId);
                // Marked only after a failed post. With no network or no id, the task is never
                // marked.
                if (!isOk)
                {
                    markDone();
                }
            }
        }

        return isOk;
    }

    public void setRegistrationId(String regID)
    {
        registrationId = regID;
    }
}
