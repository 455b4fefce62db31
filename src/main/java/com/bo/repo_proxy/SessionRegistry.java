package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.exception.SDKException;

import java.util.HashMap;
import java.util.Map;

/**
 * The open sessions, keyed by the logon token handed to the client. Each entry counts its
 * references: openSession takes one per hit, closeSession drops one, and the last one logs the
 * session off. The methods lock the registry, since the facades are shared between threads.
 */
public class SessionRegistry {
	private Map<String, InternalSessionInfo> _sessions = new HashMap<String, InternalSessionInfo>();

	/**
	 * The session's creator already holds its first reference.
	 */
	public synchronized void add( InternalSessionInfo isi ) {
		_sessions.put( isi.logonToken(), isi );
	}

	/**
	 * Never null: an unknown token raises, so no caller goes on without a session.
	 */
	public synchronized InternalSessionInfo get( String token )
	throws RepoAccessException, SDKException {
		InternalSessionInfo isi = _sessions.get( token );
		if ( isi == null )
			throw new RepoAccessException( RepoAccessErrors.RepositoryError, "SessionRegistry::get", "no open session for this logon token" );
		return isi;
	}

	/**
	 * An open session for a spec that logs on with a token (type 2) or a serialized session
	 * (type 3), with one more reference taken. A user name and password (type 1) match no open
	 * session safely, so they give null and a fresh logon.
	 */
	public synchronized InternalSessionInfo getInternalSession( SessionSpec spec ) {
		String token = null;
		switch( spec.sessionOpeningType() ) {
		case 2 :
			token = spec.logonToken();
			break;
		case 3 :
			token = spec.serializedSessionToken();
			break;
		default:
			return null;
		}
		InternalSessionInfo isi = _sessions.get( token );
		if ( isi != null )
			isi.incrRefCount();
		return isi;
	}

	public synchronized void remove( String token )
	throws RepoAccessException, SDKException {
		InternalSessionInfo isi = get( token );
		isi.decrRefCount();
		if ( isi.refCount() > 0 )
			return;
		_sessions.remove( token );
		isi.logoff();
	}
}
