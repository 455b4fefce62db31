// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/** The files of a stored object, held in memory. A file is named name + "." + ext. */
final class Files implements IFiles {
    private final List<Entry> files;

    Files(Stored obj) {
        this.files = obj.files;
    }

    public int size() {
        return files.size();
    }

    public Object get(int index) throws SDKException {
        if (index < 0 || index >= files.size()) {
            throw new SDKException("no file at index " + index);
        }
        return files.get(index);
    }

    public void replaceWithStreamingFile(int index, int size, Object properties, String ext, String name,
            String remotePath) throws SDKException {
        get(index);
        files.set(index, new Entry(name + "." + ext, new byte[0]));
    }

    public IStreamingUploadFile addStreamingFile(int size, Object properties, String ext, String name,
            String remotePath) {
        Entry file = new Entry(name + "." + ext, new byte[0]);
        files.add(file);
        return file;
    }

    public void remove(IFile file) throws SDKException {
        if (!files.remove(file)) {
            throw new SDKException("not a file of this object: " + file.getName());
        }
    }

    /** One file; its content grows with each uploaded chunk. */
    static final class Entry implements IRemoteFile, IStreamingUploadFile {
        private final String name;
        private final ByteArrayOutputStream content = new ByteArrayOutputStream();

        Entry(String name, byte[] bytes) {
            this.name = name;
            content.writeBytes(bytes);
        }

        public String getName() {
            return name;
        }

        public IStreamingUploadFile getStreamingUploadFile() {
            return this;
        }

        public long getSize() {
            return content.size();
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(content.toByteArray());
        }

        public void putContent(byte[] chunk) {
            content.writeBytes(chunk);
        }

        Entry copy() {
            return new Entry(name, content.toByteArray());
        }
    }
}
