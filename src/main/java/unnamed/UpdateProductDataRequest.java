/*
 * Sends license credentials, product data, the push registration id and a list of feature states
 * in one update-product-data command. License, product and registration values are captured by
 * field initializers when the request is constructed, so buildMessage only assembles them.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.ecp.ECPCommand;
import com.quanorix.ems2.nativeapi.ecp.ECPContainer;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProperty;

import java.util.LinkedList;
import java.util.List;

/**
 * Electronic Command Protocol - Update Product Data
 * <p/>
 * see {@link unnamed.EcpRequestListener} for Listening of result
 */
public class UpdateProductDataRequest extends EcpRequest {

    private final List<StatusKey> features = new LinkedList<>();
    private final LicenseManager.LicenseState product = LicenseState.getLicenseType();
    private final String licenseName = LicenseState.getLicenseCode();
    private final String productCode = String.valueOf(ProductConfigs.getProductConfig().getProductCode(product));
    private final String productVersion = String.valueOf(ProductConfigs.getProductConfig().getProductVersion(product));
    private final String licensePassword = LicenseState.getLicenseName();
    /**
     * The push module is asked for the registration id at construction, and its result is cast to
     * String.
     */
    private final String registrationId = (String) ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING,
            CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult();

    public UpdateProductDataRequest(EcpRequestListener listener, List<StatusKey> features) {
        super(listener);
        this.features.addAll(features);
    }

    @Override
    public ECPMessage buildMessage() {
        ECPMessage message = super.buildMessage();

        ECPContainer request = message.createContainer("request", "eset-account");
        ECPCommand command = request.createCommand("update-product-data")
                .appendProperty("lname", licenseName).appendProperty("lpasswd", licensePassword);

        // These locals shadow the fields of the same name; the loop below names this.features to
        // reach the stored list.
        ECPProperty product = RequestUtils.createProductProperty(productCode, productVersion);
        ECPProperty features = new ECPProperty("features");
        command.appendProperty(product.appendProperty(features))
                .appendProperty(RequestUtils.createMessagingProperty(registrationId));

        for (StatusKey key: this.features) {
            features.appendProperty(new ECPProperty("feature")
                    .appendProperty("type", key.getName())
                    .appendProperty("state", key.isActive() ? "0" : "1"));
        }

        return message;
    }

    @Override
    public void handleResponse2(ECPMessage response) {
        super.handleResponse2(response);
        handleAccountResponse(response, "update-product-data");
    }
}
