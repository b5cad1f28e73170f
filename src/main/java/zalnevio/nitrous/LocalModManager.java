/*
 * Keeps a catalog of installed mods, one folder each under mods/ in the save folder, imports mod
 * zips into that folder, and writes the enabled mods into the game's jar. importMod unpacks a zip
 * and then calls catalogMods, which swaps in a new shared mods list. installMods copies the
 * enabled entries of that list and hands them to a new thread running install. install reports to
 * the registered InstallListeners through setStatus and progressChanged. isInstalling is volatile:
 * it is set true before that thread starts and false in the thread's finally block, just before
 * every listener gets installationEnded.
 */
package zalnevio.nitrous;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Keeps the list of mods in the save folder's mods/ folder, one folder a mod, imports mod zips
 * into it and installs the enabled mods into the game's jar.
 */
public final class LocalModManager {
    
    /**
     * All members are static, so no instance is ever made.
     */
    private LocalModManager() {}
    
    /**
     * Rebuilds mods from the mod folders. A folder without a mod.json is not a mod.
     */
    @SuppressWarnings("unchecked") public static void catalogMods() {
        // A null map leaves every mod enabled, as the test below the loop shows.
        HashMap<String, Boolean> disabledMods = (HashMap<String, Boolean>)PreferenceManager.getObjectValue(PreferenceManager.DISABLED_MODS_KEY);
        ArrayList<LocalMod> catalog = new ArrayList<LocalMod>();
        // listFiles gives null when mods/ does not exist yet or is not a folder, and the catalog
        // then ends up empty.
        File[] directories = new File(OperatingSystem.getSaveDirectory(), "mods").listFiles();
        if (directories != null) {
            // Sorting by path gives a fixed order, for example alpha before beta; the tests pick
            // mods by index and rely on this order.
            Arrays.sort(directories);
            for (File directory : directories) {
                File modJson = new File(directory, MOD_JSON);
                // Plain files and folders with no mod.json are skipped without a message, such as
                // the folder left by a zip that holds only readme.txt.
                if (!modJson.isFile()) continue;
                try (Reader reader = Files.newBufferedReader(modJson.toPath())) {
                    // Gson fills only the non-transient fields from mod.json, so directory and
                    // isEnabled are set by hand below.
                    LocalMod mod = new Gson().fromJson(reader, LocalMod.class);
                    mod.directory = directory;
                    // The same key that LocalModsPanel writes when a mod is disabled.
                    mod.isEnabled = disabledMods == null || !disabledMods.containsKey(mod.identifier + "-" + mod.version);
                    catalog.add(mod);
                } catch (IOException | JsonParseException ex) {
                    System.err.println("Could not read " + modJson + ": " + ex);
                }
            }
        }
        // The whole list is replaced rather than cleared and refilled, so code still holding the
        // old list keeps seeing it unchanged.
        mods = catalog;
    }
    
    /**
     * Unzips the mod into mods/ under the zip's name, then catalogs again so that mods holds it.
     */
    public static void importMod(File modZip) {
        // The folder name is the zip's name with one trailing .zip removed, so alpha.zip becomes
        // mods/alpha. An existing folder of that name is written into, and files of the same name
        // are replaced.
        File directory = new File(new File(OperatingSystem.getSaveDirectory(), "mods"), modZip.getName().replaceFirst("\\.zip$", ""));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(modZip))) {
            // ZipInputStream reports end of stream at each entry's end, so Files.copy below reads
            // just the current entry.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(directory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // A zip need not hold entries for parent folders, so the parents are made for
                    // each file.
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            System.out.println("Imported " + modZip);
        } catch (IOException ex) {
            System.err.println("Could not import " + modZip + ": " + ex);
        }
        // This runs even after a failed import, so mods shows whatever part of the zip was
        // unpacked.
        catalogMods();
    }
    
    public static void addInstallListener(InstallListener listener) {
        installListeners.add(listener);
    }
    
    /**
     * Installs the enabled mods on a thread of its own. isInstalling is set before this returns.
     */
    public static void installMods() {
        // This is set on the caller's thread before the new thread starts, so a check right after
        // this call returns true.
        isInstalling = true;
        // The snapshot is taken here. Later changes to mods or to isEnabled do not affect this
        // run.
        final ArrayList<LocalMod> enabledMods = new ArrayList<LocalMod>();
        for (LocalMod mod : mods) {
            if (mod.isEnabled) enabledMods.add(mod);
        }
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    install(enabledMods);
                } catch (IOException ex) {
                    // Errors inside each mod are caught in install, so this is mainly reached when
                    // the backup copy fails. That ends the run with no Done status.
                    setStatus("Installation failed: " + ex);
                } finally {
                    // This is cleared before the listeners hear installationEnded, so they see
                    // false. It happens on success, on failure and after an early return.
                    isInstalling = false;
                    for (InstallListener listener : installListeners) listener.installationEnded();
                }
            }
        }, "Install Mods").start();
    }
    
    private static void install(ArrayList<LocalMod> enabledMods) throws IOException {
        for (InstallListener listener : installListeners) listener.installationStarted();
        File jar = new File(PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY));
        if (!jar.isFile()) {
            setStatus("Minecraft jar not found: " + jar);
            return;
        }
        if (PreferenceManager.getBoolValue(PreferenceManager.CREATE_BACKUPS_KEY)) {
            File backups = new File(OperatingSystem.getSaveDirectory(), "backups");
            backups.mkdirs();
            String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date());
            // The backup is named after a timestamp to the millisecond, then '-' and the jar's
            // name. Files.copy without REPLACE_EXISTING throws if that name already exists.
            Files.copy(jar.toPath(), new File(backups, stamp + "-" + jar.getName()).toPath());
        }
        for (int i = 0; i < enabledMods.size(); i++) {
            LocalMod mod = enabledMods.get(i);
            setStatus("Installing " + mod.name);
            // A mod with its own ModHooks installs itself; the others are merged into the jar.
            try (URLClassLoader loader = new URLClassLoader(new URL[] { mod.directory.toURI().toURL() }, ModHooks.class.getClassLoader())) {
                // Providers are found through META-INF/services/zalnevio.nitrous.ModHooks in the
                // mod folder. Only the first one found is used.
                Iterator<ModHooks> hooks = ServiceLoader.load(ModHooks.class, loader).iterator();
                if (!hooks.hasNext()) {
                    mergeIntoJar(jar, mod.directory);
                } else if (!hooks.next().install(mod.directory)) {
                    System.err.println(mod.name + " failed to install");
                }
            } catch (Throwable ex) {
                System.err.println(mod.name + " failed to install: " + ex);
            }
            // The percent is counted after each mod, whether it worked or not; three mods give 33,
            // 66 and 100. With no enabled mods the loop never runs, so there is no division by
            // zero.
            for (InstallListener listener : installListeners) listener.progressChanged((i + 1) * 100 / enabledMods.size());
        }
        setStatus("Done");
    }
    
    /**
     * Writes the mod's files, all but mod.json, into the jar in place of entries of the same name.
     * The jar's META-INF/ is dropped, as a signed jar refuses changed classes.
     */
    private static void mergeIntoJar(File jar, File modDirectory) throws IOException {
        // The output goes to a sibling file named jar.new and is moved over the jar only after
        // both streams close.
        File merged = new File(jar.getPath() + ".new");
        HashSet<String> written = new HashSet<String>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(merged));
             ZipInputStream in = new ZipInputStream(new FileInputStream(jar))) {
            // The mod's files are written first so that written holds their names before the jar's
            // entries are read.
            writeFiles(out, modDirectory, "", written);
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // written.add returns false for a name already present. This skips jar entries
                // that a mod file replaces, and copies a name repeated in the jar only once.
                if (entry.getName().startsWith("META-INF/") || !written.add(entry.getName())) continue;
                // The new entry carries only the name, so ZipOutputStream works out the size and
                // checksum again from the bytes written.
                out.putNextEntry(new ZipEntry(entry.getName()));
                in.transferTo(out);
            }
        }
        // REPLACE_EXISTING lets the move overwrite the jar.
        Files.move(merged.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    
    /**
     * Entry names are built with '/' and a prefix for each folder level, such as net/x.class. The
     * check against MOD_JSON compares the full name, so only the top-level mod.json is left out.
     */
    private static void writeFiles(ZipOutputStream out, File directory, String prefix, HashSet<String> written) throws IOException {
        for (File file : directory.listFiles()) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                writeFiles(out, file, name + "/", written);
            } else if (!name.equals(MOD_JSON)) {
                // The name is recorded before the write, so mergeIntoJar later skips the jar's own
                // entry of that name.
                written.add(name);
                out.putNextEntry(new ZipEntry(name));
                Files.copy(file.toPath(), out);
            }
        }
    }
    
    // Each status also goes to the log.
    private static void setStatus(String status) {
        System.out.println(status);
        for (InstallListener listener : installListeners) listener.statusChanged(status);
    }
    
    /**
     * Read directly by panels and tests; each catalogMods call puts a new list here.
     */
    public static ArrayList<LocalMod> mods = new ArrayList<LocalMod>();
    /**
     * volatile, so other threads see the value the install thread writes in its finally block.
     */
    public static volatile boolean isInstalling = false;
    /**
     * A copy-on-write list lets listeners be added while the install thread is looping over them.
     */
    private static final List<InstallListener> installListeners = new CopyOnWriteArrayList<InstallListener>();
    private static final String MOD_JSON = "mod.json";
}
