/*
 * Checks and stores a company's allowed IPv4 entries and decides whether a client address is
 * accepted. Create and update requests first pass through verifyValues, which checks the entry's
 * shape and rejects a duplicate with the same type and bounds; setValues then copies the trimmed
 * values onto the entity. isIpValid accepts an address in any subnet of the server's active
 * interfaces, and otherwise compares its numeric value from ipv4ToLong with each stored entry.
 * Whether the check applies at all comes from the company setting IP_NEED_TO_CONSTRAINT.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.IpAllowedInfoDao;
import com.zenvetia.worldcard.team.dto.IpAllowedInfoDto;
import com.zenvetia.worldcard.team.entity.Ipallowedinfo;
import com.zenvetia.worldcard.team.exception.ItemAlreadyExistsException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.IpConstraintService;
import com.zenvetia.worldcard.team.web.api.vo.IpAllowedInfoCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.IpAllowedInfoUpdateVo;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A company's allowed IP entries (table ipallowedinfo): a single IPv4 address (BY_SPECIFIC) or an
 * inclusive IPv4 range ipStart-ipEnd (BY_RANGE). An address is valid when it lies in a subnet of
 * one of the server's own network interfaces or matches an entry of the company.
 */
@Service
@Transactional
public class IpConstraintServiceImpl implements IpConstraintService {
    private static final Logger LOG = LoggerFactory.getLogger(IpConstraintServiceImpl.class);

    /**
     * These are the stored values of ipconstrainttype. BY_SPECIFIC entries keep an empty ipEnd.
     */
    private static final String BY_RANGE = "BY_RANGE";
    private static final String BY_SPECIFIC = "BY_SPECIFIC";

    @Autowired
    private IpAllowedInfoDao ipAllowedInfoDao;

    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    @Override
    public void verifyIpAllowedInfoVo(IpAllowedInfoCreationVo creationVo, String companyGuid) {
        verifyValues(creationVo, companyGuid, null);
    }

    @Override
    public void verifyIpAllowedInfoVo(IpAllowedInfoUpdateVo updateVo, String companyGuid) {
        // The update VO passes through the same checks as a creation VO. It passes its own guid so
        // that the entry being edited is not counted as its own duplicate.
        verifyValues(updateVo, companyGuid, updateVo.getGuid());
    }

    @Override
    public String createIpAllowedInfo(IpAllowedInfoCreationVo creationVo, String companyGuid) {
        // Does no checks itself; the checks are in verifyIpAllowedInfoVo.
        Ipallowedinfo info = new Ipallowedinfo();
        info.setGuid(UUIDGenerator.getRandomUUID());
        info.setCompanyGuid(companyGuid);
        setValues(info, creationVo);
        ipAllowedInfoDao.save(info);
        return info.getGuid();
    }

    @Override
    public List<IpAllowedInfoDto> getIpAllowedInfos(String companyGuid) {
        return ipAllowedInfoDao.findAllbyCompany(companyGuid).stream().map(this::toDto).collect(Collectors.toList());
    }

    @Override
    public void verifyIpAllowedInfoExist(String guid) {
        // A null guid is refused here before it reaches the DAO.
        if (guid == null || !ipAllowedInfoDao.exists(guid)) {
            throw new ItemNotFoundException(String.format("IpAllowed information [guid=%s] not found.", guid));
        }
    }

    @Override
    public IpAllowedInfoDto getIpAllowedInfo(String guid) {
        Ipallowedinfo info = ipAllowedInfoDao.findOne(guid);
        return info == null ? null : toDto(info);
    }

    @Override
    public void updateIpAllowedInfo(IpAllowedInfoUpdateVo updateVo) {
        // findOne gives null for an unknown guid, and setValues would then throw
        // NullPointerException. verifyIpAllowedInfoExist is the check for that case.
        Ipallowedinfo info = ipAllowedInfoDao.findOne(updateVo.getGuid());
        setValues(info, updateVo);
        ipAllowedInfoDao.save(info);
    }

    @Override
    public void deleteIpAllowedInfo(String guid) {
        ipAllowedInfoDao.delete(guid);
    }

    @Override
    public boolean getIpNeedToConstraint(String companyGuid) {
        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing setting
        // defaults to "false", so the constraint is off.
        return Boolean.parseBoolean(companyGlobalInfoService.getStringByKeyWithDefault("IP_NEED_TO_CONSTRAINT", "false", companyGuid));
    }

    @Override
    public boolean isIpValid(String ip, String companyGuid) {
        if (ip == null) {
            return false;
        }
        // Any address in a subnet of the server's own interfaces is accepted, even when the
        // company has no entries.
        if (isInServerLan(ip.trim())) {
            return true;
        }
        // A blank or non-IPv4 text gives -1 and is refused, and so is an IPv6 address outside the
        // server subnets.
        long value = ipv4ToLong(ip);
        if (value < 0) {
            return false;
        }
        return ipAllowedInfoDao.findAllbyCompany(companyGuid).stream().anyMatch(info -> {
            long start = ipv4ToLong(info.getIpstart());
            long end = BY_RANGE.equals(info.getIpconstrainttype()) ? ipv4ToLong(info.getIpend()) : start;
            return start >= 0 && start <= value && value <= end;
        });
    }

    private void verifyValues(IpAllowedInfoCreationVo vo, String companyGuid, String ownGuid) {
        String type = vo.getIpConstraintType();
        // A missing or malformed ipStart gives -1, which fails both shapes below.
        long start = ipv4ToLong(vo.getIpStart());
        boolean valid;
        if (BY_SPECIFIC.equals(type)) {
            valid = start >= 0 && StringUtils.isBlank(vo.getIpEnd());
        } else if (BY_RANGE.equals(type)) {
            long end = ipv4ToLong(vo.getIpEnd());
            valid = start >= 0 && end >= start;
        } else {
            valid = false;
        }
        if (!valid) {
            throw new RequestArgumentNotValidException(String.format("Request parameters value is invalid: %s", vo));
        }
        boolean exists = ipAllowedInfoDao.findAllbyCompany(companyGuid).stream()
                .anyMatch(info -> !info.getGuid().equals(ownGuid) && type.equals(info.getIpconstrainttype())
                        && ipv4ToLong(info.getIpstart()) == start
                        && ipv4ToLong(info.getIpend()) == ipv4ToLong(vo.getIpEnd()));
        if (exists) {
            throw new ItemAlreadyExistsException(String.format("IpAllowed information already exists: %s", vo));
        }
    }

    private void setValues(Ipallowedinfo info, IpAllowedInfoCreationVo vo) {
        info.setIpconstrainttype(vo.getIpConstraintType());
        // ipStart is trimmed, and ipEnd is stored as "" when it is blank or null. verifyValues has
        // already required a parseable, and so non-null, ipStart.
        info.setIpstart(vo.getIpStart().trim());
        info.setIpend(StringUtils.trimToEmpty(vo.getIpEnd()));
    }

    private IpAllowedInfoDto toDto(Ipallowedinfo info) {
        return new IpAllowedInfoDto(info.getGuid(), info.getIpconstrainttype(), info.getIpstart(), info.getIpend());
    }

    /**
     * The dotted IPv4 address as a number, or -1 when the text is not one.
     */
    private static long ipv4ToLong(String ip) {
        if (ip == null || !ip.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        long value = 0;
        for (String part : ip.trim().split("\\.")) {
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return -1;
            }
            value = (value << 8) | octet;
        }
        return value;
    }

    /**
     * True when the address lies in the subnet of one of the server's network interfaces. Only
     * literal addresses are parsed (no name lookup).
     */
    private boolean isInServerLan(String ip) {
        byte[] address;
        try {
            long value = ipv4ToLong(ip);
            if (value >= 0) {
                // The long is cut back into four bytes, most significant first. This is the same
                // form InetAddress.getAddress gives for IPv4.
                address = new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
            } else if (ip.contains(":")) {
                // A text containing a colon is taken as an IPv6 literal. A malformed one throws
                // UnknownHostException, which is logged below and gives false.
                address = InetAddress.getByName(ip).getAddress();
            } else {
                return false;
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down are ignored, so their subnets do not count.
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    byte[] own = interfaceAddress.getAddress().getAddress();
                    // Comparing by byte length, 4 or 16, keeps IPv4 addresses compared only with
                    // IPv4 interface addresses and IPv6 only with IPv6.
                    if (own.length == address.length && samePrefix(own, address, interfaceAddress.getNetworkPrefixLength())) {
                        return true;
                    }
                }
            }
        } catch (SocketException | UnknownHostException ex) {
            LOG.warn("Failed to compare ip[{}] with the server network.", ip, ex);
        }
        return false;
    }

    private static boolean samePrefix(byte[] a, byte[] b, int prefixLength) {
        for (int bit = 0; bit < prefixLength; bit++) {
            int mask = 0x80 >> (bit % 8);
            if ((a[bit / 8] & mask) != (b[bit / 8] & mask)) {
                return false;
            }
        }
        return true;
    }
}
