package com.bo.repo_proxy.serialization;

/**
 * The outcome of DSLFacade.manageBIVariant: the variant's id and CUID (-1 and "" when there is
 * none) and the status.
 */
public class BIVariantManagementResult {
    public int id = -1;
    public String cuid = "";
    public ManagementResultStatus status = ManagementResultStatus.OK;

    public void init(int id, String cuid, ManagementResultStatus status) {
        this.id = id;
        this.cuid = cuid;
        this.status = status;
    }
}
