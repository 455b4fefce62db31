// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security;

public interface IEnterpriseLogonInformation {
    void setResolvedHostname(String hostname);

    void setResolvedIP(String ip);

    void setClientType(String clientType);
}
