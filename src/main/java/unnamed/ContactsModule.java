/*
 * Lets the UI pick a contact. A pick command resets the stored profile and opens the picker. The
 * selected-contact command reads the contact from the given URI string and replies on the channel
 * saved by UI_CHANNEL_INIT. The last contact can be fetched synchronously through
 * CONTACTS_GET_CONTACT.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class ContactsModule extends ModuleBase2
{
	private ModuleChannel replyChannel;
	private ScanProfile contact = new ScanProfile();

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.CONTACTS;
	}
	
	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
		case CONTACTS_PICK_CONTACT:
			contact = new ScanProfile();
			ContactsHelper.openContactPicker();
			break;
		case CONTACTS_CONTACT_SELECTED:
			String selected = (String) cmd.getPayload();
			// A blank URI leaves the empty profile from the last pick in place and sends no reply.
			if (!StringUtils.isBlank(selected))
			{
				contact = ContactsHelper.readContactFromUri(selected);
				if (replyChannel != null)
				{
					replyChannel.deliverReply(new ReplyEvent(ReplyCmdCode.CONTACT_SELECTED, contact));
				}
			}
			break;
		case CONTACTS_GET_CONTACT:
			cmd.setResult(contact);
			break;
		case UI_CHANNEL_INIT:
			replyChannel = replyTarget;
			break;
		default:
			break;
		}

		super.onCommand(replyTarget, cmd);
	}
}
