/*
 * Detects the platform from the os.name property and maps an application name to its per-user data
 * directory. Linux and Solaris use a hidden folder in the home directory, Windows a hidden folder
 * under APPDATA (or under home if that is unset), macOS Library/Application Support, and anything
 * else a plain folder in home.
 */
package zalnevio.nitrous;

import java.io.File;

public class OperatingSystem {
    public static final int UNKNOWN = 0, LINUX = 1, SOLARIS = 2, WINDOWS = 3, MACOSX = 4;
    
    protected OperatingSystem() {}
    
    public static File getSaveDirectory() {
        return getApplicationSaveDirectory("Nitrous");
    }
    
    public static File getMinecraftSaveDirectory() {
        return getApplicationSaveDirectory("minecraft");
    }
    
    public static File getApplicationSaveDirectory(String applicationName) {
        // Falls back to the current directory when user.home is unset.
        String userHome = System.getProperty("user.home", ".");
        File workingDirectory;
        switch(getPlatform()) {
        case LINUX:
        case SOLARIS:
            // A leading dot hides the folder, so "Nitrous" becomes ".Nitrous" in the home
            // directory.
            workingDirectory = new File(userHome, '.' + applicationName + '/');
            break;
        case WINDOWS:
            String applicationData = System.getenv("APPDATA");
            if(applicationData != null) workingDirectory = new File(applicationData, '.' + applicationName + '/');
            else workingDirectory = new File(userHome, '.' + applicationName + '/');
            break;
        case MACOSX:
            workingDirectory = new File(userHome, "Library/Application Support/" + applicationName + '/');
            break;
        default:
            workingDirectory = new File(userHome, applicationName + '/');
        }
        return workingDirectory;
    }
    
    public static int getPlatform() {
        // The name is lowercased first, then checked in this order, and the first substring match
        // wins.
        String osName = System.getProperty("os.name").toLowerCase();
        if(osName.contains("win")) return OperatingSystem.WINDOWS;
        if(osName.contains("mac")) return OperatingSystem.MACOSX;
        if(osName.contains("solaris") || osName.contains("sunos")) return OperatingSystem.SOLARIS;
        if(osName.contains("linux") || osName.contains("unix")) return OperatingSystem.LINUX;
        return OperatingSystem.UNKNOWN;
    }
}
