/*
 * Throws LowSystemMemoryInstalledException when HardwareIdUtil.systeminstalledMemoryLargerThan4G
 * returns false, unless the runtime info names SYNOLOGY_NAS.
 */
package com.zenvetia.worldcard.team.web.api.login;

import com.zenvetia.worldcard.team.Utils.HardwareIdUtil;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.exception.LowSystemMemoryInstalledException;

/**
 * Refuses logins while the machine has less than 4 GB of installed memory (427), on every server
 * type except SYNOLOGY_NAS, the same rule as the /system/IsFine health check.
 */
public class LowSystemMemoryRuleHandler extends LoginRuleHandler {

    public LowSystemMemoryRuleHandler(LoginRuleHandler next) {
        super(next);
    }

    @Override
    protected void check(LoginRuntimeInfo loginRuntimeInfo) {
        // The server type is tested first, so the hardware probe never runs on SYNOLOGY_NAS; a
        // null server type is not SYNOLOGY_NAS and gets the probe.
        if (loginRuntimeInfo.getServerType() != ServerType.SYNOLOGY_NAS
                && !HardwareIdUtil.systeminstalledMemoryLargerThan4G()) {
            throw new LowSystemMemoryInstalledException("Not enough physical memory.(lower than 4G)");
        }
    }
}
