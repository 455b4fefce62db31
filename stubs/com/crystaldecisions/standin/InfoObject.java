// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttribute;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributes;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.ICustomMappedAttribute;
import com.crystaldecisions.sdk.occa.infostore.IDeliverToInboxPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.ISendable;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.plugin.desktop.user.IMappedAttributes;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A stored object as one session sees it. Every view is also a user, group, folder, sendable,
 * internal and custom-mapped-attribute object, so the casts the callers make by kind all work.
 */
final class InfoObject implements IUser, IUserGroup, IFolder, ISendable, IInternalInfoObject, ICustomMappedAttribute {
    final Stored obj;
    final Session session;

    InfoObject(Stored obj, Session session) {
        this.obj = obj;
        this.session = session;
    }

    public IProperties properties() {
        return obj.props;
    }

    public String getTitle() {
        return obj.title();
    }

    /** The SI_ML_NAME entry of the locale (or of its language); null when there is none. */
    public String getTitle(Locale locale) {
        return localized("SI_ML_NAME", locale);
    }

    public String getDescription() {
        return obj.props.value("SI_DESCRIPTION") instanceof String s ? s : "";
    }

    public String getDescription(Locale locale) {
        return localized("SI_ML_DESCRIPTION", locale);
    }

    public void setTitle(String title) {
        obj.props.setProperty("SI_NAME", title);
    }

    public void setDescription(String description) {
        obj.props.setProperty("SI_DESCRIPTION", description);
    }

    public int getID() {
        return obj.id;
    }

    public String getCUID() {
        return obj.cuid;
    }

    public String getGUID() {
        return (String) obj.props.value("SI_GUID");
    }

    public int getParentID() {
        return obj.parentId();
    }

    public void setParentID(int parentId) {
        obj.props.setProperty("SI_PARENTID", parentId);
    }

    public String getParentCUID() {
        return session.repo.parentCuid(obj);
    }

    public String getOwner() {
        return session.repo.titleOf(getOwnerID());
    }

    public int getOwnerID() {
        return obj.props.value("SI_OWNERID") instanceof Integer id ? id : 0;
    }

    public String getKind() {
        return obj.kind;
    }

    public String getSpecificKind() {
        return (String) obj.props.value("SI_SPECIFIC_KIND");
    }

    public String getProgID() {
        return obj.progId;
    }

    public IFiles getFiles() {
        return new Files(obj);
    }

    public ISecurityInfo getSecurityInfo() {
        return new Security(session.repo, obj, session.userId);
    }

    public ISecurityInfo2 getSecurityInfo2() {
        return new Security(session.repo, obj, session.userId);
    }

    public boolean isMarkedAsRead() {
        return Boolean.TRUE.equals(obj.props.value("SI_MARKED_AS_READ"));
    }

    public IDeliverToInboxPrincipals getDeliverToInboxPrincipals() {
        return obj.deliverTo::add;
    }

    public ISecuritySession getSession() {
        return session;
    }

    public Set<Integer> getSubGroups() {
        return session.repo.members(obj.id, true);
    }

    public Set<Integer> getUsers() {
        return session.repo.members(obj.id, false);
    }

    public boolean hasCustomMappedAttributes() {
        return !mappedValues().isEmpty();
    }

    public IMappedAttributes getCustomMappedAttributes() {
        Map<String, String> values = mappedValues();
        return new IMappedAttributes() {
            public Set<String> getAttributeNames() {
                return values.keySet();
            }

            public String getAttribute(String name) {
                return values.get(name);
            }
        };
    }

    /** The definitions in SI_ATTRIBUTES: entries "1".."n", each a bag of SI_NAME, SI_FRIENDLY_NAME, SI_SOURCES. */
    public IAttributes getAttributes() {
        List<IAttribute> list = new ArrayList<>();
        for (SDKPropertyBag entry : entries("SI_ATTRIBUTES")) {
            String name = (String) entry.value("SI_NAME");
            String friendly = (String) entry.value("SI_FRIENDLY_NAME");
            String sources = (String) entry.value("SI_SOURCES");
            list.add(new IAttribute() {
                public String getName() {
                    return name;
                }

                public String getFriendlyName() {
                    return friendly;
                }

                public String getSources() {
                    return sources;
                }
            });
        }
        return list::iterator;
    }

    /** A user's SI_CUSTOM_MAPPED_ATTRIBUTES: entries "1".."n", each a bag of SI_NAME and SI_VALUE. */
    private Map<String, String> mappedValues() {
        Map<String, String> values = new LinkedHashMap<>();
        for (SDKPropertyBag entry : entries("SI_CUSTOM_MAPPED_ATTRIBUTES")) {
            values.put((String) entry.value("SI_NAME"), (String) entry.value("SI_VALUE"));
        }
        return values;
    }

    /** The bags numbered "1".."n" inside a bag. */
    private List<SDKPropertyBag> entries(String bagName) {
        List<SDKPropertyBag> list = new ArrayList<>();
        IProperties bag = obj.props.getProperties(bagName);
        for (int i = 1; bag != null && i <= bag.size(); i++) {
            if (bag.getProperties(String.valueOf(i)) instanceof SDKPropertyBag entry) {
                list.add(entry);
            }
        }
        return list;
    }

    private String localized(String bagName, Locale locale) {
        IProperties bag = obj.props.getProperties(bagName);
        if (bag == null || locale == null) {
            return null;
        }
        Object v = ((SDKPropertyBag) bag).value(locale.toString());
        return v != null ? (String) v : (String) ((SDKPropertyBag) bag).value(locale.getLanguage());
    }
}
