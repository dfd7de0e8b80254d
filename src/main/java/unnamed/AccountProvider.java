package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;

public class AccountProvider
{
	/**
	 * Returns the name of the first found google account.
	 * @return the account name, or an empty string if there is none
	 */
	public static String getGoogleAccountName()
	{
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		AccountManager manager = AccountManager.get(context);
		// Only the first account in the order returned is used.
		Account[] accounts = manager.getAccountsByType("com.google");
		if (accounts.length > 0)
		{
			return accounts[0].name;
		}
		else
		{
			return "";
		}
	}

	public static void removeAllAccounts()
	{
		final Context context = ModuleRegistry.getModule(EmsApplication.class);
		AccountManager mgr = AccountManager.get(context);
		// Covers accounts of every type, not only Google ones.
		Account[] accts = AccountManager.get(context).getAccounts();
		for (Account account : accts)
		{
			mgr.clearPassword(account);
			// No callback is given, so this returns before the removal has finished.
			mgr.removeAccount(account, null, null);
		}
	}
}
