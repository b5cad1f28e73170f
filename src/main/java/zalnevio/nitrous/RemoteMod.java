/*
 * A mod listed by a remote repository, with its id there and its download state.
 */
package zalnevio.nitrous;

import java.util.Date;

public class RemoteMod extends Mod {
    public RemoteModRepository repo;
    public int repoId;
    public Date uploadDate;
    public boolean isDownloading = false;
}
