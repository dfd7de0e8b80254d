package unnamed;

import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * Enum representing configuration domains.
 */
public enum ConfigurationDomain {

    /**
     * Each domain name has one global and one specific entry; find relies on each domain and scope
     * pair being unique.
     */
    DOMAIN_ANTITHEFT_GLOBAL("D_ANTITHEFT", true, RdmDomain.ANTITHEFT, AppSetting.ecpConfigAntitheftGlobalSequenceId),
    DOMAIN_ANTITHEFT_SPECIFIC("D_ANTITHEFT", false, RdmDomain.ANTITHEFT, AppSetting.ecpConfigAntitheftSpecificSequenceId),
    DOMAIN_ESET_ACCOUNT_GLOBAL("D_ESET_ACCOUNT", true, RdmDomain.ESET_ACCOUNT, AppSetting.ecpConfigEsetAccountGlobalSequenceId),
    DOMAIN_ESET_ACCOUNT_SPECIFIC("D_ESET_ACCOUNT", false, RdmDomain.ESET_ACCOUNT, AppSetting.ecpConfigEsetAccountSpecificSequenceId);

    private final String domainName;
    private final boolean global;
    private final RdmDomain domain;
    /**
     * Setting that holds the last configuration sequence value; it is reset to 0 when the
     * association is cleared.
     */
    private final AppSetting<Long> stateKey;

    private ConfigurationDomain(String domainName, boolean global, RdmDomain domain, AppSetting<Long> stateKey) {
        this.domainName = domainName;
        this.global = global;
        this.domain = domain;
        this.stateKey = stateKey;
    }

    /**
     * String representing the configuration domain.
     *
     * @return Domain name
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * String representing the configuration scope.
     *
     * @return Configuration scope
     */
    public String getScope() {
        return global ? "CCT_GLOBAL" : "CCT_SPECIFIC";
    }

    /**
     * Persistent storage for the last configuration value of given domain.
     *
     * @return AppSetting to set and retrieve the state from
     */
    public AppSetting<Long> getStateKey() {
        return stateKey;
    }

    /**
     * Returns null when no entry matches, for example for PARENTAL.
     */
    public static ConfigurationDomain find(RdmDomain domain, boolean global) {
        for (ConfigurationDomain configurationDomain : values()) {
            if (configurationDomain.domain == domain && configurationDomain.global == global) {
                return configurationDomain;
            }
        }
        return null;
    }
}
