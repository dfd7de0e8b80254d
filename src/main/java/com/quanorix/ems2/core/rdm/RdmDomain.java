package com.quanorix.ems2.core.rdm;

/**
 * Domain of an RDM command or seat packet section.
 */
public enum RdmDomain {
    ESET_ACCOUNT,
    ANTITHEFT,
    PARENTAL
}
