package zalnevio.nitrous;

import java.io.File;

public class FileUtility {
    
    /**
     * Removes the directory and everything in it. A plain file is simply deleted.
     */
    public static void deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        directory.delete();
    }
}
