package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * <code>WIAbstractObject</code> is an internal abstract class that represents all WI Data objects
 */
public abstract class WIAbstractObject implements Document {

	/**
	 * Every array and collection is created here, so none is null after construction. Subclasses
	 * pass the extension and type code, which getExt() and type() return unchanged.
	 */
	public WIAbstractObject(String extension, int type) {
		corpCategIds = new int[0];
		favCategIds = new int[0];
		parentIds = new int[0];
		parentIdCollection = new Vector();
		dpInfos = new Vector();
		prompts = new Vector();
		_ext = extension;
		_wiObjType = type;
		effectivePrompts = new Vector();
		effectiveDataProviders = new Vector();
		docProperties = new Vector();
		docLocales = new Vector();
		relationList = new Vector();
	}

	public int docId = -1;
	public String cuid = "";

	/** * document's folder parent id value. */
	public int parentId;

	/** * array of document's parent id values. */
	public int[] parentIds;
	/**
	 * Field initializers run before the constructor body, so the Vector assigned there replaces
	 * this null. The same applies to _ext and _wiObjType.
	 */
	protected Collection parentIdCollection = null;

	public int[] corpCategIds;

	public int[] favCategIds;

	public int size = 0;
	public String path = "";
	public String name = "";
	public String ownerName = "";
	public int ownerId = -1;
	public String comments = "";
	public String subject = "";
	public String description = "";
	public String keywords = "";
	public int lastAccessDate = 0;
	public int lastUpdateDate = 0;
	public int creationDate = 0;
	public int lastPrintDate = 0;
	public boolean isInstance = false;
	public boolean isSchedulable = false;
	public boolean refreshOnOpen = false;
	public boolean hasVbaInside = false;

	/** * Collection of DataProvider containing the information about the data providers for the given document.. */
	public Collection dpInfos;
	public int revision = 0;

	/** * Collection of Prompt containing the report prompts information for document.. */
	public Collection prompts;
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(10);
	public int repoObjectType = 0;

	private String _ext = "";
	private int _wiObjType = -1;

	public boolean isPreCacheHtml = false;
	public boolean isPreCacheXls = false;
	public boolean isPreCachePdf = false;
	public boolean isPromptUserViewing = false;
	public int legacyId = -1;
	public String legacyCuid = "";
	public String author = "";
	public String locale = "";
	public int autosaveOriginalDocID = 0;
	public int nbQaawsConnection = 0;
	public boolean hasPrompts = false;
	public Collection unvCuids = new Vector();
	public boolean hasInstance = false;
	public int instanceCount = 0;
	public int[] unvIds = new int[0];
	public int[] connIds = new int[0];

	public Collection docProperties;
	public Collection effectivePrompts;
	public Collection effectiveDataProviders;
	public Collection docLocales;
	public Collection relationList;
	public boolean isMarkedAsRead = false;
	public String localizedName = "";
	public String localizedDescription = "";
	public boolean isLocalized = false;

	/** * Gets the ID of this object. */
	public int getId() {
		return docId;
	}

	/** * Gets the ID of the folder container of this object. */
	public int getParentId() {
		return parentId;
	}

	/** * Gets the name of the document without the extension. */
	public String getName() {
		return name;
	}

	/** * Gets the extension/type of this object. */
	public String getExt() {
		return _ext;
	}

	/** * Gets the type of this object without extension representation. */
	public int type() {
		return _wiObjType;
	}

	/** * Gets the CUID of this object. */
	public String getCuid() {
		return cuid;
	}

	/** * Gets the description of this object. */
	public String getDescription() {
		return description;
	}

	/** * Gets the name of the owner of this object. */
	public String getOwnerName() {
		return ownerName;
	}

	/** * Gets the size of the document in the repository. */
	public int size() {
		return size;
	}

	/** * Gets the date of this object was last updated time. */
	public int getLastUpdateDate() {
		return lastUpdateDate;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	/** * Gets the parent folder ids associated with this document. */
	public int[] parentIds() {
		// Rebuilds the public parentIds array from the collection on every call, replacing
		// anything assigned to the field directly. An empty collection gives a zero-length array.
		// For example, after addParentId(3) and addParentId(9) this returns {3, 9}.
		this.parentIds = new int[parentIdCollection.size()];
		int index = 0;
		// The loop body is empty. The update clause unboxes the next id and advances index.
		for (Iterator iter = parentIdCollection.iterator(); iter.hasNext(); parentIds[index++] = ((Integer) iter.next()).intValue());
		return parentIds;
	}

	/** * Adds a parent id to the list.
	 * 
	 * @param parentId
	 *            parent id to add to the list
	 */
	public void addParentId(int parentId) {
		// Insertion order is kept and duplicates are not filtered.
		parentIdCollection.add(new Integer(parentId));
	}

	/** * Adds a parent id to the list.
	 * 
	 * @param parentId
	 *            parent id to add to the list
	 */
	public void addParentId(Integer parentId) {
		// A null Integer is accepted here, but parentIds() then throws NullPointerException when
		// it unboxes that element.
		parentIdCollection.add(parentId);
	}

	/** * Adds a dataprovider to the DataProvider list.
	 * 
	 * @param dp
	 *            dataprovider to add to the dataprovider's list
	 */
	public void addDataProvider(DataProvider dp) {
		// Appended without any check, so a duplicate or null data provider is stored as is.
		dpInfos.add(dp);
	}

	/** * Adds a prompt to the prompt list.
	 * 
	 * @param prompt
	 *            prompt object to add to the list
	 */
	public void addPrompt(Prompt prompt) {
		prompts.add(prompt);
	}
}
