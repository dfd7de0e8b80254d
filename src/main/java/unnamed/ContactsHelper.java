/*
 * Reads, matches and deletes data in the device contacts provider through the application's
 * ContentResolver, which every method obtains from the EmsApplication module except the two
 * package-private lookups that take a resolver as an argument. The contact flow starts with
 * openContactPicker, whose result is routed as a module command; readContactFromUri then turns a
 * picked contact URI into a ScanProfile and uses the stored lookup key to load that contact's
 * phone numbers. Other helpers build in-memory indexes of numbers by raw contact and of raw
 * contacts by group, compare numbers, resolve display names, list groups and delete contacts or
 * profile raw contacts. Most methods catch and log exceptions and return empty, partial or null
 * results instead of throwing. Each cursor they open is closed in a finally block, or right after
 * use in deleteProfileRawContacts.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsHelper {

    /**
     * Matches strings made only of ASCII letters, including the empty string because of the star;
     * isSameNumber uses it to decide between exact text equality and phone number comparison.
     */
    private static Pattern ALPHABETIC_PATTERN = Pattern.compile("([A-Z]|[a-z])*");

    /**
     * Static helpers only; no instances are created.
     */
    private ContactsHelper() {}

	/**
	 * Opens standard contact gallery.
	 */
	public static void openContactPicker() {		
		// The picked contact is not returned here; the result is delivered later to the CONTACTS
		// module as the CONTACTS_CONTACT_SELECTED command.
		ExternalIntentLauncher.startActivityWithResult(
				Intent.ACTION_PICK, 
				Contacts.CONTENT_URI.toString(),
				ModuleAddress.CONTACTS, 
				CmdCode.CONTACTS_CONTACT_SELECTED);
	}
	
	/** 
	 * Create new profile entry from passed data.
	 * */
	public static ScanProfile readContactFromUri(final String data) {
	    // An empty profile, not null, is returned for empty input, a missing row or any failure,
	    // so callers always get an object.
	    final ScanProfile profile = new ScanProfile();
	    if(StringUtils.isEmpty(data)) {
	        return profile;
	    }
	        
	    Cursor cur = null;
	    try {
	        final Uri contactUri = Uri.parse(data);
	        cur = ModuleRegistry.getModule(EmsApplication.class).getContentResolver().query(contactUri,
                new String[] { Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY },
                null, null, null);

	        // Only the first row is used; a URI matching no contact leaves the profile empty.
	        if (cur != null && cur.moveToFirst()) {	            
	            final String lookupKey = cur.getString(cur.getColumnIndexOrThrow(Contacts.LOOKUP_KEY));
	            final String displayName = cur.getString(cur.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
	            profile.setDescription(displayName);
	            // The lookup key is stored as the profile name, and loadPhoneNumbers reads it back
	            // through getName, so setName must run before that call.
	            profile.setName(lookupKey);	            
	            final LinkedList<IndexedText> items = loadPhoneNumbers(profile);
	            profile.setEntries(items);
	        }
	    }
	    catch (Exception ex) {
	        // Failures are logged and whatever was set on the profile before the exception is
	        // kept.
	        Logger.log(80, ContactsHelper.class, new Object[] { "${16}",ex });
	    } finally {
	        if(cur != null) {
	            cur.close();
	        }
	    }	   
	    return profile;
	}
	
	/** 
	 * Resolves contact lookup key to all its phone numbers.
	 * */
	private static LinkedList<IndexedText> loadPhoneNumbers(final ScanProfile item) {
	    // This method has no catch, so query errors propagate to readContactFromUri, which logs
	    // them; with no matching rows the list is empty.
	    final LinkedList<IndexedText> items = new LinkedList<IndexedText>();
	    final ContentResolver cr = ((Context)ModuleRegistry.getModule(EmsApplication.class)).getContentResolver();
        final String[] projection = new String[] { Phone.NUMBER, Phone._ID };
        final String selection = ContactsContract.Data.LOOKUP_KEY+"=?";

        Cursor phones = null;
        
        try {
            // Selects every phone data row whose lookup key equals the profile name; with no sort
            // order the provider's default row order is kept.
            phones = cr.query(Phone.CONTENT_URI, projection, selection, new String[] { item.getName() }, null);
            if (phones != null) {
                while (phones.moveToNext())  {
                    final String phone = phones.getString(phones.getColumnIndexOrThrow(Phone.NUMBER));
                    // The id stored with each number is the phone data row's _ID column.
                    final int contactId = phones.getInt(phones.getColumnIndexOrThrow(Phone._ID));
                    items.add(new IndexedText(contactId, phone));
                }
            }
        } finally {
            if(phones != null) {
                phones.close();
            }
        }
	    return items;
	}
	
	/** 
	 * Returns map with RAW_CONTACT_ID as key and contact numbers as value
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Set<String>> getNumbersByRawContactId() {
	    
	    // Each raw contact id maps to the set of its numbers exactly as stored, so the same number
	    // in two formats, such as "+1 555 0100" and "15550100", appears twice while exact
	    // duplicates collapse.
	    final Map<Integer, Set<String>> contactsMap = new HashMap<Integer, Set<String>>();
	    final Context context = ModuleRegistry.getModule(EmsApplication.class);
	    final ContentResolver cr = context.getContentResolver();

	    final Uri uri = Phone.CONTENT_URI;
	    final String[] projection = new String[] { Phone.NUMBER, Phone.RAW_CONTACT_ID };
	    Cursor phones = null;
	    
	    try {
	        phones = cr.query(uri, projection, null, null, null);
	        if (phones != null) {
	            while (phones.moveToNext())  {
	                final String phone = phones.getString(phones.getColumnIndex(Phone.NUMBER));
	                final int rawContactId = phones.getInt(phones.getColumnIndex(Phone.RAW_CONTACT_ID));
	                final Set<String> numbers;
	                // For example, rows (7, "111"), (7, "222"), (9, "111") give {7: {"111",
	                // "222"}, 9: {"111"}}.
	                if(contactsMap.containsKey(rawContactId)) {
	                    numbers = contactsMap.get(rawContactId);
	                } else {
	                    numbers = new HashSet<String>();
	                    contactsMap.put(rawContactId, numbers);
	                }
	                
	                numbers.add(phone);
                }
	        }
	    }
	    catch (Exception ex) {
	        Logger.log(80, ContactsHelper.class, new Object[] { "${17}", ex });
	    } finally {
	        if(phones != null ) {
	            phones.close();
	        }
	    }
	    return contactsMap;
	}
	
	/** 
	 * Returns map with CONTACT_GROUP_ID as key and all his raw contact ids as value
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Set<Integer>> getRawContactIdsByGroup() {
	    // Group row ids map to the raw contacts that are members; a raw contact in two groups
	    // appears in both sets, and a query failure yields whatever was collected so far.
	    final Map<Integer, Set<Integer>> contactsMap = new HashMap<Integer, Set<Integer>>();
	    final Context context = ModuleRegistry.getModule(EmsApplication.class);
	    final ContentResolver cr = context.getContentResolver();

	    final Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] projection = new String[] { ContactsContract.Data.RAW_CONTACT_ID,
                GroupMembership.GROUP_ROW_ID };
        // Restricting Data rows to the group membership MIME type makes GROUP_ROW_ID hold a group
        // id rather than some other data column.
        final String selection = ContactsContract.Data.MIMETYPE + "= ?";
        final String[] parameters = new String[] { GroupMembership.CONTENT_ITEM_TYPE };
	    Cursor groupMembership = null;
	    
	    try {
	        groupMembership = cr.query(uri, projection, selection, parameters, null);
	        while (groupMembership != null && groupMembership.moveToNext())  {
	            final int rawContactId = groupMembership.getInt(groupMembership.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
	            final int groupId = groupMembership.getInt(groupMembership.getColumnIndex(GroupMembership.GROUP_ROW_ID));
	            final Set<Integer> groupSet;
	            if(contactsMap.containsKey(groupId)) {
	                groupSet = contactsMap.get(groupId);
	            } else {
	                groupSet = new HashSet<Integer>();
                    contactsMap.put(groupId, groupSet);
	            }
	            groupSet.add(rawContactId);
            }
	    }
	    catch (Exception ex) {
	        Logger.log(80, ContactsHelper.class, new Object[] { "${18}", ex });
	    } finally {
	        if(groupMembership != null ) {
	            groupMembership.close();
	        }
	    }
	    return contactsMap;
	}
	
	/**
	 * The searched number is passed first, so its form decides the comparison mode; an empty list
	 * gives false.
	 */
	public static boolean containsMatchingNumber(List<String> contactNumbers, String number) {
        for(String contactNumber : contactNumbers) {
            if(isSameNumber(number, contactNumber)) {
                return true;
            } 
        }
        return false;
	}
	
	/**
	 * Null on either side is never a match; a letters-only first value, like an alphanumeric
	 * sender "Bank", must equal the second exactly and case-sensitively, while anything else, such
	 * as "+421 900 123", goes to PhoneNumberUtils.compare, which tolerates formatting differences.
	 */
	public static boolean isSameNumber(String number1, String number2) {
        if(number1 == null || number2 == null) {
            return false;
        }
        
        Matcher matcher = ALPHABETIC_PATTERN.matcher(number1);
        if(matcher.matches()) {
            return number1.equals(number2);
        } else {
            return PhoneNumberUtils.compare(number2, number1);
        }
	}
	
	/**
	 * Each call registers one more observer; only changes notified for the Data URI itself, not
	 * its descendants, are forwarded to ANTISPAM_CORE as a command.
	 */
	public static void registerContactObserver() {
	    Context context = ModuleRegistry.getModule(EmsApplication.class);
        ContentResolver cr = context.getContentResolver();
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        ContentObserver observer = new ModuleContentObserver(ModuleAddress.ANTISPAM_CORE, CmdCode.ANTISPAM_PHONE_NUMBER_DATABASE_CHANGEED, new Handler());
        cr.registerContentObserver(ContactsContract.Data.CONTENT_URI, false, observer);
	}

    /**
     * Returns null when the resolver is null, the key is empty, no contact matches or the query
     * fails.
     */
    static String getDisplayNameByLookup(ContentResolver resolver, String lookup) {
        if(resolver == null || StringUtils.isEmpty(lookup)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // A null projection returns all columns of the looked-up contact.
            cursor = resolver.query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup), null, null,
                    null, null);
            String name = null;
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
            return name;
        } catch (Exception e) {
            Logger.log(80, ContactsHelper.class, new Object[] { "${19}", e });
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Uses the application's resolver and the same null rules as queryDisplayNameByNumber.
     */
    public static String getDisplayNameByNumber(String phoneNumber) {
        return queryDisplayNameByNumber(ModuleRegistry.getModule(EmsApplication.class).getContentResolver(), phoneNumber);
    }

    static String queryDisplayNameByNumber(ContentResolver resolver, String phoneNumber) {
        if(resolver == null || StringUtils.isEmpty(phoneNumber)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Uri.encode keeps characters such as '+' or '#' intact inside the filter path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            cursor =  resolver.query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
            String name = null;
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching contact's name is returned when several share the
                // number.
                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            }
            return name;
        } catch (Exception e) {
            Logger.log(80, ContactsHelper.class, new Object[] { "${20}", e });
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes every visible contact one by one through its lookup URI.
     */
    public static void deleteAllContacts() {
        ContentResolver resolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts.LOOKUP_KEY }, null, null, null);
            while(cursor.moveToNext()) {
                // The per-row try lets one failed delete be logged without stopping the loop; the
                // outer catch covers the query itself.
                try {                 
                    String lookup = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    resolver.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup), null, null);
                } catch (Exception e) {
                    Logger.log(80, ContactsHelper.class, new Object[] { "${21}", e });
                }
            }
        } catch (Exception e) {
            Logger.log(80, ContactsHelper.class, new Object[] { "${22}", e });
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        
    }
    
    public static void deleteProfileRawContacts() {
        // The profile contacts API exists only from SDK 14, so older devices do nothing.
        if(FileUtils.getSdkVersion() < 14) {
            return;
        }
        
        try {
            ContentResolver resolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
            String[] projection = {ContactsContract.Profile._ID};
            Cursor cursor = resolver.query(ContactsContract.Profile.CONTENT_URI, projection, null, null, null);
            
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is the only projected column, the profile _ID, which is used to
                    // build the raw contact URI to delete.
                    long rawContactId = cursor.getLong(0);
                    Uri rawUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI,
                            String.valueOf(rawContactId));
                    resolver.delete(rawUri, null, null);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.log(80, ContactsHelper.class, new Object[] { "${23}", e });
        } 
    }

    /**
     * Returns null below SDK 14, when there is no profile row or when the query fails.
     */
    public static String getProfileDisplayName() {
        Cursor cursor = null;
        String userName = null;
        if (FileUtils.getSdkVersion() < 14) {
            return userName;
        }
        try {
            ContentResolver resolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
            cursor = resolver.query(ContactsContract.Profile.CONTENT_URI, projection, null, null, null);
            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    userName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.log(80, ContactsHelper.class, new Object[] { "${24}", e });
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return userName;
    }
    
    public static List<FeatureItem> getContactGroups() {
        ContentResolver resolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        List<FeatureItem> groups = new ArrayList<FeatureItem>();
        
        Cursor cursor = null;
        try {
            String[] projection = new String[]{Groups._ID, Groups.ACCOUNT_NAME, Groups.TITLE, Groups.SUMMARY_COUNT};
            // Groups come sorted case-insensitively by title, and the summary URI supplies a
            // member count for each group.
            cursor = resolver.query(Groups.CONTENT_SUMMARY_URI, projection, null, null,
                    Groups.TITLE + " COLLATE NOCASE");
            while (cursor != null && cursor.moveToNext()) {
                
                int id = cursor.getInt(cursor.getColumnIndex(Groups._ID));
                String path = cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_NAME));
                String name = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
                // Empty titles get the localized unnamed label before the renaming rules below.
                if (StringUtils.isEmpty(name)) {
                    name = ResourceHelper.getString(R.string.common_unnamed);
                }
                if (name.contains("Group:")) {
                    // Text after the first "Group:" is kept, so "System Group: My Contacts"
                    // becomes "My Contacts".
                    name = name.substring(name.indexOf("Group:") + "Group:".length()).trim();
                }
                if (name.contains("Favorite_")) {
                    // Any title containing "Favorite_" is shown as "Favorite".
                    name = "Favorite";
                }
                FeatureItem group = new FeatureItem();
                group.setPath(path);
                group.setId(id);
                group.setName(name);
                // The priority field carries the group's member count, and the path field carries
                // the account name.
                group.setPriority(cursor.getInt(cursor.getColumnIndex(Groups.SUMMARY_COUNT)));
                
                groups.add(group);
            }   
        } catch (Exception e) {
            Logger.log(80, ContactsHelper.class, new Object[] { "${25}", e });
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }
}
