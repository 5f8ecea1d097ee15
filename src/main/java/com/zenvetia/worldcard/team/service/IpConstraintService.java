/*
 * Declares a company's list of allowed IP entries: validation before create or update, CRUD by
 * entry GUID, a per-company switch and a per-address check.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.IpAllowedInfoDto;
import com.zenvetia.worldcard.team.web.api.vo.IpAllowedInfoCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.IpAllowedInfoUpdateVo;

import java.util.List;

public interface IpConstraintService {

    /**
     * The two verifyIpAllowedInfoVo overloads throw when the values are invalid or the entry already
     * exists for the company.
     */
    public void verifyIpAllowedInfoVo(IpAllowedInfoCreationVo creationVo, String companyGuid);

    public void verifyIpAllowedInfoVo(IpAllowedInfoUpdateVo updateVo, String companyGuid);

    /**
     * Returns the new entry's GUID, the key that verifyIpAllowedInfoExist, getIpAllowedInfo and
     * deleteIpAllowedInfo take.
     */
    public String createIpAllowedInfo(IpAllowedInfoCreationVo creationVo, String companyGuid);

    public List<IpAllowedInfoDto> getIpAllowedInfos(String companyGuid);

    /**
     * Throws when no entry has this GUID.
     */
    public void verifyIpAllowedInfoExist(String guid);

    public IpAllowedInfoDto getIpAllowedInfo(String guid);

    /**
     * Takes no company GUID, unlike the matching verifyIpAllowedInfoVo overload.
     */
    public void updateIpAllowedInfo(IpAllowedInfoUpdateVo updateVo);

    public void deleteIpAllowedInfo(String guid);

    /**
     * Company-level setting, whereas isIpValid answers for one address.
     */
    public boolean getIpNeedToConstraint(String companyGuid);

    /**
     * True when the IP is in the server's LAN or in the company's allowed list.
     */
    public boolean isIpValid(String ip, String companyGuid);
}
