package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Arrays;

/**
 * Reads the ids of a numbered SI_ bag (SI_USERGROUPS, SI_SL_UNIVERSE_TO_CONNECTIONS, ...) into the
 * int[] a LongCollection holds. The bag is walked as Query.getHashMap walks one: entries "1" to
 * size(), skipping missing ones and those that hold no Integer (such as the SI_TOTAL count).
 */
public class LongCollectionExtractor {
	private IInfoObject _obj = null;
	private String _bagName = "";

	public LongCollectionExtractor( IInfoObject obj, String bagName ) {
		_obj = obj;
		_bagName = bagName;
	}

	/**
	 * Never null: a missing bag, or a property that is not a bag, gives an empty array.
	 */
	public int[] get() {
		IProperty bag = _obj.properties().getProperty( _bagName );
		if ( bag == null || !bag.isContainer() )
			return new int[0];
		IProperties props = (IProperties) bag.getValue();
		int size = props.size();
		int[] ids = new int[size];
		int count = 0;
		for ( int i = 1; i <= size; ++i ) {
			IProperty entry = props.getProperty( String.valueOf(i) );
			if ( entry != null && entry.getValue() instanceof Integer )
				ids[count++] = ((Integer) entry.getValue()).intValue();
		}
		return Arrays.copyOf( ids, count );
	}
}
