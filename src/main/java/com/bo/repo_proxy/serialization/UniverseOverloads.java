/*
 * A plain record of overload settings for one universe, identified by unvId and cuid, with public
 * fields and no behavior. Most settings come as a pair of booleans named bOverX and bX, and no
 * code here links or checks the two.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Vector;

public class UniverseOverloads {

	public UniverseOverloads() {
	}

	public int overloadId = -1;

	public String cuid = "";

	public boolean bOverCnx = false;

	public int nCnxId = -1;

	public boolean bOverHelp = false;

	public String help = "";

	/**
	 * These four limits have no initializer, so they start at 0, unlike the ids in this class,
	 * which start at -1.
	 */
	public int nMaxLine;

	public int nMaxTime;

	public int nWarnTime;

	public int nItemLength;

	public boolean bOverSubQuery = false;

	public boolean bSubQuery = false;

	public boolean bOverUnionInterMin = false;

	public boolean bUnionInterMin = false;

	public boolean bOverDefCondOnMeas = false;

	public boolean bDefCondOnMeas = false;

	public boolean bOverMultiSQLContext = false;

	public boolean bMultiSQLContext = false;

	public boolean bOverCumulContext = false;

	public boolean bCumulContext = false;

	public boolean bOverPreventCartProd = false;

	public boolean bPreventCartProd = false;

	public boolean bOverVolLimit = false;

	public boolean bVolLimit = false;

	public boolean bOverTimeLimit = false;

	public boolean bTimeLimit = false;

	public boolean bOverWarnLimit = false;

	public boolean bWarnLimit = false;

	public boolean bOverLargeItemLength = false;

	public boolean bLargeItemLength = false;

	public boolean bOverMultiSqlMeasure = false;

	public boolean bMultiSqlMeasure = false;

	/**
	 * The restriction arrays and the TmapRestById and TmapRestByName maps are separate fields, and
	 * nothing here keeps them consistent with each other.
	 */
	public int[] ObjRestById = new int[0];

	public String[] ObjRestByName = new String[0];

	public Collection rowOverloads = new Vector();

	/**
	 * Each of these factory-built containers is created per instance when the object is
	 * constructed.
	 */
	public MapIntInt TmapRestById = IResourceFactory.instance().createMapIntInt(10);

	public MapStringString TmapRestByName = IResourceFactory.instance().createMapStringString(10);

	public ObjectRights overloadsRights = IResourceFactory.instance().createObjectRights(10);
	public int repoObjectType = 0;

	/**
	 * Stays -1 until a caller assigns the owning universe's id.
	 */
	public int unvId = -1;

	public boolean bAndOrOption = false;
}
