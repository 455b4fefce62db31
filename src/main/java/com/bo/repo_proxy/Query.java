/*
 * Wraps a repository info store with query building and execution, typed readers and writers for
 * property bags, folder path resolution and rights extraction. An instance holds the info store
 * and a buffer that append grows and execute() sends. The object lookups build a SELECT from a
 * fixed column list chosen by object type plus the caller's where clause, then check how many rows
 * came back. Static readers turn a missing property into a default (-1, false, "" or null) and a
 * mistyped value into RepoAccessException. Path objects carry folder IDs and names from SI_PATH
 * and give paths relative to a root folder. Rights extraction fills caller-supplied maps of right
 * ID to a 1/0 byte, with the known rights of each object type cached in a static map.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.enterprise.ocaframework.PropertyIDs;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class Query
{
	private static ILogger LOGGER = LoggerManager.getLogger(Query.class);

	private IInfoStore _infoStore = null;   
	/**
	 * Grows with each append call and is never reset, so execute() always runs everything appended
	 * since construction.
	 */
	private StringBuffer _query = null;

	/**
	 * Maps an Integer SI_OBTYPE to the IRightID array first learned for that type; every access is
	 * wrapped in a block synchronized on the map itself, it is shared by all instances, and
	 * entries are never removed.
	 */
	private static HashMap _rightCache = new HashMap();

	public Query(IInfoStore infoStore)
	{
		_infoStore = infoStore;
		_query = new StringBuffer();
	}

	public void append(String queryPart)
	{
		_query.append(queryPart);
	}

	/**
	 * With no prior append this sends an empty query string.
	 */
	public IInfoObjects execute() throws Exception
	{
		return execute(_query.toString());
	}

	public IInfoObjects execute(String query) throws Exception
	{
		return _infoStore.query(query);
	}

	public int countObjects(String whereClause) throws Exception
	{
		// The where clause is spliced in verbatim, so it must already be valid query syntax, with
		// any quoting done by the caller.
		IInfoObjects iObjs = execute(String.format("SELECT COUNT(SI_ID) FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s", whereClause));
		if (iObjs.size() == 1)
		{
			IInfoObject iObj = (IInfoObject)iObjs.get(0);
			// Only a single row with ID 0 is read as the aggregate; the count is taken from the
			// SI_ID entry inside its SI_AGGREGATE_COUNT bag.
			if (iObj != null && iObj.getID() == 0)
			{
				IProperty aggCount = iObj.properties().getProperty("SI_AGGREGATE_COUNT");    
				SDKPropertyBag bag = ((Property) aggCount).getPropertyBag();
				IProperty propTotal = bag.getProperty(PropertyIDs.SI_ID);
				if (propTotal != null)
					return ((Integer)propTotal.getValue()).intValue();
			}
		}
		// Any other shape, such as several rows, a nonzero ID or a bag without SI_ID, ends here as
		// -1.
		return -1;
	}

	/**
	 * A missing property gives -1, which callers cannot tell apart from a stored -1. A present
	 * non-Integer value, and any other Throwable, is rethrown as RepoAccessException with
	 * QueryError and the original error text.
	 */
	public static int getIntValue(IProperties props, String name) throws Exception
	{
		try
		{
			IProperty property = props.getProperty(name);

			if (property == null)
				return -1;

			Object val = property.getValue();
			if (!(val instanceof Integer))
				throw new Exception("Property " + name + " is not of type Integer !");

			return ((Integer)val).intValue();
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getIntValue", e.toString());
		}
	}

	/**
	 * A missing property reads as false; a non-Boolean value or any other failure becomes
	 * RepoAccessException with QueryError.
	 */
	public static boolean getBoolValue(IProperties props, String name) throws Exception
	{
		try
		{
			IProperty property = props.getProperty(name);

			if (property == null)
				return false;

			Object val = property.getValue();
			if (!(val instanceof Boolean))
				throw new Exception("Property " + name + " is not of type Boolean !");

			return ((Boolean)property.getValue()).booleanValue();
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getBoolValue", e.toString());
		}
	}

	/**
	 * This reader never fails on type: String, Integer, Boolean and Date values are rendered as
	 * text, while a missing property or any other value type gives "". Example: Integer 42 gives
	 * "42", and a Date uses Date.toString in the JVM's default zone.
	 */
	public static String getStringValue(IProperties props, String name) throws Exception
	{
		try
		{    
			IProperty property = props.getProperty(name);

			if (property == null)
				return "";

			Object val = property.getValue();
			if (val instanceof String)
				return val.toString();
			else if (val instanceof Integer)
				return Integer.toString(((Integer)val).intValue());
			else if (val instanceof Boolean)
				return Boolean.toString(((Boolean)val).booleanValue());
			else if (val instanceof java.util.Date)
				return ((java.util.Date)val).toString();

			return "";
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getBoolValue", e.toString());
		}
	}

	/**
	 * A missing property gives null rather than throwing, so callers must check for null before
	 * using the result.
	 */
	public static Date getDateValue(IProperties props, String name) throws Exception
	{  
		try
		{
			IProperty property = props.getProperty(name);

			if (property == null)
				return null;

			Object val = property.getValue();
			if (!(val instanceof java.util.Date))
				throw new Exception("Property " + name + " is not of type Date !");

			return (Date)val;
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getBoolValue", e.toString());
		}
	}

	/**
	 * Swallows every failure: a missing property, a non-Date value and lookup errors all give -1
	 * instead of an epoch millisecond value.
	 */
	public static long getTime(IProperties props, String name)
	{
		try
		{
			Date date = getDateValue(props, name);
			if (date == null)
				return -1;
			return date.getTime();
		}
		catch (Throwable t)
		{
			return -1;
		}
	}

	/**
	 * Flattens a bag of numbered sub-bags into a map from one field to another. Example: bag
	 * {1:{K:a,V:x}, 2:{K:b,V:y}} with key K and value V gives {a=x, b=y}.
	 */
	public static HashMap getHashMap(IProperties props, String propertyBagName, String key, String value) throws RepoAccessException
	{
		try
		{
			HashMap ret = new HashMap();
			IProperty propertyBag = props.getProperty(propertyBagName);

			// A missing or non-container bag gives an empty map, not an exception.
			if (propertyBag == null || !propertyBag.isContainer())
				return ret;

			IProperties properties = (IProperties)propertyBag.getValue();
			int size = properties.size();

			// Children are looked up only by the names "1" through size, so entries stored under
			// other names are not read, and non-container children are skipped.
			for (int i = 1; i <= size; ++i)
			{
				IProperty p = properties.getProperty(String.valueOf(i));

				if (p == null || !p.isContainer())
					continue;

				IProperties ps = (IProperties)p.getValue();
				String keyStr = Query.getStringValue(ps, key);
				String valueStr = Query.getStringValue(ps, value);

				// A later child with the same key replaces the earlier one; a missing key or value
				// field reads as "" through getStringValue.
				ret.put(keyStr, valueStr);
			}
			return ret;
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getHashMap", e.toString());
		}
	}

	public static long getDateInSeconds(IProperties properties, String propertyName, int timeZone)
	{
		try
		{
			// getDateValue returns null for a missing property and Calendar.setTime(null) throws,
			// so a missing date and a mistyped one both end in the catch and give -1.
			Date date = getDateValue(properties, propertyName);
			return getDateInSeconds(date, timeZone);
		}
		catch (Throwable t)
		{
			return -1;
		}        
	}

	/**
	 * Shifts the instant by the zone's raw offset plus its DST offset at that instant, so the
	 * result read as UTC shows the wall-clock time in timeZone. Example: for a zone at UTC+1 with
	 * no DST, 10:00 UTC gains 3,600,000 ms and reads as 11:00.
	 */
	public static java.util.Date convertUTCtoUserDate (java.util.Date date, java.util.TimeZone timeZone)
	{
		java.util.Calendar cal = java.util.Calendar.getInstance(timeZone);

		cal.setTime(date);

		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET); // offset en ms avec le temps UTC
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		cal.add(java.util.Calendar.MILLISECOND, zoneOffset + dstOffset); // ajout de l'offset en ms

		return cal.getTime();
	}

	public static long getDateInSeconds(Date date, int timeZone)
	{      
		// TimeZoneHelper maps the int to a TimeZone; integer division then truncates the shifted
		// milliseconds to whole seconds, e.g. 1,500 ms gives 1.
		Date userDate = convertUTCtoUserDate (date, TimeZoneHelper.getTimeZone(timeZone));
		return userDate.getTime() / 1000;
	}

	/**
	 * The IInfoObject overloads below read the object's properties() bag and share every default
	 * and failure of the bag-based readers above.
	 */
	public static int getIntValue(IInfoObject iObj, String name) throws Exception
	{
		return getIntValue(iObj.properties(), name);
	}

	public static boolean getBoolValue(IInfoObject iObj, String name) throws Exception
	{
		return getBoolValue(iObj.properties(), name);
	}

	public static String getStringValue(IInfoObject iObj, String name) throws Exception
	{
		return getStringValue(iObj.properties(), name);
	}

	public static Date getDateValue(IInfoObject iObj, String name) throws Exception
	{
		return getDateValue(iObj.properties(), name);
	}

	public static long getTime(IInfoObject iObj, String name)
	{
		return getTime(iObj.properties(), name);
	}

	public static HashMap getHashMap(IInfoObject iObj, String propertyBagName, String name, String value) throws RepoAccessException
	{
		return getHashMap(iObj.properties(), propertyBagName, name, value);
	}

	/**
	 * Creates the property when absent, otherwise overwrites its value in place; the property
	 * returned is the one held in props either way. The three putProperty overloads pass the same
	 * flag value to add.
	 */
	public static IProperty putProperty(IProperties props, String name, String value)
	{
		IProperty prop = props.getProperty(name);

		if (prop == null)
		{
			prop = props.add(name, value, 65536);
		}
		else
		{
			prop.setValue(value);
		}
		return prop;
	}

	public static IProperty putProperty(IProperties props, String name, int value)
	{
		IProperty prop = props.getProperty(name);

		if (prop == null)
		{
			prop = props.add(name,
					new Integer(value), 65536);
		}
		else
		{
			prop.setValue(new Integer(value));
		}
		return prop;
	}

	public static IProperty putProperty(IProperties props, String name, boolean value)
	{
		IProperty prop = props.getProperty(name);

		if (prop == null)
		{
			prop = props.add(name,
					new Boolean(value), 65536);
		}
		else
		{
			prop.setValue(new Boolean(value));
		}
		return prop;
	}

	/**
	 * Creates an empty container under a different flag from putProperty; an existing property is
	 * returned unchanged even if it is not a container.
	 */
	public static IProperty addPropertyBag(IProperties props, String name)
	{
		IProperty prop = props.getProperty(name);

		if (prop == null)
		{
			prop = props.add(name,
					null, 134217728); 
		}
		return prop;
	}

	/** Folders path extraction */
	public static class Path
	{

		/**
		 * Folder names joined with "/". From extractPath and getAbsolutePath the names run from
		 * SI_FOLDER_NAMEn down to SI_FOLDER_NAME1, and getAbsolutePath appends the object's own
		 * title.
		 */
		public String path = "";

		/**
		 * Can be empty while path is not: getAbsolutePath leaves it empty and getPathFromRoot
		 * fills it lazily through splitPath.
		 */
		public String[] items = new String[0];

		/**
		 * Lines up with items by position, so parentIds[k] is the ID of the entry named items[k];
		 * when items comes from splitPath this holds only if no name itself contains "/".
		 */
		public int[] parentIds  = new int[0];

		/**
		 * Returns the names after the entry whose ID is rootId, each preceded by "/". Example:
		 * parentIds [10, 20, 30] and items [A, B, C] with rootId 10 give "/B/C"; rootId 30 gives
		 * ""; rootId 99, absent, also gives "".
		 */
		public String getPathFromRoot(int rootId)
		{
			boolean isFound = false;
			String relativePath = "";
			int i = 0;
			// Stops at the first match, so if rootId appears twice the earlier position decides
			// the result.
			for (i = 0; i < parentIds.length; ++i)
			{
				if (parentIds[i] == rootId)
				{
					isFound = true;
					break;
				}
			}

			if (!isFound)
				return "";

			// Lazy fill for Paths built by getAbsolutePath, which set only path and parentIds.
			if (items.length <= 0)
				splitPath();

			for (int j = i + 1; j < items.length; ++j)
				relativePath = relativePath + "/" + items[j];

			return relativePath;
		}

		private void splitPath()
		{
			// An empty path leaves items empty, so getPathFromRoot then returns "" for any rootId.
			if (!path.equals(""))
				items = path.split("/");
		}

		public String getPath()
		{
			return path;
		}
	}

	public static Path extractPath(IInfoObject iObj) throws Exception
	{
		// Reads the object's SI_PATH bag; a missing property reaches the overload below as null
		// and gives an empty Path.
		return extractPath(iObj.properties().getProperty("SI_PATH"));
	}

	/**
	 * A null property or null bag leaves the Path empty. Entries are read from
	 * SI_FOLDER_ID/NAME{depth} down to 1, so index 0 holds the highest-numbered entry. Example:
	 * depth 2 gives parentIds [ID2, ID1], items [NAME2, NAME1] and path "NAME2/NAME1".
	 */
	public static Path extractPath(IProperty pathProp) throws Exception
	{
		Path path = new Path();

		Vector items = new Vector();

		if (pathProp != null)
		{
			IProperties props = (IProperties) pathProp.getValue();
			int depth = 0;

			boolean isFirst = true;
			int index = 0;

			if (props != null)
			{
				depth = getIntValue(props, "SI_NUM_FOLDERS");
				// Sized to exactly the folder count, with no slot for the object itself, unlike
				// getAbsolutePath.
				path.parentIds = new int[depth]; 
				if (depth != 0)
					for (int j = depth; j >= 1; --j)
					{
						String tagFolderId = "SI_FOLDER_ID" + j;
						path.parentIds[index++] = Query.getIntValue(props, tagFolderId);

						String tagFolderName = "SI_FOLDER_NAME" + j;
						// The separator goes before every name except the first, so path has no
						// leading or trailing slash.
						if (!isFirst)
							path.path += "/";

						String item = Query.getStringValue(props, tagFolderName);
						path.path += item;
						items.add(item);

						isFirst = false;
					}
			}
		}     

		// items is filled directly here, so getPathFromRoot never needs to split this path.
		path.items = (String[]) items.toArray(new String[0]);
		return path;    
	}

	/**
	 * Appends one folder to parentIds and items but leaves the path string unchanged; items must
	 * hold at least as many entries as parentIds, or the second arraycopy throws.
	 */
	public static void updatePath(Path thePath, int folderId, String folderDsc)
	{
		int length = thePath.parentIds.length;
		int[] parentIds = new int[length + 1];
		System.arraycopy(thePath.parentIds, 0, parentIds, 0, length);
		parentIds[length] = folderId;

		String[] items = new String[length + 1];
		System.arraycopy(thePath.items, 0, items, 0, length);
		items[length] = folderDsc;

		thePath.parentIds = parentIds;
		thePath.items = items;
	}

	/**
	 * Returns an empty Path unless the query yields exactly one row. Ancestors are read as in
	 * extractPath, then the object's own ID and title are appended. Example: depth 2 and title
	 * Sales give parentIds [ID2, ID1, ownId] and path "NAME2/NAME1/Sales".
	 */
	public Path getAbsolutePath(int folderId, String tableName, String progId) throws Exception
	{
		Path path = new Path();

		StringBuffer query = new StringBuffer();

		query.append("SELECT SI_PATH FROM ");
		query.append(tableName);
		query.append(" WHERE SI_PROGID='");
		query.append(progId);
		query.append("' AND SI_ID = ");
		query.append(Integer.toString(folderId));
		// progId is placed between single quotes unescaped and folderId as a decimal number.
		IInfoObjects iObjs = execute(query.toString());

		if (iObjs == null || iObjs.size() != 1)
			return path;

		IInfoObject iObj = (IInfoObject)iObjs.get(0);
		IProperty property = iObj.properties().getProperty("SI_PATH");
		IProperties props =  ((IProperties)property.getValue());
		int depth = 0;

		boolean isFirst = true;    
		int index = 0;

		if (props != null)
		{
			depth = getIntValue(props, "SI_NUM_FOLDERS");
			// One slot more than the folder count, kept for the object's own ID written after the
			// loop.
			path.parentIds = new int[depth + 1]; 
			if (depth != 0)
				for (long j = depth; j >= 1; --j)
				{
					String tagFolderId = "SI_FOLDER_ID" + j;
					path.parentIds[index++] = Query.getIntValue(props, tagFolderId);

					String tagFolderName = "SI_FOLDER_NAME" + j;
					if (!isFirst)
						path.path += "/";

					path.path += Query.getStringValue(props, tagFolderName);
					isFirst = false;
				}
		}

		// A separator is added only when ancestors were written, so depth 0 gives just the title.
		if (!isFirst)
			path.path += "/";

		path.parentIds[index++] = iObj.getID();
		path.path += iObj.getTitle();

		return path;    
	}

	/**
	 * Resolves the folder among CI_APPOBJECTS folders, hands its ID chain, including the folder's
	 * own ID, back through pathFolderIds, and returns only the part below rootId, "" when rootId
	 * is not on the chain. Any failure becomes FolderInfoError.
	 */
	public static String getRelativePath(IInfoStore infoStore, int folderId, Path pathFolderIds, int rootId) throws RepoAccessException
	{
		try
		{
			Query query = new Query(infoStore);
			Path path = query.getAbsolutePath(folderId, "CI_APPOBJECTS", RepoProxyConstants.progId(RepoProxyConstants.FOLDER_TYPE));
			// Only parentIds is copied into the caller's Path; its path and items fields keep
			// their previous values.
			pathFolderIds.parentIds = path.parentIds;
			return path.getPathFromRoot(rootId);
		}
		catch (Throwable e)
		{ 
			throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "Query::getRelativePath", e.toString());
		}
	}

	/**
	 * Searches both tables and returns the full slash-joined path including the folder's own
	 * title, without trimming at any root.
	 */
	public static String getRelativePath(IInfoStore infoStore, int folderId, Path pathFolderIds) throws RepoAccessException
	{
		try
		{
			Query query = new Query(infoStore);
			Path path = query.getAbsolutePath(folderId, "CI_INFOOBJECTS, CI_APPOBJECTS", RepoProxyConstants.progId(RepoProxyConstants.FOLDER_TYPE));
			pathFolderIds.parentIds = path.parentIds;
			return path.getPath();
		}
		catch (Throwable e)
		{  
			throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "Query::getRelativePath", e.toString());
		}
	}

	/**
	 * Compares slash-separated segments from the start. Examples: "/a/b/c" to "/a/d" gives
	 * "../../d/"; "/a" to "/a/b/c" gives "./b/c/"; identical strings give "./".
	 */
	public String getRelativePath(String fromPath, String toPath)
	{
		if (fromPath.equals(toPath))
			return "./";

		// StringTokenizer drops empty segments, so "/a//b" and "a/b" tokenize alike.
		StringTokenizer st1 = new StringTokenizer(fromPath, "/");
		String[] tokens1 = new String[st1.countTokens()];
		int index = 0;
		while (st1.hasMoreTokens())
			tokens1[index++] = st1.nextToken();

		StringTokenizer st2 = new StringTokenizer(toPath, "/");
		String[] tokens2 = new String[st2.countTokens()];
		index = 0;
		while (st2.hasMoreTokens())
			tokens2[index++] = st2.nextToken();

		int commonTokenCount = 0;
		int maxCommonSize = tokens1.length < tokens2.length ? tokens1.length : tokens2.length;

		for (int i = 0; i < maxCommonSize; ++i)
		{
			if ( !tokens1[i].equals(tokens2[i]))
				break;
			++commonTokenCount;
		}

		if (commonTokenCount == 0)
		{
			// With no shared leading segment the target is returned as an absolute path with a
			// trailing slash: "x/y" gives "/x/y/".
			return toPath.charAt(0) == '/' ? toPath + "/" : "/" + toPath + "/";
		}
		else if (commonTokenCount == tokens1.length)
		{
			// fromPath is a whole prefix of toPath, so only the remaining target segments are
			// added after "./".
			String path = "./";
			for (int i = commonTokenCount; i < tokens2.length; ++i)
				path += tokens2[i] + "/";
			return path;
		}
		else
		{
			String path = "";
			// One "../" for each source segment past the shared prefix, then the target's
			// remaining segments.
			for (int i = 0; i < tokens1.length - commonTokenCount; ++i)
				path += "../";

			for (int i = commonTokenCount; i < tokens2.length; ++i)
				path += tokens2[i] + "/";

			return path;
		}
	}

	/**
	 * Copies each right's ID and a 1 or 0 granted byte into the caller's map, overwriting any
	 * entry with the same ID. The inherited set is read when the principal is marked inherited,
	 * otherwise its explicit set; a null set adds nothing.
	 */
	@SuppressWarnings("unchecked")
	public static void extractRights(IObjectPrincipal principal, HashMap rights) throws Exception
	{
		ISecurityRights secRights = null;

		if (principal.isInherited())
			secRights = principal.getInheritedRights();
		else
			secRights = principal.getRights();

		if (secRights == null)
			return;
		Iterator iter = secRights.iterator();
		while (iter.hasNext())
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			byte isGranted = (byte)(secRight.isGranted() ? 1 : 0);
			rights.put(new Integer(secRight.getID()), new Byte(isGranted));
		}
	}

	/**
	 * Checks every right known for the object's type and records 1 or 0 per right ID. Objects
	 * without security info add nothing. A missing SI_OBTYPE reads as -1 and is cached under that
	 * key.
	 */
	public static void extractRights(int userId, IInfoObject iObj, HashMap rights) throws Exception
	{
		int obType = Query.getIntValue(iObj.properties(), "SI_OBTYPE");

		IRightID[] rightIds = null;
		ISecurityInfo info = iObj.getSecurityInfo();
		if (info == null)
			return;

		boolean isFound = false;
		synchronized (_rightCache)
		{
			rightIds = (IRightID[]) _rightCache.get(new Integer(obType));
		}
		// On a cache miss the object's own known rights are used and stored further down; later
		// objects of the same type are then checked against the rights learned from the first
		// object seen.
		if (rightIds == null)
			rightIds = info.getKnownRights();
		else
			isFound = true;

		int[] ids = new int[rightIds.length];

		for (int i = 0; i < rightIds.length; i++)
			ids[i] = rightIds[i].getID();        

		// checkRights returns one flag per ID in the same order, which is what lets index i pair
		// ids[i] with checked[i].
		boolean[] checked = info.checkRights(ids, true);


		for (int i = 0; i < rightIds.length; i++)
		{
			byte value = 0;
			if (checked[i])
				value = 1;

			rights.put(new Integer(ids[i]), new Byte(value));
		}

		// The cache is read and written in separate synchronized blocks, so two threads may both
		// miss and both store; the later put replaces the earlier array.
		if (!isFound)
		{
			synchronized (_rightCache)
			{
				_rightCache.put(new Integer(obType), rightIds);
			}
		}

	}

	/**
	 * Convenience form that always starts from a fresh, empty map.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap extractRights(IInfoObject obj) throws Exception
	{
		HashMap rights = new HashMap();
		extractRights(-1, obj, rights);
		return rights;
	}

	/**
	 * Runs the same limit check as the overload below.
	 */
	@Deprecated
	public static int getMaxObjectLevelSecurity(int userId, IInfoObject iObj) throws Exception
	{        
		IInternalInfoObject internalObj = (IInternalInfoObject)iObj;
		ISecuritySession session = internalObj.getSession();
		ISecRights secRights = session.getRightsEx();
		ISecurityResult secResult = secRights.checkLimit(1555, "", iObj.getID());

		if (0 == secResult.getStatus())
		{
			ILimitResult secLimitResult = (ILimitResult)secResult.getResult();
			return secLimitResult.getMaxValue();
		}
		else
			return 0;
	}
	
	/**
	 * The object must also implement IInternalInfoObject or the cast throws ClassCastException. A
	 * result status of 0 yields the limit's maximum value; any other status gives 0.
	 */
	public static int getMaxObjectLevelSecurity(IInfoObject iObj) throws Exception
	{        
		IInternalInfoObject internalObj = (IInternalInfoObject)iObj;
		ISecuritySession session = internalObj.getSession();
		ISecRights secRights = session.getRightsEx();
		ISecurityResult secResult = secRights.checkLimit(1555, "", iObj.getID());

		if (0 == secResult.getStatus())
		{
			ILimitResult secLimitResult = (ILimitResult)secResult.getResult();
			return secLimitResult.getMaxValue();
		}
		else
			return 0;
	}

	/**
	 * The object type picks both the table set and the column list, and an unknown type throws
	 * before any query runs. Exactly one row must come back: no rows or several rows both throw
	 * QueryException with OBJECT_NOT_FOUND, and a null result throws a plain QueryException.
	 */
	public IInfoObject getObjectWithWhereClause(String whereClause, int objType) throws Exception
	{
		String tableName = "";
		String columns_SI = "";

		switch (objType)
		{
		case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
			tableName = "CI_SYSTEMOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME,";
			columns_SI += " SI_USERGROUPS, SI_SUBGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:
			tableName = "CI_APPOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
			tableName = "CI_INFOOBJECTS,CI_APPOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES";
			break;
		default:
			throw new QueryException("invalid object type");
		}

		StringBuffer query = new StringBuffer();
		query.append("SELECT " + columns_SI);
		query.append(" FROM " + tableName);
		query.append(" WHERE " + whereClause);
		IInfoObjects iObjs = execute(query.toString());

		if (iObjs == null)
			throw new QueryException("the query has failed");
		if (iObjs.size() != 1)
			throw new QueryException("the object has not been found", QueryException.OBJECT_NOT_FOUND);
		return (IInfoObject) iObjs.get(0);
	}

	/**
	 * Holder form of the lookup above: no rows return false instead of throwing, while several
	 * rows still throw with OBJECT_NOT_FOUND.
	 */
	public boolean getObjectWithWhereClause(String whereClause, int objType, InfoObjectHolder iObjHolder, InfoObjectsHolder iObjsHolder) throws Exception
	{
		String tableName = "";
		String columns_SI = "";

		switch (objType)
		{
		case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
			tableName = "CI_SYSTEMOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME,";
			columns_SI += " SI_USERGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:
			tableName = "CI_APPOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
			tableName = "CI_INFOOBJECTS,CI_APPOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES";
			break;
		default:
			throw new QueryException("invalid object type");
		}

		String query = "";
		query += "SELECT ";
		query += columns_SI;
		query += " FROM  ";
		query += tableName;
		query += " WHERE ";
		query += whereClause;

		// iObjsHolder is set before the count check, so it holds the result even when false is
		// returned; iObjHolder is written only on success.
		iObjsHolder.value = execute(query);
		if (iObjsHolder.value == null)
			throw new Exception("request has failed");    
		int count = iObjsHolder.value.size();
		if (count == 0)
			return false;
		else if (count != 1)
			throw new QueryException("the object has not been found", QueryException.OBJECT_NOT_FOUND);

		iObjHolder.value = (IInfoObject) iObjsHolder.value.get(0); 
		return true;
	}

	/**
	 * Returns every matching row with no count check; the info-object column list here also asks
	 * for SI_UNIVERSE and SI_DSL_UNIVERSE.
	 */
	public IInfoObjects getObjectsWithWhereClause(String whereClause, int objType) throws Exception
	{
		String tableName = "";
		String columns_SI = "";

		switch (objType)
		{
		case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
			tableName = "CI_SYSTEMOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, ";
			columns_SI += " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME,";
			columns_SI += " SI_USERGROUPS, SI_SUBGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";

			break;
		case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:
			tableName = "CI_APPOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
			tableName = "CI_INFOOBJECTS,CI_APPOBJECTS";
			columns_SI = " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_UNIVERSE, SI_DSL_UNIVERSE, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES";
			break;
		default:
			throw new QueryException("Invalid object type");
		}

		StringBuffer query = new StringBuffer();
		query.append("SELECT " + columns_SI);
		query.append(" FROM " + tableName);
		query.append(" WHERE " + whereClause);
		return execute(query.toString());
	}

	public IInfoObject getObjectById(int objId, int objType) throws Exception
	{
		// ObjectIdentifier supplies the where clause, so ID and identifier lookups share the
		// single-row rules of getObjectWithWhereClause.
		return getObjectById(new ObjectIdentifier(objId), objType);
	}   

	public IInfoObject getObjectById(ObjectIdentifier objId, int objType) throws Exception
	{
		return getObjectWithWhereClause(objId.whereClause(), objType);
	}

	public boolean getObjectById(int objId, int objType, InfoObjectHolder iObjHolder, InfoObjectsHolder iObjsHolder) throws Exception
	{
		return getObjectById(new ObjectIdentifier(objId), objType, iObjHolder, iObjsHolder);
	}   

	public boolean getObjectById(ObjectIdentifier objId, int objType, InfoObjectHolder iObjHolder, InfoObjectsHolder iObjsHolder) throws Exception
	{
		return getObjectWithWhereClause(objId.whereClause(), objType, iObjHolder, iObjsHolder);
	}

	public IInfoObject getObjectByCuid(String objCuid, int objType) throws Exception
	{
		// The CUID goes through RepoProxyConstants.escape before being placed between single
		// quotes.
		return getObjectWithWhereClause("SI_CUID = '" + RepoProxyConstants.escape(objCuid) + "'", objType);
	}

	/**
	 * Examples: [] gives "", [7] gives "SI_ID = 7", [1, 2, 3] gives "SI_ID IN (1, 2, 3)".
	 */
	public String buildWhereClause(int[] ids)
	{
		if (ids.length == 0)
			return "";
		if (ids.length == 1)
			return "SI_ID = " + ids[0];

		StringBuffer sb = new StringBuffer();
		sb.append("SI_ID IN (");

		boolean isFirst = true;
		for (int i = 0; i < ids.length; ++i)
		{
			if (isFirst)
				isFirst = false;
			else
				sb.append(", ");

			sb.append(Integer.toString(ids[i]));
		}

		sb.append(")");

		return sb.toString();
	}

	public static boolean isCustomRight(int rightId, int repoObjType)
	{
		// Compares the upper 16 bits of the right ID with the type. Example: 0x00050003 >> 16 is
		// 5, so it counts as custom only for type 5; a negative ID shifts arithmetically and stays
		// negative.
		return (rightId >> 16) == repoObjType;
	}

	/**
	 * The last segment is the object name and the rest is its parent path. Example: "/Root/A/B"
	 * gives tokens ["", "Root", "A", "B"], name "B" and parent path "/Root/A".
	 */
	public IInfoObject getObjectByPath(int objType, int rootId, String fullPath) throws Exception
	{
		if (fullPath == null || fullPath.equals("") || fullPath.equals("/"))
			throw new Exception("Invalid path");

		String[] tokens = fullPath.split("/");
		
		// An input of only slashes, such as "//", splits into zero tokens because String.split
		// drops trailing empty strings.
		if (tokens.length < 1)
			throw new Exception("Invalid path");
		
		String folderName = tokens[tokens.length - 1];

		String path = "";
		// Empty segments are skipped, so "Root//A/B" and "/Root/A/B" yield the same parent path.
		for (int i = 0; i < tokens.length - 1; ++i)
		{
			if (!tokens[i].equals(""))
				path += "/" + tokens[i];
		}
		
		StringBuffer whereClause = new StringBuffer();

		whereClause.append("SI_NAME='");
		whereClause.append(RepoProxyConstants.escape(folderName));
		// Limits the name match to descendants of rootId through the relation named 'Folder
		// Hierarchy'.
		whereClause.append("' AND DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=");
		whereClause.append(rootId);
		whereClause.append("\")"); 

		IInfoObjects iObjs = getObjectsWithWhereClause(whereClause.toString(), objType);

		if (iObjs == null)
			throw new QueryException("ISInfoObject has not been found", QueryException.OBJECT_NOT_FOUND);

		// The first candidate whose path below rootId equals the parent path wins. A
		// single-segment input looks for "", which getPathFromRoot also returns when rootId is not
		// in the candidate's chain.
		for (int i = 0; i < iObjs.size(); ++i)
		{
			IInfoObject iObj = (IInfoObject)iObjs.get(i);
			Path objPath = extractPath(iObj);
			String objRelativePath = objPath.getPathFromRoot(rootId);
			if (objRelativePath.equals(path))
			{
				return iObj;
			}
		}
		throw new Exception("No ISInfoObject found with path");
	}

	/**
	 * Returns null for a null property, for an ID with no name, and for any error raised while
	 * resolving it.
	 */
	public static String getPropertyName(IProperty prop) throws Exception
	{
		if (prop == null)
			return null;

		try
		{
			String name = CePropertyID.idToName(prop.getID());
			if (name == null || name.length() == 0)
				return null;
			return name;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static void parsePropertySpec(String propSpec, IInfoObject iObj, HashMap props) throws Exception
	{
		StringTokenizer st = new StringTokenizer(propSpec, "/");
		IProperties topProps = iObj.properties();
		Vector tokens = new Vector();

		while (st.hasMoreTokens())
			tokens.add(st.nextToken());

		if (tokens.size() == 0)
			return;

		if (tokens.size() == 1)
		{
			// With a single token a missing property leaves the map unchanged, while one whose
			// name cannot be resolved clears it.
			IProperty prop = topProps.getProperty(tokens.elementAt(0));
			if (prop != null)
			{
				String name = getPropertyName(prop);
				if (name == null)
				{
					props.clear();
					return;
				}
				props.put(name, prop);
			}
			return;
		}

		String prefix = "";
		// Every token but the last must name a container; a missing one resolves to a null name
		// and clears the map, and a non-container throws.
		for (int i = 0; i < tokens.size() - 1; ++i)
		{
			IProperty prop = topProps.getProperty(tokens.elementAt(i));
			if (prefix.length() != 0)
				prefix += "/";

			String name = getPropertyName(prop);
			if (name == null)
			{
				props.clear();
				return;
			}
			// The prefix uses resolved names rather than the spec's tokens, so keys take the names
			// given by CePropertyID.idToName.
			prefix += name;

			if (!prop.isContainer())
				throw new Exception("bad property spec");

			topProps = (IProperties) prop.getValue();
		}

		String leaf = (String) tokens.lastElement();
		if (!leaf.equals("*"))
		{
			IProperty lastProp = topProps.getProperty(leaf);
			String propName = prefix;
			if (prefix.length() != 0)
				propName += "/";

			String name = getPropertyName(lastProp);
			if (name == null)
			{
				props.clear();
				return;
			}
			propName += name;
			props.put(propName, lastProp);
		}
		else
		{
			// Wildcard leaf: plain properties are added directly and containers are flattened
			// recursively under the same prefix.
			Iterator iter = topProps.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				System.out.println(entry.getKey().toString() + "=" + entry.getValue().toString());
				IProperty lastProp = (IProperty) entry.getValue();
				String propName = prefix;
				if (prefix.length() != 0)
					propName += "/";

				String name = getPropertyName(lastProp);
				if (name == null)
				{
					props.clear();
					return;
				}
				propName += name;

				if (!lastProp.isContainer())
					props.put(propName, lastProp);
				else
					retrieveSubProperties(propName, lastProp, props);
			}
		}
	}

	/**
	 * Flattens every leaf below a container into props under slash-joined names; a non-container
	 * argument adds nothing.
	 */
	public static void retrieveSubProperties(String prefixPath, IProperty prop, HashMap props) throws Exception
	{
		if (!prop.isContainer())
			return;

		IProperties topProps = (IProperties) prop.getValue();
		Iterator iter = topProps.entrySet().iterator();

		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			IProperty p = (IProperty) entry.getValue();
			String propName = prefixPath;

			if (prefixPath.length() != 0)
				propName += "/";

			// This name is not null-checked here, so an unresolvable one is concatenated as the
			// text "null".
			propName += Query.getPropertyName(p);

			if (!p.isContainer())
				props.put(propName, p);
			else
				retrieveSubProperties(propName, p, props);
		}
	}

	/**
	 * Only Boolean, Integer and String values are rendered; a Date or any other type gives "".
	 */
	public static String retrievePropertyValue(IProperty prop) throws Exception
	{
		Object val = prop.getValue();
		if (val instanceof Boolean)
		{
			boolean bVal = ((Boolean)val).booleanValue();
			return bVal ? "true" : "false";
		}

		if (val instanceof Integer)
		{
			int iVal = ((Integer)val).intValue();
			return Integer.toString(iVal);
		}

		if (val instanceof String)
			return (String) val;

		return "";
	}

	/**
	 * Prefers the title in the session's preferred viewing locale and falls back to the default
	 * title when that is null or empty. Any failure is replaced by a generic Exception with no
	 * cause attached.
	 */
	public static String getMLName(InternalSessionInfo info, IInfoObject iObj) throws Exception
	{
		try
		{    
			String ret = "";
			com.bo.repo_proxy.serialization.LocaleInfo locInfo = new com.bo.repo_proxy.serialization.LocaleInfo(info.sessionInfo().preferredViewingLocale());
			java.util.Locale locale = locInfo.locale();

			if (null != locale)
				ret = iObj.getTitle(locale);
			if (null == ret || ret.isEmpty())
				ret = iObj.getTitle();

			return ret;
		}
		catch (Throwable t)
		{
			throw new Exception("Query::getMLName unknown exception");
		}
	}

	/**
	 * Same locale-then-default lookup as getMLName, applied to the description.
	 */
	public static String getMLDescription(InternalSessionInfo info, IInfoObject iObj) throws Exception
	{
		try
		{  
			String ret = "";

			com.bo.repo_proxy.serialization.LocaleInfo locInfo = new com.bo.repo_proxy.serialization.LocaleInfo(info.sessionInfo().preferredViewingLocale());
			java.util.Locale locale = locInfo.locale();

			if (null != locale)
				ret = iObj.getDescription(locale);
			if (null == ret || ret.isEmpty())
				ret = iObj.getDescription();

			return ret; 
		}
		catch (Throwable t)
		{
			throw new Exception("Query::getMLDescription unknown exception");
		}
	}

	/**
	 * True when either SI_ML_NAME or SI_ML_DESCRIPTION is a non-empty container.
	 */
	public static boolean isLocalized(IInfoObject iObj)
	{
		String[] propertyStrings = { "SI_ML_NAME", "SI_ML_DESCRIPTION"};

		for (String pStr : propertyStrings)
		{
			IProperty property = iObj.properties().getProperty(pStr);
			if (property != null && property.isContainer()) 
			{
				IProperties properties = (IProperties) property.getValue();
				if (!properties.isEmpty())
					return true;    
			} 
		}
		return false;
	}

	/**
	 * Reports the size of the first file only. It gives 0 without an SI_FILES property, with no
	 * files or on SDKException, and the int cast truncates sizes above Integer.MAX_VALUE.
	 */
	public static int getFileSize(IInfoObject iObj)
	{
		try
		{
			IProperty property = iObj.properties().getProperty("SI_FILES");

			if (property == null)
				return 0;

			IFiles files = iObj.getFiles();    

			if (files == null || files.size() == 0)
				return 0;

			IRemoteFile contentFile = (IRemoteFile) files.get(0);
			return (int) contentFile.getSize();
		}
		catch (SDKException e) 
		{
			return 0;    
		} 
	}
}
