package zalnevio.nitrous;

import java.io.File;

/**
 * Mods implement this interface so that Nitrous can handle the installation of different types of mods.
 */
public interface ModHooks {
    /**
     * Any Throwable from an install propagates to the caller.
     */
    public abstract boolean install(File modFile) throws Throwable;
}
