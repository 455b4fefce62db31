package com.bo.repo_proxy;

/**
 * This class represents an exception that can occured when a repository query is built
 */
public class QueryException extends Exception
{
	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 6279568245477618598L;
	
	/**
	 * Generic error
	 */
	public static final int GENERIC_ERROR = 0;
	
	/**
	 * Specified object not found
	 */
	public static final int OBJECT_NOT_FOUND = 1;
	
	/**
	 * The object already exists, can not double
	 */
	public static final int CREATE_SAME_OBJECT = 2;
	
	/**
	 * Default constructor
	 * @param msg Error message
	 */
	public QueryException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Default constructor
	 * @param msg Error message
	 * @param code Specified error code
	 */
	public QueryException(String msg, int code)
	{
		super(msg);
		_code = code;
	}
	
	/**
	 * Get the error code
	 * @return The error code
	 */
	public int getCode()
	{
		return _code;
	}
	
	/**
	 * A message-only exception carries GENERIC_ERROR, so a code check matches OBJECT_NOT_FOUND
	 * only when that code was passed explicitly.
	 */
	private int _code = GENERIC_ERROR;

}
