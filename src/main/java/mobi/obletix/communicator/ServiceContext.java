package mobi.obletix.communicator;

/**
 * Where the backend is and which build of the app talks to it.
 */
public class ServiceContext {
    public final String apiUrl;
    public final String versionCode;
    public final String packageName;

    public ServiceContext(String apiUrl, String versionCode, String packageName) {
        this.apiUrl = apiUrl;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }
}
