package com.bo.repo_proxy;

import com.crystaldecisions.sdk.exception.SDKException;

/**
 * The caller's entry point: one session registry and the facades, each built with this proxy.
 * Calls that take a logon token resolve it through the registry.
 */
public class RepositoryProxy {
	private SessionRegistry _sessionRegistry = new SessionRegistry();
	private SessionFacade _sessionFacade = null;
	private FolderFacade _folderFacade = null;
	private DSLFacade _dslFacade = null;
	private ConnectionFacade _connectionFacade = null;

	public RepositoryProxy()
	throws RepoAccessException {
		_sessionFacade = new SessionFacade( this, _sessionRegistry );
		_folderFacade = new FolderFacade( this );
		_dslFacade = new DSLFacade( this );
		_connectionFacade = new ConnectionFacade( this );
	}

	public SessionFacade getSessionFacade() {
		return _sessionFacade;
	}

	public FolderFacade getFolderFacade() {
		return _folderFacade;
	}

	public DSLFacade getDSLFacade() {
		return _dslFacade;
	}

	public ConnectionFacade getConnectionFacade() {
		return _connectionFacade;
	}

	/**
	 * The open session of a logon token; an unknown token raises.
	 */
	public InternalSessionInfo getSessionRegistry( String logonToken )
	throws RepoAccessException, SDKException {
		return _sessionRegistry.get( logonToken );
	}
}
