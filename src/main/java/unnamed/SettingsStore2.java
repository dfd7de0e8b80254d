/*
 * Reads and writes app settings in the default shared preferences, and lists of
 * ControllableChannel items in the "LISTS" preferences file. A list is stored as a KEY_MAX slot
 * count plus one XML string per slot under KEY_i. An empty string marks a freed slot that
 * addListItem can reuse, and each item's mode holds its slot index. Parsed lists are cached per
 * AppSetting, and the add, remove, update and clear methods edit both the stored slots and the
 * cached list so the two stay aligned. setAsync drops the cache so lists are parsed again from
 * storage.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.HashMap;
import java.util.LinkedList;

@ClassFlags(value = 64)
public class SettingsStore2 implements ResultListener {
	/**
	 * Maps each AppSetting to its parsed LinkedList; getList fills it lazily and setAsync empties
	 * it.
	 */
	private final HashMap listCache;
	private final Preferences defaultPrefs;
	private final Preferences listPrefs;
	private final Preferences enumPrefs;
	
	{
		listCache = new HashMap();
		
		// The Context for all three stores comes from the application module held by
		// ModuleRegistry.
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		defaultPrefs = new Preferences(PreferenceManager.getDefaultSharedPreferences(context));
		listPrefs = new Preferences(ModuleRegistry.getModule(EmsApplication.class).getSharedPreferences("LISTS",  Context.MODE_PRIVATE));
		enumPrefs = new Preferences(ModuleRegistry.getModule(EmsApplication.class).getSharedPreferences("LISTS", Context.MODE_PRIVATE));
	}
	
	public Object getSetting(AppSetting<?> contentType) {
		return defaultPrefs.get(contentType);
	}
	
	public boolean hasSetting(AppSetting<?> contentType){
		return defaultPrefs.contains(contentType.getKey());
	}
	
	public void setSetting(AppSetting<?> contentType, Object value) {
		defaultPrefs.put(contentType, value);
	}
		
	public <T extends ControllableChannel> LinkedList<T> getList(AppSetting<T> contentType) {
		LinkedList<T> list;
		if(listCache.containsKey(contentType)){
			list = (LinkedList<T>) listCache.get(contentType);
		} else {
			// max aktualneho cisla polozky (nie je nutne vzdy synchronny s pocetom/velkostou zoznamu!)
			int count = listPrefs.getInt(contentType.getKey()+"_MAX", 0);
			LinkedList<String> slist = new LinkedList<String>();
			for (int i = 0; i < count; i++) {
				String listItem = listPrefs.getString(contentType.getKey()+"_"+i, "");
				// aj prazdne polozky musime dat do zoznamu kvoli tomu aby sedol index poolozky
				slist.add(listItem);
			}
			
			list = TaskListCodec.parseList(contentType.getType(), slist);
			// Every parsed item gets this store set on it before the list is cached.
			for (ControllableChannel item : list) {
				item.setStore(this);
			}
			
			//Ked sa rozparsuje, ulozime si ho do zoznamu!
			listCache.put(contentType, (LinkedList<? extends ControllableChannel>) list);
		}

		return list;
	}

	public <T extends ControllableChannel> void addListItem(AppSetting<T> contentType, T item) {
		if(item == null){
			Logger.log(16, SettingsStore2.class, new Object[]{"${217}", contentType, "${218}", contentType.getType()});
			return;
		}

		// Example: with KEY_MAX 3 and slot 1 empty, the item goes to slot 1 and KEY_MAX stays 3;
		// with no empty slot it goes to slot 3 and KEY_MAX becomes 4.
		int foundEmpty = -1;
		int count = listPrefs.getInt(contentType.getKey()+"_MAX", 0);
		// vyhladaj prvu wildcard ktoru mozes pouzit (stratena perzistentna polozka)
		for (int i = 0; i < count; i++) {
			String listItem = listPrefs.getString(contentType.getKey()+"_"+i, "");
			if (listItem.equals("")) { // najdena prva volna polozka
				foundEmpty = i;
				break;
			}
		}
		// predvidene doplnenie na koniec, pouzi count s platnym indexom
		if (foundEmpty == -1) {
			listPrefs.putInt(contentType.getKey()+"_MAX", count + 1);
			foundEmpty = count;
		}

		String xml = TaskListCodec.toXml(contentType.getType(), item);
		listPrefs.putString(contentType.getKey()+"_" + foundEmpty, xml);
		// ak najdena prazdna polozka, tak sa nezvysi index, operacia je 1-1
		if(listCache.containsKey(contentType)){
			LinkedList<T> list = (LinkedList<T>) listCache.get(contentType);
			item.setMode(foundEmpty);
			item.setStore(this);
			list.add(item);
		} else {
			// Without a cached list, the whole list is parsed from storage and cached, and that
			// parse already includes the new slot.
			getList(contentType);
		}
	}

	public <T extends ControllableChannel> void removeListItem(AppSetting<T> contentType, int id) {
		// Once the key is removed, reads return the "" default, so addListItem treats the slot as
		// free and getList still reads it as an empty entry.
		listPrefs.remove(contentType.getKey()+"_" + id);

		// The cached item is matched by mode, its slot index, and not by list position, because
		// earlier removals shift positions in the cached list.
		LinkedList<T> list = (LinkedList<T>) listCache.get(contentType);
		for (int index = 0; index < list.size(); index++) {
			T item = list.get(index);
			if(item.getMode() == id){
				list.remove(index);
				break;
			}
		}
	}

	public <T extends ControllableChannel> void updateListItem(AppSetting<T> contentType, T item) {
		if(item == null){
			Logger.log(16, SettingsStore2.class, new Object[]{"${219}", contentType, "${220}", contentType.getType()});
			return;
		}

		int count = listPrefs.getInt(contentType.getKey()+"_MAX", 0);
		// The item's mode names the slot it is written to.
		int mode = item.getMode();
		// mod > max, nastav count na mod +1
		if (count < mode) {
			listPrefs.putInt(contentType.getKey()+"_MAX", mode + 1);
		}

		String xml = TaskListCodec.toXml(contentType.getType(), item);
		listPrefs.putString(contentType.getKey()+"_" + mode, xml);

		// The cached entry with the same mode is replaced by the new item object.
		LinkedList<T> list = (LinkedList<T>) listCache.get(contentType);
		for (int index = 0; index < list.size(); index++) {
			T savedItem = list.get(index);
			item.setStore(this);
			if(savedItem.getMode() == mode){
				list.set(index, item);
				break;
			}
		}
	}

    @Override
    public void onResult(Archive paramSet) {
        paramSet.freeze();
    }
    
	/**
	 * Only the slot count is reset; old slot keys stay stored but aren't read, and later additions
	 * overwrite them starting from slot 0.
	 */
	public <T extends ControllableChannel> void clearList(AppSetting<T> contentType) {
		listPrefs.putInt(contentType.getKey()+"_MAX", 0);

		LinkedList<T> list = (LinkedList<T>) listCache.get(contentType);
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * Returns the stored name parsed as an AccessLevel, or the setting's own getAccess value when
	 * nothing is stored.
	 */
	public <T> AccessLevel getEnum(AppSetting<T> contentType) {
		String value = enumPrefs.getString(contentType.getKey(), null);
		return ( value == null)? contentType.getAccess() : AccessLevel.valueOf(AccessLevel.class, value);
	}

	public <T> void setEnum(AppSetting<T> view, AccessLevel value) {
		enumPrefs.putString(view.getKey(), value.name());
	}

	/**
	 * Clearing the cache makes the next getList parse each list again from storage.
	 */
	public void setAsync(boolean isAsync) {
		defaultPrefs.setAutoCommit(isAsync);
		listPrefs.setAutoCommit(isAsync);
		enumPrefs.setAutoCommit(isAsync);
		listCache.clear();
	}
}
