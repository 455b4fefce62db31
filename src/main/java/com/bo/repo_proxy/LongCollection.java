/*
 * Serializes an array of ints through the WSTK stream interfaces. The marshalling version is
 * stored and exposed but is not consulted when reading or writing.
 */
package com.bo.repo_proxy;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

public class LongCollection implements WSTKSerializable {
	private int _marshallingVersion = 10;
	
	public void marshallingVersion( int version ) {
		_marshallingVersion = version;
	}

	public int marshallingVersion() {
		return _marshallingVersion;
	}

	public int[] collection = null;
	
	// constructors
	public LongCollection() {
		super();
		// Starts empty rather than null, so writeObject and objectSize work before any read.
		collection = new int[0];
	}
	
	// methods
	public void readObject( WSTKInputStream is ) {
		// The stream must be a WSTKDataInputStream; the cast fails otherwise.
		WSTKDataInputStream dis = (WSTKDataInputStream) is;
		collection = dis.readInts();
	}
	public void writeObject( WSTKOutputStream os ) {
		WSTKDataOutputStream dos = (WSTKDataOutputStream) os;
		dos.writeInts( collection );
	}
	public int objectSize( WSTKDataTypedStream stream ) {
		return stream.size_ints( collection );
	} 
}
