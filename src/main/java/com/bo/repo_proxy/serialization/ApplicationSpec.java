package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * What SessionFacade.getApplicationInfo looks up: the application by name under parentId (-1: the
 * applications folder), the licence property to check and the names of the extra properties to
 * return.
 */
public class ApplicationSpec {
    public int parentId = -1;
    public String appName = "";
    public boolean withACL = false;
    public String licenseProperty = "";
    public Collection extraProperties = new Vector();
}
