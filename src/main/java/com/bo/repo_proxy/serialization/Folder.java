/*
 * Holds the public fields that describe one repository folder. The constructor sets ids to -1,
 * text to empty strings and parent ids to an empty array, and takes a rights object from the
 * shared resource factory. Parent ids can be added one at a time through addParentId, and
 * parentIds() copies them into the public array. compareTo orders folders by the length of that
 * array, so call parentIds() after adding ids and before sorting.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Folder implements Comparable<Folder> {
    public int folderId;
    public String cuid;
    public int parentId;
    public String folderName;
    public String folderPath;
    public int[] parentIds;
    public String ownerName;
    public int ownerId;
    public int lastUpdateDate;
    public int creationDate;
    public boolean hasChildItems;
    public ObjectRights folderRights;
    public String description;
    public int repoObjectType;
    public String localizedName;

    public Folder() {
        folderId = -1;
        cuid = "";
        parentId = -1;
        folderName = "";
        folderPath = "";
        parentIds = new int[0];
        ownerName = "";
        ownerId = -1;
        lastUpdateDate = 0;
        creationDate = 0;
        hasChildItems = false;
        folderRights = IResourceFactory.instance().createObjectRights(10);
        description = "";
        repoObjectType = -1;
        localizedName = "";
        parentIds = new int[0];
        // Starts empty so that addParentId can append without a null check. It replaces the null
        // from the field's own initializer, which runs before the constructor body. As a Vector,
        // it keeps ids in insertion order and keeps duplicates.
        parentIdCollection = new Vector();
    }

    /**
     * When any ids were collected, each call builds a new array from them in insertion order:
     * addParentId(5) then addParentId(7) gives [5, 7]. With none collected, it returns the current
     * array unchanged, which may have been assigned directly. The collection is never cleared, so
     * repeated calls return the same ids.
     */
    public int[] parentIds() {
        if ( parentIdCollection != null && parentIdCollection.isEmpty() == false ) {
            parentIds = new int[ parentIdCollection.size() ];
            int index = 0;
            Iterator iter = parentIdCollection.iterator();
            while ( iter.hasNext() ) {
                parentIds[index++] = ((Integer) iter.next()).intValue();
            }
        }
        return parentIds;
    }

    public void addParentId(int parentId)    {   parentIdCollection.add( new Integer(parentId) );   }
    /**
     * The object is stored as given; a null element makes parentIds() throw when it unboxes the
     * value.
     */
    public void addParentId(Integer parentId) {  parentIdCollection.add( parentId );              }

    private Collection parentIdCollection = null;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(int lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public int getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(int creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isHasChildItems() {
        return hasChildItems;
    }

    public void setHasChildItems(boolean hasChildItems) {
        this.hasChildItems = hasChildItems;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRepoObjectType() {
        return repoObjectType;
    }

    public void setRepoObjectType(int repoObjectType) {
        this.repoObjectType = repoObjectType;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    /**
     * Orders by the length of parentIds, fewer first. With 3 ids here and 1 in the other folder,
     * the other count is smaller, so this returns 1 and this folder sorts after. It reads the
     * fields directly, so ids from addParentId count only once parentIds() has run. A null
     * argument throws.
     */
    public int compareTo(Folder folder)
    {
        int nbParents1 = folder.parentIds.length;
        int nbParents2 = parentIds.length;
        if(nbParents1 < nbParents2)
            return 1;
        if(nbParents1 == nbParents2)
            return 0;
        return -1;
    }

    
}
