/*
 * Declares an abstract factory through which the rest of the program obtains every serialization
 * and DSL object, each by a create method that takes an int call context, and keeps one shared
 * instance of it. The static instance() call picks the implementation lazily: it tries to load and
 * construct a bridge subclass by class name, and falls back to ResourceFactory on any failure. The
 * chosen factory is then cached and returned on every later call. init with flush set to true
 * overwrites the cached factory, so calling it before or after the first instance() call decides
 * which implementation later callers get.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.dsl.BSOFile;
import com.bo.repo_proxy.dsl.BSPFile;
import com.bo.repo_proxy.dsl.DSLFileList;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLLightUniverseList;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLPrincipalList;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSOFile;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.BIVariant;
import com.bo.repo_proxy.serialization.BIVariantList;
import com.bo.repo_proxy.serialization.BIVariantManagementResult;
import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.BlobInfo;
import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CCISSpec;
import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategoryManagementResult;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.CommonConnectionSpec;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.ConnectionManagementResult;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.CrystalReport;
import com.bo.repo_proxy.serialization.CustomMappedAttribute;
import com.bo.repo_proxy.serialization.CustomMappedAttributeList;
import com.bo.repo_proxy.serialization.DPRelationInfo;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.DataProviderFile;
import com.bo.repo_proxy.serialization.DataProviderFileList;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.DocumentManagementResult;
import com.bo.repo_proxy.serialization.DocumentSpec;
import com.bo.repo_proxy.serialization.EffectiveDataProvider;
import com.bo.repo_proxy.serialization.EffectiveDocProperty;
import com.bo.repo_proxy.serialization.EffectivePrompt;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.LicenseInfo;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.LightUniverseList;
import com.bo.repo_proxy.serialization.MapIntByte;
import com.bo.repo_proxy.serialization.MapIntInt;
import com.bo.repo_proxy.serialization.MapIntSerializable;
import com.bo.repo_proxy.serialization.MapIntString;
import com.bo.repo_proxy.serialization.MapStringSerializable;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.NodeObject;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.ObjectSecurityLevel;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.PQueryList;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.Prompt;
import com.bo.repo_proxy.serialization.PromptDataProvider;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.SchedulInfoList;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.TxtDocument;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseList;
import com.bo.repo_proxy.serialization.UniverseManagementResult;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;

/**
 * Subclasses must implement every create method below; this class passes the callContext argument
 * nowhere itself, so what it selects or records is decided entirely by each implementation.
 */
public abstract class IResourceFactory {

    /*
    * factory singleton pattern
    */

    static private IResourceFactory _instance = null;

    /**
     * Synchronized on the class, so two threads making the first call cannot each build a factory;
     * once _instance is non-null it is returned at once and the bridge lookup is not retried.
     */
    synchronized static public IResourceFactory instance() {
        if(_instance != null) return _instance;
        try {
            // Class.forName throws rather than returning normally when the bridge class is not on
            // the classpath; that exception lands in the catch below and selects ResourceFactory.
            Class BridgeClass = Class.forName("com.bo.repo_bridge.BridgeResourceFactory");
            if(BridgeClass == null) {
                _instance = new ResourceFactory();
            } else {
                // newInstance needs an accessible no-argument constructor, and the cast throws
                // ClassCastException if the loaded class is not an IResourceFactory subclass; both
                // failures are caught below.
                _instance = (IResourceFactory) BridgeClass.newInstance();
            }
        } catch(Throwable e) {
            // Catching Throwable also covers linkage errors and exceptions thrown by the bridge's
            // constructor, so every failure on the reflective path ends with the built-in
            // ResourceFactory rather than an exception escaping instance().
            _instance = new ResourceFactory();
        }
        return _instance;
    }

    /**
     * This overload ignores its argument and leaves the cached factory as it is, so the next
     * instance() call resolves the implementation exactly as if init had not been called.
     */
    static public void init(IResourceFactory factory) throws Exception {
        // do nothing
    }

    /**
     * Only when flush is true is the cached factory replaced; with false the call has no effect.
     * Passing null with flush true clears the cache, so the next instance() call runs the bridge
     * lookup again, for example re-selecting ResourceFactory when no bridge class is present.
     */
    static public void init(IResourceFactory factory, boolean flush) throws Exception {
        if(flush) {
            _instance = factory;
        }
    }

    /*
    * internal resource factory methods
    */

    public abstract Category createCategory(int callContext);
    /**
     * Category objects, their list, the result of a category management call and the spec
     * describing one come from four separate create methods, one per type.
     */
    public abstract CategoryList createCategoryList(int callContext);
    public abstract CategoryManagementResult createCategoryManagementResult(int callContext);
    public abstract CategorySpec createCategorySpec(int callContext);

    public abstract CoreUniverse createCoreUniverse(int callContext);
    public abstract DataProvider createDataProvider(int callContext);
    public abstract DerivedUniverse createDerivedUniverse(int callContext);

    public abstract FCDocument createFCDocument(int callContext);
    public abstract WIDocument createWIDocument(int callContext);
    public abstract TxtDocument createTxtDocument(int callContext);
    public abstract CrystalReport createCrystalReport(int callContext);
    public abstract XlsDocument createXlsDocument(int callContext);
    public abstract PdfDocument createPdfDocument(int callContext);

    public abstract FCAddin createFCAddin(int callContext);
    public abstract FCTemplate createFCTemplate(int callContext);

    public abstract DocumentList createDocumentList(int callContext);
    public abstract DocumentManagementResult createDocumentManagementResult(int callContext);

    /**
     * Both document spec methods return the same DocumentSpec type, so the compiler does not tell
     * the two variants apart; any difference between them lies in what the implementation builds.
     */
    public abstract DocumentSpec createFCDocumentSpec(int callContext);
    public abstract DocumentSpec createWIDocumentSpec(int callContext);

    /**
     * As with the document specs above, the addin and template spec methods share the DocumentSpec
     * return type.
     */
    public abstract DocumentSpec createFCAddinSpec(int callContext);
    public abstract DocumentSpec createFCTemplateSpec(int callContext);


    public abstract Folder createFolder(int callContext);
    public abstract FolderList createFolderList(int callContext);
    public abstract FolderManagementResult createFolderManagementResult(int callContext);
    public abstract FolderSpec createFolderSpec(int callContext);

    /**
     * Each map type has its own factory method, so the concrete map class is chosen by the
     * implementation rather than by the caller.
     */
    public abstract MapIntByte createMapIntByte(int callContext);
    public abstract MapIntInt createMapIntInt(int callContext);
    public abstract MapIntString createMapIntString(int callContext);
    public abstract MapStringString createMapStringString(int callContext);

    public abstract Prompt createPrompt(int callContext);
    public abstract PromptDataProvider createPromptDataProvider(int callContext);

    public abstract SessionInfo createSessionInfo(int callContext);
    public abstract SessionSpec createSessionSpec(int callContext);
    public abstract Universe createUniverse(int callContext);
    public abstract UniverseList createUniverseList(int callContext);
    public abstract UniverseOverloads createUniverseOverloads(int callContext);
    public abstract UserGroup createUserGroup(int callContext);
    public abstract UserGroups createUserGroups(int callContext);
    /**
     * The declared return type is the general MapIntSerializable, so the compiler places no
     * constraint on what values the returned map holds.
     */
    public abstract MapIntSerializable createMapIntUserGroup(int callContext);

    public abstract Principal createPrincipal(int callContext);
    public abstract PrincipalList createPrincipalList(int callContext);

    public abstract ObjectRights createObjectRights(int callContext);

    public abstract RowOverloads createRowOverloads(int callContext);

    public abstract UniverseSpec createUniverseSpec(int callContext);
    public abstract UniverseManagementResult createUniverseManagementResult(int callContext);

    public abstract ApplicationSpec createApplicationSpec(int callContext);
    public abstract ObjectPropertyValue createObjectPropertyValue(int callContext);
    public abstract Application createApplication(int callContext);

    /**
     * Like createMapIntUserGroup, this returns the general MapStringSerializable type, leaving the
     * value type unchecked at compile time.
     */
    public abstract MapStringSerializable createMapStringObjectPropertyValue(int callContext);

    public abstract ObjectIdentifier createObjectIdentifier(int callContext);

    public abstract LightUniverse createLightUniverse(int callContext);
    public abstract LightUniverseList createLightUniverseList(int callContext);

    public abstract RepoUserInfo createRepoUserInfo(int callContext);
    public abstract RepoGroupInfo createRepoGroupInfo(int callContext);
    public abstract RepoUserAndGroupInfo createRepoUserAndGroupInfo(int callContext);

    public abstract BlobInfo createBlobInfo(int callContext);

    public abstract FCSchedulInfo createFCSchedulInfo(int callContext);
    public abstract SchedulInfoList createSchedulInfoList(int callContext);

    public abstract EffectiveDocProperty createEffectiveDocProperty(int callContext);
    public abstract EffectivePrompt createEffectivePrompt(int callContext);

    public abstract EffectiveDataProvider createEffectiveDataProvider(int callContext);

    public abstract LicenseInfo createLicenseInfo(int callContext);

    public abstract ObjectRight createObjectRight(int callContext);

    public abstract CustomMappedAttribute createCustomMappedAttribute(int callContext);
    public abstract CustomMappedAttributeList createCustomMappedAttributeList(int callContext);

    public abstract ObjectSecurityLevel createObjectSecurityLevel(int callContext);

    public abstract DataConnection createDataConnection(int callContext);
    public abstract CCIS createCCIS(int callContext);
    public abstract CommonConnection createCommonConnection(int callContext);

    public abstract DataConnectionSpec createDataConnectionSpec(int callContext);
    public abstract CCISSpec createCCISSpec(int callContext);
    public abstract CommonConnectionSpec createCommonConnectionSpec(int callContext);

    /**
     * The connection list and connection management result are shared by all three connection
     * kinds created just above.
     */
    public abstract ConnectionList createConnectionList(int callContext);
    public abstract ConnectionManagementResult createConnectionManagementResult(int callContext);


    /**
     * The DSL list types and PQueryList are created here without checked exceptions, unlike the
     * DSL universe and file objects declared next.
     */
    public abstract DSLFileList createDSLFileList(int callContext);
    public abstract DSLPrincipalList createDSLPrincipalList(int callContext);
    public abstract PQueryList createPQueryList(int callContext);

    /**
     * These five create methods declare the checked RepoAccessException, so callers must catch or
     * declare it; the other create methods in this class declare no checked exceptions.
     */
    public abstract DSLUniverse createDSLUniverse(int callContext) throws RepoAccessException;
    public abstract DSPFile createDSPFile(int callContext) throws RepoAccessException;
    public abstract DSOFile createDSOFile(int callContext) throws RepoAccessException;
    public abstract BSPFile createBSPFile(int callContext) throws RepoAccessException;
    public abstract BSOFile createBSOFile(int callContext) throws RepoAccessException;
    public abstract DSLPrincipal createDSLPrincipal(int callContext);
    public abstract PQuery createPQuery(int callContext);
    public abstract DSLLightUniverse createDSLLightUniverse(int callContext);
    public abstract DSLLightUniverseList createDSLLightUniverseList(int callContext);
    
    /**
     * Data provider files and their list are created separately from createDataProvider above,
     * through methods of their own.
     */
    public abstract DataProviderFile createDataProviderFile(int callContext);
    public abstract DataProviderFileList createDataProviderFileList(int callContext);

    public abstract DPRelationInfo createDPRelationInfo(int callContext);

    /**
     * Business intelligence variants follow the same four-method pattern as categories and
     * folders: object, list, management result and spec.
     */
    public abstract BIVariant createBIVariant(int callContext);
    public abstract BIVariantList createBIVariantList(int callContext);
    public abstract BIVariantManagementResult createBIVariantManagementResult(int callContext);
    public abstract BIVariantSpec createBIVariantSpec(int callContext);

    /**
     * Item trees, their nodes and node objects each have their own create method, so an
     * implementation supplies the concrete class for each of the three types.
     */
    public abstract ItemTree createItemTree(int callContext);
    public abstract NodeObject createNodeObject(int callContext);
    public abstract ItemTreeNode createItemTreeNode(int callContext);
}
