package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

import java.io.InputStream;

/**
 * This class represents a blobobject
 */
public class ObjectFile
{
	/**
	 * Set the file stream
	 * @param is Filestream
	 * @return ObjectFile object
	 */
	public ObjectFile stream(InputStream is)
	{
		_is = is;
		return this;
	}
	
	/**
	 * Set the blob size
	 * @param size blob size
	 * @return ObjectFile object
	 */
	public ObjectFile blobSize(int size)
	{
		// Must be set before updateObject, which rejects the default of -1.
		_blobSize = size;
		return this;
	}
	
	/**
	 * Set the the file name
	 * @param n file name
	 * @return ObjectFile object
	 */
	public ObjectFile name(String n)
	{
		_name = n;
		return this;
	}
	
	/**
	 * Set the extension of the file
	 * @param e file extension
	 * @return ObjectFile object
	 */
	public ObjectFile ext(String e)
	{
		_ext = e;
		return this;
	}
	
	/**
	 * Set the remote path
	 * @param path remote path
	 * @return ObjectFile object
	 */
	public ObjectFile remotePath(String path)
	{
		_remotePath = path;
		return this;
	}
	
	/**
	 * Get the file name
	 * @return file name
	 */
	public String name()
	{
		return _name;
	}
	
	/**
	 * Get the file extension
	 * @return file extension
	 */
	public String ext()
	{
		return _ext;
	}
	
	/**
	 * Get the remote path
	 * @return remote path
	 */
	public String remotePath()
	{
		return _remotePath;
	}
	
	/**
	 * Get the stream
	 * @return stream
	 */
	public InputStream stream()
	{
		return _is;
	}
	
	/**
	 * Get the blob size
	 * @return blob size
	 */
	public int blobSize()
	{
		return _blobSize;
	}
	
	/**
	 * Updates the blob object
	 * @param iObj Reference to the information object
	 * @param overwrite True if we can overwrite the blob object
	 * @return True if it wen't well
	 * @throws Exception Thrown if something goes wrong
	 */
	public boolean updateObject(IInfoObject iObj, boolean overwrite) throws Exception {
		return updateObject(-1, iObj, overwrite);
	}
	
	/**
	 * Updates the blob object
	 * @param index if we are uploading a file to a webi/full client infoobject, use this index to define which file/report. if -1, we just upload the first file we can find.
	 * @param iObj Reference to the information object
	 * @param overwrite True if we can overwrite the blob object
	 * @return True if it wen't well
	 * @throws Exception Thrown if something goes wrong
	 */
	public boolean updateObject(int index, IInfoObject iObj, boolean overwrite) throws Exception
	{
		boolean isFound = false;

		// Both a stream and a size are required before anything on the object is changed.
		if (_is == null)
			throw new Exception("invalid inputstream");
		if (_blobSize == -1)
			throw new Exception("invalid blob size");

		IStreamingUploadFile stream;
		// Existing files are matched by full name plus extension: name report with ext pdf matches
		// report.pdf.
		String fileName = _name + "." + _ext;

		IFiles files = iObj.getFiles();
		
		// An explicit index that points at an existing file is refused up front unless overwrite
		// is set.
		if(index != -1 && index < files.size() && overwrite == false)
			return false;
		
		if(index == -1) {
			
			// With index -1, the first file whose name matches is taken, and its position is used
			// for the replacement.
			for (int i = 0; i < files.size(); ++i) {
				IFile file = (IFile) files.get(i);
				if (file.getName().equals(fileName)) {
					isFound = true;
					index = i;
					break;
				}
			}
		} else if(files.size() > index) {
			IFile file = (IFile) files.get(index);
			if(file != null)
				isFound = true;
		}

		if (isFound) {
			if (overwrite == false) {
				System.out
						.println("unable to put the file in the FRS : the file already exists");
				return false;
			} else {
				System.out.println("index = " + index);
				// Replacing keeps the file's position. The object now at that index supplies the
				// upload stream, either directly or through IRemoteFile.
				files.replaceWithStreamingFile(index, _blobSize, null, _ext,
						_name, _remotePath);

				Object obj = files.get(index);
				System.out.println("obj class = '" + obj.getClass().getName() + "'");
				if (obj instanceof IRemoteFile)
				        stream = ((IRemoteFile)obj).getStreamingUploadFile();
				else
					stream = (IStreamingUploadFile) obj;
			}
		} else {
			// When no file matches, a new streaming file is appended.
			stream = files.addStreamingFile(_blobSize, null, _ext, _name,
					_remotePath);
		}

		return uploadByChunks(stream);
	}	
	
	/**
	 * Removes the blob object
	 * @param iObj Reference to the information object
	 * @return True if it wen't well
	 * @throws Exception Thrown if something goes wrong
	 */
	public boolean removeObject(IInfoObject iObj) throws Exception {
		return removeObject(-1, iObj);
	}
	
	/**
	 * Removes the blob object
	 * @param index if we are removing a file from a webi/full client infoobject, use this index to define which file/report. if -1, we just remove the first file we can find.
	 * @param iObj Reference to the information object
	 * @return True if it wen't well
	 * @throws Exception Thrown if something goes wrong
	 */
	public boolean removeObject(int index, IInfoObject iObj) throws Exception {
		boolean isFound = false;

		IFiles files = iObj.getFiles();
		String fileName = _name + "." + _ext;
		
		IFile file = null;
		
		// A miss by name leaves file null, so nothing is removed and false is returned.
		if(index == -1) {
			for (int i = 0; i < files.size(); ++i) {
				file = (IFile) files.get(i);
				if (file.getName().equals(fileName)) {
					isFound = true;
					index = i;
					break;
				}
				file = null;
			}
			
		}else if(files.size()!= 0){
				file = (IFile)files.get(index);
				if(file!= null)
					isFound = true;
		} 

		if (isFound && file != null) {
			files.remove(file);
			return true;
		}

		return false;
	}
	
	/**
	 * Upload the stream by chunks
	 * @param stream Reference to the stream
	 * @return True if it wen't well
	 * @throws Exception Thrown if something goes wrong
	 */
	private boolean uploadByChunks(IStreamingUploadFile stream) throws Exception
	{
		// Reads in 128 KB chunks until _blobSize bytes are sent or the stream ends. For example, a
		// 300 KB blob goes out as 128, 128 and 44 KB.
		int chunkSize = 128 * 1024;
		byte[] chunk = new byte[chunkSize];
		int sizeRead = 0;
		int totalSizeRead = 0;
		
		// The last read takes no more than the bytes still due, so nothing beyond _blobSize is sent.
		while(totalSizeRead < _blobSize && (sizeRead = _is.read(chunk, 0, Math.min(chunkSize, _blobSize - totalSizeRead))) != -1) {
			byte[] buffer = chunk;
			// A short read is copied into an exact-size array because putContent receives the
			// whole array, with no length.
			if(sizeRead < chunkSize) {
				buffer = new byte[sizeRead];
				System.arraycopy(chunk, 0, buffer, 0, sizeRead);
			}
			stream.putContent(buffer);
			totalSizeRead += sizeRead;
		}
		chunk = null;		
		// A stream that ends early has not sent the whole blob.
		return totalSizeRead >= _blobSize;
	}
	
	private String _name = "";
	private String _ext = "";
	private String _remotePath = null;
	private InputStream _is = null;
	private int _blobSize = -1;
}
