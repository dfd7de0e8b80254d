package unnamed;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    final SettingsFileWorker owner;

    FileNameComparator(SettingsFileWorker settingsFileWorker) {
        this.owner = settingsFileWorker;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareByName((File) a, (File) b);
    }

    public int compareByName(File fileA, File fileB) {
        return fileA.getName().compareTo(fileB.getName());
    }
}
