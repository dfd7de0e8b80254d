/*
 * Builds an authenticated association request that links this device, as a named seat, to a user
 * account, and turns the reply into an AssociationResult. The constructor fixes every value the
 * message needs: product code and version for the current license type, and a hardware
 * fingerprint. buildMessage only assembles those values. handleResponse2 first passes the reply to
 * the base class and to handleAccountResponse. Only when the latter returns false are the seat id
 * and seat name read and given to setResult.
 */
package unnamed;

import android.util.Base64;

import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

/**
 * Electronic Command Protocol - Request association with account
 * @ -> identification
 * @ -> request
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class AssociateRequest extends EcpRequest {

    private Credentials credentials;
    private String seatName;
    private String productCode;
    private String productVersion;
    private String dealCode;
    private String hardwareFingerprint;

    public AssociateRequest(EcpRequestListener listener, Credentials credentials, String seatName, String dealCode) {
        super(listener);
        this.credentials = credentials;
        this.seatName = seatName;
        // Product code and version are looked up once, for the license type current at
        // construction, so a later license change does not alter a request already built.
        productCode = String.valueOf(ProductConfigs.getProductConfig().getProductCode(LicenseState.getLicenseType()));
        productVersion = String.valueOf(ProductConfigs.getProductConfig().getProductVersion(LicenseState.getLicenseType()));
        this.dealCode = dealCode;
        hardwareFingerprint = buildHardwareFingerprint();
    }

    @Override
    public ECPMessage buildMessage() {
        // Starts from a new ECPMessage rather than super.buildMessage(), so nothing from the base
        // class's buildMessage is added and identification carries the user name and password
        // directly.
        ECPMessage message = new ECPMessage();
        ECPContainer identification = message.createContainer("identification", "meta");
        identification.appendProperty("uname", credentials.getUsername())
                .appendProperty("passwd", credentials.getPassword());

        ECPContainer request = message.createContainer("request", "eset-account");
        // The dealCode passed to the constructor goes out as the msgid of the messaging property
        // built by RequestUtils.createMessagingProperty.
        request.createCommand("association").appendProperty("assoctype", "ASSOC_AUTHENTICATED")
                .appendProperty(new ECPProperty("seat")
                        .appendProperty("hwf", hardwareFingerprint)
                        .appendProperty("name", seatName)
                        .appendProperty("virt", "VT_NONE"))
                .appendProperty(new ECPProperty("application")
                        .appendProperty(RequestUtils.createProductProperty(productCode, productVersion))
                        .appendProperty("platform", "ANDROID").appendProperty("devicetype", "MOBILE").appendProperty("netrole", "CLIENT"))
                .appendProperty(RequestUtils.createMessagingProperty(dealCode))
                .appendProperty(new ECPProperty("license").appendProperty("name", LicenseState.getLicenseCode())
                        .appendProperty("passwd", LicenseState.getLicenseName()));

        return message;
    }

    /**
     * Hashes the device id with HashCrypto.sha1Digest and encodes it as URL-safe Base64 without
     * line breaks; padding is kept, so a 20-byte digest becomes 28 characters ending in one '='.
     */
    private static String buildHardwareFingerprint() {
        return Base64.encodeToString(HashCrypto.sha1Digest(DeviceInfo.getBestDeviceId()), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        // A false return from handleAccountResponse is the success path; on true no result is set
        // here.
        if (!handleAccountResponse(response, "association")) {
            String seatId = response.findContainer("response", "eset-account")
                    .findCommand("association").getProperty("seatid").getValue();

            String serverSeatName =  response.findContainer("response", "eset-account")
                    .findCommand("association").getProperty("seat").findProperty("name").getValue();

            // The server's seat name wins when it is non-empty. For example, if the server returns
            // an empty name and the local seatName is "Phone", the result keeps "Phone". The
            // sequence id is always 0.
            AssociationResult result = new AssociationResult(credentials.getUsername(), StringUtils.isEmpty(serverSeatName) ? seatName : serverSeatName, seatId, 0);
            setResult(result);
        }
    }

    /**
     * Value returned on successful association; it passes sequenceId and null to the base result
     * and exposes user name, seat id and seat name.
     */
    public static class AssociationResult extends EcpRequestResult {
        private String userName;
        private String seatId;
        private String seatName;

        public AssociationResult(String userName, String seatName, String seatId, long sequenceId) {
            super(sequenceId, null);
            this.userName = userName;
            this.seatId = seatId;
            this.seatName = seatName;
        }

        public String getUserName() {
            return userName;
        }

        public String getSeatId() {
            return seatId;
        }

        public String getSeatName() {
            return seatName;
        }

    }
}
