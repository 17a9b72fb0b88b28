package backend;

/** Test hook: publishes an app version on the backend replacement, its file served under /images/. */
public final class Releases {

    private Releases() {
    }

    /** Returns the file's URL (the version's avUrl). */
    public static String publish(BackendServer server, int code, String name, String notes, int force, byte[] file) {
        Store store = server.store;
        String url = "http://127.0.0.1:" + server.getPort() + "/images/" + store.saveImage(name + ".apk", file);
        // The store's lock is held while all five fields change, so a reader taking the same lock
        // sees either the old version or the new one, never a mix.
        synchronized (store) {
            store.version.code = code;
            store.version.name = name;
            store.version.content = notes;
            store.version.force = force;
            store.version.url = url;
        }
        return url;
    }
}
