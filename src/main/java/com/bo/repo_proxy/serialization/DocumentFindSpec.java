package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * What DSLFacade.findDPFiles searches: the document types as a mask of the type codes (16 Excel,
 * 2097152 Txt), whether rights come back, at most how many (0 or less: no limit), and the folder
 * the documents must lie below (the public root by default).
 */
public class DocumentFindSpec {
    public int m_iDTypes = 0;
    public boolean m_withACL = false;
    public int m_nSelectTop = 0;
    public int m_iFolderId = RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID;

    /**
     * Documents at any depth below the folder, e.g. "SI_ANCESTOR = 23".
     */
    public String ancestorWhereClause() {
        return "SI_ANCESTOR = " + m_iFolderId;
    }
}
