package unnamed;

/**
 * Простейший класс для передачи текстовой строки с некоторым общим
 * числовым значением
 */
public class CounterEntry implements ControllableChannel {
    private int version = 0;
    private int count = 0;
    private String text;

    public CounterEntry() {}

    public CounterEntry(String text) {
        this.text = text;
    }

    /**
     * @return Текстовая строка
     */
    public String getText() {
        return text;
    }

    /**
     * @return Общее числовое значение
     */
    public int getCount() {
        return count;
    }

    /**
     * Увеличить общее числовое значение на единицу
     */
    public void increment() {
        // There is no synchronization, so concurrent increments can be lost.
        count++;
    }

    @Override
    public void registerSource(ResultSource source) {
        Archive params = source.getResult();
        text = params.getString((short)0);
        count = params.getInt((short)1);
    }

    @Override
    public void registerListener(ResultListener listener) {
        Archive params = new Archive();
        params.setString((short)0, text);
        params.setInt((short)1, count);
        listener.onResult(params);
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
