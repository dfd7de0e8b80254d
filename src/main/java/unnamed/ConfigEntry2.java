/*
 * Holds one parameter-table entry (name, string value, type id and flags) and moves it to and from
 * an Archive under short keys 0 to 3. registerSource overwrites all four fields from the source's
 * result. registerListener packs the same four fields under the same keys and passes the Archive
 * to onResult, so both methods must keep the same key-to-field mapping. The mode version is kept
 * separately and is never written to the Archive.
 */
package unnamed;

/**
 * Описание записи в таблице параметров
 */
public class ConfigEntry2 implements ControllableChannel {
    /**
     * Returned by getMode and replaced by setMode; starts at 0.
     */
    private int version = 0;
    private int flags = 0;
    // Имя параметра
    private String name;
    // Строковое значение параметра
    private String value;
    // Тип значения-параметра
    private int typeId;

    public ConfigEntry2(String name, String value, int typeId, int flags) {
        this.name = name;
        this.value = value;
        this.typeId = typeId;
        this.flags = flags;
    }

    @Override
    public void registerSource(ResultSource source) {
        Archive params = source.getResult();
        this.name = params.getString((short)0);
        this.value = params.getString((short)1);
        this.typeId = params.getInt((short)2);
        this.flags = params.getInt((short)3);
    }

    @Override
    public void registerListener(ResultListener listener) {
        Archive params = new Archive();
        params.setString((short)0, name);
        params.setString((short)1, value);
        params.setInt((short)2, typeId);
        params.setInt((short)3, flags);
        listener.onResult(params);
    }

    /**
     * @return Имя параметра
     */
    public String getName() {
        return name;
    }

    /**
     * @return Строковое значение параметра
     */
    public String getValue() {
        return value;
    }

    /**
     * @return Тип значения-параметра
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * @return Флаги свойств параметра
     */
    public int getFlags() {
        return flags;
    }

    @Override
    public int getMode() {
        return version;
    }

    @Override
    public void setMode(int modeVersion) {
        this.version = modeVersion;
    }
}
