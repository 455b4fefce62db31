/*
 * Holds the shared numeric codes and strings for repository folders, object and document types,
 * connections, DSL files, schedule statuses and a few small enums, plus lookups that translate
 * between them. Two enums, Folders and Types, pair an int key with a string (a CUID or a progId).
 * The static finders walk values() in declaration order and return the first match, falling back
 * to NULL_FOLDER, 0 or an empty string. Many flat int constants repeat the enum keys so they can
 * serve as switch case labels, and the kind and attribute helpers switch on those. Types computes
 * its keys from the shared enumIndex counter as the enum initializes, so its declaration order
 * fixes every key.
 */
package com.bo.repo_proxy;

public class RepoProxyConstants
{
    /**
     * Counter read only by the Types constant arguments: each ++enumIndex raises it before the
     * shift, so it ends at 24 once Types has initialized. Nothing resets it, and the Types keys
     * match the int constants below only while it starts at 0 and no constant is inserted or
     * reordered in Types.
     */
    private static int enumIndex = 0;

    // FOLDER CONSTANTS
    @Deprecated
    public static final int PUBLIC_FOLDER = 1;
    @Deprecated
    public static final int FAVORITE_FOLDER = 2;
    @Deprecated
    public static final int INBOX_FOLDER = 4;
    @Deprecated
    public static final int UNIVERSE_FOLDER = 8;
    @Deprecated
    public static final int CONNECTION_FOLDER = 16;
    @Deprecated
    public static final int SECURITYPROFILE_FOLDER = 32;

    /**
     * Each key except NULL_FOLDER's 0 is a distinct single bit, and the first six equal the
     * deprecated folder ints above (1, 2, 4, 8, 16, 32). Lookups compare keys with ==, so a
     * combined mask such as 0x01 | 0x02 = 3 matches no constant.
     */
    public static enum Folders
    {
        /**
         * Key 0 is also what getFolder falls back to, so a result of NULL_FOLDER can't tell an
         * unknown key apart from a request for 0.
         */
        NULL_FOLDER        (0x00, "AXNWWTizCNNBrOt2AVUPfyE"),
        PUBLIC_FOLDER      (0x01, "ASHnC0S_Pw5LhKFbZ.iA_j4"),
        FAVORITE_FOLDER    (0x02, "AWigQI18AAZJoXfRHLzWJ2c"),
        INBOXES_FOLDER     (0x04, "AVmJiqdOvoRBoU1vQCZydFE"),
        UNIVERSES_FOLDER   (0x08, "AWcPjwbDdBxPoXPBOUCsKkk"),
        CONNECTIONS_FOLDER (0x10, "AZVXOgKIBEdOkiXzUuybja4"),
        SECURITYPROFILES_FOLDER (0x20, "ATJ.lasKPUlFljtDSI64p.o"),
        
        USERS_FOLDER       (0x40, "AXhmigik4CBKra9ZYzR2ezE"),
        USERGROUPS_FOLDER  (0x80, "AW7cVzZFpgFGjOVUdCiOpfE"),
        APPLICATION_FOLDER (0x100, "AdoctK9h1sBHp3I6uG0Sh7M"),
        
        PUBLIC_CATEGORIES_FOLDER (0x200, "AaIf8uqN5AZAn7jke7q8ffw"),
        FAVORITE_CATEGORIES_FOLDER (0x400, "ATI2BcB9RGBFuBi5s1TwL7k"),

        ROOT_FOLDER_95 (0x800, "AXvZXmnw0m5FlCfZzIxMzBI"),
        ROOT_FOLDER_99 (0x1000, "AWItAeqx.FpBgqTpFH8LqwE");

        private final int key;
        private final String cuid;
        Folders(int key, String cuid) { this.key = key; this.cuid = cuid; }
        public int getKey() { return key; }
        public String getCuid() { return cuid; }
    }

    /**
     * Linear scan over the constants; any key not declared, including a combined bit mask, yields
     * NULL_FOLDER rather than null, so callers need not null-check.
     */
    public static Folders getFolder(int key) {
        for (Folders f : Folders.values()) {
            if (f.getKey() == key) {
                return f;
            }
        }
        return Folders.NULL_FOLDER;
    }

    // OBJECT types
    public static class ObjectTypes
    {
        public static final int SYSTEM_OBJECT_TYPE = 1;
        public static final int APPLICATION_OBJECT_TYPE = 2;
        public static final int INFO_OBJECT_TYPE = 3;
    }

    // DOCUMENT types
    public static final int UNKNOWN_TYPE = 0;
    public static final int FC_DOCTYPE = 1;
    public static final int WI_DOCTYPE = 2;
    public static final int FCADDIN_DOCTYPE = 4;
    public static final int FCTEMPLATE_DOCTYPE = 8;
    public static final int XLS_DOCTYPE = 16;
    public static final int PDF_DOCTYPE = 32;
    public static final int FOLDER_TYPE = 64;
    public static final int CATEGORY_TYPE = 128;
    public static final int AGNOSTIC_DOCTYPE = 256;

    /**
     * Keys are single bits so several types can be OR-ed into a mask. Only FC_DOCTYPE and the two
     * ends are written out; the rest come from the shared counter.
     */
    public static enum Types
    {
        /**
         * Key 0 matches the value getType returns when nothing matches.
         */
        UNKNOWN_TYPE(0x00000000, ""),
        FC_DOCTYPE(1 << 0, "CrystalEnterprise.FullClient"),
        /**
         * ++enumIndex runs before the shift, so WI gets 1 << 1 = 2, FCADDIN 1 << 2 = 4, and so on
         * down to INBOX_TYPE at 1 << 24 = 16777216.
         */
        WI_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.Webi"),
        FCADDIN_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.FullClientAddin"),
        FCTEMPLATE_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.FullClientTemplate"),
        XLS_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.Excel"),
        PDF_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.Pdf"),

        FOLDER_TYPE(1 << ++enumIndex, "CrystalEnterprise.Folder"),
        CATEGORY_TYPE(1 << ++enumIndex, "CrystalEnterprise.Category"),
        AGNOSTIC_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.Agnostic"),
        UNIVERSE_TYPE(1 << ++enumIndex, "CrystalEnterprise.Universe"),
        OVERLOADS_TYPE(1 << ++enumIndex, "CrystalEnterprise.Overload"),
        DATACONNECTION_TYPE(1 << ++enumIndex, "CrystalEnterprise.MetaData.DataConnection"),
        DSL_UNIVERSE_TYPE(1 << ++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
        /**
         * BSP, BSO, DSP and DSO share DSL_UNIVERSE_TYPE's progId, and getType returns the first
         * match, so that string always resolves to 4096. Only progId(int) can tell these four
         * apart.
         */
        BSP_DSLTYPE(1 << ++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
        BSO_DSLTYPE(1 << ++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
        DSP_DSLTYPE(1 << ++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
        DSO_DSLTYPE(1 << ++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
        COMMONCONNECTION_TYPE(1 << ++enumIndex, "CrystalEnterprise.CommonConnection"),
        MSU_TYPE(1 << ++enumIndex, "DataFederator.DataSource"),
        PQUERY_TYPE(1 << ++enumIndex, "CrystalEnterprise.pQuery"),
        CCIS_TYPE(1 << ++enumIndex, "CrystalEnterprise.CCIS.DataConnection"),
        TXT_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.Txt"),
        CRYSTALREPORT_DOCTYPE(1 << ++enumIndex, "CrystalEnterprise.Report"),
        
        FAVORITEFOLDER_TYPE(1 << ++enumIndex, "CrystalEnterprise.FavoritesFolder"),
        INBOX_TYPE(1 << ++enumIndex, "CrystalEnterprise.Inbox"),
        /**
         * 0xffffffff is the int -1, equal to ALL_TYPES, with every bit set; progId(-1) returns
         * "ALL".
         */
        ALL_TYPE(0xffffffff, "ALL");
        
        private final int key;
        private final String progId;
        Types(int key, String progId) { this.key = key; this.progId = progId; }
        public int getKey() { return key; }
        public String getProgId() {return progId;}
    }

    /**
     * Returns the key of the first constant whose progId equals the argument, or 0 when none does.
     * Matching is exact and case-sensitive; a null argument throws NullPointerException because
     * equals is called on it.
     */
    public static int getType(String progId) {
        for (Types t : Types.values()) {
            if(progId.equals(t.getProgId())) {
                return t.getKey();
            }
        }
        return 0;
    }
    
    /**
     * Reverse of getType by exact key. A combined mask such as 2 | 16 = 18 matches no constant and
     * gives an empty string.
     */
    public static String progId(int type) {
        for (Types t : Types.values()) {
            if (t.getKey() == type) {
                return t.getProgId();
            }
        }
        return "";
    }

    // OTHER CONSTANTS
    public static final int UNIVERSE_TYPE = 512;
    public static final int OVERLOADS_TYPE = 1024;
    public static final int DATACONNECTION_TYPE = 2048;
    public static final int DSL_UNIVERSE_TYPE = 4096;
    public static final int BSP_DSLTYPE = 8192;
    public static final int BSO_DSLTYPE = 16384;
    public static final int DSP_DSLTYPE = 32768;
    public static final int DSO_DSLTYPE = 65536;
    public static final int COMMONCONNECTION_TYPE = 131072;
    public static final int MSU_TYPE = 262144;
    public static final int PQUERY_TYPE = 524288;
    public static final int CCIS_TYPE = 1048576;
    public static final int TXT_DOCTYPE = 2097152;
    public static final int CRYSTALREPORT_DOCTYPE = 4194304;
    /**
     * Unlike the document types these are not single bits (999 shares bits with several flags), so
     * test them with equality, not with a mask.
     */
    public static final int USERS_TYPE = 999;
    public static final int USERGROUP_TYPE = 9999;
    public static final int APPLICATION_TYPE = 99999;
    /**
     * -1 has every bit set, so AND-ing it with any type flag gives a non-zero result.
     */
    public static final int ALL_TYPES = -1;
    public static final int ALL_CONNECTIONS = -1;
    public static final int ALL_DOCTYPE = -1;
    public static final int DOC_ACCESS_SKELETON = 1;
    public static final int DOC_ACCESS_FULL = 0;
    // progID
    public static final String QaaWSDocumentPluginName = "QaaWS";
    public static final String WebiDocumentPluginName = "Webi";
    public static final String WebiDocumentPluginProgId = "CrystalEnterprise.Webi";
    public static final String FCDocumentPluginName = "FullClient";
    public static final String FCDocumentPluginProgId = "CrystalEnterprise.FullClient";
    public static final String FCAddinPluginName = "FullClientAddin";
    public static final String FCAddinPluginProgId = "CrystalEnterprise.FullClientAddin";
    public static final String FCTemplatePluginName = "FullClientTemplate";
    public static final String FCTemplatePluginProgId = "CrystalEnterprise.FullClientTemplate";
    public static final String XlsDocumentPluginName = "Excel";
    public static final String XlsDocumentPluginProgId = "CrystalEnterprise.Excel";
    public static final String PdfDocumentPluginName = "Pdf";
    public static final String PdfDocumentPluginProgId = "CrystalEnterprise.Pdf";
    public static final String TxtDocumentPluginName = "Txt";
    public static final String TxtDocumentPluginProgId = "CrystalEnterprise.Txt";
    public static final String ReportDocumentPluginName = "CrystalReport";
    public static final String ReportDocumentPluginProgId = "CrystalEnterprise.Report";
    public static final String NoteDocumentPluginName = "Text";
    public static final String NoteDocumentPluginProgId = "CrystalEnterprise.Note";
    public static final String ObjecPackDocumentPluginName = "ObjectPackage";
    public static final String ObjecPackDocumentPluginProgId = "CrystalEnterprise.ObjectPackage";

    // CATEGORY constants
    public static final int PUBLIC_CATEGORY = 1;
    public static final int FAVORITE_CATEGORY = 2;

    // types to names mapping
    public static final String UNIVERSE_ROOT_FOLDER_NAME = "Universes";
    public static final String CONNECTION_ROOT_FOLDER_NAME = "Connections";
    public static final String SECURITYPROFILE_ROOT_FOLDER_NAME = "SecurityProfiles";

    public static final String PUBLIC_ROOT_FOLDER_NAME = "Root Folder";
    public static final String FAVORITE_ROOT_FOLDER_NAME = "User Folders";
    public static final String INBOX_ROOT_FOLDER_NAME = "Inbox";
    public static final String PUBLIC_ROOT_CATEGORY_NAME = "Categories";
    public static final String FAVORITE_ROOT_CATEGORY_NAME = "Personal Categories";
    public static final String USERS_ROOT_FOLDER_NAME = "Users";
    public static final String USERSGROUPS_ROOT_FOLDER_NAME = "User Groups";
    public static final String APPLICATION_ROOT_FOLDER_NAME = "Root Folder 99";

    // ids for some special folders
    public static final int UNIVERSE_ROOT_FOLDER_PARENT_ID = 95;
    public static final int CONNECTION_ROOT_FOLDER_PARENT_ID = 95;
    public static final int PUBLIC_ROOT_FOLDER_ID = 23;
    public static final int FAVORITE_ROOT_FOLDER_ID = 18;
    public static final int INBOX_ROOT_FOLDER_ID = 48;
    public static final int PUBLIC_ROOT_CATEGORY_ID = 45;
    public static final int FAVORITE_ROOT_CATEGORY_ID = 47;
    public static final int USERS_ROOT_FOLDER_ID = 19;
    public static final int USERGROUPS_ROOT_FOLDER_ID = 20;
    public static final int APPLICATION_ROOT_FOLDER_ID = 99;

    // some special folder's cuids mapping
    @Deprecated
    public static final String CONNECTIONS_FOLDER_CUID = "AZVXOgKIBEdOkiXzUuybja4";
    @Deprecated
    public static final String UNIVERSE_FOLDER_CUID = "AWcPjwbDdBxPoXPBOUCsKkk";
    @Deprecated
    public static final String SECURITYPROFILE_FOLDER_CUID = "ATJ.lasKPUlFljtDSI64p.o";
    @Deprecated
    public static final String PUBLIC_FOLDER_CUID = "ASHnC0S_Pw5LhKFbZ.iA_j4";
    @Deprecated
    public static final String FAVORITE_FOLDER_CUID = "AWigQI18AAZJoXfRHLzWJ2c";
    @Deprecated
    public static final String INBOX_FOLDER_CUID = "AVmJiqdOvoRBoU1vQCZydFE";
    @Deprecated
    public static final String NULL_PARENT_CUID = "AXNWWTizCNNBrOt2AVUPfyE";

    /**
     * Not a Folders entry, so getFolderCuid and isValidFolderType never see this CUID.
     */
    public static final String BIVARIANTS_ROOT_FOLDER_CUID = "AVdHJc0LnWdJvVPozhNE.Ak";

    // KIND definitions
    public static final int FC_DOCUMENT_KIND = 1;
    public static final int UNIVERSE_KIND = 2;
    // object table types
    @Deprecated
    public static final int SystemObjectType = 1;
    @Deprecated
    public static final int ApplicationObjectType = 2;
    @Deprecated
    public static final int InfoObjectType = 3;
    
    public static final int crConnectionInfoKindUniverse = 7;

    public static final String CREDENTIALNAME_BOUSER = "DBUSER";
    public static final String CREDENTIALNAME_BOPASS = "DBPASS";
    public static final int SEC_ID_APSID = 4;
    public static final int TOP_SELECTED_VALUE = 1000000;

    //to support batch mode
    public static final String NEXT_BATCH_INDEX = "NEXT_BATCH_INDEX";
    public static final String USER_BATCH_LIST = "USER_BATCH_LIST";

    public static final String RIGHT_CATEGORY_GENERAL="General";
    
    // Repo Rights modes
    public static final int REPO_USER_MODE=1;
    public static final int REPO_GROUP_MODE=2;
    /**
     * 3 is the bitwise OR of the user mode (1) and group mode (2).
     */
    public static final int REPO_USER_AND_GROUP_MODE = 3;
    
    //DSL Files Kind
    public static final String DSL_MDF_KIND = "DSL.MetaDataFile";
    public static final String DSL_UNIVERSE_KIND = "DSL.Universe";
    public static final String BSP_KIND = "DSL.BusinessSecurityProfile";
    public static final String BSO_KIND = "DSL.BusinessSecurityOptions";
    public static final String DSP_KIND = "DSL.DataSecurityProfile";
    public static final String DSO_KIND = "DSL.DataSecurityOptions";
    // Connection constants
    public static final String PQUERY_KIND = "pQuery";
    public static final String DATACONNECTION_KIND = "MetaData.DataConnection";
    public static final String COMMONCONNECTION_KIND = "CommonConnection";
    public static final String CCIS_KIND = "CCIS.DataConnection";
    public static final String MSU_KIND = "DataFederator.DataSource";

    //---- Document plugins specific constants    
    // TXT plugins kind    
    public static final String TXT_KIND = "Txt";  
    // Excel.workbook kind
    public static final String XLS_KIND = "Excel";    
    // TXT plugins ext
    public static final String TXT_EXT = "txt";  
    // Excel.workbook ext
    public static final String XLS_EXT = "xls"; 
    public static final String XLSX_EXT = "xlsx"; 
    public static final String CSV_EXT = "csv";
    public static final int FRS_CONTENT_FILE_INDEX = 0;
        
    public static final int CHUNK_SIZE = 1024;

    /**
     * Maps one DSL type int to its kind string, e.g. 8192 (BSP_DSLTYPE) gives
     * "DSL.BusinessSecurityProfile". Any other value, including a mask of several DSL bits, gives
     * an empty string, and getDSLFileType of the result returns the input for all five mapped
     * types.
     */
    public static String getDSLSpecificKind(int type) {
        String kind = "";
        switch (type) {
            case DSL_UNIVERSE_TYPE:
                kind = DSL_UNIVERSE_KIND;
                break;
            case BSP_DSLTYPE:
                kind = BSP_KIND;
                break;
            case BSO_DSLTYPE:
                kind = BSO_KIND;
                break;
            case DSP_DSLTYPE:
                kind = DSP_KIND;
                break;
            case DSO_DSLTYPE:
                kind = DSO_KIND;
                break;
            default:
                kind="";
                break;
        }
        return kind;
    }

    /**
     * Despite the parameter name, ext is compared with the DSL kind strings, not with file
     * extensions, exactly and case-sensitively. Unmatched input returns 0, which equals
     * UNKNOWN_TYPE; null throws NullPointerException. The kinds are distinct, so the order of
     * checks doesn't change the result.
     */
    public static int getDSLFileType(String ext) {
        int type=0;
        if (ext.equals(DSL_UNIVERSE_KIND)) {
            type = DSL_UNIVERSE_TYPE;
        } else if (ext.equals(BSP_KIND)) {
            type = BSP_DSLTYPE;
        } else if (ext.equals(DSP_KIND)) {
            type = DSP_DSLTYPE;
        } else if (ext.equals(BSO_KIND)) {
            type = BSO_DSLTYPE;
        } else if (ext.equals(DSO_KIND)) {
            type = DSO_DSLTYPE;
        }
        return type;
    }

    /**
     * Exact-match lookup from connection kind to type flag, e.g. "CCIS.DataConnection" gives
     * 1048576. Unmatched kinds, pQuery included, give 0, and null throws NullPointerException.
     */
    public static int getConnectionType(String kind) {
        int type = 0;
        if (kind.equals(DATACONNECTION_KIND)) {
            type = DATACONNECTION_TYPE;
        } else if (kind.equals(COMMONCONNECTION_KIND)) {
            type = COMMONCONNECTION_TYPE;
        } else if (kind.equals(CCIS_KIND)) {
            type = CCIS_TYPE;
        } else if (kind.equals(MSU_KIND)) {
            type = MSU_TYPE;
        }
        return type;
    }

    /**
     * Inverse of getConnectionType for its four kinds; any other type, including PQUERY_TYPE,
     * leaves the empty default.
     */
    public static String getConnectionKind(int type) {
        String kind = "";
        switch (type) {
            case DATACONNECTION_TYPE:
                kind = DATACONNECTION_KIND;
                break;
            case COMMONCONNECTION_TYPE:
                kind = COMMONCONNECTION_KIND;
                break;
            case CCIS_TYPE:
                kind = CCIS_KIND;
                break;
            case MSU_TYPE:
                kind = MSU_KIND;
                break;
        }
        return kind;
    }

    /**
     * Returns a comma-separated SI_ property list for data, common and CCIS connections. MSU_TYPE
     * and every unlisted type keep the "*" default; the empty MSU case changes nothing.
     */
    public static String getConnectionAttributes(int type) {
        String attributes = "*";
        switch (type) {
            case DATACONNECTION_TYPE:
                attributes = "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR";
                break;
            case COMMONCONNECTION_TYPE:
                attributes = "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE";
                break;
            case CCIS_TYPE:
                attributes = "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS";
                break;
            case MSU_TYPE:
                break;
        }
        return attributes;
    }

    /**
     * Each list shares the same base properties. The universe type adds its DSO/DSP/BSO/BSP and
     * connection properties, BSP adds principal children, and DSP adds principal and connection
     * children; the BSO and DSO lists are identical. Any non-DSL type gets "*".
     */
    public static String getDSLFileAttributes(int type) {
        String attributes = "*";
        
        switch (type) {
            case DSL_UNIVERSE_TYPE:
                attributes = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS";
                break;
            case BSP_DSLTYPE:
                attributes = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN";
                break;
            case BSO_DSLTYPE:
                attributes = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION";
                break;
            case DSP_DSLTYPE:
                attributes = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN";
                break;
            case DSO_DSLTYPE:
                attributes = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION";
                break; 
        }
        return attributes;
    }
    
    public static class SessionMode
    {
        public static final int UNSPECIFIED_MODE = 0;
        public static final int INPROC_CLIENT_MODE = 1;
        public static final int INPROC_SERVER_MODE = 2;
        public static final int INPROC_APPSERVER_MODE = 3;
        public static final int HTTP_MODE = 4;
        public static final int WORKGROUP_MODE = 5;
        public static final int OFFLINE_MODE = 6;
    }

    /**
     * Same scan as getFolder, but an unknown key gives an empty string instead of NULL_FOLDER's
     * CUID.
     */
    public static String getFolderCuid(int folderType)
    {
        for (Folders f : Folders.values()) {
            if(f.getKey() == folderType) {
                return f.getCuid();
            }
        }
        return "";
    }

    /**
     * True for every key declared in Folders, NULL_FOLDER's 0 included, since every declared CUID
     * is non-empty; false for any other int, such as a combined mask.
     */
    public static boolean isValidFolderType(int folderType)
    {
        return !(getFolderCuid(folderType).equals(""));
    }

    /**
     * Groups folder keys by table: public, favorite and inbox folders go to CI_INFOOBJECTS,
     * universes, connections and application to CI_APPOBJECTS, users and groups to
     * CI_SYSTEMOBJECTS. Every other key, for example the security profile, category, root and null
     * folders, throws a plain checked Exception, so callers must catch or declare it. Example:
     * getTableName(0x10) returns "CI_APPOBJECTS".
     */
    public static String getTableName(int folderType) throws Exception
    {
        if (
            (folderType == Folders.PUBLIC_FOLDER.getKey())
            || (folderType == Folders.FAVORITE_FOLDER.getKey())
            || (folderType == Folders.INBOXES_FOLDER.getKey())
           )
        {
            return "CI_INFOOBJECTS";
        }
        else if (
            (folderType == Folders.UNIVERSES_FOLDER.getKey())
            || (folderType == Folders.CONNECTIONS_FOLDER.getKey())
            || (folderType == Folders.APPLICATION_FOLDER.getKey())
                )
        {
            return "CI_APPOBJECTS";
        }
        else if (
            (folderType == Folders.USERS_FOLDER.getKey())
            || (folderType == Folders.USERGROUPS_FOLDER.getKey())
                )
        {
            return "CI_SYSTEMOBJECTS";
        }
        else
        {
            throw new Exception("Invalid folder type");
        }
    }
    
    /**
     * Local statuses are single bits so several can be OR-ed into a filter; -1 selects every
     * status.
     */
    public static class ScheduleStatus
    {
        public static final int UNDEFINED_SCHEDULE_STATUS    = 0x0000;
        public static final int RUNNING_SCHEDULE_STATUS      = 0x0001;
        public static final int SUCCESS_SCHEDULE_STATUS      = 0x0002;
        public static final int FAILURE_SCHEDULE_STATUS      = 0x0004;
        public static final int PAUSED_SCHEDULE_STATUS       = 0x0008;
        public static final int PENDING_SCHEDULE_STATUS      = 0x0010;
        public static final int ALL_SCHEDULE_STATUS          = -1;

        /**
         * Converts an external status code into a local bit flag, reusing the parameter as the
         * result: 0→1, 1→2, 3→4, 8→8, 9→16. Any other code becomes UNDEFINED (0).
         */
        public static int toStatus(int status){
            switch (status){
                case 0:
                    status=RUNNING_SCHEDULE_STATUS;
                    break;
                case 1:
                    status=SUCCESS_SCHEDULE_STATUS;
                    break;
                case 3:
                    status=FAILURE_SCHEDULE_STATUS;
                    break;
                case 8:
                    status=PAUSED_SCHEDULE_STATUS;
                    break;
                case 9:
                    status=PENDING_SCHEDULE_STATUS;      
                    break;
                default:
                    status=UNDEFINED_SCHEDULE_STATUS;
                    break;
            }
             return status;
        }
        /**
         * Inverse of toStatus for the five flags, e.g. FAILURE (4) gives 3. Anything else,
         * UNDEFINED, ALL (-1) and combined masks included, gives 0, which toStatus reads back as
         * RUNNING, so a round trip holds only for the five single flags.
         */
        public static int toSdkStatus(int status){
            switch (status){
                case RUNNING_SCHEDULE_STATUS:
                    status=0;
                    break;
                case SUCCESS_SCHEDULE_STATUS:
                    status=1;
                    break;
                 case FAILURE_SCHEDULE_STATUS:
                    status=3;
                    break;
                case PAUSED_SCHEDULE_STATUS:
                    status=8;
                    break;
                case PENDING_SCHEDULE_STATUS:
                    status=9;      
                    break;
                default:
                    status=0;
                    break;
            }
            return status;
        }
    }
    
    
    public static class Application {
        public static final String WEBI = "AVIDtyVgkkRGsYRNac8iUM0";
        public static final String STRATEGYBUILDER = "Aa1ZjkAwHRBFjm.qGvB1HmA";
        public static final String RCT = "AXe2sSavO5ZDnwhaEqLTmTA";
        public static final String INFOVIEW = "Ac7UIwmYafpFuhiiw6FRXLQ";
        public static final String ENCYCLOPEDIA = "AZNPyzVNhWdGiG2Z8mS7L_s";
        public static final String DISCUSSION = "AaaaLfczFUVIgfJc0gSQ4do";
        public static final String DESIGNER = "AY3aQPFefXxGinNQEMRoJiY";
        public static final String CMC = "AWNa_Y2M2V5Kkbb_0WHpGok";
        public static final String DESKI = "ARwHr_yB.iJEkaqsnnOHauU";
        public static final String CRYSTALREPORT = "AWdXdLr2KahDv7jbATIq5A4";
        public static final String EPM = "AbxRrc0wjcxAvOnR5or2NIc";                
    }    
    
    public final class RightMode {
        // Search right modes 
        public static final int EFFECTIVE_RIGHT   =0;
        public static final int EXPLICIT_RIGHT=1;        
    }
    
    /**
     * Values repeat (3 appears four times), so a number alone doesn't identify a right; read it
     * together with the object kind that its field name refers to.
     */
    public static class SecurityID {
        // Security IDs
        public static final int SEC_ID_AddRight=1;
        public static final int SEC_ID_ViewRight=3;
        public static final int SEC_ID_EditRight=6;
        public static final int SEC_ID_Universe_PrintUnv=2;
        public static final int SEC_ID_Universe_ShowTableObjVals=3;
        public static final int SEC_ID_Universe_DataAccess=7;
        public static final int SEC_ID_Universe_EditOverloads=4;
        public static final int SEC_ID_Universe_UnlockUniverse=5;
        public static final int SEC_ID_WebIntelligence_CreateDocuments=14;
        public static final int SEC_ID_WebI_RunAndRefreshDoc=3;        
        // BO Enterprise objects
        public static final int SEC_ID_BusObjReport_CreateDocuments=1;
        public static final int SEC_ID_BusObjReport_RefreshDoc=8;
        public static final int SEC_ID_BusObjReport_RunAndRefreshDoc=3;        
    }    
    
    /**
     * Doubles each single quote by copying the text before the first quote, appending two quotes,
     * and recursing on the rest, e.g. "it's" becomes "it''s". Recursion depth grows with the
     * number of quotes, and null throws NullPointerException.
     */
    public static String escape(String str) {
        int index = str.indexOf("'");
        if (index == -1) {
            return (str);
        } else {
            StringBuffer buffer = new StringBuffer();

            buffer.append(str.substring(0, index));
            buffer.append("''");
            buffer.append(escape(str.substring(index + 1)));

            return (buffer.toString());
        }
    }
    
    public static class IndexConstants {
        public static final int OBJS_PER_PAGE = 10;
        public static final int PAGES_PER_INDEX = 5;
    }
    
    /**
     * Only the Excel and Txt document types have a kind here; any other type gives an empty
     * string.
     */
    public static String getDPKind(int type) {
        String kind = "";
        switch (type) {
            case XLS_DOCTYPE:
                kind = XLS_KIND;
                break;
            case TXT_DOCTYPE:
                kind = TXT_KIND;
                break;
        }
        return kind;
    }

    /**
     * Inverse of getDPKind: "Txt" gives 2097152 and "Excel" gives 16, so
     * getDPFileType(getDPKind(16)) returns 16. Anything else gives 0, and null throws
     * NullPointerException.
     */
    public static int getDPFileType(String kind) {
        int type=0;
        if (kind.equals(TXT_KIND)) {
            type = TXT_DOCTYPE;
        } else if (kind.equals(XLS_KIND)) {
            type = XLS_DOCTYPE;
        }
        
        return type;
    }
    
    public static enum ValueType {
        /**
         * Each code round-trips through fromInt.
         */
        UNKNOWN(0), TEXT(1), NUMERIC(2), DATE(3), DATETIME(4);
        private final int type;
        ValueType(int value) {type=value;}

        public int getType() {
            return type;
        }

        /**
         * The trailing return is needed because Java doesn't treat a switch over every enum
         * constant as covering all paths.
         */
        @Override
        public String toString() {
            switch (this) {
                case TEXT:         return "Text";
                case NUMERIC:      return "Numeric";
                case DATE:         return "Date";
                case DATETIME:     return "DateTime";
                case UNKNOWN:      return "Unknown type";
            }
            return "Unknown type";
        }
        
        /**
         * Any code outside 0 to 4 falls back to UNKNOWN rather than null.
         */
        public static ValueType fromInt(int i) {
            switch (i) {
                case 0: return UNKNOWN;
                case 1: return TEXT;
                case 2: return NUMERIC;
                case 3: return DATE;
                case 4: return DATETIME;
            }
            return UNKNOWN;
        }
    }
    
    public static enum Cardinality {
        SINGLE(0), MULTIPLE(1), INTERVAL(2);
        private final int value;
        Cardinality(int value) { this.value = value; }
        public int getValue() { return value; }
        
        @Override
        public String toString() {
            switch (this) {
                case SINGLE:      return "Single";
                case MULTIPLE: return "Multiple";
                case INTERVAL:      return "Interval";
            }
            return "Unknown !";
        }
        
        /**
         * Unlike the other fromInt methods, an unknown code returns null, so callers must check
         * the result before using it.
         */
        public static Cardinality fromInt(int i) {
            switch (i) {
                case 0: return SINGLE;
                case 1: return MULTIPLE;
                case 2: return INTERVAL;
            }
            return null;
        }
    }
    
    public static enum AuthenticationMode {
        UNKNOWN(0), LDAP(1), SAP(2), WINAD(3), ENTERPRISE(4);
        private final int value;
        AuthenticationMode(int value) { this.value = value; }
        public int getValue() { return value; }
        
        @Override
        public String toString() {
            switch (this) {
                case UNKNOWN:      return "Unknown type";
                case LDAP:         return "LDAP";
                case SAP:          return "SAP R3";
                case WINAD:        return "SSO WINDOWS";
                case ENTERPRISE:   return "Enterprise";
            }
            return "Unknown type";
        }
        
        /**
         * Codes outside 0 to 4 give UNKNOWN, which toString shows as "Unknown type".
         */
        public static AuthenticationMode fromInt(int i) {
            switch (i) {
                case 0: return UNKNOWN;
                case 1: return LDAP;
                case 2: return SAP;
                case 3: return WINAD;
                case 4: return ENTERPRISE;
            }
            return UNKNOWN;
        }
    }
}
