/*
 * Persists AntiTheftEntry records in the "antitheft_log" store and decodes rows of type 7 back
 * into entries; create() caps the store at 128 rows and opens it before returning.
 */
package unnamed;

import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;

public class AntiTheftLog extends HistoryLog {
	public static AntiTheftLog create() {
		AntiTheftLog log = new AntiTheftLog(
				ModuleRegistry
						.<EmsApplication> getModule(EmsApplication.class), 128);
		log.open();
		return log;
	}

	public AntiTheftLog(Context context, int aMaxEntries) {
		super(context, "antitheft_log", aMaxEntries);
	}

	@Override
	protected LogEntry readEntry(BinaryReadable r) {
		AntiTheftEntry entry = null;
		try {
			// Field 0 holds the type code written by HistoryLog.add; any other code yields null,
			// which getEntries skips.
			switch (r.readInt(0)) {
			case 7:
				entry = r.readObject(1, AntiTheftEntry.class);

				// An entry with an empty number but a contact name gets its number from
				// getDisplayNameByNumber, called with that name.
				if (StringUtils.isEmpty(entry.getNumber())
						&& !StringUtils.isEmpty(entry.getContactName())) {
					entry.setNumber(ContactsHelper
							.getDisplayNameByNumber(entry.getContactName()));
				}
				break;
			default:
				entry = null;
				break;
			}
		} catch (Exception e) {
			Logger.log(16, AntiTheftLog.class,
					"${267}");
		}
		return entry;
	}
}
