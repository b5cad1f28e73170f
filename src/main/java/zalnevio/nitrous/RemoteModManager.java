/*
 * Holds the mod list last fetched from a repository; catalogMods replaces it, and downloadMod
 * hands a mod to the repository it came from.
 */
package zalnevio.nitrous;

import java.util.ArrayList;

public final class RemoteModManager {
    
    public void catalogMods(RemoteModRepository repo, int maxResults) {
        System.out.println("Retrieving mod list from " + repo.url + "\n");
        this.mods = repo.getMods(maxResults);
    }
    
    public static void downloadMod(RemoteMod mod) {
        mod.repo.downloadMod(mod);
    }
    
    
    public ArrayList<RemoteMod> mods = new ArrayList<RemoteMod>();
}
