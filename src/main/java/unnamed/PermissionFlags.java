/*
 * Maps Android permission names to category bits and supplies the list of those bits; both are
 * built lazily in static fields on first use.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PermissionFlags {
	private static Map<String, Integer> permissionMasks;
	private static List<Integer> categoryBits;

	/**
	 * ORs the bit of each known permission; unknown names add 0, and a null array gives 0. For
	 * example, SEND_SMS and READ_SMS give 1 | 8 = 9.
	 */
	public static int getPermissionMask(String[] info) {
		int result = 0;
		if (info != null) {
			if (permissionMasks == null) {
				initPermissionMasks();
			}
			for (String s : info) {
				result |= (permissionMasks.containsKey(s))? permissionMasks.get(s).intValue() : 0;
			} 
		}
		return result;
	}
	
	/**
	 * The same list instance is returned on every call, and ApplicationsAuditModule builds one
	 * category stat per entry, in this order.
	 */
	public static List<Integer> getCategoryBits() {
		if (categoryBits == null) {
			categoryBits = new LinkedList<Integer>();
			categoryBits.add(Integer.valueOf(1)); // calls, sending SMS
			categoryBits.add(Integer.valueOf(2)); // location
			categoryBits.add(Integer.valueOf(4)); // accounts, calendar
			categoryBits.add(Integer.valueOf(8)); // SMS
			categoryBits.add(Integer.valueOf(16)); // Contacts
		}
		return categoryBits;
	}
	
	private static void initPermissionMasks() {
		// Several permissions share one bit, so a mask tells which categories are used, not which
		// permissions.
		permissionMasks = new HashMap<String, Integer>();
		permissionMasks.put("android.permission.ACCESS_COARSE_LOCATION", 2);	
		permissionMasks.put("android.permission.ACCESS_FINE_LOCATION", 2); 

		permissionMasks.put("android.permission.CALL_PHONE", 1);
		permissionMasks.put("android.permission.CALL_PRIVILEGED", 1);
		permissionMasks.put("android.permission.SEND_SMS", 1);

		permissionMasks.put("android.permission.GET_ACCOUNTS", 4);
		permissionMasks.put("android.permission.MANAGE_ACCOUNTS", 4);
		permissionMasks.put("android.permission.PROCESS_OUTGOING_CALLS", 4);
		permissionMasks.put("android.permission.READ_CALENDAR", 4);
	
		permissionMasks.put("android.permission.READ_CONTACTS", 16);
		permissionMasks.put("android.permission.WRITE_CONTACTS", 16);

		permissionMasks.put("android.permission.READ_SMS", 8);		
		permissionMasks.put("android.permission.RECEIVE_SMS", 8);
		permissionMasks.put("android.permission.RECEIVE_MMS", 8);
		permissionMasks.put("android.permission.RECEIVE_WAP_PUSH", 8);
	}
}
