/*
 * Compares the wall-clock readings of client and server and throws DifferentTimeException when
 * they are further apart than the configured number of minutes. The limit is read from the Spring
 * Environment on every call.
 */
package com.zenvetia.worldcard.team.web.api.login;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.exception.DifferentTimeException;

import org.joda.time.DateTimeZone;
import org.springframework.core.env.Environment;

/**
 * Refuses logins whose client clock is further from the server clock than the setting
 * login.max-client-time-difference-minutes allows (461). The client sends its local wall-clock time
 * without a zone, so the wall-clock readings of client and server are compared.
 */
public class LocalTimeRuleHandler extends LoginRuleHandler {

    private static final String MAX_DIFFERENCE_KEY = "login.max-client-time-difference-minutes";
    private static final int DEFAULT_MAX_DIFFERENCE_MINUTES = 10;

    public LocalTimeRuleHandler(LoginRuleHandler next) {
        super(next);
    }

    @Override
    protected void check(LoginRuntimeInfo loginRuntimeInfo) {
        // A missing setting gives 10 minutes.
        int maxMinutes = GlobalUtils.getBean(Environment.class)
                .getProperty(MAX_DIFFERENCE_KEY, Integer.class, DEFAULT_MAX_DIFFERENCE_MINUTES);
        // toLocalDateTime drops each time's zone and toDateTime(UTC) reads the wall clock as UTC,
        // so the offsets cancel: 09:00 at +08:00 against 09:05 at +00:00 is 5 minutes apart. Both
        // times must be present, because a null one throws NullPointerException here.
        long clientMillis = loginRuntimeInfo.getClientLocalTime().toLocalDateTime().toDateTime(DateTimeZone.UTC).getMillis();
        long serverMillis = loginRuntimeInfo.getServerTime().toLocalDateTime().toDateTime(DateTimeZone.UTC).getMillis();
        long differenceMillis = Math.abs(serverMillis - clientMillis);
        // The L suffix makes the product a long. With the default of 10 the limit is 600000 ms,
        // and a difference of exactly that still passes because the test is strict.
        if (differenceMillis > maxMinutes * 60000L) {
            throw new DifferentTimeException(String.format(
                    "client and server time different value was larger than server value. (client=%s, server=%s, max=%d minutes)",
                    loginRuntimeInfo.getClientLocalTime().toLocalDateTime(), loginRuntimeInfo.getServerTime().toLocalDateTime(),
                    maxMinutes));
        }
    }
}
