/*
 * Reads and changes folders in a BusinessObjects repository through its query language, and
 * returns them as serialization objects that IResourceFactory builds for the session's negotiated
 * version. Each public lookup picks a folder family (public, favorites, inboxes, universes or
 * connections) and hands off to a few internal query builders. These builders pick the table with
 * RepoProxyConstants.getTableName, run a Query, and turn each IInfoObject into a Folder through
 * extractFolder, or through extractFolderWithRight when the rights of one principal are wanted.
 * The only shared state is the RepositoryProxy given to the constructor, which supplies the
 * session facade and the session registry. In most methods, an existing RepoAccessException passes
 * through unchanged, an SDKException is wrapped with an error code, and any other throwable is
 * wrapped with its text, so the generic Exceptions thrown inside the try blocks reach callers as
 * RepoAccessException.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.RepoProxyConstants.Folders;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

// manage SAP BO folders
public class FolderFacade
{
  // the repository proxy object
  private RepositoryProxy _proxy = null;
  
  // constructor
  public FolderFacade(RepositoryProxy proxy) 
  {    
    // set the repository proxy object
    _proxy = proxy;
  }

  // internal function which extracts the folder information from an IInfoObject
  private Folder extractFolder(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception
  {
    // create the folder
    Folder folder = IResourceFactory.instance().createFolder(info.negociatedVersion());
    
    // get the properties of the folder
    IProperties props = iObj.properties();
    
    // get the folder information
    folder.folderName = iObj.getTitle();
    // Builds a Folder from an IInfoObject that a query has already returned. Title, CUID, ids,
    // parent and owner come from the object's getters; type, child count, path and dates come from
    // its properties. Every query builder in this class that feeds extractFolder selects
    // SI_OBTYPE, SI_CHILDREN, SI_PATH, SI_UPDATE_TS and SI_CREATION_TIME. The localized name and
    // description are resolved by Query helpers that also receive the session info.
    folder.localizedName = Query.getMLName(info, iObj);
    folder.description = Query.getMLDescription(info, iObj);
    folder.cuid = iObj.getCUID();
    folder.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
    folder.folderId = iObj.getID();
    folder.parentId = iObj.getParentID();
    folder.ownerName = iObj.getOwner();
    folder.ownerId = iObj.getOwnerID();
    // Any non-zero SI_CHILDREN count sets the flag; only zero clears it.
    folder.hasChildItems = (Query.getIntValue(props, "SI_CHILDREN") != 0);
    
    // The full path is the path text extracted from SI_PATH plus the folder's own name, with a
    // slash only when that text is non-empty. For example, "Sales/Europe" and the name "Reports"
    // give "Sales/Europe/Reports", and an empty path gives just "Reports". The parent ids
    // extracted from the same property are stored next to the path.
    IProperty property = props.getProperty("SI_PATH");
    Query.Path path = Query.extractPath(property);
    folder.folderPath = path.path;
    if (!folder.folderPath.equals("")) folder.folderPath += "/";
    folder.folderPath += folder.folderName;
    folder.parentIds = path.parentIds;
    
    // Both timestamps are converted to seconds in the session's time zone and then narrowed to int
    // by the cast.
    folder.lastUpdateDate = (int)Query.getDateInSeconds(props, "SI_UPDATE_TS", info.sessionInfo().timeZone());
    folder.creationDate = (int)Query.getDateInSeconds(props, "SI_CREATION_TIME", info.sessionInfo().timeZone());

    // Rights are filled only when withACL is set; otherwise folderRights keeps whatever the
    // factory-created Folder holds. When they are filled, they go into the items list of that
    // existing folderRights object, which must therefore be non-null, and are then tagged with
    // this folder's id.
    if (withACL)
    {
      // get the folder rights
      Query.extractRights(info.getUserId(), iObj, folder.folderRights.items);
      
      // set folder id
      folder.folderRights.setObjectId(folder.folderId);
    }

    // release the IInfoObject
    iObj = null;
    
    return folder;
  }

  // internal function which extracts the folder information with the rights of a principal
  private Folder extractFolderWithRight(InternalSessionInfo info, IInfoObject iObj, int principalId) throws Exception
  {
    // create the folder
    Folder folder = IResourceFactory.instance().createFolder(info.negociatedVersion());
    
    // get the properties of the folder
    IProperties props = iObj.properties();
    
    // get the folder information
    folder.folderName = Query.getStringValue(props, "SI_NAME");
    // Unlike extractFolder, this reads name, CUID, id and parent from the SI_NAME, SI_CUID, SI_ID
    // and SI_PARENT_FOLDER properties instead of the object's getters. Owner, child flag and dates
    // are not set, so they keep the factory defaults. Note that the parent id here is
    // SI_PARENT_FOLDER, not the object's parent id.
    folder.localizedName = Query.getMLName(info, iObj);
    folder.description = Query.getMLDescription(info, iObj);
    folder.cuid = Query.getStringValue(props, "SI_CUID");
    folder.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
    folder.folderId = Query.getIntValue(props, "SI_ID");
    folder.parentId = Query.getIntValue(props, "SI_PARENT_FOLDER");
    
    // The path is built exactly as in extractFolder: the text "Sales" and the name "Budget" give
    // "Sales/Budget".
    IProperty property = props.getProperty("SI_PATH");
    Query.Path path = Query.extractPath(property);
    folder.folderPath = path.path;
    if (!folder.folderPath.equals("")) folder.folderPath += "/";
    folder.folderPath += folder.folderName;
    folder.parentIds = path.parentIds;
    
    // The rights for the given principal come from the session facade. They replace the Folder's
    // whole folderRights object, rather than filling its items list as extractFolder does.
    ObjectRights folderRights = _proxy.getSessionFacade().getObjectRightsByPrincipal(info, iObj, principalId, -1);  
    folder.folderRights = folderRights;
    
    // release the IInfoObject
    iObj = null;
    
    return folder;
  }

  // internal function which retrieves the list of the folders
  public FolderList internalGetFolderList(InternalSessionInfo info, Folders folder, boolean withACL)
    throws RepoAccessException
  {
    // the collection of folders
    FolderList folders = null;
    IInfoObjects iObjs;
    
    try
    {
      // The root folder is fetched first because its id anchors the descendant query. If the user
      // has no access to it, the warning RepoAccessException from internalGetRootFolderInfo
      // propagates unchanged through the first catch.
      Folder rootFolder = internalGetRootFolderInfo(info, folder, withACL);

      // where clause
      StringBuffer whereClause = new StringBuffer();

      // This clause selects objects that have the root as an ancestor. With a root id of 23 and
      // the public family, it reads SI_ANCESTOR = 23 AND SI_PROGID = 'CrystalEnterprise.Folder'.
      whereClause.append("SI_ANCESTOR = ");
      whereClause.append(Integer.toString(rootFolder.folderId));
      whereClause.append(" AND ");
      
      // Only the public, favorites, inboxes and universes families are accepted. Inboxes also
      // match Inbox objects; the other three match plain folders only. Any other family,
      // connections included, throws here and is reported as FolderInfoError by the last catch.
      if ((folder == Folders.PUBLIC_FOLDER) || (folder == Folders.FAVORITE_FOLDER))
      {
        whereClause.append("SI_PROGID = 'CrystalEnterprise.Folder'");
      }
      else if (folder == Folders.INBOXES_FOLDER)
      {
        whereClause.append("(SI_PROGID = 'CrystalEnterprise.Folder' OR SI_PROGID='CrystalEnterprise.Inbox')");
      }
      else if (folder == Folders.UNIVERSES_FOLDER)
      {
        whereClause.append("SI_PROGID = 'CrystalEnterprise.Folder'");
      }
      else
        throw new Exception("Invalid folder type");
    
      // query the repository
      Query query = new Query(info.getInfoStore());
      // TOP caps the result at RepoProxyConstants.TOP_SELECTED_VALUE rows, and rows beyond that
      // cap are not returned. The select list covers every property that extractFolder reads.
      query.append("SELECT TOP ");
      query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION");
      query.append(" FROM ");
      // The table is chosen from the family's key, so one builder serves families stored in
      // different tables.
      query.append(RepoProxyConstants.getTableName(folder.getKey()));
      query.append(" WHERE ");
      query.append(whereClause.toString());
      
      // execute the query
      iObjs = query.execute();
      // A null result becomes a generic exception, which the last catch turns into FolderInfoError
      // together with its message.
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");
      
      // create the collection of folders
      folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

      // The root folder is added to the list before the folders found below it.
      if (rootFolder !=  null)
        folders.collection.add(rootFolder);

      // extract all folder information
      for (int i = 0; i < iObjs.size(); i++)
      {
        // extract the folder information
        folders.collection.add(extractFolder(info, (IInfoObject)iObjs.get(i), withACL));
      }
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      // SDK failures keep the original exception as the cause. Any other throwable, including the
      // generic Exceptions raised in the try block, is reduced to its text.
      throw new RepoAccessException(e, "FolderFacade::internalGetFolderList", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::internalGetFolderList", e.toString());
    }

    // release the IInfoObjects
    iObjs = null;
    
    return folders;
  }
  
  // internal function which retrieves the list of the child folders
  public FolderList internalGetChildFolderList(InternalSessionInfo info, ObjectIdentifier parentId, Folders folder, boolean withACL)
    throws RepoAccessException
  {
    // the collection of folders
    FolderList folders = null;
    IInfoObjects iObjs;

    try
    {
      // where clause
      StringBuffer whereClause = new StringBuffer();

      // Unlike internalGetFolderList, this builder also accepts the connections family, and it
      // matches on the parent through the identifier's parentWhereClause instead of an ancestor
      // id. The public and favorites families also match FavoritesFolder objects and exclude the
      // object whose SI_ID is 18.
      if ((folder == Folders.PUBLIC_FOLDER) || (folder == Folders.FAVORITE_FOLDER))
      {
        whereClause.append(parentId.parentWhereClause());
        whereClause.append(" AND SI_PROGID IN ('CrystalEnterprise.Folder','CrystalEnterprise.FavoritesFolder')");
        whereClause.append(" AND NOT (SI_ID=18)");
      }
      else if (folder == Folders.INBOXES_FOLDER)
      {
        whereClause.append(parentId.parentWhereClause());
        // Children of an inbox are matched as Inbox objects only, so plain folders under an inbox
        // are not part of this result.
        whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Inbox'");
      }
      else if (folder == Folders.UNIVERSES_FOLDER)
      {
        whereClause.append(parentId.parentWhereClause());
        // Universes and connections both list plain folders under the given parent; only the table
        // taken from the family key differs.
        whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Folder'");
      }
      else if (folder == Folders.CONNECTIONS_FOLDER)
      {
        whereClause.append(parentId.parentWhereClause());
        whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Folder'");
      }
      else
        throw new Exception("Invalid folder type");
    
      // query the repository
      Query query = new Query(info.getInfoStore());
      // This uses the same row cap and select list as internalGetFolderList. No root folder is
      // prepended here, so a parent without matching children yields an empty list rather than an
      // error.
      query.append("SELECT TOP ");
      query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION");
      query.append(" FROM ");
      query.append(RepoProxyConstants.getTableName(folder.getKey()));
      query.append(" WHERE ");
      query.append(whereClause.toString());
      
      // execute the query
      iObjs = query.execute();
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");
      
      // create the collection of folders
      folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

      // extract all folder information
      for (int i = 0; i < iObjs.size(); i++)
      {
        // extract the folder information
        folders.collection.add(extractFolder(info, (IInfoObject)iObjs.get(i), withACL));
      }
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e)
    {
      // SDK failures keep their cause; any other throwable, including an unknown family, is
      // reported as FolderInfoError with its text.
      throw new RepoAccessException(e, "FolderFacade::internalGetChildFolderList", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::internalGetChildFolderList", e.toString());
    }
    
    // release the IInfoObjects
    iObjs = null;
    
    return folders;
  }
  
  // retrieves the child folders with the rights of a given principal
  public FolderList
    getChildFolderListWithRights(InternalSessionInfo info, 
                                 ObjectIdentifier parentId,
                                 int folderType, 
                                 int principalId)
    throws RepoAccessException
  {
    // the collection of folders
    FolderList folders = null;
    IInfoObjects iObjs;

    try
    {
      // where clause
      StringBuffer whereClause = new StringBuffer();

      // The family arrives as a raw int and is compared with each enum constant's key. Only the
      // public, favorites, inboxes and universes keys are accepted, and the where clauses match
      // those in internalGetChildFolderList.
      if ((folderType == Folders.PUBLIC_FOLDER.getKey()) || 
          (folderType == Folders.FAVORITE_FOLDER.getKey()))
      {
        whereClause.append(parentId.parentWhereClause());
        whereClause.append(" AND SI_PROGID IN ('CrystalEnterprise.Folder','CrystalEnterprise.FavoritesFolder')");
        whereClause.append(" AND NOT (SI_ID=18)");
      }
      else if (folderType == Folders.INBOXES_FOLDER.getKey())
      {
        whereClause.append(parentId.parentWhereClause());
        whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Inbox'");
      }
      else if (folderType == Folders.UNIVERSES_FOLDER.getKey())
      {
        whereClause.append(parentId.parentWhereClause());
        whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Folder'");
      }
      else
        throw new Exception("Invalid folder type");
    
      // query the repository
      Query query = new Query(info.getInfoStore());
      query.append("SELECT TOP ");
      query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
      // SI_SECURITY_INFO is added to the select list here, as it is in getRootFolderWithRights,
      // the other query whose rows go to extractFolderWithRight.
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SECURITY_INFO");
      query.append(" FROM ");
      // The raw int key is passed to getTableName directly, with no enum lookup in between.
      query.append(RepoProxyConstants.getTableName(folderType));
      query.append(" WHERE ");
      query.append(whereClause.toString());
      
      // execute the query
      iObjs = query.execute();
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");
      
      // create the collection of folders
      folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

      // extract all folder information
      for (int i = 0; i < iObjs.size(); i++)
      {
        // extract the folder information
        folders.collection.add(extractFolderWithRight(info, (IInfoObject)iObjs.get(i), principalId));
      }
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e)
    {
      // The error source string is the same one internalGetChildFolderList uses.
      throw new RepoAccessException(e, "FolderFacade::internalGetChildFolderList", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::internalGetChildFolderList", e.toString());
    }
    
    // release the IInfoObjects
    iObjs = null;
    
    return folders;
  }

  // internal function which retrieves a single folder information
  public Folder
    internalGetFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, Folders f, boolean withACL) 
    throws RepoAccessException
  {
    try
    {
      // query the repository
      Query query = new Query(info.getInfoStore());
      query.append("SELECT");
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION");
      query.append(" FROM ");
      query.append(RepoProxyConstants.getTableName(f.getKey()));

      query.append(" WHERE ");
      // The identifier's whereClause selects the folder, and there is no TOP cap. Exactly one row
      // must come back; zero rows and several rows both raise the same not-found error, which
      // becomes FolderInfoError.
      query.append(folderId.whereClause());
      
      // execute the query
      IInfoObjects iObjs = query.execute();
      if (iObjs == null)
        throw new Exception("the folder has not been found");
      
      // check that the folder is unique
      if (iObjs.size() != 1)
        throw new Exception("the folder has not been found");
      
      // extract the folder information
        Folder folder = extractFolder(info, (IInfoObject)iObjs.get(0), withACL);
      
      // release the Query
      query = null;
      
      // release the IInfoObjects
      iObjs = null;
      
      return folder;
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      throw new RepoAccessException(e, "FolderFacade::internalGetFolderInfo", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::internalGetFolderInfo", e.toString());
    }
  }
  
  // internal function which retrieves the folders information
  public FolderList
    internalGetFoldersInfo(InternalSessionInfo info, LongCollection ids, Folders folder, boolean withACL)
    throws RepoAccessException
  {
    // the collection of folders
    FolderList folders = null;
    IInfoObjects iObjs;
    
    try
    {
      // query the repository
      Query query = new Query(info.getInfoStore());
      query.append("SELECT");
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION");
      query.append(" FROM ");
      query.append(RepoProxyConstants.getTableName(folder.getKey()));
      // The requested ids are listed inline in an IN clause, with no TOP cap. An empty id array is
      // rejected before the query runs, since otherwise the clause would end up as IN ().
      query.append(" WHERE SI_ID IN (");
      
      // generate the where clause
      if (ids.collection.length == 0)
        throw new Exception("Invalid folder ids list");
      
      // isFirst puts a comma before every id except the first, so the ids 5, 9 and 12 give SI_ID
      // IN (5, 9, 12).
      boolean isFirst = true;
      for (int i = 0; i < ids.collection.length; i++)
      {
        if (!isFirst)
          query.append(", ");
        else
          isFirst = false;
        query.append(Integer.toString(ids.collection[i]));
      }
      query.append(")");      
      
      // execute the query
      iObjs = query.execute();
      // Ids with no matching folder are simply absent from the returned list; no error is raised
      // for them.
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");
      
      // create the collection of folders
      folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

      // extract all folder information
      for (int i = 0; i < iObjs.size(); i++)
      {
        // extract the folder information
        folders.collection.add(extractFolder(info, (IInfoObject)iObjs.get(i), withACL));
      }
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      throw new RepoAccessException(e, "FolderFacade::internalGetFoldersInfo", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::internalGetFoldersInfo", e.toString());
    }
    
    // release the IInfoObjects
    iObjs = null;
    
    return folders;
  }

  // internal function which gets the information of the root folder of a repository folder 
  public Folder internalGetRootFolderInfo(InternalSessionInfo info, Folders folder, boolean withACL) 
    throws RepoAccessException
  {
    try
    {
      // where clause
      StringBuffer whereClause = new StringBuffer();
  
      // For favorites and inboxes, the root is the child of the family's CUID whose SI_NAME equals
      // the session user name. The name goes through RepoProxyConstants.escape before it is
      // quoted. Every other family's root is selected by its own CUID.
      if ((folder == Folders.FAVORITE_FOLDER) || (folder == Folders.INBOXES_FOLDER))
      {
        whereClause.append("SI_PARENT_FOLDER_CUID = '");
        whereClause.append(folder.getCuid());
        whereClause.append("' AND SI_NAME = '");
        whereClause.append(RepoProxyConstants.escape(info.getUserName()));
        whereClause.append("'");
      }
      else
      {
        whereClause.append("SI_CUID = '");
        whereClause.append(folder.getCuid());
        whereClause.append("'");
      }
      
      // query the repository
      Query query = new Query(info.getInfoStore());
      query.append("SELECT");
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION");
      query.append(" FROM ");
      query.append(RepoProxyConstants.getTableName(folder.getKey()));
      query.append(" WHERE ");
      query.append(whereClause.toString());
      
      // execute the query
      IInfoObjects iObjs = query.execute();
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");
      
      // check if the user may access the root folder
      if (iObjs.size() == 0)
      {
        // An empty result is reported as FolderNoAuthorizedAccessWarning rather than as a failure.
        // Because it is thrown as a RepoAccessException, the first catch passes it on unchanged.
        // More than one match raises a generic error that ends up as FolderInfoError.
        throw new RepoAccessException(RepoAccessErrors.FolderNoAuthorizedAccessWarning, 
                                      "FolderFacade::internalGetRootFolderInfo",
                                      "Warning::the folder does not authorize access");
      }
      
      // check that a single folder is selected
      if (iObjs.size() != 1)
        throw new Exception("IInfoObject has been found many folders");
      
      // extract the folder information
      return extractFolder(info, (IInfoObject)iObjs.get(0), withACL);
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      throw new RepoAccessException(e, "FolderFacade::internalGetRootFolderInfo", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::internalGetRootFolderInfo", e.toString());
    }
  }
  
  // get information about the root folder of the Public Folder
  public Folder getRootFolderInfo(InternalSessionInfo info, boolean withACL) throws Exception 
  {
    // The public family takes the CUID branch of internalGetRootFolderInfo.
    return internalGetRootFolderInfo(info, Folders.PUBLIC_FOLDER, withACL);
  }

  // get information about the root folder of a folder type with the rights of a principal
  public Folder getRootFolderWithRights(InternalSessionInfo info, int folderType, int principalId) 
    throws RepoAccessException 
  {
    // root-folder information
    Folder rootFolder = null;

    try
    {
      
      // where clause
      StringBuffer whereClause = new StringBuffer();
      // The root is always looked up by the CUID that RepoProxyConstants.getFolderCuid gives for
      // the raw key. The name-based lookup that internalGetRootFolderInfo uses for favorites and
      // inboxes is not applied here, and exactly one match is required.
      whereClause.append("SI_CUID = '");
      whereClause.append(RepoProxyConstants.getFolderCuid(folderType));
      whereClause.append("'");
      
      // query the repository
      Query query = new Query(info.getInfoStore());
      query.append("SELECT");
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SECURITY_INFO");
      query.append(" FROM ");
      query.append(RepoProxyConstants.getTableName(folderType));
      query.append(" WHERE ");
      query.append(whereClause.toString());
      
      // execute the query
      IInfoObjects iObjs = query.execute();
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");
      
      //check that a single folder is selected
      if (iObjs.size() != 1)
        throw new Exception("IInfoObject has not been found");
      
      // extract the folder information
      rootFolder = extractFolderWithRight(info, (IInfoObject)iObjs.get(0), principalId);
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      // The error source string is the one internalGetRootFolderInfo uses.
      throw new RepoAccessException(e, "FolderFacade::internalGetRootFolderInfo", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::internalGetRootFolderInfo", e.toString());
    }
    return rootFolder;
  }
  
  // get list of All Public Folders in a repository
  public FolderList getFolderList(InternalSessionInfo info, boolean withACL) throws RepoAccessException 
  {
    // Returns the public root followed by the public folders found below it, within the TOP cap.
    return internalGetFolderList(info, Folders.PUBLIC_FOLDER, withACL);
  }
  
  // get list of children folders in a container
  public FolderList getChildFolderList(InternalSessionInfo info, int parentId, boolean withACL) throws RepoAccessException 
  {
    // The int overload wraps the id in an ObjectIdentifier and delegates to the identifier form.
    // The same pattern repeats for every family below.
    return getChildFolderList(info, new ObjectIdentifier(parentId), withACL);
  }

  public FolderList
    getChildFolderList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) 
    throws RepoAccessException 
  {
    // Public children also include FavoritesFolder objects, apart from the object whose SI_ID is
    // 18.
    return internalGetChildFolderList(info, parentId, Folders.PUBLIC_FOLDER, withACL);
  }

  // get info about a specific folder
  public Folder getFolderInfo(InternalSessionInfo info, int folderId, boolean withACL) throws RepoAccessException 
  {
    return getFolderInfo(info, new ObjectIdentifier(folderId), withACL);
  }
  
  public Folder getFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL) throws RepoAccessException 
  {
    // The lookup runs against the public family's table, so ids from a family stored in another
    // table are not found here.
    return internalGetFolderInfo(info, folderId, Folders.PUBLIC_FOLDER, withACL);
  }

  // get list of folders by their ids
  public FolderList getFoldersInfo(InternalSessionInfo info, LongCollection folderIds, boolean withACL) throws RepoAccessException 
  {
    // Delegates to the IN-clause builder, which rejects an empty id array.
    return internalGetFoldersInfo(info, folderIds, Folders.PUBLIC_FOLDER, withACL);
  }

  // get information about the root folder of the User Favorites
  public Folder getRootFavoriteFolderInfo(InternalSessionInfo info, boolean withACL) throws RepoAccessException 
  {
    // The favorites root is found by the session user's name under the favorites family's CUID.
    return internalGetRootFolderInfo(info, Folders.FAVORITE_FOLDER, withACL);
  }

  // get list of All Favorite Folders in a repository
  public FolderList getFavoriteFolderList(InternalSessionInfo info, boolean withACL) throws RepoAccessException 
  {
    // Returns the user's favorites root followed by the plain folders found below it.
    return internalGetFolderList(info, Folders.FAVORITE_FOLDER, withACL);
  }
  
  // get list of children favorite folders in a favorite container
  public FolderList getChildFavoriteFolderList(InternalSessionInfo info, int parentId, boolean withACL) 
    throws RepoAccessException 
  {
    return getChildFavoriteFolderList(info, new ObjectIdentifier(parentId), withACL);
  }

  public FolderList
    getChildFavoriteFolderList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) 
    throws RepoAccessException 
  {
    // The favorites family uses the same where clause as the public family.
    return internalGetChildFolderList(info, parentId, Folders.FAVORITE_FOLDER, withACL);
  }

  // get info about a specific favorite folder
  public Folder getFavoriteFolderInfo(InternalSessionInfo info, int folderId, boolean withACL) 
    throws RepoAccessException 
  {
    return getFavoriteFolderInfo(info, new ObjectIdentifier(folderId), withACL);
  }
  
  public Folder
    getFavoriteFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL) 
    throws RepoAccessException 
  {
    return internalGetFolderInfo(info, folderId, Folders.FAVORITE_FOLDER, withACL);
  }

  // get list of favorite folders by their ids
  public FolderList getFavoriteFoldersInfo(InternalSessionInfo info, LongCollection folderIds, boolean withACL) 
    throws RepoAccessException 
  {
    return internalGetFoldersInfo(info, folderIds, Folders.FAVORITE_FOLDER, withACL);
  }

  // get information about the root folder of the Inbox
  public Folder getRootInboxFolder(InternalSessionInfo info, boolean withACL) throws RepoAccessException 
  {
	  // The Inbox root is found by the session user's name under the inboxes family's CUID.
	  return internalGetRootFolderInfo(info, Folders.INBOXES_FOLDER, withACL);
  }

  // count the number of unread documents in the user Inbox folder
  public int getInboxDocumentCount(InternalSessionInfo info, int docTypes) throws RepoAccessException 
  {
    // get information about the root inbox folder of the user
    Folder rootFolder = getRootInboxFolder(info, false);
    // The Inbox root is fetched without rights because only its id is used. This call sits outside
    // the try block, so a user without access receives the warning exception from
    // internalGetRootFolderInfo as it is.
    if (rootFolder == null) return -1;

    // the number of document in the folder
    int count = 0;
  
    try
    {
      // docTypes is a bit set, and zero is rejected because it selects no document type.
      if (docTypes == 0)
        throw new Exception("invalid document types");
    
      // generate the where clause
      String progIds = "";
      int progIdCount = 0;

      // Each bit set in docTypes appends one SI_PROGID test, joined to the previous ones with OR.
      // progIdCount records how many tests were appended so that parentheses can be applied below.
      // The first type's prog id comes from FCDocumentPluginWrapper; the others are literals.
      if ((docTypes & RepoProxyConstants.FC_DOCTYPE) != 0)
      {
        progIds += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
        progIdCount += 1;
      }

      if ((docTypes & RepoProxyConstants.WI_DOCTYPE) != 0)
      {
        if (!progIds.equals(""))
          progIds += " OR ";
        progIds += "SI_PROGID='CrystalEnterprise.Webi'";
        progIdCount += 1;
      }
      if ((docTypes & RepoProxyConstants.FCADDIN_DOCTYPE) != 0)
      {
        if (!progIds.equals(""))
          progIds += " OR ";
        progIds += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
        progIdCount += 1;
      }
      if ((docTypes & RepoProxyConstants.FCTEMPLATE_DOCTYPE) != 0)
      {
        if (!progIds.equals(""))
          progIds += " OR ";
        progIds += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
        progIdCount += 1;
      }
      if ((docTypes & RepoProxyConstants.XLS_DOCTYPE) != 0)
      {
        if (!progIds.equals(""))
          progIds += " OR ";
        progIds += "SI_PROGID='CrystalEnterprise.Excel'";
        progIdCount += 1;
      }
      if ((docTypes & RepoProxyConstants.PDF_DOCTYPE) != 0)
      {
        if (!progIds.equals(""))
          progIds += " OR ";
        progIds += "SI_PROGID='CrystalEnterprise.Pdf'";
        progIdCount += 1;
      }

      // Parentheses are added only around two or more alternatives, so the OR chain is grouped
      // before the AND conditions appended later. With the Webi and Excel bits set, the clause is
      // (SI_PROGID='CrystalEnterprise.Webi' OR SI_PROGID='CrystalEnterprise.Excel'); with Webi
      // alone, no parentheses are used. The line that appends progIds runs in every case, whatever
      // its indentation suggests.
      String listOfProgIds = "";
      if (progIdCount > 1)
        listOfProgIds += "(";
        listOfProgIds += progIds;
      if (progIdCount > 1)
        listOfProgIds += ")";
        
      // query the repository
      Query query = new Query(info.getInfoStore());
      query.append("SELECT TOP ");
      query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
      // Only documents whose SI_PARENTID is the Inbox root itself, and whose SI_INSTANCE is 0, are
      // counted. The TOP cap also bounds the count.
      query.append(" SI_TABLE, SI_OBTYPE, SI_ID, SI_MARKED_AS_READ FROM CI_INFOOBJECTS WHERE " + listOfProgIds );
      query.append(" AND SI_PARENTID = ");
      query.append(Integer.toString(rootFolder.folderId));
      query.append(" AND SI_INSTANCE = 0");

      // execute the query
      IInfoObjects iObjs = query.execute();
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");

      // retrieve the number of document in the folder
      count = iObjs.size();
      
      // The unread count is the row count minus the documents marked as read: 7 rows with 3 marked
      // as read give 4. A null entry counts in the size but is never subtracted.
      int nbDoc_markedAsRead = 0;
      // read all documents to check if they are marked as read
      for (int i = 0; i < iObjs.size(); i++)
      {
        IInfoObject iObj = (IInfoObject)iObjs.get(i);
        if(iObj != null)
        {
          boolean markedAsRead = iObj.isMarkedAsRead();
          if(markedAsRead)
            nbDoc_markedAsRead++;
        }          
      }
      
      // release the IInfoObjects
      iObjs = null;
      // remove documents which are marked as read
      count-=nbDoc_markedAsRead;
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      // Failures here are labelled with the DocumentFacade::getInboxDocumentCount source string.
      throw new RepoAccessException(e, "DocumentFacade::getInboxDocumentCount", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "DocumentFacade::getInboxDocumentCount", e.toString());
    }
    
    return count;
  }

  // get list of All Inbox Folders
  public FolderList getInboxFolderList(InternalSessionInfo info, boolean withACL) throws RepoAccessException 
  {
    // Returns the user's Inbox root followed by the folders and Inbox objects found below it.
    return internalGetFolderList(info, Folders.INBOXES_FOLDER, withACL); 
  }
  
  // get list of container folders in a user Inbox folder
  public FolderList getChildInboxFolderList(InternalSessionInfo info, int parentId, boolean withACL) 
    throws RepoAccessException 
  {
    return getChildInboxFolderList(info, new ObjectIdentifier(parentId), withACL);
  }

  public FolderList
    getChildInboxFolderList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) 
    throws RepoAccessException 
  {
    // Children of an inbox are matched as Inbox objects.
    return internalGetChildFolderList(info, parentId, Folders.INBOXES_FOLDER, withACL);
  }

  // get info about a specific Inbox folder
  public Folder getInboxFolderInfo(InternalSessionInfo info, int folderId, boolean withACL) 
    throws RepoAccessException 
  {
    return getInboxFolderInfo(info, new ObjectIdentifier(folderId), withACL);
  }

  public Folder
    getInboxFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL) 
    throws RepoAccessException 
  {
    return internalGetFolderInfo(info, folderId, Folders.INBOXES_FOLDER, withACL);
  }

  // get list of Inbox folders by their ids
  public FolderList getInboxFoldersInfo(InternalSessionInfo info, LongCollection folderIds, boolean withACL) 
    throws RepoAccessException 
  {
    return internalGetFoldersInfo(info, folderIds, Folders.INBOXES_FOLDER, withACL);
  }

  // get information about the root folder of the Universes
  public Folder getRootUniverseFolder(InternalSessionInfo info, boolean withACL) throws RepoAccessException 
  {
    return internalGetRootFolderInfo(info, Folders.UNIVERSES_FOLDER, withACL);
  }

  // get information about the root folder of the Data Connections
  @Deprecated
  public Folder getRootDataConnectionFolder(InternalSessionInfo info, boolean withACL) throws RepoAccessException
  {
    // Delegates unchanged to getRootConnectionFolder.
    return getRootConnectionFolder(info, withACL);
  }

  // get information about the root folder of the Connections
  public Folder getRootConnectionFolder(InternalSessionInfo info, boolean withACL) throws RepoAccessException 
  {
    // The connections root uses the CUID branch. internalGetChildFolderList is the only list
    // builder here that accepts this family.
    return internalGetRootFolderInfo(info, Folders.CONNECTIONS_FOLDER, withACL);
  }

  // get list of All Universe Folders in a repository
  public FolderList getUniverseFolderList(InternalSessionInfo info, boolean withACL)    throws RepoAccessException 
  {
    // Returns the universes root followed by the plain folders found below it, read from the
    // universes family's table.
    return internalGetFolderList(info, Folders.UNIVERSES_FOLDER, withACL);
  }

  // get list of children folders in a Universe container
  public FolderList getChildUniverseFolderList(InternalSessionInfo info, int parentId, boolean withACL) 
    throws RepoAccessException 
  {
    return getChildUniverseFolderList(info, new ObjectIdentifier(parentId), withACL);
  }

  public FolderList
    getChildUniverseFolderList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) 
    throws RepoAccessException 
  {
    // Universe children are matched as plain folders in the universes family's table.
    return internalGetChildFolderList(info, parentId, Folders.UNIVERSES_FOLDER, withACL);
  }

  // get list of children data connection folders in a Connections container
  public FolderList getChildConnectionFolderList(InternalSessionInfo info, int parentId, boolean withACL) 
    throws RepoAccessException
  {
    return getChildConnectionFolderList(info, new ObjectIdentifier(parentId), withACL);
  }
  
  public FolderList getChildConnectionFolderList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) 
    throws RepoAccessException
  {
    // Connection children are matched as plain folders in the connections family's table.
    return internalGetChildFolderList(info, parentId, Folders.CONNECTIONS_FOLDER, withACL);
  }

  // get info about a specific Universe folder
  public Folder getUniverseFolderInfo(InternalSessionInfo info, int folderId, boolean withACL) 
    throws RepoAccessException 
  {
    return getUniverseFolderInfo(info, new ObjectIdentifier(folderId), withACL);
  }
  
  public Folder
    getUniverseFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL) 
    throws RepoAccessException 
  {
    // A single universe folder is looked up in the universes family's table.
    return internalGetFolderInfo(info, folderId, Folders.UNIVERSES_FOLDER, withACL);
  }

  // get list of Universe folders by their ids
  public FolderList getUniverseFolderInfos(InternalSessionInfo info, LongCollection folderIds, boolean withACL) 
    throws RepoAccessException
  {
    // Delegates to the IN-clause builder with the universes family's table.
    return internalGetFoldersInfo(info, folderIds, Folders.UNIVERSES_FOLDER, withACL);
  }

  // manage a folder in the repository
  public FolderManagementResult manageFolder(InternalSessionInfo info, FolderSpec spec) throws RepoAccessException 
  {
    // the result of the management of a folder
    FolderManagementResult result = null;

    try
    {
      // reset the id
      int objId = -1;
      
      // determine the object type
      int objType = RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE;
  
      // determine the progid
      String progId = "CrystalEnterprise.Folder";
  
      // Only the family decides the object type and prog id. Universes are application objects and
      // the other accepted families are info objects; inboxes use the Inbox prog id. The
      // connections family and unknown keys throw before any change is made.
      if ((spec.type == Folders.PUBLIC_FOLDER.getKey()) || (spec.type == Folders.FAVORITE_FOLDER.getKey()))
      {
        objType = RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE;
        progId = "CrystalEnterprise.Folder";
      }
      else if (spec.type == Folders.INBOXES_FOLDER.getKey())
      {
        objType = RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE;
        progId = "CrystalEnterprise.Inbox";
      }
      else if (spec.type == Folders.UNIVERSES_FOLDER.getKey())
      {
        objType = RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE;
        progId = "CrystalEnterprise.Folder";
      }
      else
        throw new Exception("Invalid folder type");
      
      // check the management action
      switch (spec.action)
      {
        // Actions 1 and 4 both go through FolderExport, which gets the InfoStore, the plugin
        // manager, the prog id and spec.overwrite(). It is initialised from the spec and the
        // object type, then committed, and its id becomes the result id.
        case 1:
        case 4:
        {
          // initialize the exporter
          FolderExport exporter = new FolderExport(info.getInfoStore(), info.getPluginMgr(), progId, spec.overwrite());

          // initialize the exporter
          exporter.init(spec, objType);

          // commit the export
          exporter.commit();
          
          // set object id
          objId = exporter.getId();
          
          // exit the switch
          break;
        }
        // Action 2 deletes the object with spec.folderId through ObjectDeleter, so objId stays -1
        // in the result.
        case 2:
        {
          // create the deleter
          ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());

          // initialize the deleter
          deleter.init(spec.folderId, objType);
          
          // commit the deletion
          deleter.commit();
          
          // exit the switch
          break;
        }
        default:
          // Any other action code is rejected and reported with the spec's error code.
          throw new Exception("Invalid folder management action");
      }
      
      result = IResourceFactory.instance().createFolderManagementResult(info.negociatedVersion());
      // The result is initialised only after a successful action, with a second argument of 0.
      result.init(objId, 0);
    }
    catch (RepoAccessException e)
    {
      // Unlike the read methods, this method prints every failure and then reports it with
      // spec.errorCode() instead of FolderInfoError.
      e.printStackTrace();
      throw e;
    }
    catch (SDKException e) 
    {
      e.printStackTrace();
      throw new RepoAccessException(e, "FolderFacade::manageFolder", spec.errorCode());
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      throw new RepoAccessException(spec.errorCode(), "FolderFacade::manageFolder", e.toString());
    }
    
    return result;
  }

  // get information about a folder in a repository
  public Folder getFolderInfo(InternalSessionInfo info, int folderId, int folderType, boolean withACL) 
    throws RepoAccessException
  {
    try
    {
      // The table is chosen by its literal name instead of getTableName. Public, favorites and
      // inboxes read CI_INFOOBJECTS, universes read CI_APPOBJECTS, and any other key throws. The
      // folder is then matched by SI_ID, and exactly one row must come back.
      String tableName = "";
      if ((folderType == Folders.PUBLIC_FOLDER.getKey()) || 
          (folderType == Folders.FAVORITE_FOLDER.getKey()) || 
          (folderType == Folders.INBOXES_FOLDER.getKey()))
        tableName = "CI_INFOOBJECTS";
      else if (folderType == Folders.UNIVERSES_FOLDER.getKey())
        tableName = "CI_APPOBJECTS";
      else
        throw new Exception("unsupported folder type");
      
      // query the repository
      Query query = new Query(info.getInfoStore());
      query.append("SELECT");
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                         "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                         "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION");
      query.append(" FROM " + tableName + " WHERE SI_ID = ");
      query.append(Integer.toString(folderId));
      
      // execute the query
      IInfoObjects iObjs = query.execute();
      if (iObjs == null)
        throw new Exception("IInfoObject has not been found");
      
      // check that a single folder is selected
      if (iObjs.size() != 1)
        throw new Exception("IInfoObject has not been found");
      
      // extract the folder information
      return extractFolder(info, (IInfoObject)iObjs.get(0), withACL);
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e)
    {
      throw new RepoAccessException(e, "FolderFacade::getFolderInfo", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::getFolderInfo", e.toString());
    }
  }

  // get folder information from the folder path
  @Deprecated
  public Folder 
    getFolderFromPath(InternalSessionInfo info, int objType, int rootId, String path, boolean withACL)
    throws Exception 
  {
    try
    {
      // query the repository
      Query query = new Query(info.getInfoStore());
  
      // get the corresponding object by its path
      IInfoObject iObj = query.getObjectByPath(objType, rootId, path);
      // Resolving the path under rootId for the given object type is left to
      // Query.getObjectByPath. A null result becomes FolderInfoError, and the stack trace of any
      // SDK or other failure is printed first.
      if (iObj == null)
        throw new Exception("ISInfoObject has not been found");
      
      // extract the folder information
      return extractFolder(info, iObj, withACL);
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      e.printStackTrace();
      throw new RepoAccessException(e, "FolderFacade::getFolderFromPath", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::getFolderFromPath", e.toString());
    }
  }

  // get folder information from the folder path
  public Folder getFolderByPath(InternalSessionInfo info, int rootId, String path, boolean withACL)
    throws Exception 
  {
    try
    {
      // query the repository
      Query query = new Query(info.getInfoStore());
  
      // get the corresponding folder by its path
      IInfoObject iObj = query.getObjectByPath(RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE, rootId, path);
      // Works like getFolderFromPath, with the object type fixed to INFO_OBJECT_TYPE.
      if (iObj == null)
        throw new Exception("ISInfoObject has not been found");
      
      // extract the folder information
      return extractFolder(info, iObj, withACL);
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      e.printStackTrace();
      throw new RepoAccessException(e, "FolderFacade::getFolderByPath", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::getFolderByPath", e.toString());
    }
  }

  // get folder information from the cuid
  public Folder getFolderFromCuid(InternalSessionInfo info, String cuid, int objType, boolean withACL) 
    throws Exception 
  {
    try
    {
      // query the repository
      Query query = new Query(info.getInfoStore());
      
      // get the corresponding object by its cuid
      IInfoObject iObj = query.getObjectByCuid(cuid, objType);
      // Query.getObjectByCuid resolves the CUID for the given object type, and a null result
      // becomes FolderInfoError.
      if (iObj == null)
        throw new Exception("IInfoObject has not been found");
      
      // extract the folder information
      return extractFolder(info, iObj, withACL);
    }
    catch (RepoAccessException e)
    {
      throw e;
    }
    catch (SDKException e) 
    {
      throw new RepoAccessException(e, "FolderFacade::getFolderFromCuid", RepoAccessErrors.FolderInfoError);
    }
    catch(Throwable e)
    {
      throw new RepoAccessException(RepoAccessErrors.FolderInfoError, 
                                    "FolderFacade::getFolderFromCuid", e.toString());
    }
  }

  // retrieve the information about the object folders
  public Query.Path getObjectsParentFolders(InternalSessionInfo info, IInfoObject fldInfoObject) 
    throws Exception
  {
    Query query = new Query(info.getInfoStore());

    Query.Path path = null;
    // When the object's SI_OBTYPE differs from the public family's key, the object is replaced by
    // its parent, read from both tables with only SI_ID and SI_PATH. The returned path is that
    // object's SI_PATH, updated by Query.updatePath with its own id and title. Exceptions leave
    // this method unwrapped.
    if (RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey() != 
        Query.getIntValue(fldInfoObject.properties(), "SI_OBTYPE"))
    {
      String q = "SELECT SI_ID, SI_PATH FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID =" + fldInfoObject.getParentID();
      fldInfoObject = (IInfoObject)query.execute(q).get(0);
    }
    path = Query.extractPath(fldInfoObject.properties().getProperty("SI_PATH"));
    Query.updatePath(path, fldInfoObject.getID(), fldInfoObject.getTitle());
    return path;
  }
  
  // get the list of the ancestor folders of the object given as parameter
  public FolderList getParentFolderList( String logonToken, ObjectIdentifier objId, boolean withACL ) 
        throws RepoAccessException
  {
    try
    {
      // query the repository
      StringBuilder query = new StringBuilder();
      // The query is built as plain text over both tables and is later run directly on the
      // InfoStore, not through Query.
      query.append("SELECT");
      query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
                   "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " + 
                   "SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION");
      query.append(" FROM CI_INFOOBJECTS, CI_APPOBJECTS");

      // The identifier type picks the ANCESTORS target: type 2 uses the CUID, and type 1 uses the
      // id. Type 4 uses the CUID when it is non-empty, otherwise a positive id; any other type
      // throws. For id 42, the clause reads WHERE ANCESTORS("SI_NAME='Folder Hierarchy'",
      // "SI_ID=42").
      if (objId.getType() == 2)
          query.append( String.format(" WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_CUID='%s'\")", objId.getCuid()) );
      else if (objId.getType() == 1)
          query.append( String.format(" WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\")", objId.getId()) );
      else if (objId.getType() == 4)
      {
        String cuid = objId.getCuid();
        int id = objId.getId();
        
        if ((cuid != null) && (!cuid.isEmpty()))
            query.append( String.format(" WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_CUID='%s'\")", cuid) );
        else
        {
          if (id > 0)
            query.append( String.format(" WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\")", id) );
          else
            throw new Exception("ObjectIdentifier is not correctly defined!");
        }
      }
      else 
        throw new Exception("ObjectIdentifier is not correctly defined!");

      // execute the query
      InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
      // The session is looked up in the proxy's registry by logonToken rather than passed in, and
      // the query runs with no TOP cap.
      IInfoObjects iObjs = info.getInfoStore().query(query.toString());

      // create the collection of folders
      FolderList folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

      // extract all folder information
      for (int i = 0; i < iObjs.size(); i++)
      {
        // extract the folder information
        Folder folder = extractFolder(info, (IInfoObject) iObjs.get(i), withACL);
        // Null folders are skipped; the others go through the list's add method.
        if( folder!=null ) folders.add(folder);
      }

      // sort the folders
      List<Folder> folderList = new ArrayList<Folder>(folders.collection);
      // Sorting uses Folder's natural ordering, so Folder must be Comparable. Rebuilding the
      // collection as a LinkedHashSet keeps the sorted order and drops duplicates as Folder's
      // equals defines them.
      Collections.sort(folderList);
      folders.collection = new LinkedHashSet<Folder>(folderList);

      return folders;
    }
    catch (SDKException e)
    {
      // This method has no separate catch for RepoAccessException, so one thrown inside the try
      // block is rewrapped as FolderInfoError by the last catch. SDK failures get SDKError
      // instead.
      throw new RepoAccessException("FolderFacade::getParentFolderList", e, RepoAccessErrors.SDKError);
    }
    catch (Throwable e)
    {
      throw new RepoAccessException("FolderFacade::getParentFolderList", e, RepoAccessErrors.FolderInfoError);
    }
  }
}
