/*
 * Wraps one page index of a repository query result with the session that produced it, so callers
 * can move through pages and read their objects. Neighbouring indexes are always fetched through
 * the session's info store, and page contents are turned into Document subtypes picked by each
 * object's SI_KIND. A null index makes most accessors answer 0, false or null instead of failing.
 * getNext and getPrev return new wrappers, but getIndex moves this wrapper's own index. Failures
 * from the underlying index are rethrown as RepoAccessException with IndexInfoError.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AgnosticDocument;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;
import com.crystaldecisions.client.logic.Index;
import com.crystaldecisions.client.logic.util.holder.IntHolder;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;

/**
 * 
 * Represents a browsing index for a repository objects query 
 *
 */
public class QIndex
{
	/**
	 * Constructor
	 * @param info Internal Session Info
	 * @param index Index
	 */
	public QIndex(InternalSessionInfo info, Index index)
	{		
		m_info = info;
		m_index = index;
	}
	
	/**
	 * Get the index number of this index
	 * @return The index number
	 */
	public int getIndexNum()
	{
		// A null index is treated as an empty result: no number, no pages, no neighbours.
		if(null==m_index) {
			return 0;
		}
		return m_index.getIndexNum();
	}
	
	/**
	 * Check if there's a next page
	 * @return True if there's a next page
	 */
	public boolean getHasNext()
	{
		if(null==m_index) {
			return false;
		}
		
		return m_index.getHasNext();
	}
	
	/**
	 * Check if there's a previous page
	 * @return True if there's a previous page
	 */
	public boolean getHasPrev()
	{
		if(null==m_index) {
			return false;
		}
		
		return m_index.getHasPrev();
	}
	
	/**
	 * Get the objects per page
	 * @return The objects per page
	 */
	public int getObjectsPerPage()
	{
		if(null==m_index) {
			return 0;
		}
		
		return m_index.getObjectsPerPage();
	}
	
	/**
	 * Get the pages per index
	 * @return The pages per index
	 */
	public int getPagesPerIndex()
	{
		if(null==m_index) {
			return 0;
		}
		return m_index.getPagesPerIndex();
	}
	
	/**
	 * Get the size of the index
	 * @return The size of the index
	 */
	public int getSize()
	{
		if(null==m_index) {
			return 0;
		}
		return m_index.getSize();
	}
	
	/**
	 * Get the number of indexes
	 * @return The number of indexes
	 */
	public int getNumberOfIndexes() throws RepoAccessException
	{
		// The count starts at the current index's number and adds one for each further index
		// reached, so it equals the last index's number. For example, standing on index 2 with two
		// more after it gives 2 + 2 = 4. Indexes before the current one are not walked.
		try {
			
			if(null==m_index) {
				return 0;
			}
			
			// A local copy is walked so this wrapper stays on its current index.
			Index idx = m_index;
			int nIdx = idx.getIndexNum();
			
			// The null check stops the walk if a fetch yields no index, instead of failing on the
			// next call.
			while(null!=idx && idx.getHasNext()) {
				idx = idx.getNext(m_info.getInfoStore());
				++nIdx;
			}
			
			return nIdx;
			
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,
					"QIndex::getNumberOfIndexes", e.toString());
		}
	}
	
	/**
	 * Get the next index
	 * @return The index
	 */
	public QIndex getNext() throws RepoAccessException
	{
		try {
			if(null==m_index || !m_index.getHasNext()) {
				return null;
			}
			// The new wrapper shares the session but holds the next index, leaving this one where
			// it was.
			return new QIndex(m_info,m_index.getNext(m_info.getInfoStore()));
			
		} catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,
					"QIndex::getNext", e.toString());
		}
	}
	
	/**
	 * Get the previous index
	 * @return The index
	 */
	public QIndex getPrev() throws RepoAccessException
	{
		try {
			if(null==m_index || !m_index.getHasPrev()) {
				return null;
			}
			return new QIndex(m_info,m_index.getPrev(m_info.getInfoStore()));
			
		} catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,
					"QIndex::getPrev", e.toString());
		}
	}
	
	/**
	 * Get the document from the InfoObject
	 * @param iObj InfoObject
	 * @return Document
	 * @throws Exception
	 */
	private Document getDocumentFromObject(IInfoObject iObj) throws Exception
	{
		IProperties props = iObj.properties();
		
		// The kind string decides which Document subtype is built below; comparisons are exact and
		// case sensitive.
		String kind = (String) props.getProperty("SI_KIND").getValue();
		
		// Objects of the full client document plugin's kind are returned as an FCTemplate that
		// also carries owner and update date, unlike the FullClientTemplate branch below.
		if (kind.equals(FCDocumentPluginWrapper.getPluginName())) {
			
			FCTemplate doc = IResourceFactory.instance().createFCTemplate(
					m_info.negociatedVersion());
			doc.docId = (Integer) props.getProperty("SI_ID").getValue();
			doc.cuid = (String) props.getProperty("SI_CUID").getValue();
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer) props
					.getProperty("SI_OBTYPE").getValue();
			// Owner is optional: a missing SI_OWNER property leaves the field null.
			doc.ownerName = (String) (null != props.getProperty("SI_OWNER") ? props
					.getProperty("SI_OWNER").getValue() : null);
			// The update timestamp is converted to seconds in the session's time zone and narrowed
			// to int.
			doc.lastUpdateDate = (int) Query.getDateInSeconds(props, "SI_UPDATE_TS", m_info.sessionInfo().timeZone());
			return doc;
		
		} else if(kind.equals("Webi") || kind.equals("QaaWS")) {
		
			WIDocument doc = IResourceFactory.instance().createWIDocument(
					m_info.negociatedVersion());
			doc.docId = (Integer) props.getProperty("SI_ID").getValue();
			doc.cuid = (String) props.getProperty("SI_CUID").getValue();
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer) props
					.getProperty("SI_OBTYPE").getValue();
			doc.ownerName = (String) (null != props.getProperty("SI_OWNER") ? props
					.getProperty("SI_OWNER").getValue() : null);
			doc.lastUpdateDate = (int) Query.getDateInSeconds(props, "SI_UPDATE_TS",
					m_info.sessionInfo().timeZone());
			// A missing SI_SIZE yields a size of 0 rather than an error.
			doc.size = (null != props.getProperty("SI_SIZE") ? ((Integer) props
					.getProperty("SI_SIZE").getValue()).intValue() : 0);
			doc.description = (String) (null != props.getProperty("SI_DESCRIPTION") ? props
					.getProperty("SI_DESCRIPTION").getValue() : null);
			
			return doc;
			
		} else if (kind.equals("FullClientAddin")) {
			
			// Add-ins carry only id, CUID, title and object type.
			FCAddin doc = IResourceFactory.instance().createFCAddin(
					m_info.negociatedVersion());
			
			doc.docId = (Integer) props.getProperty("SI_ID").getValue();
			doc.cuid = (String) props.getProperty("SI_CUID").getValue();
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer) props.getProperty("SI_OBTYPE")
					.getValue();
			return doc;
			
		} else if (kind.equals("FullClientTemplate")) {
			
			FCTemplate doc = IResourceFactory.instance()
					.createFCTemplate(m_info.negociatedVersion());

			doc.docId = (Integer) props.getProperty("SI_ID").getValue();
			doc.cuid = (String) props.getProperty("SI_CUID").getValue();
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer) props.getProperty("SI_OBTYPE")
					.getValue();
			return doc;
			
		} else if (kind.equals("Excel")) {
		
			// Excel and Pdf documents store the owner in an owner field, not ownerName as the
			// other branches do.
			XlsDocument doc = IResourceFactory.instance()
					.createXlsDocument(m_info.negociatedVersion());
			doc.docId = (Integer) props.getProperty("SI_ID").getValue();
			doc.repoObjectType = (Integer) props.getProperty("SI_OBTYPE")
					.getValue();
			doc.cuid = (String) props.getProperty("SI_CUID").getValue();
			doc.description = (String) (null != props
					.getProperty("SI_DESCRIPTION") ? props.getProperty(
					"SI_DESCRIPTION").getValue() : null);
			doc.name = iObj.getTitle();
			doc.owner = (String) (null != props.getProperty("SI_OWNER") ? props
					.getProperty("SI_OWNER").getValue() : null);
			doc.lastUpdateDate = (int) Query.getDateInSeconds(props,
					"SI_UPDATE_TS", m_info.sessionInfo().timeZone());
			return doc;
		
		} else if (kind.equals("Pdf")) {
			
			PdfDocument doc = IResourceFactory.instance()
					.createPdfDocument(m_info.negociatedVersion());

			doc.docId = (Integer) props.getProperty("SI_ID").getValue();
			doc.repoObjectType = (Integer) props.getProperty("SI_OBTYPE")
					.getValue();
			doc.cuid = (String) props.getProperty("SI_CUID").getValue();
			doc.description = (String) (null != props
					.getProperty("SI_DESCRIPTION") ? props.getProperty(
					"SI_DESCRIPTION").getValue() : null);
			doc.name = iObj.getTitle();
			doc.owner = (String) (null != props.getProperty("SI_OWNER") ? props
					.getProperty("SI_OWNER").getValue() : null);
			doc.lastUpdateDate = (int) Query.getDateInSeconds(props,
					"SI_UPDATE_TS", m_info.sessionInfo().timeZone());

			return doc;
		
		} else { // ANY OTHER KIND
			// Every unrecognised kind becomes an AgnosticDocument that keeps the raw kind string,
			// so callers can still tell kinds apart.
			AgnosticDocument doc = new AgnosticDocument(iObj.getTitle());
			doc.docId = (Integer) props.getProperty("SI_ID").getValue();
			doc.cuid = (String) props.getProperty("SI_CUID").getValue();
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer) props.getProperty("SI_OBTYPE")
					.getValue();
			doc.kind = (String) iObj.properties().getProperty("SI_KIND")
					.getValue();
			return doc;
		}	
	}
	
	/**
	 * Get the objects for a given page
	 * @param pageNum Page number
	 * @return A list of documents
	 */
	public DocumentList getObjectsFromPage(int pageNum) throws RepoAccessException
	{
		try {
			
			if(null==m_index) {
				return null;
			}
			
			IntHolder newPageNb = new IntHolder(0);
			// The page number is passed to the SDK as given; the SDK fills the holder with a page
			// number of its own.
			IInfoObjects iObjects = m_index.getObjectsByPage(m_info.getInfoStore(), pageNum, newPageNb);

			int objNb = iObjects.size();

			DocumentList docs = IResourceFactory.instance()
					.createDocumentList(m_info.negociatedVersion());
			
			for(int i = 0; i < objNb; ++i)
			{				
				Document doc = getDocumentFromObject((IInfoObject) iObjects.get(i));
				
				if(doc != null)
					docs.collection.add(doc);
			}
			
			return docs;
			
		} catch (SDKException e) {
			// SDK errors are handed over whole, while any other Throwable below contributes only
			// its text.
			throw new RepoAccessException(e,
					"QIndex::getObjectsFromPage", RepoAccessErrors.IndexInfoError);
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,
					"QIndex::getObjectsFromPage", e.toString());
		}
		
	}
	
	/**
	 * Get the index
	 * @param idxNum Index number
	 * @return The index
	 */
	public QIndex getIndex(int idxNum) throws RepoAccessException
	{
		try {
			
			if(null==m_index) {
				return null;
			}
			
			// This loop moves m_index itself one step at a time towards idxNum, so the wrapper is
			// changed even when null is returned. For example, standing on index 1 and asking for
			// 5 when only 3 exist leaves this wrapper on index 3 and returns null.
			while(m_index.getIndexNum() != idxNum) {
				
				if(idxNum >= m_index.getIndexNum()) {
					
					if(m_index.getHasNext()) {					
						m_index = m_index.getNext(m_info.getInfoStore());
					} else {
						return null;
					}
					
				} else {
					
					if(m_index.getHasPrev()) {					
						m_index = m_index.getPrev(m_info.getInfoStore());
					} else {
						return null;
					}
				}
			}
			
			// On success the same wrapper is returned, now positioned on the requested index.
			return this;
			
			
		} catch (SDKException e) {
			throw new RepoAccessException(e,
					"QIndex::getIndex", RepoAccessErrors.IndexInfoError);
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,
					"QIndex::getIndex", e.toString());
		}
	}
	
	/**
	 * Get the index from a page
	 * @param pageNum Page number
	 * @return The index of this page
	 */
	public QIndex getIndexFromPage(int pageNum) throws RepoAccessException
	{
		try {
	
			// Pages are numbered from 1 across all indexes. With 10 pages per index, page 10 maps
			// to (9 / 10) + 1 = 1, page 11 to 2, and page 25 to (24 / 10) + 1 = 3. A null index or
			// zero pages per index throws here and is wrapped below.
			int idxNum = ((pageNum - 1) / m_index.getPagesPerIndex()) + 1;
	
			return getIndex(idxNum);
			
		} catch (RepoAccessException e) {
			// Errors already raised by getIndex are passed on unchanged so they are not wrapped
			// twice.
			throw e;
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,
					"IndexFacade::getIndexFromFolder", e.toString());
		}
	}
	
	/**
	 * Supplies the info store used to fetch neighbouring indexes and pages, the negotiated version
	 * for the resource factory, and the time zone for dates.
	 */
	private InternalSessionInfo m_info = null;
	/**
	 * The index this wrapper currently stands on; getIndex replaces it as it moves.
	 */
	private Index m_index = null;
}
