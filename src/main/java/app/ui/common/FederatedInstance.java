package app.ui.common;

/**
 * One instance from a server's federated list. The name shown for it is its domain; version is
 * the text the instance list shows after the software (the requests pass the formatted date the
 * instance was first seen).
 */
public class FederatedInstance {

    private final int id;
    private final String domain;
    private final String software;
    private final String version;

    public FederatedInstance(int id, String domain, String software, String version) {
        this.id = id;
        this.domain = domain;
        this.software = software;
        this.version = version;
    }

    public String getName() {
        return domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getSoftware() {
        return software;
    }

    public String getVersion() {
        return version;
    }
}
