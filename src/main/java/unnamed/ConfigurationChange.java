/*
 * Immutable holder passed from a configuration reply to ConfigurationHandler. The domain selects
 * the sequence setting, value is stored under it, and data is broadcast as the changed
 * configuration.
 */
package unnamed;

/**
 * Wrapper for configuration change notification containing details about the changes.
 */
public class ConfigurationChange {

    private final ConfigurationDomain domainConfig;
    private final long value;
    private final ElementMap data;

    public ConfigurationChange(ConfigurationDomain domainConfig, long value, ElementMap data) {
        this.domainConfig = domainConfig;
        this.value = value;
        this.data = data;
    }

    public ElementMap getData() {
        return data;
    }

    public ConfigurationDomain getDomainConfig() {
        return domainConfig;
    }

    public long getValue() {
        return value;
    }
}
