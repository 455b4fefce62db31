/*
 * Serves repository content to clients: DSL metadata files such as universes, security profiles
 * and options, plus principals, connections, persisted queries, folder trees, data-provider files
 * and BI variants. Each public method resolves the caller's session from its logon token through
 * the proxy, builds an InfoStore query string, runs it, and maps each returned info object into a
 * serialization object created by the resource factory for the session's negotiated version.
 * Private builders such as extractDSLFile, newDSLFile and newDataProviderFile do the per-object
 * mapping, and content is read from an object's first file into byte arrays. Failures surface as
 * RepoAccessException tagged with the method name.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.dsl.BSOFile;
import com.bo.repo_proxy.dsl.BSPFile;
import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.dsl.DSLFileImportSpec;
import com.bo.repo_proxy.dsl.DSLFileList;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLLightUniverseList;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLPrincipalList;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSOFile;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.serialization.BIVariant;
import com.bo.repo_proxy.serialization.BIVariantList;
import com.bo.repo_proxy.serialization.BIVariantManagementResult;
import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.DataProviderFile;
import com.bo.repo_proxy.serialization.DataProviderFileList;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.ManagementResultStatus;
import com.bo.repo_proxy.serialization.NodeObject;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.PQueryList;
import com.bo.repo_proxy.serialization.QueryDescription;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.security.internal.SecurityIDs;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps no per-call state beyond the proxy, so one instance can serve many sessions. Every call
 * resolves a fresh InternalSessionInfo from the token it is given.
 */
public class DSLFacade {
	
	/**
	 * Supplies the session registry and the folder and connection facades that several methods
	 * delegate to. It is set once, by the constructor.
	 */
	private RepositoryProxy _proxy = null; 
	/**
	 * Used only by getTree, to log the row limit it computes.
	 */
	private static final ILogger LOGGER = LoggerManager.getLogger(DSLFacade.class);
	private static final int FRS_CONTENT_FILE_INDEX = 0; // Only the first content file is read
	/**
	 * Buffer size for draining content streams. Each read asks for at most 1024 bytes, so a
	 * 2500-byte file takes at least three reads (for example 1024, 1024 and 452).
	 */
	private final int CHUNK_SIZE = 1024;
	
	public DSLFacade(RepositoryProxy proxy) {
		_proxy = proxy;
	}
	
	/**
	 * Looks up one metadata file by CUID among DSL.MetaDataFile objects and builds the subtype
	 * that matches its specific kind through newDSLFile. Returns null when no object or several
	 * objects match, or when the specific kind maps to no known DSL type. The first content file
	 * is always read into the blob; withACL only adds the rights.
	 */
	public DSLFile getDSLFile(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
			DSLFile file = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			// The CUID is escaped because it sits inside a single-quoted literal. The selected
			// columns cover everything extractDSLFile and the universe builder read, including the
			// connection IDs.
			String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = '%s' AND SI_CUID = '%s'",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_PRINCIPAL_CHILDREN",
					"DSL.MetaDataFile", escapeQueryValue(fileCuid));
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				file = newDSLFile(info, (IInfoObject)col.get(0), withACL);
			}
			
			return file;
		}
		catch(SDKException sdk) {
			// SDK failures keep the SDK exception as the cause. Any other throwable is reduced to
			// its toString text under DSLError. The same two-branch pattern is used by most public
			// methods below.
			throw new RepoAccessException(sdk, "DSLFacade::getDSLFile", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFile", e.toString());
		}
		
	}
	
	/**
	 * Same lookup as getDSLFile, but it filters on SI_SPECIFIC_KIND = 'DSL.Universe' and always
	 * builds a DSLUniverse. Profiles and options with that CUID are therefore never returned here.
	 * Returns null unless exactly one universe matches.
	 */
	public DSLUniverse getDSLUniverse(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {

		try {
			DSLUniverse file = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s' AND SI_CUID = '%s'",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS",
					"DSL.Universe", escapeQueryValue(fileCuid));
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				file = newDSLUniverse(info, (IInfoObject)col.get(0), withACL);
			}
			
			return file;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDSLUniverse", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLUniverse", e.toString());
		}
	}
	
	/**
	 * Lists metadata files under the folder named by folderId, using the parent condition that
	 * identifier produces. ALL_TYPES fetches every DSL.MetaDataFile with the full column set. Any
	 * other fileType narrows the query to that type's specific kind and to the attribute list
	 * RepoProxyConstants gives for it. Objects whose kind maps to no known type come back null
	 * from newDSLFile and are left out of the list.
	 */
	public DSLFileList getDSLFileList(String logonToken, ObjectIdentifier folderId, int fileType, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());
			
			String query;
			if (fileType == RepoProxyConstants.ALL_TYPES) {
				query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = '%s' AND %s",
						"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_PRINCIPAL_CHILDREN",
						"DSL.MetaDataFile", folderId.parentWhereClause());
			}
			else {
				query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s' AND %s",
						RepoProxyConstants.getDSLFileAttributes(fileType), 
						RepoProxyConstants.getDSLSpecificKind(fileType), folderId.parentWhereClause());
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSLFile file = newDSLFile(info, (IInfoObject)col.get(i), withACL);
				if (file != null) {
					files.add(file);
				}
			}
			
			return files;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDSLFileList", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFileList", e.toString());
		}
		
	}
	
	/**
	 * Resolves a slash-separated path. Everything before the last slash is looked up as a folder
	 * below the universe root, and the last segment is matched by exact name in that folder. For
	 * 'Sales/EMEA/orders.unx', the folder path is 'Sales/EMEA' and the name is 'orders.unx'.
	 * Returns null when the folder is not found or the name does not match exactly one universe.
	 */
	public DSLUniverse getDSLUniverseByPath(String logonToken, String fullPath, boolean withACL) throws RepoAccessException { 
		
		try {
			
			DSLUniverse unx = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			FolderFacade folderFacade = _proxy.getFolderFacade();
			
			String[] tokens = fullPath.split("/");
			
			// A path made only of slashes, such as '///', splits into an empty array because split
			// drops trailing empty strings. Such a path is rejected here as invalid.
			if (tokens.length < 1) {
				throw new Exception("Invalid path");
			}
			
			String unxName = tokens[tokens.length - 1];
			
			int ind = fullPath.lastIndexOf("/");
			
			String path = fullPath.substring(0, ind);
			
			Folder folder = folderFacade.getFolderByPath(info, RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID, path, withACL);
			if (folder != null) {
				// The delegate resolves the session again from the same token and matches the
				// folder by its CUID, not its numeric ID.
				unx = getDSLUniverseFileInFolder(logonToken, folder.cuid, unxName, withACL);
			}
			
			return unx;
			
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDSLUniverseByPath", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLUniverseByPath", e.toString());
		}
	}
	
	/**
	 * Finds a universe by exact name inside the folder with the given CUID. The name and the CUID
	 * are each escaped for their own single-quoted literal. Returns null unless exactly one
	 * DSL.Universe object matches both.
	 */
	public DSLUniverse getDSLUniverseFileInFolder(String logonToken, String parentFolderCuid, String fileName, boolean withACL) throws RepoAccessException {

		try {
			DSLUniverse file = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_NAME = '%s' AND SI_PARENT_CUID='%s' AND SI_SPECIFIC_KIND = '%s'",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS",
					escapeQueryValue(fileName), escapeQueryValue(parentFolderCuid), "DSL.Universe");
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				file = newDSLUniverse(info, (IInfoObject)col.get(0), withACL);
			}
			
			return file;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDSLUniverseFileInFolder", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLUniverseFileInFolder", e.toString());
		}
	}

	/**
	 * Fetches the universe with rights included. When spec.localPath is non-empty, it also writes
	 * the universe's blob into that folder under the universe's name. The same DSLUniverse is
	 * returned whether or not a file was written.
	 */
	public DSLUniverse importDSLUniverse(String logonToken, DSLFileImportSpec spec) throws RepoAccessException {
		
		try {
			
			DSLUniverse unx = getDSLUniverse(logonToken, spec.itemId.getCuid(), true);
			
			copyInUniverseFolder(unx, spec.localPath);
			
			return unx;
			
		}
		catch(RepoAccessException ra) {
			// A RepoAccessException from the lookup or the write passes through unchanged. Its
			// code and message are therefore not replaced by the generic DSLError wrapping below.
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::importDSLUniverse", e.toString());
		}
	}
	
	/**
	 * Lists the data security profiles of a universe that apply to the session user. These are
	 * profiles linked to the user directly, or to any group that the query's Ancestors relation
	 * finds above the user. The user comes from the session, not from a parameter, and each match
	 * is built as a DSPFile.
	 */
	public DSLFileList getDataSecurityProfileForSessionUser(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
		
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());
			
			int userId = info.getUserId();
			
			// The universe CUID goes into a double-quoted Children argument, which is why it
			// passes through escapeNestedQueryValue. The inner Ancestors filter doubles its own
			// single quotes because it is a literal inside another literal. The user ID is
			// formatted twice, once for each branch of the OR.
			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE   Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\") " +
					"    AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\")" +
			            "    OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', " +
			            "'SI_ID=%d')\"))",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN",
					escapeNestedQueryValue(fileCuid), userId, userId);
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSPFile file = newDSPFile(info, (IInfoObject)col.get(i), withACL);
				if (file != null) {
					files.add(file);
				}
			}
			
			return files;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDataSecurityProfileForSessionUser", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfileForSessionUser", e.toString());
		}
		
	}
	
	
	/**
	 * Business counterpart of getDataSecurityProfileForSessionUser. It applies the same
	 * user-or-ancestor-group filter, but over the universe's business security profile relation,
	 * and builds each row as a BSPFile.
	 */
	public DSLFileList getBusinessSecurityProfileForSessionUser(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
		
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());
			
			int userId = info.getUserId();
			
			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE  Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\") "+ 
					"  AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\")" +
			            "  OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', " +
			            "'SI_ID=%d')\"))",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN",
					escapeNestedQueryValue(fileCuid), userId, userId);
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				BSPFile file = newBSPFile(info, (IInfoObject)col.get(i), withACL);
				if (file != null) {
					files.add(file);
				}
			}
			
			return files;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getBusinessSecurityProfileForSessionUser", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityProfileForSessionUser", e.toString());
		}
		
	}
	/**
	 * Returns the single data security options object related to the universe CUID, or null when
	 * the relation yields zero or several objects.
	 */
	public DSOFile getDataSecurityOptions(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
			DSOFile file = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE Children(\"SI_NAME='DSL.Universe-DataSecurityOptions'\", \"SI_CUID='%s'\")",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION",
					escapeNestedQueryValue(fileCuid));

			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				file = newDSOFile(info, (IInfoObject)col.get(0), withACL);
			}
			
			return file;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDataSecurityOptions", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityOptions", e.toString());
		}
	}
	
	/**
	 * Business counterpart of getDataSecurityOptions. Returns the one related business security
	 * options object, or null unless exactly one matches.
	 */
	public BSOFile getBusinessSecurityOptions(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
			BSOFile file = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE Children(\"SI_NAME='DSL.Universe-BusinessSecurityOptions'\", \"SI_CUID='%s'\")",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION",
					escapeNestedQueryValue(fileCuid));

			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				file = newBSOFile(info, (IInfoObject)col.get(0), withACL);
			}
			
			return file;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getBusinessSecurityOptions", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityOptions", e.toString());
		}
	}
	
	
	/**
	 * Unlike getDataSecurityProfileForSessionUser, returns every data security profile of the
	 * universe, with no filter on the session user.
	 */
	public DSLFileList getDataSecurityProfiles(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());
			
			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE   Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN",
					escapeNestedQueryValue(fileCuid));
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSPFile file = newDSPFile(info, (IInfoObject)col.get(i), withACL);
				if (file != null) {
					files.add(file);
				}
			}
			
			return files;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDataSecurityProfiles", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfiles", e.toString());
		}
		
	}
	
	/**
	 * Returns every business security profile of the universe, with no filter on principals, each
	 * built as a BSPFile.
	 */
	public DSLFileList getBusinessSecurityProfiles(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLFileList files = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());
			
			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE  Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\")",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN",
					escapeNestedQueryValue(fileCuid));
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				BSPFile file = newBSPFile(info, (IInfoObject)col.get(i), withACL);
				if (file != null) {
					files.add(file);
				}
			}
			
			return files;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getBusinessSecurityProfiles", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityProfiles", e.toString());
		}
		
	}
	
	/**
	 * Lists the users and groups assigned to a security profile. These are objects related to the
	 * profile CUID through the profile-principal relation, restricted to the User and UserGroup
	 * kinds. Each principal carries its group memberships and, for groups, its subgroups and
	 * effective rights.
	 */
	public DSLPrincipalList getPrincipalsByFile(String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLPrincipalList principals = IResourceFactory.instance().createDSLPrincipalList(info.negociatedVersion());
			
			String query = String.format("SELECT %s FROM CI_SYSTEMOBJECTS WHERE " +
					"CHILDREN( \"SI_NAME = 'DSL.SecurityProfile-Principal'\", \"SI_CUID = '%s'\") AND " +
					"SI_KIND IN ( 'User', 'UserGroup' )",
					"SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS",
					escapeNestedQueryValue(fileCuid));
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSLPrincipal p = newDSLPrincipal(info, (IInfoObject)col.get(i));
				if (null != p) {
					principals.add(p);
				}
			}

			return principals;
				
		} 
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getPrincipalList", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getPrincipalList", e.toString());
		}
	}
	
	/**
	 * Returns the UserGroup objects that the ANCESTORS relation over the user-group link finds
	 * above the principal with the given numeric ID. Each is mapped by newDSLPrincipal.
	 */
	public DSLPrincipalList getAncestorGroups(String logonToken, int principalId, boolean withACL) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLPrincipalList principals = IResourceFactory.instance().createDSLPrincipalList(info.negociatedVersion());
			
			String query = String.format("SELECT %s FROM CI_SYSTEMOBJECTS WHERE " +
					 					 "ANCESTORS ( \"SI_NAME = 'UserGroup-User'\", \"SI_ID = %d\") AND " + 
					 					 "SI_KIND='UserGroup'", "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS", principalId);
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSLPrincipal p = newDSLPrincipal(info, (IInfoObject)col.get(i));
				if (null != p) {
					principals.add(p);
				}
			}
			
			return principals;
			
		} 
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getAncestorGroups", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAncestorGroups", e.toString());
		}
	}

	/**
	 * Lists the connections secured by a universe. ALL_CONNECTIONS keeps every related object; any
	 * other type adds an SI_PROGID test taken from RepoProxyConstants.progId. Rows are mapped by
	 * the connection facade, which receives the logon token rather than the session info, and null
	 * results are skipped.
	 */
	public ConnectionList getDSLUniverseConnections(String logonToken, String fileCuid, int connectionType, boolean withACL) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			ConnectionList cnxList = IResourceFactory.instance().createConnectionList(info.negociatedVersion());
			
			String query = "";
			
			ConnectionFacade cnxFacade = _proxy.getConnectionFacade();
			
			if (connectionType == RepoProxyConstants.ALL_CONNECTIONS) {
				query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\")",
					"SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS",
					escapeNestedQueryValue(fileCuid));
			}
			else {
				query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\") " +
					"AND SI_PROGID = '%s'",
					"SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS",
					escapeNestedQueryValue(fileCuid), RepoProxyConstants.progId(connectionType));
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				Connection cnx = cnxFacade.newConnection(logonToken, (IInfoObject)col.get(i), withACL);
				if (cnx != null) {
					cnxList.add(cnx);
				}
			}
			
			return cnxList;
		} 
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getConnectionList", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getConnectionList", e.toString());
		}
		
	}
	
	
	/**
	 * Same shape as getDSLUniverseConnections, but it follows the data security profile's
	 * secured-connection relation. Here fileCuid is matched as the profile end of that relation.
	 */
	public ConnectionList getDataSecurityProfileConnections(String logonToken, String fileCuid, int connectionType, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			ConnectionList cnxList = IResourceFactory.instance().createConnectionList(info.negociatedVersion());
			
			String query = "";
			
			ConnectionFacade cnxFacade = _proxy.getConnectionFacade();
			
			if (connectionType == RepoProxyConstants.ALL_CONNECTIONS) {
				query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\")",
					"SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS",
					escapeNestedQueryValue(fileCuid));
			}
			else {
				query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
					"WHERE Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\") " +
					"AND SI_PROGID = '%s'",
					"SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS",
					escapeNestedQueryValue(fileCuid), RepoProxyConstants.progId(connectionType));
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				Connection cnx = cnxFacade.newConnection(logonToken, (IInfoObject)col.get(i), withACL);
				if (cnx != null) {
					cnxList.add(cnx);
				}
			}
			
			return cnxList;	
		} 
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDataSecurityProfileConnections", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfileConnections", e.toString());
		}
		
	}
	
	/**
	 * Lists all universes in the repository. When the DSL.Universe plugin type is known (greater
	 * than zero), an IsAllowed clause for the session user is appended. Only universes on which
	 * the user holds the derived right then come back. Otherwise the query has no rights filter.
	 */
	public DSLFileList getAllDSLUniverses(String logonToken, boolean withACL) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLFileList universes = IResourceFactory.instance().createDSLFileList(info.negociatedVersion());
			
			String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'",
					"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS");
			
			int universeType = RightsHelper.getPluginType(info.getInfoStore(), "DSL.Universe");
			if (universeType > 0) {
				// getAuthenticRightID combines the fixed right number with the plugin type to give
				// the ID that IsAllowed expects. The appended text reads ' AND IsAllowed(
				// <userId>,<rightId> )'.
				int realRightId = SecurityIDs.getAuthenticRightID(8, universeType);
				query = query + " AND IsAllowed( " + info.getUserId() + "," + realRightId + " )"; 
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSLUniverse unx = newDSLUniverse(info, (IInfoObject)col.get(i), withACL);
				if (unx != null) {
					universes.add(unx);
				}
			}
			
			return universes;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getAllDSLUniverses", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllDSLUniverses", e.toString());
		}
		
	}
	/**
	 * Fetches one universe in its light form (no blob, no content IDs), selected through the
	 * identifier's own where clause. Returns null unless exactly one universe matches.
	 */
	public DSLLightUniverse getDSLLightUniverse(String logonToken, ObjectIdentifier unxId, boolean withACL) throws RepoAccessException {
			
		try {
		
			DSLLightUniverse file = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

			String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s' AND %s",
					"SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_ML_NAME, SI_ML_DESCRIPTION",
					"DSL.Universe", unxId.whereClause());
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				file = newDSLLightUniverse(info, (IInfoObject)col.get(0), withACL);
			}
			
			return file;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDSLLightUniverse", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLLightUniverse", e.toString());
		}
	}
	
	/**
	 * Lists light universes under a folder. It applies the same optional IsAllowed filter as
	 * getAllDSLUniverses, so the result depends on the session user's rights when the plugin type
	 * resolves.
	 */
	public DSLLightUniverseList getDSLLightUniverses(String logonToken, ObjectIdentifier folderId, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLLightUniverseList universes = IResourceFactory.instance().createDSLLightUniverseList(info.negociatedVersion());
			
			String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND %s",
					"SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_ML_NAME, SI_ML_DESCRIPTION",
					folderId.parentWhereClause());
			
			int universeType = RightsHelper.getPluginType(info.getInfoStore(), "DSL.Universe");
			if (universeType > 0) {
				int realRightId = SecurityIDs.getAuthenticRightID(8, universeType);
				query = query + " AND IsAllowed( " + info.getUserId() + "," + realRightId + " )"; 
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSLLightUniverse lightUnx = newDSLLightUniverse(info, (IInfoObject)col.get(i), withACL);
				if (lightUnx != null) {
					universes.add(lightUnx);
				}
			}
			
			return universes;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getAllDSLUniverses", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllDSLUniverses", e.toString());
		}
		
	}
	
	/**
	 * Light variant of getAllDSLUniverses over the whole repository, with the same optional rights
	 * filter. It selects fewer columns and reads no content files.
	 */
	public DSLLightUniverseList getAllDSLLightUniverses(String logonToken, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DSLLightUniverseList universes = IResourceFactory.instance().createDSLLightUniverseList(info.negociatedVersion());
			
			String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'",
					"SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_ML_NAME, SI_ML_DESCRIPTION");
			
			int universeType = RightsHelper.getPluginType(info.getInfoStore(), "DSL.Universe");
			if (universeType > 0) {
				int realRightId = SecurityIDs.getAuthenticRightID(8, universeType);
				query = query + " AND IsAllowed( " + info.getUserId() + "," + realRightId + " )"; 
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				DSLLightUniverse lightUnx = newDSLLightUniverse(info, (IInfoObject)col.get(i), withACL);
				if (lightUnx != null) {
					universes.add(lightUnx);
				}
			}
			
			return universes;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getAllDSLUniverses", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllDSLUniverses", e.toString());
		}
		
	}
	
	/**
	 * Looks up a pQuery object by CUID in CI_INFOOBJECTS and maps it with newPQuery. Returns null
	 * unless exactly one matches.
	 */
	public PQuery getPQuery(String logonToken, String pQueryCuid, boolean withACL) throws RepoAccessException {
		
		try {
			PQuery ret = null;
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);		
			
			String query = String.format(
					"SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s' AND SI_CUID='%s'",
					"SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES", "pQuery", escapeQueryValue(pQueryCuid));

			IInfoObjects col = info.getInfoStore().query(query);
			if(col.size() == 1){			
				ret = newPQuery(info, (IInfoObject)col.get(0));			
			}
			
			return ret;
			
		} 
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getPQuery", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getPQuery", e.toString());
		}
		
	}
	
	/**
	 * Returns every pQuery object the query yields for the session, each with its connection CUID
	 * and query descriptions.
	 */
	public PQueryList getAllPQueries(String logonToken, boolean withACL) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			PQueryList ret = IResourceFactory.instance().createPQueryList(info.negociatedVersion());
			
			String query = String.format(
					"SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s'",
					"SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES", "pQuery");
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				PQuery pq = newPQuery(info, (IInfoObject)col.get(i));
				if (pq != null) {
					ret.add(pq);
				}
			}
			
			return ret;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getAllPQueries", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllPQueries", e.toString());
		}
		
	}
	
	/**
	 * Builds a tree of folders, and optionally items of one type, below a root folder. A valid
	 * folderType replaces rootFolderId with the ID of that standard root. Favorites and inbox
	 * roots also take their real and localized names from getParentNames; other trees are named
	 * 'ROOT'. The root node is prefilled, so the tree has a root even when the root folder is
	 * absent from the result.
	 */
	public ItemTree getTree(String logonToken, int rootFolderId, int folderType, int itemType, boolean withACL) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

			String itemTypeString = RepoProxyConstants.progId(itemType);
			String _rootFolderName = "ROOT";
			String _rootFolderLocalizedName = "ROOT";
			int _rootFolderId = rootFolderId;
			// The root ID fills both slots: once as the DESCENDANTS anchor, and once so that the
			// root folder itself is part of the result.
			String whereClauseFmt = "( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )";
			
			if (RepoProxyConstants.isValidFolderType(folderType)) {
				Folder rf = _proxy.getFolderFacade().internalGetRootFolderInfo(info, 
										  RepoProxyConstants.getFolder(folderType), withACL);
				// For a valid folderType, the rootFolderId argument is ignored and the standard
				// root's ID is used instead.
				_rootFolderId = rf.folderId;	
				if ((folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey()) || (folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey())) {
					String[] names = getParentNames(info, RepoProxyConstants.getFolder(folderType));
					_rootFolderName = names[0];
					_rootFolderLocalizedName = names[1];
				}
			}
			
			// Item filter: 'ALL' adds nothing, and an empty progId keeps folders only. Any other
			// progId keeps folders plus that type, as ' AND SI_PROGID IN ( '<folder progId>',
			// '<item progId>' )'.
			if (!itemTypeString.equals("ALL")) { 					
				if (itemTypeString.equals("")) {
					whereClauseFmt = whereClauseFmt + " AND SI_PROGID = '" + RepoProxyConstants.progId(RepoProxyConstants.FOLDER_TYPE) + "'"; 
				}
				else {
					whereClauseFmt = whereClauseFmt + " AND SI_PROGID IN ( '" + RepoProxyConstants.progId(RepoProxyConstants.FOLDER_TYPE) + "'"; 
					whereClauseFmt = whereClauseFmt + ", '" + itemTypeString + "' )";
				}
			}
			
			IInfoStore infoStore = info.getInfoStore();		
			// The format is applied after the filter is appended, so the two %d slots are still
			// the only placeholders in the text.
			String whereClause = String.format(whereClauseFmt, _rootFolderId, _rootFolderId);			
			// The number of matching objects is counted first, to size the TOP clause of the
			// fetch.
			int maxItems = new Query(infoStore).countObjects(whereClause);						
				
			String query;
			// When the count is zero or negative, the fallback query has no TOP clause. It keeps
			// only the descendants-or-root condition and drops the item-type filter.
			if (maxItems <= 0) {
				query = String.format(
						"SELECT SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
						"WHERE ( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )", 
						_rootFolderId, _rootFolderId);			
			}
			else {
				// 100 rows of headroom are added to the counted total, so 250 matching objects
				// give SELECT TOP 350.
				maxItems += 100;
				LOGGER.info("Fetching up to " + maxItems + " connections");				
				query = String.format(
				    "SELECT TOP %d SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS " +
				    "WHERE %s", maxItems, whereClause);							
			}
			
			IInfoObjects col = infoStore.query(query);
						
			// The prefilled root carries the computed ID and name but no CUID. It is replaced
			// below if the root folder itself comes back in the result.
			NodeObject rootObj = IResourceFactory.instance().createNodeObject(info.negociatedVersion());
			rootObj.setId(_rootFolderId);
			rootObj.setName(_rootFolderName);
			rootObj.setType(RepoProxyConstants.Types.FOLDER_TYPE.getKey());
			rootObj.setLocalizedName(_rootFolderLocalizedName);
			
			ItemTree tree = IResourceFactory.instance().createItemTree(info.negociatedVersion());
			ItemTreeNode root = IResourceFactory.instance().createItemTreeNode(info.negociatedVersion());
			root.setNodeObject(rootObj);
			tree.setRoot(root);
			
			for(int i = 0; i < col.size(); i++) {
				IInfoObject io = (IInfoObject) col.get(i);		
				
				NodeObject obj = IResourceFactory.instance().createNodeObject(info.negociatedVersion());
				obj.setId(io.getID());
				obj.setName(io.getTitle());
				obj.setCuid(io.getCUID());
				obj.setLocalizedName(Query.getMLName(info, io));
				
				int pid = io.getParentID();
				// A parent ID of 0 is mapped to PUBLIC_ROOT_FOLDER_ID, unless the parent CUID
				// equals the fixed CUID tested here, in which case 0 is kept.
				if (pid == 0 && !io.getParentCUID().equals("AXNWWTizCNNBrOt2AVUPfyE")) {
					pid = RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID;
				}
				obj.setParentid(pid);
				
				obj.setType(RepoProxyConstants.getType(io.getProgID()));
				// The object whose ID equals the root ID becomes the tree root with parent -1. For
				// favorites and inbox roots, its title is replaced by the names from
				// getParentNames.
				if (_rootFolderId == io.getID()) {
					obj.setParentid(-1);
					if ((folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey()) || (folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey())) {
						obj.setName(_rootFolderName);
						obj.setLocalizedName(_rootFolderLocalizedName);
					}
					
					tree._root.setNodeObject(obj);
					if (withACL) {
						tree._root._rights = RightsHelper.getObjectRights(info, io);
					}
				}
				else {
					// Every other object becomes its own node and is handed to insertNode. Rights
					// are read per object only when withACL is set.
					ItemTreeNode node = IResourceFactory.instance().createItemTreeNode(info.negociatedVersion());
					node.setNodeObject(obj);
					if (withACL) {
						node._rights = RightsHelper.getObjectRights(info, io);
					}
					tree.insertNode(node);
				}
			}
			
			// Add orphans
	
			tree.processOrphans();
			
			return tree;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getTree", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getTree", e.toString());
		}
	}
	
	/**
	 * Maps a CUID to its numeric ID, optionally requiring a given progId; an empty or 'ALL' progId
	 * drops that test. Returns -1 when zero or several objects match.
	 */
	public int getIdFromCuid(String logonToken, String cuid, int itemType) throws RepoAccessException {
		
		try {
			int id = -1; 
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query;
			String progId = RepoProxyConstants.progId(itemType);
			if (progId.equals("") || progId.equals("ALL")) {
				query = String.format(
					"SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s'",
					escapeQueryValue(cuid));
			}
			else {
				query = String.format(
						"SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s' AND SI_PROGID = '%s'",
						escapeQueryValue(cuid), progId);
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				IInfoObject iObj = (IInfoObject)col.get(0);
				id = iObj.getID();
			}
			
			return id;
			
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDSLFile", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFile", e.toString());
		}
	}
	
	/**
	 * Reads the whole first content file of the object into memory. getFRSInput returns null for a
	 * missing object or one without files, and that is turned into a DSLError. Read failures
	 * become IOError.
	 */
	public byte[] getBlob(String logonToken, ObjectIdentifier itemId) throws RepoAccessException {
		
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 InputStream inStream = null;
		
		try {
			inStream = this.getFRSInput(logonToken, itemId);
			// No such object, or an object without files
			if (inStream == null)
				throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBlob", "no content for the object");
			byte [] b = new byte[CHUNK_SIZE];
			int count;
			// The loop continues while read returns a positive count; end of stream (-1) ends it.
			while ((count = inStream.read(b, 0, CHUNK_SIZE)) > 0) { 
				baos.write(b, 0, count);
				}
			byte [] blob = baos.toByteArray();
			return blob;
		}
		catch(IOException ioe)	{
			throw new RepoAccessException(ioe, "DSLFacade::getBlob", RepoAccessErrors.IOError);
		}
		finally {
			// The finally block closes both streams on every path, including the no-content throw.
			// A failure while closing replaces any exception already in flight with an IOError.
			try {
				baos.close();
				if (inStream != null)
					inStream.close();
			}
			catch(IOException e){
				throw new RepoAccessException(e, "DSLFacade::getBlob", RepoAccessErrors.IOError);
			}
			finally {
				baos = null;
			}
		}
		
	}
	
	/**
	 * Convenience overload that wraps the CUID in an ObjectIdentifier and delegates.
	 */
	public byte[] getBlob(String logonToken, String itemCuid) throws RepoAccessException {
		return this.getBlob(logonToken, new ObjectIdentifier(itemCuid));
	}
	
	/**
	 * Fetches one Txt or Excel object that is not an instance (SI_INSTANCE = 0) and maps it. With
	 * withBlob, the content is also loaded and, when cachePath is non-empty, written there as
	 * title.extension. Returns null unless exactly one object matches.
	 */
	public DataProviderFile getDataProviderFile(String logonToken, ObjectIdentifier fileId, String cachePath, boolean withBlob, boolean withACL) throws RepoAccessException {
		
		try {
			
			DataProviderFile file = null;
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel') AND %s",
					fileId.whereClause());
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() == 1) {
				file = newDataProviderFile(info, (IInfoObject)col.get(0), cachePath, withBlob, withACL);
			}
			
			return file;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDataProviderFile", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataProviderFile", e.toString());
		}
		
	}
	
	/**
	 * Lists Txt and Excel objects, or the single kind that fileType maps to. A null or empty
	 * folderId searches the whole repository; otherwise only under that folder. Each object must
	 * pass isSupportedDPFile, and blobs are never loaded here.
	 */
	public DataProviderFileList getDataProviderFileList(String logonToken, ObjectIdentifier folderId, int fileType, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			DataProviderFileList dpFiles = IResourceFactory.instance().createDataProviderFileList(info.negociatedVersion());
			
			String query;
			if (fileType == RepoProxyConstants.ALL_DOCTYPE) {
				if (folderId == null || folderId.isEmpty()) {
					query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel')");
				}
				else {
					query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel') AND %s",
							folderId.parentWhereClause());
				}
			}
			else {
				if (folderId == null || folderId.isEmpty()) {
					query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND = '%s'",
							RepoProxyConstants.getDPKind(fileType));
				}
				else {
					query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND = '%s' AND %s",
							RepoProxyConstants.getDPKind(fileType), folderId.parentWhereClause());							
				}
			}
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				IInfoObject iObj = (IInfoObject)col.get(i);
				if (isSupportedDPFile(iObj)) {
					DataProviderFile dpFile = newDataProviderFile(info, iObj, null, false, withACL);
					if (dpFile != null) {
						dpFiles.add(dpFile);
					}
				}
			}
			
			return dpFiles;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getDataProviderFileList", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataProviderFileList", e.toString());
		}
		
	}
	
	/**
	 * Searches Excel and text files below the ancestor described by spec, optionally limited to
	 * the first m_nSelectTop rows. m_iDTypes is a bit mask: XLS_DOCTYPE and TXT_DOCTYPE each add
	 * one SI_PROGID test, joined by OR.
	 */
	public DataProviderFileList findDPFiles(String logonToken, DocumentFindSpec spec) throws Exception {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			int docTypes = spec.m_iDTypes;
			boolean withACL = spec.m_withACL;
			
			// A zero mask is rejected before any query text is built.
			if (docTypes == 0) {
				throw new Exception("invalid document types");
			} 
			
			String progIds = "";
			int progIdCount = 0;
			
			if ((docTypes & RepoProxyConstants.XLS_DOCTYPE) != 0) {
				if (!progIds.equals("")) {			
					progIds = progIds + " OR ";			
				}
				progIds = progIds + "SI_PROGID='CrystalEnterprise.Excel'";
				progIdCount++;
			}
			
			if ((docTypes & RepoProxyConstants.TXT_DOCTYPE) != 0) {
				if (!progIds.equals("")) {			
					progIds = progIds + " OR ";			
				}
				progIds = progIds + "SI_PROGID='CrystalEnterprise.Txt'";
				progIdCount++;
			}
						
			// The OR chain is put in parentheses only when both bits are set, because AND follows
			// it. With both bits the clause reads '(<Excel test> OR <Txt test>)'; with one bit,
			// the single test stands alone.
			String listOfProgIds = "";
			if (progIdCount > 1) {
				listOfProgIds = listOfProgIds + "(";
			}
			
			listOfProgIds = listOfProgIds + progIds;
			
			if (progIdCount > 1) {
				listOfProgIds = listOfProgIds + ")";
			}
			
			Query query = new Query(info.getInfoStore());
			// A zero or negative m_nSelectTop leaves out the TOP clause entirely.
			if (spec.m_nSelectTop > 0) {
				query.append("SELECT TOP " + spec.m_nSelectTop + " ");
			}
			else {
				query.append("SELECT ");
			}
			query.append(" SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, " +
							"SI_OWNERID, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, " +
							"SI_UPDATE_TS, SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION");
			query.append(" FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE " + listOfProgIds);
			query.append(" AND ");
			query.append(spec.ancestorWhereClause());	
			query.append(" AND SI_INSTANCE = 0");
			
			IInfoObjects iObjs = query.execute();			
			// A null result from Query.execute is treated as an error rather than as an empty
			// list.
			if (iObjs == null) {
				throw new Exception("IInfoObject has not been found");
			}
			
			DataProviderFileList dpFiles = IResourceFactory.instance().createDataProviderFileList(info.negociatedVersion());
			for(int i = 0; i < iObjs.size(); i++) {
				IInfoObject iObj = (IInfoObject)iObjs.get(i);
				if (isSupportedDPFile(iObj)) {
					DataProviderFile dpFile = newDataProviderFile(info, iObj, null, false, withACL);
					if (dpFile != null) {
						dpFiles.add(dpFile);
					}
				}
			}
			return dpFiles;
		}
		catch(RepoAccessException e) {
			// RepoAccessException passes through with its own code; every other failure is wrapped
			// under DSLError.
			throw e;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::findDPFiles", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::findDPFiles", e.toString());
		}
	}
	

	/**
	 * Lists the BI variants related both to the session user and to the given document, through
	 * the user and document relations. Each is built in light form: ID, CUID, name and description
	 * only.
	 */
	public BIVariantList getBIVariantList(String logonToken, ObjectIdentifier docId, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			BIVariantList variants = IResourceFactory.instance().createBIVariantList(info.negociatedVersion());
			
			// The user ID goes in as a number. The document identifier's where clause is inserted
			// inside a double-quoted relation argument.
			String query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, " +
										 "SI_DOCUMENT_OF_BIVARIANT, SI_USER_OF_BIVARIANT, SI_MODEL FROM CI_APPOBJECTS " +
										 "WHERE SI_KIND='BIVariant' AND CHILDREN(\"SI_NAME='User-BIVariant'\", \"SI_ID=%s\") " + 
										 "AND CHILDREN(\"SI_NAME='Document-BIVariant'\", \"%s\")",  
										 info.getUserId(), docId.whereClause());
			
			IInfoObjects col = info.getInfoStore().query(query);
			for(int i = 0; i < col.size(); i++) {
				BIVariant lightVariant = newLightBIVariant(info, (IInfoObject)col.get(i), withACL);
				if (lightVariant != null) {
					variants.add(lightVariant);
				}
			}
			
			return variants;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException("DSLFacade::getBIVariantList", sdk, RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException("DSLFacade::getBIVariantList", e, RepoAccessErrors.DSLError);
		}
		
	}
	
	/**
	 * Fetches one BI variant in full: document and user IDs, times, parent, model, blob and, with
	 * withACL, rights. Returns null when zero or several objects match.
	 */
	public BIVariant getBIVariant(String logonToken, ObjectIdentifier bivId, boolean withACL) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query = String.format("SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, SI_UPDATE_TS, " +
										 "SI_DOCUMENT_OF_BIVARIANT, SI_USER_OF_BIVARIANT, SI_MODEL, SI_FILES, " +
					    				 "SI_SECURITY_INFO FROM CI_APPOBJECTS WHERE SI_KIND='BIVariant' AND %s",  
										 bivId.whereClause());
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() != 1) {
				return null;
			}
			
			return newBIVariant(info, (IInfoObject)col.get(0), withACL);
		}
		catch(SDKException sdk) {
			throw new RepoAccessException("DSLFacade::getBIVariant", sdk, RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException("DSLFacade::getBIVariant", e, RepoAccessErrors.DSLError);
		}
	}
	
	/**
	 * Applies one action to a BI variant and reports the outcome in a BIVariantManagementResult.
	 * Action 2 deletes the object named by ID or CUID. Actions 1 and 4 both run a BIVariantExport
	 * for the BI variant plugin, honouring spec.overwrite(). Any other action ends in an
	 * exception.
	 */
	public BIVariantManagementResult manageBIVariant(String logonToken, BIVariantSpec spec) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			BIVariantManagementResult result = IResourceFactory.instance().createBIVariantManagementResult(info.negociatedVersion());
			
			int objType = RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE;
			
			switch(spec.getAction()) {
			
			case 2:
				
				ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
				ObjectIdentifier objId = new ObjectIdentifier();
				// A positive ID takes precedence; otherwise the CUID names the object to delete.
				if (spec.getId() > 0) {
					objId.setId(spec.getId());
				}
				else {
					objId.setCuid(spec.getCuid());
				}
				try {
					deleter.init(objId, objType);
				}
				catch(QueryException qe) {
					if (qe.getCode() == QueryException.OBJECT_NOT_FOUND) {
						result.init(-1, "", ManagementResultStatus.ERR_NOT_FOUND);
						// This break leaves the whole switch, not just the catch. Commit is
						// skipped, and the result keeps the error status with ID -1 and an empty
						// CUID.
						break;
					}
					else if (qe.getCode() == QueryException.GENERIC_ERROR) {
						result.init(-1, "", ManagementResultStatus.ERR_UNKNOWN);
						break;
					}
				}
				deleter.commit();
				// A successful delete reports OK with ID -1 and an empty CUID.
				result.init(-1, "", ManagementResultStatus.OK);
				break;
				
			case 1:
			case 4:
				BIVariantExport exporter = new BIVariantExport(info.getInfoStore(), 
															   info.getPluginMgr(), 
														       "CrystalEnterprise.BIVariant", 
														       spec.overwrite());
				try {
					exporter.init(spec, objType, info.getUserId());
				}
				catch(QueryException qe) {
					if (qe.getCode() == QueryException.OBJECT_NOT_FOUND) {
						result.init(-1, "", ManagementResultStatus.ERR_NOT_FOUND);
						break;
					}
					else if (qe.getCode() == QueryException.CREATE_SAME_OBJECT) {
						// CREATE_SAME_OBJECT maps to ERR_SAME_NAME. Like the other two recognised
						// codes, it stops before commit.
						result.init(-1, "", ManagementResultStatus.ERR_SAME_NAME);
						break;
					}
					else if (qe.getCode() == QueryException.GENERIC_ERROR) {
						result.init(-1, "", ManagementResultStatus.ERR_UNKNOWN);
						break;
					}
				}
				exporter.commit();
				// The exporter's ID and CUID are read after commit, and are what the caller
				// receives.
				result.init(exporter.getId(), exporter.getCuid(), ManagementResultStatus.OK);
				break;		
			default:
				throw new Exception("Invalid BIVariant management action");
			}
			
			return result;
		}
		catch(RepoAccessException e) {
			throw e;
		}
		catch(SDKException sdk) {
			// Unlike the other methods, failures here carry spec.errorCode() rather than a fixed
			// DSLError.
			throw new RepoAccessException("DSLFacade::manageBIVariant", sdk, spec.errorCode());
		} 
		catch(Throwable e) {
			throw new RepoAccessException("DSLFacade::manageBIVariant", e, spec.errorCode());
		}
	}
	
	///////////////////////////////////////////////////////////
	// Internal
	///////////////////////////////////////////////////////////
	
	// Doubles single quotes so that a value cannot end its quoted literal in a query
	private static String escapeQueryValue(String value) {
		// Null is returned unchanged. For example, O'Brien becomes O''Brien, which the query reads
		// back as the single value O'Brien.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
	
	// Also doubles double quotes for values placed inside a double-quoted relation argument
	private static String escapeNestedQueryValue(String value) {
		if (value == null) {
			return null;
		}
		// Single quotes are doubled first, then double quotes, so a"b'c becomes a""b''c.
		return escapeQueryValue(value).replace("\"", "\"\"");
	}
	
	/**
	 * Fills the fields that every DSL file subtype shares; each subtype builder calls it before
	 * adding its own fields. Times are converted to seconds in the session's time zone and
	 * narrowed to int. The path is relative to the universe root folder, and getRelativePath fills
	 * parentPath as it goes, so parentIds must be read after that call. The blob is always read;
	 * rights only with withACL, while the access level is always set.
	 */
	private void extractDSLFile(DSLFile file, InternalSessionInfo info,	IInfoObject obj, boolean withACL) throws RepoAccessException {
		
		try {
			file.setId(obj.getID());
			file.setCuid(obj.getCUID());
			file.setKind(obj.getKind());
			file.setSpecificKind(obj.getSpecificKind());
			file.setName(obj.getTitle());
			file.setDescription(Query.getMLDescription(info, obj));
			file.setParentId(obj.getParentID());
			file.setOwner(Query.getStringValue(obj, "SI_OWNER"));
			file.setVersion(Query.getIntValue(obj, "SI_SL_VERSION_NUMBER"));
			file.setLastUpdateTime((int)Query.getDateInSeconds(obj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone()));
			file.setCreationTime((int)Query.getDateInSeconds(obj.properties(), "SI_CREATION_TIME", info.sessionInfo().timeZone()));
			file.setBusinessName(Query.getStringValue(obj, "SI_SL_BUSINESS_NAME"));
			file.setDataDigest(Query.getStringValue(obj, "SI_SL_DATA_DIGEST"));
			file.setLastSubmitter(Query.getStringValue(obj, "SI_SL_LAST_SUBMITTER"));
			file.setUniqueName(Query.getStringValue(obj, "SI_SL_UNIQUE_NAME"));
			file.setContentIds(Query.getHashMap(obj, "SI_SL_CONTENT_IDS", "SI_TYPE", "SI_VALUE"));
			file.setParameterSet(Query.getHashMap(obj, "SI_SL_PARAMETER_SET", "SI_SL_PARAMETER_NAME", "SI_SL_PARAMETER_VALUE"));
			Query.Path parentPath = new Query.Path();
			file.setPath(Query.getRelativePath(info.getInfoStore(), obj.getParentID(), parentPath, RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
			file.setParentIds(parentPath.parentIds);
			if (withACL) {
				file.setRights(RightsHelper.getObjectRights(info, obj));
			}
			file.setAccessLevel(Query.getMaxObjectLevelSecurity(obj));
			file.setBlob(getBlob(info, obj));
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::initDSLFile", e.toString());
		}
	}
	
	/**
	 * Builds a full DSLUniverse. Common fields and the blob come from extractDSLFile; then come
	 * the connection IDs from SI_SL_UNIVERSE_TO_CONNECTIONS and the localized name.
	 */
	private DSLUniverse newDSLUniverse(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException { 
		
		try {
			DSLUniverse unx = IResourceFactory.instance().createDSLUniverse(info.negociatedVersion());
			
			this.extractDSLFile(unx, info, obj, withACL);
			
			LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_UNIVERSE_TO_CONNECTIONS"); 
			unx.setConnectionIds(idsCollection.get());
			
			unx.setLocalizedName(Query.getMLName(info, obj));
			
			return unx;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLUniverse", e.toString());
		}
	}
	
	/**
	 * Builds the light universe directly from the info object without extractDSLFile, so no
	 * content file is read and no digest or content IDs are set. It also reads SI_OWNERID and
	 * SI_OBTYPE, which the light-universe queries select.
	 */
	public DSLLightUniverse newDSLLightUniverse(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		
		try {
			DSLLightUniverse lightUnx = IResourceFactory.instance().createDSLLightUniverse(info.negociatedVersion());
			lightUnx.setId(obj.getID());
			lightUnx.setCuid(obj.getCUID());
			lightUnx.setParentId(obj.getParentID());
			lightUnx.setName(obj.getTitle());
			lightUnx.setLocalizedName(Query.getMLName(info, obj));
			lightUnx.setDescription(Query.getMLDescription(info, obj));
			lightUnx.setOwner(Query.getStringValue(obj, "SI_OWNER"));
			lightUnx.setOwnerId(Query.getIntValue(obj, "SI_OWNERID"));
			lightUnx.setLastUpdateDate((int)Query.getDateInSeconds(obj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone()));
			lightUnx.setVersion(Query.getIntValue(obj, "SI_SL_VERSION_NUMBER"));
			Query.Path parentIds = new Query.Path();
			lightUnx.setPath(Query.getRelativePath(info.getInfoStore(), obj.getParentID(), parentIds, RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
			parentIds = null;
			LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_UNIVERSE_TO_CONNECTIONS"); 
			lightUnx.setConnIds(idsCollection.get());
			lightUnx.setParameterSet(Query.getHashMap(obj, "SI_SL_PARAMETER_SET", "SI_SL_PARAMETER_NAME", "SI_SL_PARAMETER_VALUE"));
			if (withACL) {
				lightUnx.setRights(RightsHelper.getObjectRights(info, obj));
			}
			lightUnx.setRepoObjectType(Query.getIntValue(obj, "SI_OBTYPE"));
			lightUnx.setLastSubmitter(Query.getStringValue(obj, "SI_SL_LAST_SUBMITTER"));

			return lightUnx;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLLightUniverse", e.toString());
		}
	}
	
	/**
	 * DSP, BSP, DSO and BSO files carry only the common fields, so these four builders differ only
	 * in the subtype the factory creates.
	 */
	private DSPFile newDSPFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		try {
			DSPFile file = IResourceFactory.instance().createDSPFile(info.negociatedVersion());
			
			this.extractDSLFile(file, info, obj, withACL);
			
			return file;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSPFile", e.toString());
		}
	}
	
	private BSPFile newBSPFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		try {
			BSPFile file = IResourceFactory.instance().createBSPFile(info.negociatedVersion());
			
			this.extractDSLFile(file, info, obj, withACL);
			
			return file;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newBSPFile", e.toString());
		}
	}
	
	private DSOFile newDSOFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		try {
			DSOFile file = IResourceFactory.instance().createDSOFile(info.negociatedVersion());
			
			this.extractDSLFile(file, info, obj, withACL);
			
			return file;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSOFile", e.toString());
		}
	}
	
	private BSOFile newBSOFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		try {
			BSOFile file = IResourceFactory.instance().createBSOFile(info.negociatedVersion());
			
			this.extractDSLFile(file, info, obj, withACL);
			
			return file;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newBSOFile", e.toString());
		}
	}
	
	/**
	 * Chooses the builder from the object's SI_SPECIFIC_KIND, as mapped by getDSLFileType. A kind
	 * that matches none of the five cases leaves file null; the list methods skip it and the
	 * single lookups return it as is.
	 */
	private DSLFile newDSLFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		
		try {
			String specificKind = Query.getStringValue(obj, "SI_SPECIFIC_KIND");
			int type = RepoProxyConstants.getDSLFileType(specificKind);
			DSLFile file = null;
			
			switch(type) {
			case RepoProxyConstants.DSL_UNIVERSE_TYPE:
				file = newDSLUniverse(info, obj, withACL);
				break;
			case RepoProxyConstants.BSP_DSLTYPE:
				file = newBSPFile(info, obj, withACL);
				break;
			case RepoProxyConstants.BSO_DSLTYPE:
				file = newBSOFile(info, obj, withACL);
				break;
			case RepoProxyConstants.DSP_DSLTYPE:
				file = newDSPFile(info, obj, withACL);
				break;
			case RepoProxyConstants.DSO_DSLTYPE:
				file = newDSOFile(info, obj, withACL);
				break;
			}
			return file;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLFile", e.toString());
		}
	}
	
	/**
	 * Maps a user or group to a DSLPrincipal with its group memberships. Subgroups are read only
	 * when the principal reports itself as a group. Effective rights are always read, since this
	 * builder takes no withACL flag.
	 */
	private DSLPrincipal newDSLPrincipal(InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {
		
		try {
			DSLPrincipal principal = IResourceFactory.instance().createDSLPrincipal(info.negociatedVersion());
			
			principal.setId(obj.getID());
			principal.setCuid(obj.getCUID());
			principal.setName(obj.getTitle());
			principal.setKind(obj.getKind());
			
			LongCollectionExtractor userGroups = new LongCollectionExtractor(obj, "SI_USERGROUPS"); 
			principal.setUserGroups(userGroups.get());
			if (principal.isUserGroup()) {
				LongCollectionExtractor subGroups = new LongCollectionExtractor(obj, "SI_SUBGROUPS"); 
				principal.setSubGroups(subGroups.get());
			}
			
			principal.setEffectiveRights(RightsHelper.getObjectRights(info, obj));
			
			return principal;
			
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDSLPrincipal", e.toString());
		}
	}
	
	/**
	 * Maps a pQuery object. The connection CUID is the SI_VALUE child of SI_CONNECTION, and each
	 * entry of SI_QUERIES is a nested property bag that becomes one QueryDescription. The only
	 * catch is for Throwable, so every failure, including a RepoAccessException, is rewrapped as
	 * DSLError.
	 */
	public PQuery newPQuery(InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {		
		try {
			PQuery pq = IResourceFactory.instance().createPQuery(info.negociatedVersion());			
			
			pq.setId(obj.getID());
			pq.setCuid(obj.getCUID());
			pq.setName(obj.getTitle());
			
			IProperties cnxProps = obj.properties().getProperties("SI_CONNECTION");
			pq.setConnectionCuid(Query.getStringValue(cnxProps, "SI_VALUE"));
			
			IProperties qProps = obj.properties().getProperties("SI_QUERIES");	
			// A missing SI_QUERIES bag leaves the query with no descriptions rather than failing.
			if(null != qProps){
				Set parameterKeys = qProps.keySet();
			    Iterator keyIterator = parameterKeys.iterator();
			    
			    while(keyIterator.hasNext()){
			    	// Descriptions are added in the order the bag's key set iterates.
			    	IProperty qdParam = qProps.get(keyIterator.next());
			    	IProperties qdProps = (IProperties)qdParam.getValue();
			    	QueryDescription qd = new QueryDescription(Query.getStringValue(qdProps, "SI_PLUGIN_VERSION"), 
			    										   Query.getStringValue(qdProps, "SI_SERIALIZATION"), 
			    										   (int)Query.getDateInSeconds(qdProps, "SI_TIMESTAMP", info.sessionInfo().timeZone()), 
			    										   Query.getStringValue(qdProps, "SI_TYPE"), 
			    										   Query.getStringValue(qdProps, "SI_VALUE"));			    							    		
				    pq.addQueryDescription(qd);			    	
			    }
			}				
						
			return pq;
			
		}catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newPQuery", e.toString());
		}
		
	}
	
	
	
	private void copyInLsi(DSLFile file) {
		
	}
	
	/**
	 * Writes the file's blob into universeFolder under the file's name; a null or empty folder
	 * means nothing is written.
	 */
	private void copyInUniverseFolder(DSLFile file, String universeFolder) throws RepoAccessException {
		if ((universeFolder != null) && (universeFolder.length() > 0)) {
			downloadFile(universeFolder, file.getName(), file.getBlob());
		}
	}
	
	private void copyInFileCache(DSLFile file) {
		
	}
	
	/**
	 * Opens a stream on the object's first content file. Returns null when the identifier does not
	 * match exactly one object, the object has no SI_FILES property, or getFiles returns null. The
	 * caller owns the stream and must close it, as the public getBlob does.
	 */
	private InputStream getFRSInput(String logonToken, ObjectIdentifier itemId) throws RepoAccessException {
		
		try {
			
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			
			String query = String.format(
					"SELECT SI_FILES FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE %s",
					itemId.whereClause());
			
			IInfoObjects col = info.getInfoStore().query(query);
			if (col.size() != 1) {
				return null;
			}
			
			IInfoObject obj = (IInfoObject)col.get(0);
			
			IProperty property = obj.properties().getProperty("SI_FILES");
			if (property == null) {
				return null;
			}
			
			IFiles files = obj.getFiles();
			if (files == null) {
				return null;
			}
			
			IRemoteFile contentFile = (IRemoteFile)files.get(FRS_CONTENT_FILE_INDEX);
			
			return contentFile.getInputStream();
			
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "DSLFacade::getFRSInput", RepoAccessErrors.DSLError);
		} 
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getFRSInput", e.toString());
		}
		
	}
	
	/**
	 * Reads the first content file of an object that has already been fetched. Unlike the public
	 * getBlob, it runs no query, and it returns an empty array instead of failing when there is no
	 * content file.
	 */
	private byte[] getBlob(InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream inStream = null;
		
		try {
			
			IProperty property = obj.properties().getProperty("SI_FILES");
			if (property != null) {
				IFiles files = obj.getFiles();
				if (files != null) {				
					IRemoteFile contentFile = (IRemoteFile)files.get(FRS_CONTENT_FILE_INDEX);
					inStream = contentFile.getInputStream();
				}
			}

			byte [] b = new byte[CHUNK_SIZE];
			int count;
			// An object without a content file gets an empty blob.
			while (inStream != null && (count = inStream.read(b, 0, CHUNK_SIZE)) > 0) { 
				baos.write(b, 0, count);
				}
			byte [] blob = baos.toByteArray();
			return blob;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException("DSLFacade::getBlob", sdk, RepoAccessErrors.DSLError);
		} 
		catch(IOException ioe)	{
			throw new RepoAccessException("DSLFacade::getBlob", ioe, RepoAccessErrors.IOError);
		}
		finally {
			try {
				// Both streams are closed even after a read failure. An IOError raised while
				// closing replaces whatever exception was already in flight.
				baos.close();
				if (inStream != null)
					inStream.close();
			}
			catch(IOException e){
				throw new RepoAccessException("DSLFacade::getBlob", e, RepoAccessErrors.IOError);
			}
			finally {
				baos = null;
			}
		}
	}
	
	/**
	 * Returns the title and localized name of a standard folder found by its CUID, in that order.
	 * Anything other than exactly one match throws, including no match at all.
	 */
	private String[] getParentNames(InternalSessionInfo info, RepoProxyConstants.Folders folder) throws Exception {
		
		Query q = new Query(info.getInfoStore());
		q.append("SELECT SI_NAME, SI_ML_NAME FROM CI_INFOOBJECTS WHERE SI_CUID = '");
		q.append(folder.getCuid());
		q.append("'");
		
		IInfoObjects iOs = q.execute();
		
		if (iOs.size() != 1) {
			throw new Exception("IInfoObject has been found many folders");
		}
		
		IInfoObject iO = (IInfoObject)iOs.get(0);
		String[] ret = new String[2];
		ret[0] = iO.getTitle();
		ret[1] = Query.getMLName(info, iO);
		return ret;
		
	}
	
	/**
	 * Maps a Txt or Excel object. Size and extension come from the first content file when there
	 * is one. With withBlob, the file is read into memory and, when cachePath is non-empty, saved
	 * there as title plus '.' plus extension; title Q1 with xlsx becomes Q1.xlsx. The path uses
	 * the getRelativePath overload without the universe root ID.
	 */
	private DataProviderFile newDataProviderFile(InternalSessionInfo info, IInfoObject iObj, String cachePath, boolean withBlob, boolean withACL) throws RepoAccessException { 
		
		try{
			
			DataProviderFile dpFile = IResourceFactory.instance().createDataProviderFile(info.negociatedVersion());

			dpFile.setId(iObj.getID());
			dpFile.setCuid(iObj.getCUID());
			dpFile.setParentId(iObj.getParentID());
			dpFile.setName(iObj.getTitle());
			dpFile.setLocalizedName(Query.getMLName(info, iObj));
			dpFile.setDescription(Query.getMLDescription(info, iObj));
			
			dpFile.setType(RepoProxyConstants.getDPFileType(iObj.getKind()));
			
			dpFile.setOwner(iObj.getOwner());
			dpFile.setOwnerId(iObj.getOwnerID());
			
			dpFile.setLastUpdateTime((int)Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone()));
			dpFile.setCreationTime((int)Query.getDateInSeconds(iObj.properties(), "SI_CREATION_TIME", info.sessionInfo().timeZone()));
			
			Query.Path parentPath = new Query.Path();
			dpFile.setPath(Query.getRelativePath(info.getInfoStore(), iObj.getParentID(), parentPath));
			dpFile.setParentIds(parentPath.parentIds);
			
			dpFile.setAccessLevel(Query.getMaxObjectLevelSecurity(iObj));
			
			IProperty property = iObj.properties().getProperty("SI_FILES");
			if (property != null) {
				IFiles files = iObj.getFiles();
				if (files != null) {				
					IRemoteFile contentFile = (IRemoteFile)files.get(FRS_CONTENT_FILE_INDEX);
					
					// The content size is narrowed from long to int.
					dpFile.setSize((int)contentFile.getSize());
					dpFile.setExtension(getDPFileExtension(contentFile.getName()));
					
					if (withBlob) {
						dpFile.setBlob(inputStream2Bytes(contentFile.getInputStream()));
						if ((cachePath != null) && (cachePath.length() > 0)) {
							downloadFile(cachePath, iObj.getTitle() + '.' + dpFile.getExtension(), dpFile.getBlob());
						}
					}
				}
			}
			
			if (withACL) {
				dpFile.setRights(RightsHelper.getObjectRights(info, iObj));
			}
			
			return dpFile;
		}
		catch(RepoAccessException rae) {
			throw rae;
		}
		catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::newDataProviderFile", e.toString());
		}
	}
	
	/**
	 * Derives the extension from how the name ends, without requiring a dot. 'sales.xlsx' gives
	 * xlsx and 'data.csv' gives csv; any other ending gives an empty string.
	 */
	private String getDPFileExtension(String name) {
		if (name.endsWith("txt")) {
			return "txt";
		}
		if (name.endsWith("xlsx")) {
			return "xlsx";
		}
		if (name.endsWith("xls")) {
			return "xls";
		}		
		if (name.endsWith("csv")) {
			return "csv";
		}
		return "";
	}
	
	/**
	 * Streams zIn to folder/name in 8192-byte reads until end of stream, creating the folder
	 * first. zIn itself is not closed here.
	 */
	@Deprecated
	private void downloadFile(String folder, String name, InputStream zIn) throws RepoAccessException {
		
		final int BUFFER_SIZE = 8192;

		FileOutputStream fOut = null;
		
		String diskFile = folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
		
		try {
			File fParent = new File(folder);			
			if (!fParent.exists()){
				fParent.mkdirs(); 
			}
			
			File fdisq = new File(diskFile);
			fdisq.createNewFile();
			fOut = new FileOutputStream(fdisq);							
			byte[] readBuffer = new byte[BUFFER_SIZE];
			int bytesIn = 0;
			while((bytesIn = zIn.read(readBuffer)) != -1)	{
				fOut.write(readBuffer, 0, bytesIn);
			}
		}
		catch(FileNotFoundException fex){
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::downloadFile " + diskFile, fex.toString());
		}
		catch(IOException ex) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::downloadFile " + diskFile, ex.toString());
		}
		finally {
			try {			
				fOut.close();
			}
			catch (IOException ex) {
				throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::downloadFile " + diskFile, ex.toString());
			}
		}
		
	}
	
	/**
	 * Writes blob to folder/name, creating missing folders first. An existing file is overwritten:
	 * createNewFile then returns false and FileOutputStream truncates it.
	 */
	private void downloadFile(String folder, String name, byte[] blob) throws RepoAccessException { 
		
		FileOutputStream fOut = null;
		
		// A separator is added only when folder lacks a trailing one. '/tmp/c' with 'a.txt' gives
		// '/tmp/c/a.txt', and '/tmp/c/' gives the same path.
		String diskFile = folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
		
		try {
			File fParent = new File(folder);			
			if (!fParent.exists()){
				fParent.mkdirs(); 
			}
			
			File fdisq = new File(diskFile);
			// A name that climbs out of the folder (a title with "../") is not written.
			if (!fdisq.getCanonicalFile().toPath().startsWith(fParent.getCanonicalFile().toPath()))
				throw new IOException("not inside " + folder);
			fdisq.createNewFile();
			fOut = new FileOutputStream(fdisq);							
			fOut.write(blob);
		}
		catch(FileNotFoundException fex){
			throw new RepoAccessException("DSLFacade::downloadFile " + diskFile, fex, RepoAccessErrors.DSLError);
		}
		catch(IOException ex) {
			throw new RepoAccessException("DSLFacade::downloadFile " + diskFile, ex, RepoAccessErrors.DSLError);
		}
		finally {
			try {			
				if (fOut != null)
					fOut.close();
			}
			catch (IOException ex) {
				throw new RepoAccessException("DSLFacade::downloadFile " + diskFile, ex, RepoAccessErrors.DSLError);
			}
		}
		
	}
	
	/**
	 * Accepts an object only when it has a first content file whose name does not map to csv.
	 * Endings that map to an empty extension are accepted.
	 */
	private boolean isSupportedDPFile(IInfoObject iObj) throws SDKException {
		
		IProperty property = iObj.properties().getProperty("SI_FILES");
		if (property != null) {
			IFiles files = iObj.getFiles();
			if (files != null) {				
				IRemoteFile contentFile = (IRemoteFile)files.get(FRS_CONTENT_FILE_INDEX);
				if (contentFile != null) {
					String ext = getDPFileExtension(contentFile.getName());
					if (!ext.equals("csv")) {
						return true;
					}
				}
			}
		}
		return false;
		
	}
	
	/**
	 * Light form with ID, CUID, name and localized description. newBIVariant starts from it and
	 * adds the rest.
	 */
	private BIVariant newLightBIVariant(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		
		try {
			
			BIVariant lightBIV = IResourceFactory.instance().createBIVariant(info.negociatedVersion());
			lightBIV.setId(obj.getID());
			lightBIV.setCuid(obj.getCUID());
			lightBIV.setName(obj.getTitle());
			lightBIV.setDescription(Query.getMLDescription(info, obj));
			return lightBIV;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException("DSLFacade::newDSLLightUniverse", e, RepoAccessErrors.DSLError);
		}
	}
	
	/**
	 * Only the first entry of the document and user ID collections is kept; a null or empty
	 * collection leaves that field unset. The blob is always read, and rights only with withACL.
	 */
	private BIVariant newBIVariant(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		
		try {
			
			BIVariant variant = this.newLightBIVariant(info, obj, withACL);
			
			LongCollectionExtractor dbivc = new LongCollectionExtractor(obj, "SI_DOCUMENT_OF_BIVARIANT"); 
			int[] docIds = dbivc.get();
			if (docIds != null && docIds.length > 0) {
				variant.setDocId(docIds[0]);
			}
			
			LongCollectionExtractor ubivc = new LongCollectionExtractor(obj, "SI_USER_OF_BIVARIANT"); 
			int[] uIds = ubivc.get();
			if (uIds != null && uIds.length > 0) {
				variant.setUserId(uIds[0]);
			}
			
			variant.setLastUpdateTime((int)Query.getDateInSeconds(obj.properties(), "SI_UPDATE_TS", info.sessionInfo().timeZone()));
			variant.setCreationTime((int)Query.getDateInSeconds(obj.properties(), "SI_CREATION_TIME", info.sessionInfo().timeZone()));
			
			variant.setParentId(obj.getParentID());
			
			variant.setModel(Query.getStringValue(obj, "SI_MODEL"));
			
			variant.setBlob(getBlob(info, obj));
			
			if (withACL) {
				variant.setRights(RightsHelper.getObjectRights(info, obj));
			}
			
			return variant;
		}
		catch(RepoAccessException ra) {
			throw ra;
		}
		catch(Throwable e) {
			throw new RepoAccessException("DSLFacade::newDSLLightUniverse", e, RepoAccessErrors.DSLError);
		}
	}
	
	/**
	 * Drains a stream into a byte array in CHUNK_SIZE reads and closes the stream in every case. A
	 * null stream yields null rather than an empty array, unlike the private getBlob.
	 */
	private byte[] inputStream2Bytes(InputStream inStream) throws RepoAccessException {
		if (inStream == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte [] b = new byte[CHUNK_SIZE];
			int count;
			while ((count = inStream.read(b, 0, CHUNK_SIZE)) > 0) { 
				baos.write(b, 0, count);
				}
			byte [] blob = baos.toByteArray();
			return blob;
		}
		catch(IOException ioe)	{
			throw new RepoAccessException("DSLFacade::getBlob", ioe, RepoAccessErrors.IOError);
		}
		finally {
			try {
				baos.close();
				inStream.close();
			}
			catch(IOException e){
				throw new RepoAccessException("DSLFacade::getBlob", e, RepoAccessErrors.IOError);
			}
			finally {
				baos = null;
			}
		}
		
	}
	
}
