package unnamed;

/**
 * States of the app's own update flow.
 */
public enum UpdateState {
    DEFAULT,
    /**
     * Проверка наличия обновления
     */
    CHECK_IN_PROGRESS,
    /**
     * Скачиваем обновление
     */
    DOWNLOAD_IN_PROGRESS,
    /**
     * Установка скачанного обновления
     */
    INSTALL,
    /**
     * Обновление неактуально - самая новая версия
     */
    NO_UPDATE,
    /**
     * Обновление готово к скачиванию
     */
    READY_FOR_DOWNLOADING
}
