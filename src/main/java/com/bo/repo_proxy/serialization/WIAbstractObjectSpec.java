package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.DocumentAction;

import java.util.Collection;
import java.util.Vector;

/**
 * A description of a base class for repository object specifications.
 */
public class WIAbstractObjectSpec implements DocumentSpec {

	/**
	 * The flags are distinct powers of two, so they combine with bitwise OR in updateAction; for
	 * example, UPDATE_NAME_ACTION | UPDATE_DATES_ACTION gives 64 + 32 = 96.
	 */
	public static final int UPDATE_BASIC_ATTRS_ACTION = 1;
	public static final int UPDATE_PUBLIC_CATEGORIES_ACTION = 2;
	public static final int UPDATE_FAVORITE_CATEGORIES_ACTION = 4;
	public static final int UPDATE_PROMPTS_ACTION = 8;
	public static final int UPDATE_DATA_PROVIDERS_ACTION = 16;
	public static final int UPDATE_DATES_ACTION = 32;
	public static final int UPDATE_NAME_ACTION = 64;
	public static final int UPDATE_PARENT_FOLDER_ACTION = 128;
	public static final int UPDATE_PRECACHE_ACTION = 256;
	public static final int UPDATE_PROMPT_USER_VIEWING_ACTION = 512;
	public static final int UPDATE_PROCESSING_INFO_ACTION = 1024;
	public static final int UPDATE_MARKEDASREAD_ACTION = 2048;

	/**
	 * As an int, 0xFFFFFFFF is -1 with all 32 bits set, so it contains every flag above.
	 */
	public static final int UPDATE_ALL_ACTION = 0xFFFFFFFF;

	/**
	 * This holds its own action value, separate from the updateAction bit mask.
	 */
	public DocumentAction _action = new DocumentAction();
	@Override
	public int action() {
		return _action.action();
	}
	public void action(int a) {
		_action.action(a);
	}
	/**
	* Constructor.
	* @param ext object extension
	* @param type object type
	*/
	public WIAbstractObjectSpec(String ext, int type) {
		// Field initializers run before this body, so the defaults of _ext and _wiObjType are
		// always replaced by these arguments.
		super();
		_ext = ext;
		_wiObjType = type;
	}

	@Override public int getId() {
		return docId;
	}
	@Override public int getParentId() {
		return parentId;
	}

	/**
	 * Get the full name for this object.
	 * If the object has a new name, it takes precedence 
	 * over its current name.
	 * @return full name
	 */
	public String getName() {
		// An empty or null newName means no rename is pending, so the current name is returned.
		if (newName != null && !newName.equals(""))
			return newName;
		return name;
	}

	/**
	 * Get the extension for this object.
	 * @return extension
	 */
	public String getExt() {
		return _ext;
	}
	/**
	 * Get the type for this object.
	 * @return a type
	 */
	public int type() {
		return _wiObjType;
	}
	/**
	 * Get the InfoObject CUID for this object.
	 */
	public String getCuid() {
		// This base spec carries no CUID and always returns an empty string.
		return "";
	}

	protected String _ext = "";
	protected int _wiObjType = 0xFFFFFFFF;

	public int updateAction = 0; // possible values are combinations of:
	//  -> UPDATE_BASIC_ATTRS_ACTION
	//  -> UPDATE_PUBLIC_CATEGORIES_ACTION
	//  -> UPDATE_FAVORITE_CATEGORIES_ACTION
	//  -> UPDATE_PROMPTS_ACTION
	//  -> UPDATE_DATA_PROVIDERS_ACTION
	//  -> UPDATE_DATES_ACTION
	//  -> UPDATE_NAME_ACTION
	//  -> UPDATE_PARENT_FOLDER_ACTION
	//  -> UPDATE_PRECACHE_ACTION
	//  -> UPDATE_PROMPT_USER_VIEWING_ACTION
	//  -> UPDATE_PROCESSING_INFO_ACTION
	//  -> UPDATE_MARKEDASREAD_ACTION

	// basic InfoObject info section
	public int docId = -1;
	public int parentId = -1;
	public String name = "";
	public String newName = "";
	public String ownerName = "";
	public int ownerId = -1;
	public String comments = "";
	public String subject = "";
	public String description = "";
	public String keywords = "";
	public int lastAccessDate = 0;
	public int lastUpdateDate = 0;
	public int lastPrintDate = 0;
	public boolean refreshOnOpen = false;
	public boolean hasVbaInside = false;
	public int revision = 0;

	// category info section
	public int[] corpCategIds = new int[0];
	public int[] favCategIds = new int[0];
	// data providers/prompts section
	public Collection dps = new Vector();     // DataProviderDocumentInfo(s)
	public Collection prompts = new Vector(); // BOObjectPromptInfo(s)

	public boolean isPreCacheHtml = false;
	public boolean isPreCacheXls = false;
	public boolean isPreCachePdf = false;

	public boolean isPromptUserViewing = false;

	public boolean hasPrompts = false;
	public int[] unvIds = new int[0];
	public int[] connIds = new int[0];
	public String author = "";

	// universe CUIDs
	public Collection unvCuids = new Vector();

	public boolean isMarkedAsRead = false;
}
