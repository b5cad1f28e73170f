/*
 * Builds two mod zips and serves them from stubs/ModRepository.java in its own JVM on a free
 * localhost port. It then lists the mods through RemoteModManager and downloads one into
 * LocalModManager. The server lives from setUp until tearDown destroys it, and its output goes to
 * target/repository.log.
 */
package zalnevio.nitrous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Lists and downloads through the stand-in repository server, started on localhost.
 */
public class RemoteModsTest {
    
    @Before public void setUp() throws Exception {
        LocalModManagerTest.reset();
        File repositoryZips = new File("target/repository");
        // Emptying the folder first keeps zips from earlier runs out of the listing, so only
        // delta.zip and epsilon.zip are served.
        FileUtility.deleteDirectory(repositoryZips);
        LocalModManagerTest.zip(new File(repositoryZips, "delta.zip"), "mod.json", LocalModManagerTest.modJson("delta", "1.0"), "d.class", "delta");
        LocalModManagerTest.zip(new File(repositoryZips, "epsilon.zip"), "mod.json", LocalModManagerTest.modJson("epsilon", "2.0"), "e.class", "epsilon");
        this.url = "http://localhost:" + freePort();
        // The port is cut back out of the URL after its last colon, and the JVM compiles the .java
        // source before it starts serving.
        this.server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ModRepository.java", repositoryZips.getPath(), this.url.substring(this.url.lastIndexOf(':') + 1)).redirectErrorStream(true).redirectOutput(new File("target/repository.log")).start();
    }
    
    @After public void tearDown() {
        this.server.destroy();
    }
    
    @Test public void listsTheRepositorysModsAndDownloadsOneIntoLocalMods() throws Exception {
        RemoteModRepository repository = new RemoteModRepository(this.url);
        RemoteModManager modManager = new RemoteModManager();
        // The server compiles its source first, so the list is asked for until it answers.
        for (int i = 0; i < 100 && modManager.mods.isEmpty(); i++) {
            Thread.sleep(200);
            modManager.catalogMods(repository, 10);
        }
        assertEquals(2, modManager.mods.size());
        // The server sorts the zips by name and uses each zip's sorted index as its repoId, so
        // delta is 0 and epsilon is 1.
        RemoteMod epsilon = modManager.mods.get(1);
        assertEquals("epsilon mod", epsilon.name);
        assertEquals(1, epsilon.repoId);
        assertNotNull(epsilon.uploadDate);
        assertSame(repository, epsilon.repo);
        RemoteModManager.downloadMod(epsilon);
        assertEquals(1, LocalModManager.mods.size());
        assertEquals("epsilon", LocalModManager.mods.get(0).identifier);
        assertTrue(new File(LocalModManager.mods.get(0).directory, "e.class").isFile());
    }
    
    @Test public void aRepositoryThatDoesNotAnswerListsNothing() throws Exception {
        // Nothing is started on this released port, so the request cannot connect.
        assertTrue(new RemoteModRepository("http://localhost:" + freePort()).getMods(10).isEmpty());
    }
    
    private static int freePort() throws Exception {
        // Binding port 0 lets the system pick an unused port, and the socket closes on return so
        // the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
    
    private String url;
    private Process server;
}
