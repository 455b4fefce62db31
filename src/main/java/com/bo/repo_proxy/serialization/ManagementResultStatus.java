/*
 * Names four management result codes, each tied to a fixed integer.
 */
package com.bo.repo_proxy.serialization;

public enum ManagementResultStatus {

    OK(0), ERR_UNKNOWN(1), ERR_NOT_FOUND(2), ERR_SAME_NAME(3);

    private int value;

    ManagementResultStatus(int v)
    {
        value = v;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Maps 0 to 3 back to their constants; any other value, such as 7 or -1, becomes ERR_UNKNOWN.
     */
    public static ManagementResultStatus fromInt(int i)
    {
        switch (i)
        {
            case 0:
                return OK;
            case 1:
                return ERR_UNKNOWN;
            case 2:
                return ERR_NOT_FOUND;
            case 3:
                return ERR_SAME_NAME;
        }

        return ERR_UNKNOWN;
    }

}
