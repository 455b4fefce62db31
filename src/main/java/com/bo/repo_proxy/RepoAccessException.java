package com.bo.repo_proxy;

/**
 * The exception every facade throws. It carries an error code and the place it was raised; an SDK
 * or other failure that caused it is kept as its cause.
 */
public class RepoAccessException extends Exception
{
	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -3021947836142957114L;

	public RepoAccessException(RepoAccessErrors code, String where, String message)
	{
		super(message);
		_code = code;
		_where = where;
	}

	public RepoAccessException(Throwable cause, String where, RepoAccessErrors code)
	{
		super(cause);
		_code = code;
		_where = where;
	}

	public RepoAccessException(String where, Throwable cause, RepoAccessErrors code)
	{
		this(cause, where, code);
	}

	/**
	 * Get the error code
	 * @return The error code
	 */
	public RepoAccessErrors getCode()
	{
		return _code;
	}

	private RepoAccessErrors _code;
	private String _where;
}
