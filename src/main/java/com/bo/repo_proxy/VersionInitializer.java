package com.bo.repo_proxy;

/**
 * Built with the session's marshalling version before an audit call. Nothing in this library
 * depends on a per-call version (the resource factory ignores versions), so it keeps no state.
 */
public class VersionInitializer {
	public VersionInitializer( int marshallingVersion ) {
	}
}
