package com.bo.repo_proxy;

/**
 * The error codes a RepoAccessException carries, one per area of the facades.
 */
public enum RepoAccessErrors {
    InitializationError,
    OpenSessionError,
    CloseSessionError,
    ChangePasswordError,
    RepositoryError,
    SecurityInfoError,
    FolderInfoError,
    FolderNoAuthorizedAccessWarning,
    SDKError,
    DSLError,
    IOError,
    QueryError,
    IndexInfoError
}
