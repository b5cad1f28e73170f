/*
 * Runs the whole install against a small jar under target/game, built fresh before each test with
 * mod alpha already imported. A single listener records every InstallListener call as text in
 * events and counts down the ended latch. install() starts installMods and waits up to ten seconds
 * for that latch; entry() reads one jar entry back as text. The tests cover merging with a backup,
 * backups turned off, mods with ModHooks providers, and a missing jar.
 */
package zalnevio.nitrous;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class InstallModsTest {
    
    @BeforeClass public static void listen() {
        // As the program does, so that what installing prints reaches the log.
        System.setErr(Nitrous.errPrintStream);
        // Registered once for the whole class, as each call would add another listener to the
        // manager.
        LocalModManager.addInstallListener(new InstallListener() {
            @Override public void installationStarted() {
                events.add("started");
            }
            @Override public void statusChanged(String status) {
                events.add(status);
            }
            @Override public void progressChanged(int progress) {
                events.add(progress + "%");
            }
            @Override public void installationEnded() {
                events.add("ended");
                ended.countDown();
            }
        });
    }
    
    @Before public void setUp() throws Exception {
        // reset clears the preferences and the save folder, including any backups folder left by
        // an earlier test.
        LocalModManagerTest.reset();
        events.clear();
        // A new latch each time, because a CountDownLatch cannot be reset once it reaches zero.
        ended = new CountDownLatch(1);
        PreferenceManager.setStringValue(PreferenceManager.MC_JAR_PATH_KEY, JAR.getAbsolutePath());
        // The jar holds a.class, which alpha replaces, keep.class, which no mod touches, and a
        // manifest, which merging drops.
        LocalModManagerTest.zip(JAR, "a.class", "original", "keep.class", "kept", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0");
        LocalModManager.importMod(LocalModManagerTest.zip(new File(LocalModManagerTest.ZIPS, "alpha.zip"), "mod.json", LocalModManagerTest.modJson("alpha", "1.0"), "a.class", "alpha", "net/x.class", "alpha"));
    }
    
    @Test public void installMergesTheEnabledModsAndBacksUpTheJar() throws Exception {
        byte[] original = Files.readAllBytes(JAR.toPath());
        // beta sorts after alpha, so it is at index 1.
        LocalModManager.importMod(LocalModManagerTest.zip(new File(LocalModManagerTest.ZIPS, "beta.zip"), "mod.json", LocalModManagerTest.modJson("beta", "1.0"), "b.class", "beta"));
        // Changed directly on the cataloged mod, which installMods reads, so no preference is
        // needed.
        LocalModManager.mods.get(1).isEnabled = false;
        install();
        assertEquals("alpha", entry("a.class"));
        assertEquals("alpha", entry("net/x.class"));
        assertEquals("kept", entry("keep.class"));
        // b.class is missing because beta is disabled; mod.json is never merged, and the jar's
        // META-INF is dropped.
        assertNull(entry("b.class"));
        assertNull(entry("mod.json"));
        assertNull(entry("META-INF/MANIFEST.MF"));
        assertEquals("started", events.get(0));
        // modJson names each mod identifier plus " mod", and with one enabled mod the only
        // progress value is 100%.
        assertTrue(events.toString(), events.containsAll(List.of("Installing alpha mod", "100%")));
        assertEquals("ended", events.get(events.size() - 1));
        File[] backups = new File(OperatingSystem.getSaveDirectory(), "backups").listFiles();
        // With preferences cleared, the test expects backups to be on and exactly one copy of the
        // jar made before merging.
        assertEquals(1, backups.length);
        assertArrayEquals(original, Files.readAllBytes(backups[0].toPath()));
    }
    
    @Test public void noBackupWhenCreateBackupsIsOff() throws Exception {
        PreferenceManager.setBoolValue(PreferenceManager.CREATE_BACKUPS_KEY, false);
        install();
        assertEquals("alpha", entry("a.class"));
        assertTrue(!new File(OperatingSystem.getSaveDirectory(), "backups").exists());
    }
    
    @Test public void aModWithHooksInstallsItselfAndAFailingOneLeavesTheOthers() throws Exception {
        // The service file names RecordingHooks. The mod folder's loader finds that class through
        // its parent loader, which also loaded the test classes.
        LocalModManager.importMod(LocalModManagerTest.zip(new File(LocalModManagerTest.ZIPS, "hooked.zip"), "mod.json", LocalModManagerTest.modJson("hooked", "1.0"), "h.class", "hooked", "META-INF/services/zalnevio.nitrous.ModHooks", RecordingHooks.class.getName()));
        LocalModManager.importMod(LocalModManagerTest.zip(new File(LocalModManagerTest.ZIPS, "failing.zip"), "mod.json", LocalModManagerTest.modJson("failing", "1.0"), "META-INF/services/zalnevio.nitrous.ModHooks", FailingHooks.class.getName()));
        install();
        // Sorted, the folders are alpha, failing and hooked, so index 2 is hooked.
        assertEquals(LocalModManager.mods.get(2).directory, RecordingHooks.installed);
        // A mod whose provider installs it is not merged, so h.class never reaches the jar.
        assertNull(entry("h.class"));
        assertEquals("alpha", entry("a.class"));
        // FailingHooks returns false, which prints to stderr and so to combinedLog, while alpha is
        // still merged.
        assertTrue(LoggingPrintStream.combinedLog.contains("failing mod failed to install"));
    }
    
    @Test public void aMissingJarEndsTheInstallWithAStatus() throws Exception {
        // With no jar, install returns after the status, and the finally block still sends ended
        // last.
        JAR.delete();
        install();
        assertTrue(events.toString(), events.contains("Minecraft jar not found: " + JAR.getAbsolutePath()));
        assertEquals("ended", events.get(events.size() - 1));
    }
    
    private static void install() throws InterruptedException {
        LocalModManager.installMods();
        // True right away, because installMods sets the flag before it starts the thread.
        assertTrue(LocalModManager.isInstalling);
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // False once the latch opens, because the flag is cleared before installationEnded is
        // sent.
        assertTrue(!LocalModManager.isInstalling);
    }
    
    private static String entry(String name) throws IOException {
        try (ZipFile jar = new ZipFile(JAR)) {
            ZipEntry entry = jar.getEntry(name);
            // null for a missing entry, so tests can check absence with assertNull.
            return entry == null ? null : new String(jar.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
        }
    }
    
    /**
     * Public, static and with a public no-argument constructor, so ServiceLoader can create it.
     */
    public static class RecordingHooks implements ModHooks {
        @Override public boolean install(File modFile) {
            installed = modFile;
            return true;
        }
        /**
         * Static, so the test can read what the instance made by ServiceLoader received.
         */
        static File installed;
    }
    
    public static class FailingHooks implements ModHooks {
        @Override public boolean install(File modFile) {
            return false;
        }
    }
    
    /**
     * A relative path, resolved against the working folder the tests run in.
     */
    private static final File JAR = new File("target/game/minecraft.jar");
    private static final List<String> events = new CopyOnWriteArrayList<String>();
    private static CountDownLatch ended;
}
