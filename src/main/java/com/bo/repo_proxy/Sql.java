package com.bo.repo_proxy;

//------------------------------------------------------------------
// Sql class receives all sql statements
//------------------------------------------------------------------
public class Sql {
    /**
     * Like the other *_specific_attr fragments, this starts with a comma and has no trailing
     * comma.
     */
    static final String ml_specific_attr =
        ", SI_ML_NAME, SI_ML_DESCRIPTION";
    // Attributes for connections, common properties
    static final String common_connection_attr =
        "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, "+
        "SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, "+
        "SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO";
    // OLAP connection specific properties
    static final String dc_specific_connection_attr =
        ", SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR";
    /**
     * Appended to common_connection_attr to build cc_connection_attr, and placed second, between
     * the dc and ccis fragments, in all_connection_attr.
     */
    static final String cc_specific_connection_attr =
        ", SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, "+
        "SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, "+
        "SI_CONNECTION_TYPE";
    // SQL connection specific properties
    static final String ccis_specific_connection_attr =
        ", SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, "+
        "SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, "+
        "SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS";

    // Attributes for all kinds of connections
    static final String all_connection_attr =
        common_connection_attr + dc_specific_connection_attr +
        cc_specific_connection_attr + ccis_specific_connection_attr;

    // Attributes for Data Connections only
    static final String dc_connection_attr =
        common_connection_attr + dc_specific_connection_attr;

    // Attributes for OLAP Connections only
    static final String cc_connection_attr =
        common_connection_attr + cc_specific_connection_attr;

    // Attributes for SQL Connections only
    static final String ccis_connection_attr =
        common_connection_attr + ccis_specific_connection_attr;

    // Attributes for DSL. Files :
    static final String common_dslfile_attr = 
        "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, " +
        "SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, " +
        "SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, " +
        "SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, " +
        "SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION";

    // Universe specific
    static final String dsluniverse_specific_attr =
        ", SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS";

    // Data Security Profile specific
    static final String dsp_file_specific_attr =
        ", SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN";

    // Business Security Profile specific
    static final String bsp_file_specific_attr =
        ", SI_SL_PRINCIPAL_CHILDREN";
 
    // Business Security Option specific
    static final String bso_file_specific_attr = "";

    // Data Security Option specific
    static final String dso_file_specific_attr = "";
 
    // Universe attributes
    static final String dsluniverse_attr = common_dslfile_attr +
        dsluniverse_specific_attr;

    // DSP attributes
    static final String dsp_file_attr = common_dslfile_attr +
        dsp_file_specific_attr;

    // BSP attributes
    static final String bsp_file_attr = common_dslfile_attr +
        bsp_file_specific_attr;

    // DSO attributes
    static final String dso_file_attr = common_dslfile_attr +
        dso_file_specific_attr;

    // BSO attributes
    static final String bso_file_attr = common_dslfile_attr +
        bso_file_specific_attr;
 
    // All DSL attributes
    static final String all_dslfile_attr = common_dslfile_attr +
        dsluniverse_specific_attr + dsp_file_specific_attr +
        bsp_file_specific_attr;

    // Light DSL Universe attributes
    static final String all_dsl_light_universe_attr =
        "SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, " +
        "SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, " +
        "SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, " +
        "SI_SL_LAST_SUBMITTER, SI_ML_NAME, SI_ML_DESCRIPTION";

    // Principal attributes
    static final String principal_attr =
        "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS";

    // Attributes pour les PQueries
    static final String pquery_attr =
        "SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES";

    // Folder Attributes
    static final String folder_attr =
        " SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
        "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, " +
        "SI_CREATION_TIME, SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION";

    // Folder Attributes with Rights
    static final String folder_with_rights_attr = 
        " SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
        "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, " +
        "SI_CREATION_TIME, SI_UPDATE_TS, SI_ML_NAME, SI_ML_DESCRIPTION, " +
        "SI_SECURITY_INFO";

    // Category Attributes
    static final String category_attr =
        " SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, " +
        "SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, " +        
        "SI_CREATION_TIME, SI_UPDATE_TS, SI_KEYWORD, SI_INSTANCE, " +
        "SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_DOCUMENTS, SI_CATEGORY_HAS_CHILDREN, " +
        "SI_ML_NAME, SI_ML_DESCRIPTION";

    // Document Attributes
    static final String all_document_attr = 
        " SI_ID, SI_CUID, SI_AUTHOR, SI_AUTOSAVE_ORIGINAL_DOCID, SI_COMMENTS, " +
        "SI_CORPORATE_CATEGORIES, SI_CREATION_TIME, SI_CHILDREN, SI_NAME, SI_DESCRIPTION, " +
        "SI_DOC_SENDER, SI_FILES, SI_HAS_PROMPTS, SI_HAS_CHILDREN, SI_INSTANCE, " +
        "SI_INSTANCE_OBJECT, SI_ISREFRESHONOPEN, SI_IS_SCHEDULABLE, SI_KIND, " +
        "SI_KEYWORD, SI_MARKED_AS_READ, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_PATH, " +
        "SI_PARENTID, SI_PARENT_CUID, SI_PARENT_FOLDER, SI_PARENT_FOLDER_CUID, " +
        "SI_PERSONAL_CATEGORIES, SI_PROCESSINFO, SI_PROGID, SI_PROGID_MACHINE, " +
        "SI_QAAWS, SI_SECURITY_INFO, SI_SCHEDULE_STATUS, SI_SUBJECT, SI_SIZE, " +
        "SI_SPECIFIC_KIND, SI_TABLE, SI_TIMESTAMP, SI_UNIVERSE, SI_UPDATE_TS, " +
        "SI_WEBI_DOC_PROPERTIES, SI_ML_NAME, SI_ML_DESCRIPTION";

    // Attributes for the DPFiles
    static final String all_dpfile_attr =
        " SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, " +
        "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, " +
        "SI_KIND, SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION";

    // Light Bivariant Attributes
    static final String light_bivariant_attr = 
        " SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, " +
        "SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, SI_USER_OF_BIVARIANT, " +
        "SI_MODEL";

    // Bivariant Attributes
    static final String all_bivariant_attr = 
        " SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, " +
        "SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, SI_USER_OF_BIVARIANT, " +
        "SI_MODEL, SI_FILES, SI_SECURITY_INFO";

    // Where clause selecting the parent folders of an object by SI_ID
    static final String where_parentfolders_by_id =
        " WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\")";

    // Where clause selecting the parent folders of an object by SI_CUID
    static final String where_parentfolders_by_cuid =
        " WHERE ANCESTORS(\"SI_NAME='Folder Hierarchy'\", \"SI_CUID='%s'\")";

    // Connection SQL Statements
    // Select all connections of the three given kinds
    static final String select_all_connections =
        "SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND IN "+
        " ('%s', '%s', '%s')";

    // Select all connections of the three given kinds with filter
    static final String select_all_connections_with_filter =
        "SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND IN "+
        " ('%s', '%s', '%s') AND %s";

    /**
     * Generic template with two placeholders, filled in order: the attribute list first (for
     * example one of the *_attr constants), then the whole condition that follows WHERE.
     */
    static final String select_with_filter =
        "SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s";

    // Select connections of a given kind
    static final String select_connection_with_kind =
        "SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND = '%s'";

    // DSL files SQL Statements
    // Select all DSL Files ( 'DSL.MetaDataFile' )
    static final String select_dslfile =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile'";

    // Select all DSL Universes ( 'DSL.Universe' )
    static final String select_dsluniverse =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'";

    // Select one DSL File by CUID ( ('DSL.MetaDataFile' )
    static final String select_dslfile_by_cuid =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' "+
        "AND SI_CUID = '%s'";

    // Select one DSL File by CUID ( 'DSL.Universe' )
    static final String select_dsluniverse_by_cuid =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' "+
        "AND SI_CUID = '%s'";


    // Select all DSL Files with filter
    static final String select_dslfile_with_filter =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' "+
        "AND %s";

    // Select all DSL Universes with filter
    static final String select_dsluniverse_with_filter =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' "+
        "AND %s";

    // Select all DSL specific Files ( Universe, BSP, DSP, etc...)
    static final String select_dslfile_by_kind =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s'";

    // Select all DSL specific Files ( Universe, BSP, DSP, etc...) with filter
    static final String select_dslfile_by_kind_with_filter =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s' "+
        "AND %s";

    // Get FRS input from 'Where' clause
    static final String selectFRSInput_with_clause =
        "SELECT SI_FILES FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE %s";

    // Select all Data Security Profiles for a given universe filtered
    // by the Security Principal (user, group)
    //
    static final String selectDataSecurityProfiles_ForUniverseAndForUser =
        "SELECT " + common_dslfile_attr + dsp_file_specific_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        "  Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\") "+
        "    AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\") "+
        "   OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\"))"; 

    // Select all Data Security Profiles for a given universe 
    //
    static final String selectDataSecurityProfiles_ForUniverse =
        "SELECT " + common_dslfile_attr + dsp_file_specific_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        "  Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")";

    // Select all Business Security Profiles for a given universe filtered 
    // by the Security Principal (user, group)
    //
    static final String selectBusinessSecurityProfiles_ForUniverseAndForUser =
        "SELECT " + common_dslfile_attr + bsp_file_specific_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        " Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\") "+
        "  AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\") "+
        " OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\"))";

    // Select all Business Security Profiles for a given universe
    //
    static final String selectBusinessSecurityProfiles_ForUniverse =
        "SELECT " + common_dslfile_attr + bsp_file_specific_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        " Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\")";

    // Select all Business Security Options for a given universe
    //
    static final String selectBusinessSecurityOptions_ForUniverse =
        "SELECT " + common_dslfile_attr + bso_file_specific_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        "Children(\"SI_NAME='DSL.Universe-BusinessSecurityOptions'\", \"SI_CUID='%s'\")";

    // Select all Data Security Options for a given universe
    //
    static final String selectDataSecurityOptions_ForUniverse =
        "SELECT " + common_dslfile_attr + dso_file_specific_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        "Children(\"SI_NAME='DSL.Universe-DataSecurityOptions'\", \"SI_CUID='%s'\")";

    // Select all Connections Referenced by a given universe
    //
    static final String selectAllConnections_ForUniverse =
        "SELECT " + all_connection_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        "Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\")";

    // Select all Connections of a given PROG_ID Referenced by a given universe
    //
    static final String selectConnectionsOfType_ForUniverse =
        "SELECT " + all_connection_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        "Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\") "+
        "AND SI_PROGID = '%s'";


    // Select all Connections of a given PROG_ID Referenced by a given Data Security Profile
    //
    static final String selectConnectionsOfType_ForDataSecurityProfile =
        "SELECT " + all_connection_attr + " FROM "+
        "CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE "+
        "Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\") "+
        "AND SI_PROGID = '%s'";


    // Select the principals (users, groups) of a given security profile
    static final String selectPrincipal =
        "SELECT %s FROM CI_SYSTEMOBJECTS WHERE CHILDREN( "+
        "\"SI_NAME = 'DSL.SecurityProfile-Principal'\", \"SI_CUID = '%s'\") AND "+
        "SI_KIND IN ( 'User', 'UserGroup' )";

    // Select Folder in path
    static final String selectFoldersInPath =
        "SELECT SI_NAME, SI_CUID, SI_ID, SI_PARENTID FROM CI_APPOBJECTS "+
        "WHERE ANCESTORS( \"SI_CUID = 'kkIKRl0ABoMEBw0AAQcAA7qEU2E'\", \"SI_ID = %d\")";
    
    // Select Ancestor groups ID by User ID
    static final String selectAncestorGroups =
        "SELECT %s FROM CI_SYSTEMOBJECTS WHERE ANCESTORS ( \"SI_NAME = 'UserGroup-User'\", \"SI_ID = %d\") "+
        "AND SI_KIND='UserGroup'";

    // Select PQuery by CUID
    static final String selectPQuery =
        "SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s' AND SI_CUID='%s'";

    // Select all PQueries of a given kind
    static final String selectAllPQueries =
        "SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s'";

    // Select a DSL file by name and specific kind in a folder
    static final String selectDSLFileInFolder =
        "SELECT %s FROM CI_APPOBJECTS WHERE SI_NAME = '%s' AND SI_PARENT_CUID='%s' "+
        "AND SI_SPECIFIC_KIND = '%s'";

    // Select Tree under specific root
    static final String selectTree =
        "SELECT SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE "+
        "FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS "+
        "WHERE ( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )";
 
    // Select Top Tree under specific root
    static final String selectTopTree =
        "SELECT TOP %d SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE "+
        "FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS "+
        "WHERE %s";
 
    // where clause to be used with selectTopTree
    static final String whereTopTree =
        "( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )";
 
    // Get object SI_ID by SI_CUID
    static final String select_id_by_cuid =
        "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s'";

    // Get object SI_ID by SI_CUID and SI_PROGID
    static final String select_id_by_cuid_and_progid =
        "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s' "+
        "AND SI_PROGID = '%s'";
 
    // count items matching a where clause
    static final String countItems =
        "SELECT COUNT(SI_ID) FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS "+
        "WHERE %s";

    // Select all Docs without kind filter
    static final String select_dpfile_base =
        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, "+
        "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, "+
        "SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM "+
        "CI_INFOOBJECTS WHERE SI_INSTANCE = 0";

    // Select all Docs ('Txt', 'Excel')
    static final String select_dpfile =
        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, "+
        "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, "+
        "SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM "+
        "CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel')";

    // Select all Docs ('Txt', 'Excel') with Filter
    static final String select_dpfile_with_filter =
        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, "+
        "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, "+
        "SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM "+
        "CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND IN ('Txt', 'Excel') "+
        "AND %s";

    // Select all Docs by kind
    static final String select_dpfile_by_kind =
        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, "+
        "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, "+
        "SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM "+
        "CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND = '%s'";

    // Select all Docs by kind with Filter
    static final String select_dpfile_by_kind_with_filter =
        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, "+
        "SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS, SI_KIND, "+
        "SI_SIZE, SI_FILES, SI_ML_NAME, SI_ML_DESCRIPTION FROM "+
        "CI_INFOOBJECTS WHERE SI_INSTANCE = 0 AND SI_KIND = '%s' AND %s";

    // Select Bivariants
    static final String select_bivariants =
        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, "+
        "SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, SI_USER_OF_BIVARIANT, SI_MODEL FROM "+
        "CI_APPOBJECTS WHERE SI_KIND='BIVariant' AND CHILDREN(\"SI_NAME='User-BIVariant'\", \"SI_ID=%s\") "+
        "AND CHILDREN(\"SI_NAME='Document-BIVariant'\", \"%s\")";
 
    // Select 1 BiVariant
    static final String select_bivariant =
        "SELECT  SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_CREATION_TIME, "+
        "SI_UPDATE_TS, SI_DOCUMENT_OF_BIVARIANT, SI_USER_OF_BIVARIANT, SI_MODEL, "+
        "SI_FILES, SI_SECURITY_INFO FROM "+
        "CI_APPOBJECTS WHERE SI_KIND='BIVariant' AND %s";
    
}
