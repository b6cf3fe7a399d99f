package app.network.discovery;

/**
 * A resource that is set up by initialize and given back by release.
 */
public interface ResourceLifecycle {
    void initialize();

    void release();
}
