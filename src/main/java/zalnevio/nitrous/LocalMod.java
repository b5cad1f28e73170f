package zalnevio.nitrous;

import java.io.File;

/**
 * A mod installed in the save folder. Its metadata comes from the mod.json in its folder; the
 * transient fields are not part of that file.
 */
public class LocalMod extends Mod {
    public transient File directory;
    public transient boolean isEnabled = true;
}
