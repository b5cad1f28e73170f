package zalnevio.nitrous;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * A mod repository over HTTP: GET url/list?max=N answers a JSON array of mods, and
 * GET url/download?id=repoId answers that mod's zip.
 */
public class RemoteModRepository {
    
    public RemoteModRepository(String url) {
        this.url = url;
    }
    
    /**
     * A repository that does not answer gives an empty list and a line in the log.
     */
    public ArrayList<RemoteMod> getMods(int maxResults) {
        try (Reader reader = new InputStreamReader(new URL(this.url + "/list?max=" + maxResults).openStream(), StandardCharsets.UTF_8)) {
            ArrayList<RemoteMod> mods = GSON.fromJson(reader, new TypeToken<ArrayList<RemoteMod>>() {}.getType());
            for (RemoteMod mod : mods) {
                mod.repo = this;
            }
            return mods;
        } catch (IOException ex) {
            System.err.println("Could not reach the mod repository at " + this.url + ": " + ex);
            return new ArrayList<RemoteMod>();
        }
    }
    
    /**
     * Fetches the mod's zip and imports it, so that it shows under Local Mods.
     */
    public void downloadMod(RemoteMod mod) {
        try {
            // The zip's name becomes the mod's folder name.
            File modZip = new File(Files.createTempDirectory("download").toFile(), mod.identifier + ".zip");
            try (InputStream in = new URL(this.url + "/download?id=" + mod.repoId).openStream()) {
                Files.copy(in, modZip.toPath());
            }
            LocalModManager.importMod(modZip);
            FileUtility.deleteDirectory(modZip.getParentFile());
        } catch (IOException ex) {
            System.err.println("Could not download " + mod.name + " from " + this.url + ": " + ex);
        }
    }
    
    public final String url;
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
}
