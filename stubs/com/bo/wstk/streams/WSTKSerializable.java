// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.bo.wstk.streams;

public interface WSTKSerializable {
    void marshallingVersion(int version);

    int marshallingVersion();

    void readObject(WSTKInputStream is);

    void writeObject(WSTKOutputStream os);

    int objectSize(WSTKDataTypedStream stream);
}
