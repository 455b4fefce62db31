package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * An application object, the rights on it and the extra property values asked for.
 */
public class Application {

    public Application() {
        id = -1;
        name = "";
        description = "";
        cuid = "";
        repoObjectType = -1;
        // The field initializer has already set the version to 10 here, as in RepoUserInfo.
        rights = IResourceFactory.instance().createObjectRights(marshallingVersion());
        hasRights = false;
        hasLicenses = false;
        extraProperties = IResourceFactory.instance().createMapStringObjectPropertyValue(marshallingVersion());
    }

    public void marshallingVersion(int version) {
        _marshallingVersion = version;
    }

    public int marshallingVersion() {
        return _marshallingVersion;
    }

    public void setHasRights(boolean hasRights) {
        this.hasRights = hasRights;
    }

    private int _marshallingVersion = 10;
    public int id;
    public String name;
    public String description;
    public String cuid;
    public int repoObjectType;
    public ObjectRights rights;
    public boolean hasRights;
    public boolean hasLicenses;
    public MapStringSerializable extraProperties;
}
