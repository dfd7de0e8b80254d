/*
 * Sends support requests and password-reset requests through SupportRequestSender tasks posted on
 * the event bus. A foreground request builds the ticket from an AccountConfig payload and reports
 * through CustomerCareListener. A background request is rescheduled as an immediate send-request
 * command and sets sendingBackground, so the listener notifies instead of showing a toast.
 * Password resets build their own AccountConfig and reply a Boolean through PasswordResetListener,
 * or reply false at once when no network is available.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

public class CustomerCareModule extends ModuleBase2
{

	/**
	 * Package-visible so that CustomerCareListener can read it and clear it after a background
	 * send succeeds.
	 */
	boolean sendingBackground = false;

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.CUSTOMER_CARE;
	}

	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
		case CUSTOMER_CARE_SEND_REQUEST:
			Object requestPayload = cmd.getPayload();

			// A null payload or one of any other type is dropped without a reply.
			if (requestPayload != null && requestPayload instanceof AccountConfig)
			{
				sendRequest((AccountConfig) requestPayload);
			}
			break;
		case CUSTOMER_CARE_SEND_BACKGROUND_REQUEST:
			// background support ticket send
			CommandScheduler sdl = ModuleRegistry.getModule(CommandScheduler.class);
			sdl.scheduleImmediately(new CommandEvent(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST, cmd.getPayload()),
					2);
			sendingBackground = true;
			break;
		case CUSTOMER_CARE_PASSWORD_RESET_REQUEST:
			if (NetworkUtils.isNetworkAvailable())
			{
				sendPasswordResetRequest(replyTarget, createPasswordResetRequest());
			}
			else
			{
				// no network
				replyTarget.deliverReply(new ReplyEvent(ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT, Boolean.valueOf(false)));
			}
			break;
		default:
		}

		super.onCommand(replyTarget, cmd);
	}

	private void sendRequest(AccountConfig config)
	{
		SupportRequestSender sender = new SupportRequestSender();

		sender.setSupportXml(SupportTicketBuilder.buildSupportRequest(config, LicenseState.getLicenseType()));
		// The config's enabled flag decides whether logs are attached to the ticket.
		sender.setIncludeLogs(config.isEnabled());
		sender.setRecoveryMode(ProcessUtils.isRecoveryActivity());
		sender.setListener(new CustomerCareListener(this));

		EventBusFacade.post(sender);
	}

	private void sendPasswordResetRequest(ModuleChannel replyChannel, AccountConfig accountConfig)
	{
		SupportRequestSender passwordResetSender = new SupportRequestSender();

		passwordResetSender.setSupportXml(SupportTicketBuilder.buildSupportRequest(accountConfig, LicenseState.getLicenseType()));
		passwordResetSender.setListener(new PasswordResetListener(this, replyChannel));
		EventBusFacade.post(passwordResetSender);
	}

	/**
	 * Fills the config with fixed marker strings and the license code (an empty label when there
	 * is none). It adds the transformed device id to the token and uses the default activation
	 * email as the secret.
	 */
	private AccountConfig createPasswordResetRequest()
	{
		AccountConfig config = new AccountConfig();
		String enum_licence_code = LicenseState.getLicenseCode();
		config.setLabel(enum_licence_code == null ? "" : enum_licence_code);
		config.setHost("not allowed");
		config.setLogin("not allowed");
		config.setExtra("SPforgotten");
		config.setComment("Security password");
		config.setToken("Security password reset request, code:" + SecurityModule.transformText(DeviceInfo.getBestDeviceId()));
		config.setAlias("EMS Android");
		config.setSecret(SettingsStore.getSetting(AppSetting.activationDefaultEmail));

		return config;
	}
}
