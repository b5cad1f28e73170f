package zalnevio.nitrous;

/**
 * Told by LocalModManager how an install goes. Calls come from the install's own thread.
 */
public interface InstallListener {
    public abstract void installationStarted();
    public abstract void statusChanged(String status);
    public abstract void progressChanged(int progress);
    public abstract void installationEnded();
}
