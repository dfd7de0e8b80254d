/*
 * Lists antitheft states and maps their integer codes to constants.
 */
package com.quanorix.ems2.core.rdm.providers.ecp.entities;

import com.quanorix.ems2.common.NotObfuscable;

import unnamed.Logger;

public enum AntitheftSeatState implements NotObfuscable {

    NORMAL,
    SUSPICIOUS,
    STOLEN,
    MISSING;

    /**
     * The codes don't follow declaration order: 2 gives MISSING and 3 gives STOLEN, while STOLEN's
     * ordinal is 2, so ordinal() cannot encode a state. An unknown code such as 7 is logged and
     * becomes NORMAL.
     */
    public static AntitheftSeatState valueOf(int state) {
        AntitheftSeatState returnValue;
        switch (state) {
            case 0:
                returnValue = NORMAL;
                break;
            case 1:
                returnValue = SUSPICIOUS;
                break;
            case 2:
                returnValue = MISSING;
                break;
            case 3:
                returnValue = STOLEN;
                break;
            default:
                Logger.log(16, AntitheftSeatState.class, "${207}" + state);
                returnValue = NORMAL;
                break;
        }
        return returnValue;
    }
}
