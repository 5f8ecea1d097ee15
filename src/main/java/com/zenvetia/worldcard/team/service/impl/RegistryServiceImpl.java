/*
 * Registers this server's licence with the remote registration server and answers questions about
 * the stored registrations. register and clearRegistry talk to that server through post. They keep
 * the list of granted registrations in the REGISTRY_INFO setting through loadRegistrations and
 * saveRegistrations, and ReRegister fills in company data and calls register. Status, licence
 * counts and login codes are worked out from the stored list, comparing each registration's
 * machine id with currentMachineId and, for trials, its expire date with today. A registration is
 * in force only on the machine it was granted for.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenvetia.worldcard.team.Utils.HardwareIdUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.GlobalinfoDao;
import com.zenvetia.worldcard.team.dto.LoginCode;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.exception.IncorrectRegistrationInformationException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.CompanyService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.RegistryService;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The product registration (buy-out licence) of this server. Registrations are granted by the
 * registration server at the setting registry.server.url, which is asked with a JSON POST:
 * <ul>
 * <li>{@code /register} {email, licenseCode, companyName, companyTel, country, serverType, machineId,
 * reRegister}: grants a registration, answering {"status":true, "licenseCount":n, "loginCode":"...",
 * "trial":bool, "expireDate":"yyyy-MM-dd" (trials)};</li>
 * <li>{@code /unregister} {email, licenseCode, machineId}: releases one;</li>
 * <li>{@code /support_subscription} {licenseCode, machineId}: answers {"status":true,
 * "supportSubscription":bool}.</li>
 * </ul>
 * Only an HTTP 2xx answer with "status":true counts; any other answer is a refusal
 * (IncorrectRegistrationInformationException, 405) and no connection gives ItemNotFoundException
 * (404 "Can't connect to register server"). Only granted registrations are stored, as JSON in the
 * server-wide setting REGISTRY_INFO, each bound to the machine id it was granted for.
 */
@Service
@Transactional
public class RegistryServiceImpl implements RegistryService {

    private static final Logger LOG = LoggerFactory.getLogger(RegistryServiceImpl.class);

    /**
     * This setting holds the JSON list of Registration objects.
     */
    private static final String REGISTRY_INFO = "REGISTRY_INFO";

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    @Autowired
    private GlobalInfoService globalInfoService;

    @Autowired
    private GlobalinfoDao globalinfoDao;

    @Autowired
    private CompanyService companyService;

    /**
     * Must name a ServerType constant, because GetServerType converts it with valueOf.
     */
    @Value("${Servertype}")
    private String serverType;

    /**
     * post appends paths such as /register to this URL as they are, with no separator added.
     */
    @Value("${registry.server.url}")
    private String registryServerUrl;

    /** One registration granted by the registration server. */
    private static class Registration {
        /**
         * Gson writes and reads these fields by name in REGISTRY_INFO, so renaming one makes
         * stored registrations lose that value.
         */
        private String email;
        private String licenseCode;
        private String companyName;
        private String companyTel;
        private String country;
        private String machineId;
        private int licenseCount;
        private String loginCode;
        private boolean trial;
        /**
         * isExpired parses this as a yyyy-MM-dd date. register requires it only for trials.
         */
        private String expireDate;
    }

    @Override
    public ServerType GetServerType() {
        // valueOf throws IllegalArgumentException when Servertype is not a constant name.
        return ServerType.valueOf(serverType);
    }

    /**
     * The registration is server-wide, so the state is the same for every company: NOT_ACTIVED
     * without a registration, NEED_REINITIAL when no registration is bound to this machine, ACTIVED
     * with a bought one, else TRIAL_USE or TRIAL_EXPIRED.
     */
    @Override
    public ServerRegisterStatus GetRegisterStatus(String companyGuid) {
        List<Registration> registrations = loadRegistrations();
        if (registrations.isEmpty()) {
            return ServerRegisterStatus.NOT_ACTIVED;
        }
        String machineId = currentMachineId();
        boolean onThisMachine = false;
        boolean bought = false;
        boolean trialInForce = false;
        // Registrations for other machines are ignored. One bought registration on this machine
        // gives ACTIVED even next to a lapsed trial. Only expired trials give TRIAL_EXPIRED. A
        // bought registration on another machine alone gives NEED_REINITIAL. companyGuid is not
        // used.
        for (Registration registration : registrations) {
            if (!machineId.equals(registration.machineId)) {
                continue;
            }
            onThisMachine = true;
            if (!registration.trial) {
                bought = true;
            } else if (!isExpired(registration)) {
                trialInForce = true;
            }
        }
        if (!onThisMachine) {
            return ServerRegisterStatus.NEED_REINITIAL;
        }
        if (bought) {
            return ServerRegisterStatus.ACTIVED;
        }
        return trialInForce ? ServerRegisterStatus.TRIAL_USE : ServerRegisterStatus.TRIAL_EXPIRED;
    }

    @Override
    public boolean IsAnyRegisterSupportSubscription() {
        // Asks the server once per stored registration and stops at the first one that supports
        // subscription. No registrations gives false.
        for (Registration registration : loadRegistrations()) {
            JsonObject body = new JsonObject();
            body.addProperty("licenseCode", registration.licenseCode);
            // Sends this machine's id, not the id stored with the registration.
            body.addProperty("machineId", currentMachineId());
            try {
                JsonObject answer = post("/support_subscription", body);
                if (answer.has("supportSubscription") && answer.get("supportSubscription").getAsBoolean()) {
                    return true;
                }
            } catch (IncorrectRegistrationInformationException ex) {
                LOG.debug("Registration {} does not support subscription: {}", registration.licenseCode, ex.getMessage());
            }
        }
        return false;
    }

    /**
     * The sum of the licence counts of the stored registrations; validOnly counts only those in
     * force (bound to this machine and, for trials, not expired).
     */
    @Override
    public int getLicenseCount(boolean validOnly) {
        int count = 0;
        for (Registration registration : loadRegistrations()) {
            // Example: a bought registration of 10 on this machine plus an expired trial of 5 give
            // 10 with validOnly and 15 without it.
            if (!validOnly || isInForce(registration)) {
                count += registration.licenseCount;
            }
        }
        return count;
    }

    /**
     * Asks the registration server to grant the licence code to this machine and stores the granted
     * registration; with reRegister it replaces the stored registration of the same licence code.
     */
    @Override
    public void register(String email, String licenseCode, String companyName, String companyTel, boolean reRegister,
            String country) {
        String machineId = currentMachineId();
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("licenseCode", licenseCode);
        body.addProperty("companyName", companyName);
        body.addProperty("companyTel", companyTel);
        body.addProperty("country", country);
        body.addProperty("serverType", serverType);
        body.addProperty("machineId", machineId);
        body.addProperty("reRegister", reRegister);
        // post throws on a refusal or when there is no connection, so nothing is stored in those
        // cases.
        JsonObject answer = post("/register", body);

        Registration registration = new Registration();
        registration.email = email;
        registration.licenseCode = licenseCode;
        registration.companyName = companyName;
        registration.companyTel = companyTel;
        registration.country = country;
        registration.machineId = machineId;
        registration.licenseCount = getInt(answer, "licenseCount");
        registration.loginCode = getString(answer, "loginCode");
        // trial defaults to false when the answer has no trial field.
        registration.trial = answer.has("trial") && answer.get("trial").getAsBoolean();
        registration.expireDate = getString(answer, "expireDate");
        // An answer with status true is still refused when it grants no licences, no login code,
        // or a trial without an expire date. getInt gives 0 for a missing or non-numeric count.
        if (registration.licenseCount <= 0 || registration.loginCode == null || registration.loginCode.isEmpty()
                || (registration.trial && registration.expireDate == null)) {
            throw new IncorrectRegistrationInformationException("Registration server granted no valid licence");
        }

        List<Registration> registrations = loadRegistrations();
        if (reRegister) {
            // With reRegister, every stored registration of this licence code, ignoring case, is
            // replaced by the new one, even one bound to another machine. Without it, the new one
            // is appended, even next to one with the same code.
            registrations.removeIf(r -> licenseCode.equalsIgnoreCase(r.licenseCode));
        }
        registrations.add(registration);
        // The whole list is written back as JSON.
        saveRegistrations(registrations);
        LOG.info("Server registered: licence count {}, trial {}", registration.licenseCount, registration.trial);
    }

    /**
     * Releases every stored registration at the registration server (a failure there is logged)
     * and removes them here.
     */
    @Override
    public void clearRegistry() {
        // Each registration is released with the machine id it was granted for.
        for (Registration registration : loadRegistrations()) {
            JsonObject body = new JsonObject();
            body.addProperty("email", registration.email);
            body.addProperty("licenseCode", registration.licenseCode);
            body.addProperty("machineId", registration.machineId);
            try {
                post("/unregister", body);
            } catch (RuntimeException ex) {
                LOG.warn("Fail to release registration {} at the registration server: {}", registration.licenseCode,
                        ex.getMessage());
            }
        }
        Globalinfo info = globalInfoService.getPropertiesByKey(REGISTRY_INFO);
        if (info != null) {
            globalinfoDao.delete(info);
        }
        LOG.info("Registry cleared");
    }

    /**
     * Registers the licence code again for this machine (e.g. after the machine was replaced),
     * with the company data of its stored registration or of the first company.
     */
    @Override
    public void ReRegister(String email, String licenseCode) {
        String companyName = null;
        String companyTel = null;
        String country = null;
        // When several stored registrations have the code, the last one's company data is used.
        for (Registration registration : loadRegistrations()) {
            if (registration.licenseCode != null && registration.licenseCode.equalsIgnoreCase(licenseCode)) {
                companyName = registration.companyName;
                companyTel = registration.companyTel;
                country = registration.country;
            }
        }
        // Without a stored registration of the code, the first company's name and telephone are
        // used and country stays null. With no company, all three stay null.
        if (companyName == null) {
            List<Company> companies = companyService.FindAllCompany();
            if (!companies.isEmpty()) {
                companyName = companies.get(0).getName();
                companyTel = companies.get(0).getTel();
            }
        }
        register(email, licenseCode, companyName, companyTel, true, country);
    }

    /**
     * The login code granted with a registration in force; the fake one when there is none.
     */
    @Override
    public LoginCode getLoginCode() {
        for (Registration registration : loadRegistrations()) {
            // The first registration in force, in stored order, gives the code.
            if (isInForce(registration)) {
                return new LoginCode(registration.loginCode);
            }
        }
        LOG.warn("No registration in force, handing out a fake login code");
        return getfakeLoginCode();
    }

    /**
     * A random code, valid nowhere.
     */
    @Override
    public LoginCode getfakeLoginCode() {
        return new LoginCode(UUIDGenerator.getRandomUUID());
    }

    private JsonObject post(String path, JsonObject body) {
        // A new client is built for each call, with connect, write and read each bounded by 30
        // seconds.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(registryServerUrl + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        int httpCode;
        String responseString;
        // try-with-resources closes the response, so the body is read inside the block.
        try (Response response = httpClient.newCall(request).execute()) {
            httpCode = response.code();
            ResponseBody responseBody = response.body();
            responseString = responseBody == null ? "" : responseBody.string();
        } catch (IOException | IllegalArgumentException ex) {
            LOG.error("Fail to connect to the registration server {}", registryServerUrl + path, ex);
            throw new ItemNotFoundException("Can't connect to register server");
        }
        LOG.debug("Registration server {} answered HTTP {}: {}", path, httpCode, responseString);

        // answer stays null for a body that is not a JSON object, which counts as a refusal below.
        JsonObject answer = null;
        try {
            JsonElement element = new JsonParser().parse(responseString);
            if (element.isJsonObject()) {
                answer = element.getAsJsonObject();
            }
        } catch (JsonParseException ex) {
            LOG.warn("Registration server answer is no JSON: {}", responseString);
        }
        // Example: HTTP 200 with {"status":false} is refused, and so is HTTP 500 with
        // {"status":true}.
        boolean granted = httpCode >= 200 && httpCode < 300 && answer != null && answer.has("status")
                && answer.get("status").isJsonPrimitive() && answer.get("status").getAsBoolean();
        if (!granted) {
            // The server's message field, if any, goes into the exception text.
            String message = answer == null ? null : getString(answer, "message");
            throw new IncorrectRegistrationInformationException(String.format(
                    "Registration server refused %s (HTTP %d): %s", path, httpCode, message));
        }
        return answer;
    }

    private static String getString(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static int getInt(JsonObject object, String name) {
        try {
            JsonElement element = object.get(name);
            // A missing, null or non-numeric value gives 0.
            return element == null || element.isJsonNull() ? 0 : element.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private boolean isInForce(Registration registration) {
        // In force means granted for this machine and not a lapsed trial. A bought registration
        // never expires.
        return currentMachineId().equals(registration.machineId) && !(registration.trial && isExpired(registration));
    }

    private static boolean isExpired(Registration registration) {
        try {
            // On the expire date itself the trial is still in force; only the day after is it
            // expired. A missing or unparseable date counts as expired.
            return registration.expireDate == null || LocalDate.now().isAfter(LocalDate.parse(registration.expireDate));
        } catch (DateTimeParseException ex) {
            return true;
        }
    }

    private String currentMachineId() {
        String machineId = HardwareIdUtil.GetMachineID(GetServerType());
        // An unknown machine id becomes "", so the equals comparisons never see null.
        return machineId == null ? "" : machineId;
    }

    private List<Registration> loadRegistrations() {
        Globalinfo info = globalInfoService.getPropertiesByKey(REGISTRY_INFO);
        if (info == null || info.getConfigValue() == null || info.getConfigValue().isEmpty()) {
            return new ArrayList<>();
        }
        // Gson builds the list as an ArrayList, so register can remove from it and add to it.
        List<Registration> registrations = new Gson().fromJson(info.getConfigValue(),
                new TypeToken<List<Registration>>() { }.getType());
        return registrations == null ? new ArrayList<>() : registrations;
    }

    private void saveRegistrations(List<Registration> registrations) {
        String json = new Gson().toJson(registrations);
        Globalinfo info = globalInfoService.getPropertiesByKey(REGISTRY_INFO);
        // Creates the setting on the first registration and updates it by guid afterwards.
        if (info == null) {
            globalInfoService.createNewProperties(REGISTRY_INFO, json);
        } else {
            globalInfoService.updatePropertyValue(info.getGuid(), json);
        }
    }
}
