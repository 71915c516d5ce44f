package com.gartaro.xhl;

/**
 * Holds the RDM constants.
 */
public class XHL_RdmConstant {

    /**
     * RDM parameter ids. The native library returns them; none is named here.
     */
    public enum RdmPid {
    }
}
