/*
 * Builds empty objects of the serialization and DSL types on request. Each create method takes a
 * version number, does not read it, and returns a new object made by a no-argument constructor.
 * The class holds no fields, so calls share no state, can come in any order, and each call hands
 * back a separate object that the caller owns. Some declared return types are wider than the class
 * built, such as the document spec methods and two map methods. The DSL universe and file methods
 * return classes from the impl package behind their declared types.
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
import com.bo.repo_proxy.dsl.impl.BSOFileImpl;
import com.bo.repo_proxy.dsl.impl.BSPFileImpl;
import com.bo.repo_proxy.dsl.impl.DSLUniverseImpl;
import com.bo.repo_proxy.dsl.impl.DSOFileImpl;
import com.bo.repo_proxy.dsl.impl.DSPFileImpl;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.AuditDetail;
import com.bo.repo_proxy.serialization.AuditEvent;
import com.bo.repo_proxy.serialization.AuditEventList;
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
import com.bo.repo_proxy.serialization.FCAddinSpec;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.FCTemplateSpec;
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
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.bo.repo_proxy.serialization.XlsDocument;

/**
 * The method called decides which type is built, never the version argument: asking for a Category
 * with version 1 or with version 7 gives the same kind of empty Category.
 */
public class ResourceFactory extends IResourceFactory
{

	/**
	 * Returns a fresh Category on every call, so two calls give two distinct objects and a field
	 * set on one never shows in the other.
	 */
	@Override
	public Category createCategory(int classVersion)
	{
		return new Category();
	}

	@Override
	public CategoryList createCategoryList(int classVersion)
	{
		return new CategoryList();
	}

	@Override
	public CategoryManagementResult createCategoryManagementResult(
			int classVersion)
	{
		return new CategoryManagementResult();
	}

	@Override
	public CategorySpec createCategorySpec(int classVersion)
	{
		return new CategorySpec();
	}

	/**
	 * CoreUniverse, DataProvider and DerivedUniverse are each built directly, with no shared
	 * instance or cache behind them.
	 */
	@Override
	public CoreUniverse createCoreUniverse(int classVersion)
	{
		return new CoreUniverse();
	}

	@Override
	public DataProvider createDataProvider(int classVersion)
	{
		return new DataProvider();
	}

	@Override
	public DerivedUniverse createDerivedUniverse(int classVersion)
	{
		return new DerivedUniverse();
	}


	/**
	 * Each document kind below (FCDocument, WIDocument, TxtDocument, CrystalReport, XlsDocument,
	 * PdfDocument, FCAddin, FCTemplate) has its own method whose return type names the concrete
	 * class, so callers need no cast.
	 */
	@Override
	public FCDocument createFCDocument(int classVersion)
	{
		return new FCDocument();
	}
	
	@Override
	public WIDocument createWIDocument(int classVersion)
    {
        return new WIDocument();
    }

	@Override
	public TxtDocument createTxtDocument(int classVersion)
	{
		return new TxtDocument();
	}

	@Override
	public CrystalReport createCrystalReport(int classVersion)
	{
		return new CrystalReport();
	}

	@Override
	public XlsDocument createXlsDocument(int classVersion)
	{
		return new XlsDocument();
	}

	@Override
	public PdfDocument createPdfDocument(int classVersion)
	{
		return new PdfDocument();
	}

	@Override
	public FCAddin createFCAddin(int classVersion)
	{
		return new FCAddin();
	}

	@Override
	public FCTemplate createFCTemplate(int classVersion)
	{
		return new FCTemplate();
	}

	@Override
	public DocumentList createDocumentList(int classVersion)
	{
		return new DocumentList();
	}
	
	@Override
	public DocumentManagementResult createDocumentManagementResult(
			int classVersion)
	{
		return new DocumentManagementResult();
	}

	/**
	 * Builds an FCDocumentSpec but declares DocumentSpec, which the compiler accepts only because
	 * FCDocumentSpec is a DocumentSpec subtype. A caller that needs FCDocumentSpec members must
	 * cast, and a cast to another spec class would throw ClassCastException at run time.
	 */
	@Override
	public DocumentSpec createFCDocumentSpec(int classVersion)
	{
		return new FCDocumentSpec();
	}
	
	/**
	 * Like the FC spec method, this one declares DocumentSpec. All four spec methods therefore
	 * share one return type, and only the method name decides which spec class is built.
	 */
	@Override
	public DocumentSpec createWIDocumentSpec(int classVersion)
    {
        return new WIDocumentSpec();
    }

	@Override
	public DocumentSpec createFCAddinSpec(int classVersion)
	{
		return new FCAddinSpec();
	}

	@Override
	public DocumentSpec createFCTemplateSpec(int classVersion)
	{
		return new FCTemplateSpec();
	}

	/**
	 * Folder, FolderList, FolderManagementResult and FolderSpec follow the same four-part pattern
	 * as the category methods: an object, a list, a management result and a spec.
	 */
	@Override
	public Folder createFolder(int classVersion)
	{
		return new Folder();
	}

	@Override
	public FolderList createFolderList(int classVersion)
	{
		return new FolderList();
	}

	@Override
	public FolderManagementResult createFolderManagementResult(
			int classVersion)
	{
		return new FolderManagementResult();
	}

	@Override
	public FolderSpec createFolderSpec(int classVersion)
	{
		return new FolderSpec();
	}

	/**
	 * Each of these four map classes has its own method and constructor. The two maps with general
	 * value types are created further down under entity-specific method names.
	 */
	@Override
	public MapIntByte createMapIntByte(int classVersion)
	{
		return new MapIntByte();
	}

	@Override
	public MapIntInt createMapIntInt(int classVersion)
	{
		return new MapIntInt();
	}

	@Override
	public MapIntString createMapIntString(int classVersion)
	{
		return new MapIntString();
	}

	@Override
	public MapStringString createMapStringString(int classVersion)
	{
		return new MapStringString();
	}

	@Override
	public Prompt createPrompt(int classVersion)
	{
		return new Prompt();
	}

	@Override
	public PromptDataProvider createPromptDataProvider(int classVersion)
	{
		return new PromptDataProvider();
	}

	/**
	 * SessionInfo and SessionSpec are separate classes with separate methods, so building one
	 * never builds or links the other.
	 */
	@Override
	public SessionInfo createSessionInfo(int classVersion)
	{
		return new SessionInfo();
	}

	@Override
	public SessionSpec createSessionSpec(int classVersion)
	{
		return new SessionSpec();
	}

	@Override
	public Universe createUniverse(int classVersion)
	{
		return new Universe();
	}

	@Override
	public UniverseList createUniverseList(int classVersion)
	{
		return new UniverseList();
	}

	@Override
	public UniverseOverloads createUniverseOverloads(int classVersion)
	{
		return new UniverseOverloads();
	}

	@Override
	public UserGroup createUserGroup(int classVersion)
	{
		return new UserGroup();
	}

	@Override
	public UserGroups createUserGroups(int classVersion)
	{
		return new UserGroups();
	}

	/**
	 * The name mentions user groups, but the object built is the general MapIntSerializable.
	 * Nothing in this method limits its values to UserGroup instances.
	 */
	@Override
	public MapIntSerializable createMapIntUserGroup(int classVersion)
	{
		return new MapIntSerializable();
	}

	/**
	 * From here on the parameter is named version rather than classVersion. It plays the same part
	 * and is likewise not read.
	 */
	@Override
	public Principal createPrincipal(int version)
	{
		return new Principal();
	}

	@Override
	public PrincipalList createPrincipalList(int version)
	{
		return new PrincipalList();
	}

	@Override
	public ObjectRights createObjectRights(int version)
	{
		return new ObjectRights();
	}

	@Override
	public RowOverloads createRowOverloads(int version)
	{
		return new RowOverloads();
	}

	/**
	 * With UniverseManagementResult below, this completes the universe group of object, list,
	 * management result and spec, the same shape as the category and folder groups.
	 */
	@Override
	public UniverseSpec createUniverseSpec(int version)
	{
		return new UniverseSpec();
	}

	@Override
	public UniverseManagementResult createUniverseManagementResult(
			int version)
	{
		return new UniverseManagementResult();
	}

	@Override
	public ApplicationSpec createApplicationSpec(int version)
	{
		return new ApplicationSpec();
	}

	@Override
    public ObjectPropertyValue createObjectPropertyValue(int version)
	{
		return new ObjectPropertyValue();
	}

	@Override
    public Application createApplication(int version)
	{
		return new Application();
	}

	/**
	 * As with the user group map, the name refers to ObjectPropertyValue, but the built object is
	 * the general MapStringSerializable. Nothing here restricts what kind of values it later
	 * holds.
	 */
	@Override
	public MapStringSerializable createMapStringObjectPropertyValue(int version) 
	{
		return new MapStringSerializable();
	}

	@Override
	public ObjectIdentifier createObjectIdentifier(int version)
	{
		return new ObjectIdentifier();
	}
	
	@Override
	public LightUniverse createLightUniverse(int version)
	{
		return new LightUniverse();
	}

	@Override
	public LightUniverseList createLightUniverseList(int version)
	{
		return new LightUniverseList();
	}

	/**
	 * RepoUserInfo, RepoGroupInfo and RepoUserAndGroupInfo are three distinct classes. The
	 * combined one is built by its own constructor, not assembled from the other two.
	 */
	@Override
	public RepoUserInfo createRepoUserInfo(int version)
	{
		return new RepoUserInfo();
	}

	@Override
	public RepoGroupInfo createRepoGroupInfo(int version)
	{
		return new RepoGroupInfo();
	}

	@Override
	public RepoUserAndGroupInfo createRepoUserAndGroupInfo(int version)
	{
		return new RepoUserAndGroupInfo();
	}
	
	/**
	 * Each of the three audit methods returns a new instance built by its no-argument constructor,
	 * in the same pattern as the rest of the class.
	 */
	public AuditDetail createAuditDetail(int version) {
		return new AuditDetail();
	}

	public AuditEvent createAuditEvent(int version) {
		return new AuditEvent();
	}
	
	public AuditEventList createAuditEventList(int version) {
		return new AuditEventList();
	}

	/**
	 * BlobInfo, the scheduling types and the effective-property types are each built empty by
	 * their own constructor. The version argument does not select between layouts.
	 */
	@Override
	public BlobInfo createBlobInfo(int version) {
		return new BlobInfo();
	}

	@Override
	public FCSchedulInfo createFCSchedulInfo(int version) {
		return new FCSchedulInfo();
	}

	@Override
	public SchedulInfoList createSchedulInfoList(int version) {
		return new SchedulInfoList();
	}

	@Override
	public EffectiveDocProperty createEffectiveDocProperty(int version) {
		return new EffectiveDocProperty();
	}

	@Override
	public EffectivePrompt createEffectivePrompt(int version) {
		return new EffectivePrompt();
	}

	@Override
	public EffectiveDataProvider createEffectiveDataProvider(int version) {
		return new EffectiveDataProvider();
	}

	@Override
	public LicenseInfo createLicenseInfo(int version) {
		return new LicenseInfo();
	}

	@Override
	public ObjectRight createObjectRight(int version) {
		return new ObjectRight();
	}

	@Override
	public CustomMappedAttribute createCustomMappedAttribute(int version) {
		return new CustomMappedAttribute();
	}

	@Override
	public CustomMappedAttributeList createCustomMappedAttributeList(int version) {
		return new CustomMappedAttributeList();
	}

	@Override
	public ObjectSecurityLevel createObjectSecurityLevel(int version) {
		return new ObjectSecurityLevel();
	}

	/**
	 * DataConnection, CCIS and CommonConnection each have an object method and a matching spec
	 * method. Unlike the document specs, the connection spec methods return their own concrete
	 * types rather than a shared parent type.
	 */
	@Override
	public DataConnection createDataConnection(int version) {
		return new DataConnection();
	}

	@Override
	public CCIS createCCIS(int version) {
		return new CCIS();
	}

	@Override
	public CommonConnection createCommonConnection(int version) {
		return new CommonConnection();
	}

	@Override
	public DataConnectionSpec createDataConnectionSpec(int version) {
		return new DataConnectionSpec();
	}

	@Override
	public CCISSpec createCCISSpec(int version) {
		return new CCISSpec();
	}

	@Override
	public CommonConnectionSpec createCommonConnectionSpec(int version) {
		return new CommonConnectionSpec();
	}

	@Override
	public ConnectionList createConnectionList(int version) {
		return new ConnectionList();
	}
	
	@Override
	public ConnectionManagementResult createConnectionManagementResult(int version) {
		return new ConnectionManagementResult();
	}

	/**
	 * The DSL list and principal types come from the dsl package rather than serialization, but
	 * they are built the same way, directly by constructor.
	 */
	@Override
	public DSLFileList createDSLFileList(int version) {
		return new DSLFileList();
	}

	/**
	 * The return type is written with its full package, but it names the same DSLPrincipalList
	 * imported above, so the object built matches the declared type exactly.
	 */
	@Override
	public com.bo.repo_proxy.dsl.DSLPrincipalList createDSLPrincipalList(
			int version) {
		return new DSLPrincipalList();
	}

	@Override
	public PQueryList createPQueryList(int version) {
		return new PQueryList();
	}

	/**
	 * Unlike the serialization methods, the declared type DSLUniverse is filled by DSLUniverseImpl
	 * from the impl package. Callers see only DSLUniverse, and because the signature declares
	 * RepoAccessException they must catch it or pass it on.
	 */
	@Override
	public DSLUniverse createDSLUniverse(int version) throws RepoAccessException {
		return new DSLUniverseImpl();
	}

	/**
	 * The four file methods pair each declared type with its impl class: DSPFile with DSPFileImpl,
	 * DSOFile with DSOFileImpl, BSPFile with BSPFileImpl and BSOFile with BSOFileImpl. Changing
	 * the class behind one of them needs only a new subtype of the declared type.
	 */
	@Override
	public DSPFile createDSPFile(int version) throws RepoAccessException {
		return new DSPFileImpl();
	}

	@Override
	public DSOFile createDSOFile(int version) throws RepoAccessException {
		return new DSOFileImpl();
	}

	@Override
	public BSPFile createBSPFile(int version) throws RepoAccessException {
		return new BSPFileImpl();
	}

	@Override
	public BSOFile createBSOFile(int version) throws RepoAccessException {
		return new BSOFileImpl();
	}

	/**
	 * Direct construction resumes here. DSLPrincipal and the DSL types after it have no impl class
	 * in this factory and no throws clause, so callers need no exception handling for them.
	 */
	@Override
	public DSLPrincipal createDSLPrincipal(int version) {
		return new DSLPrincipal();
	}

	@Override
	public PQuery createPQuery(int version) {
		return new PQuery();
	}

	@Override
	public DSLLightUniverse createDSLLightUniverse(int version) {
		return new DSLLightUniverse();
	}

	@Override
	public DSLLightUniverseList createDSLLightUniverseList(int version) {
		return new DSLLightUniverseList();
	}

	/**
	 * DataProviderFile and DataProviderFileList are built separately, so a new list does not
	 * contain the file made by the previous method.
	 */
	@Override
	public DataProviderFile createDataProviderFile(int version) {
		return new DataProviderFile();
	}

	@Override
	public DataProviderFileList createDataProviderFileList(int version) {
		return new DataProviderFileList();
	}
	
	/**
	 * Returns a new DPRelationInfo per call, with field values set only by its no-argument
	 * constructor.
	 */
	@Override
	public DPRelationInfo createDPRelationInfo(int version){
	    return new DPRelationInfo();
	}
	
	/**
	 * BIVariant and its list, management result and spec types follow the same four-part pattern
	 * as the category, folder and universe groups.
	 */
	@Override
	public BIVariant createBIVariant(int version) {
	    return new BIVariant();
	}

	@Override
	public BIVariantList createBIVariantList(int version) {
	    return new BIVariantList();
	}

	@Override
	public BIVariantManagementResult createBIVariantManagementResult(int version) {
	    return new BIVariantManagementResult();
	}

	@Override
	public BIVariantSpec createBIVariantSpec(int version) {
	    return new BIVariantSpec();
	}

	/**
	 * The three tree types are built independently. The new ItemTree receives no ItemTreeNode or
	 * NodeObject from this factory, so the caller is the one that joins them.
	 */
	@Override
	public ItemTree createItemTree(int version) {
	    return new ItemTree();
	}
	
	/**
	 * Returns a new NodeObject that is not attached to any ItemTree or ItemTreeNode.
	 */
	@Override
	public NodeObject createNodeObject(int version) {
	    return new NodeObject();
	}
	
	@Override
	public ItemTreeNode createItemTreeNode(int version) {
	    // Returns a new ItemTreeNode that is not yet attached to any ItemTree.
	    return new ItemTreeNode();
	}

}
