/*
 * Static wrappers over the Java Preferences node for the Nitrous class's package, storing strings,
 * booleans and arbitrary objects under the key constants at the end. Objects are kept as
 * Java-serialized byte arrays, so a read yields a fresh copy that must be written back after
 * changes, as the enable and disable actions do. Defaults are chosen per key: the jar path falls
 * back to bin/minecraft.jar under the Minecraft directory, CREATE_BACKUPS to true, and every other
 * key to null or false.
 */
package zalnevio.nitrous;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.prefs.Preferences;

public class PreferenceManager {
    
    public static String getStringValue(String key) {
        Preferences prefs = Preferences.userNodeForPackage(Nitrous.class);
        if (key.equals(MC_JAR_PATH_KEY)) {
            return prefs.get(key, new File(OperatingSystem.getMinecraftSaveDirectory(), "bin/minecraft.jar").getAbsolutePath());
        }
        return prefs.get(key, null);
    }
    
    public static void setStringValue(String key, String value) {
        Preferences prefs = Preferences.userNodeForPackage(Nitrous.class);
        prefs.put(key, value);
    }
    
    public static boolean getBoolValue(String key) {
        Preferences prefs = Preferences.userNodeForPackage(Nitrous.class);
        // The default is true only for CREATE_BACKUPS; every other unset key reads as false.
        return prefs.getBoolean(key, key.equals(CREATE_BACKUPS_KEY));
    }
    
    public static void setBoolValue(String key, boolean value) {
        Preferences prefs = Preferences.userNodeForPackage(Nitrous.class);
        prefs.putBoolean(key, value);
    }
    
    public static Object getObjectValue(String key) {
        Preferences prefs = Preferences.userNodeForPackage(Nitrous.class);
        byte[] objectData = prefs.getByteArray(key, null);
        // Missing data, read errors and unknown classes all return null.
        if (objectData == null) return null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(objectData);
            return new ObjectInputStream(bis).readObject();
        } catch (IOException ex) {
            return null;
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }
    
    public static void setObjectValue(String key, Object value) {
        try {
            ByteArrayOutputStream objectData = new ByteArrayOutputStream();
            new ObjectOutputStream(objectData).writeObject(value);
            Preferences prefs = Preferences.userNodeForPackage(Nitrous.class);
            prefs.putByteArray(key, objectData.toByteArray());
        } catch (IOException ex) {}
    }
    
    
    public static final String MC_JAR_PATH_KEY = "MC_JAR_PATH";
    public static final String CREATE_BACKUPS_KEY = "CREATE_BACKUPS";
    public static final String DISABLED_MODS_KEY = "DISABLED_MODS";
    public static final String LAST_IMPORT_KEY = "LAST_IMPORT";
}
