package unnamed;

import java.util.Hashtable;

@ClassFlags(flags = 64)
public class ModuleRegistry
{
    /**
     * Keyed by class; one instance per key, and a later registration replaces the earlier one.
     */
    private static Hashtable<Class<?>, Object> modules = new Hashtable<Class<?>, Object>();

    private ModuleRegistry()
    {
    }

    public static <T> void registerModule(Class<T> kind, T module)
    {
        // Null kind or module is ignored silently; nothing is registered or logged.
        if (module == null || kind == null)
        {
            return;
        }
        modules.put(kind, module);
        Logger.log(4, ModuleRegistry.class, "register new module registered ", kind);
    }

    public static <T> T getModule(Class<T> kind)
    {
        // Returns null for kinds never registered; the cast is unchecked.
        T result = (T) modules.get(kind);
        return result;
    }


}
