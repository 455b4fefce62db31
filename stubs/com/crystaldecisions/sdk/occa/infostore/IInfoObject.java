// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;
import java.util.Locale;

public interface IInfoObject {
    IProperties properties();

    String getTitle();

    String getTitle(Locale locale);

    String getDescription();

    String getDescription(Locale locale);

    void setTitle(String title);

    void setDescription(String description);

    int getID();

    String getCUID();

    String getGUID();

    int getParentID();

    void setParentID(int parentId);

    String getParentCUID();

    String getOwner();

    int getOwnerID();

    String getKind();

    String getSpecificKind();

    String getProgID();

    IFiles getFiles() throws SDKException;

    ISecurityInfo getSecurityInfo();

    ISecurityInfo2 getSecurityInfo2();

    boolean isMarkedAsRead();
}
