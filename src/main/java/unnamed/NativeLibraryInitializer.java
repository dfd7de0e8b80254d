/*
 * Init step for one native library picked by id: its module and version assets are opened, checked
 * and loaded into the app's files directory, and the result of that load is the step's success.
 */
package unnamed;

import java.io.InputStream;

public class NativeLibraryInitializer implements InitStep {

    private int libraryId;

    public NativeLibraryInitializer(int libraryId) {
        this.libraryId = libraryId;
    }

    @Override
    public boolean isEnabled() {
        boolean initialised = false;
        InputStream module = ResourceHelper.openAsset(ModuleLoader.getModuleFileName(libraryId));
        InputStream version = ResourceHelper.openAsset(ModuleLoader.getModuleVersionFileName(libraryId));

        try {
            // The finally block closes both streams whether loading succeeds or throws.
            try {
                initialised = ModuleLoader.verifyAndLoadModule2(libraryId, StorageUtils.getFilesDirPath(), module, version);
            } finally {
                if (module != null)
                    module.close();
                if (version != null)
                    version.close();
            }
        } catch (Throwable ex) {
            Logger.log(144, NativeLibraryInitializer.class, "initialize() ex:", ex);
        }

        return initialised;
    }

    @Override
    public String getName() {
        // The step's name is just the library id as text.
        return String.valueOf(libraryId);
    }
}
