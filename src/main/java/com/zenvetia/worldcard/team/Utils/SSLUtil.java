/*
 * Every SSL operation reads its settings from the Spring Environment, fetched through GlobalUtils,
 * so the application context must be set first. UploadSSL stores a file and returns its guid.
 * GetUploadedSSLDetail and ReplaceSSL then find that file through the guid in SSLInfo and open it
 * with SSLInfo's password. ReplaceSSL builds a new store holding the uploaded key and chain under
 * the configured alias and passwords. It writes that store to a temp file, then moves it over the
 * store in use. ResetDefaultSSL copies the default saved by the first replacement back over it.
 * User-facing failures are raised as the project's exceptions with fixed messages.
 */
package com.zenvetia.worldcard.team.Utils;

import com.zenvetia.worldcard.team.dto.SSLInfo;
import com.zenvetia.worldcard.team.exception.IncorrectRegistrationInformationException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.UpdateToResignedException;
import com.zenvetia.worldcard.team.exception.UploadFileException;
import com.zenvetia.worldcard.team.web.api.vo.SSLDetailInfo;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.util.ResourceUtils;
import org.springframework.web.multipart.MultipartFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * Uploads, inspects, replaces and resets the server's SSL key store (PKCS12 or JKS). Files live under
 * the folder of the setting {@code ssl.folder}: uploads as {@code upload/<guid>}, the saved default
 * store as {@code default.p12}. The store in use is {@code server.ssl.key-store} when set, otherwise
 * {@code keystore.p12} in that folder; it is opened with {@code server.ssl.key-store-password}
 * (Tomcat's default "changeit" when unset). A replacement takes effect when the server restarts.
 */
public class SSLUtil {
    private static final Logger LOG = LoggerFactory.getLogger(SSLUtil.class);

    private static final String UPLOAD_FOLDER = "upload";
    private static final String CURRENT_STORE_NAME = "keystore.p12";
    private static final String DEFAULT_STORE_NAME = "default.p12";
    private static final String TOMCAT_DEFAULT_PASSWORD = "changeit";
    private static final String[] STORE_TYPES = {"PKCS12", "JKS"};

    /**
     * Stores the uploaded file as upload/&lt;guid&gt; and returns the guid.
     */
    public static String UploadSSL(MultipartFile sslfile) {
        // An empty upload is rejected before any folder is created.
        if (sslfile == null || sslfile.isEmpty()) {
            throw new UploadFileException("Upload file failed, the file is empty.");
        }
        // The random guid is the file name and the only handle a caller gets for later steps.
        String guid = UUIDGenerator.getRandomUUID();
        Path uploadFolder = getSslFolder().resolve(UPLOAD_FOLDER);
        try (InputStream in = sslfile.getInputStream()) {
            // Files.copy without REPLACE_EXISTING fails when the name already exists, and that
            // failure is reported as UploadFileException too.
            Files.createDirectories(uploadFolder);
            Files.copy(in, uploadFolder.resolve(guid));
        } catch (IOException ex) {
            LOG.error("fail to store uploaded SSL file", ex);
            throw new UploadFileException("Upload file failed.");
        }
        LOG.info("SSL file uploaded as {}", guid);
        return guid;
    }

    public static SSLDetailInfo GetUploadedSSLDetail(SSLInfo sslInfo) {
        Path uploaded = getUploadedFile(sslInfo);
        // A null password becomes an empty char array.
        KeyStore keyStore = loadKeyStore(uploaded, toChars(sslInfo.getPassword()));
        // A file that opens as neither store type, and a store with no X.509 certificate, end in
        // the same exception.
        SSLDetailInfo detail = keyStore == null ? null : toDetail(keyStore);
        if (detail == null) {
            throw new IncorrectRegistrationInformationException("無法解析目前的SSL File");
        }
        return detail;
    }

    public static SSLDetailInfo GetCurrentSSLFileDetail() {
        Path current = getCurrentStoreFile();
        if (current == null || !Files.isRegularFile(current)) {
            throw new ItemNotFoundException("無法取得tomcat 設定的SSL File 位置");
        }
        // The store in use is opened with the configured store password, not with any password
        // from SSLInfo.
        KeyStore keyStore = loadKeyStore(current, getStorePassword().toCharArray());
        SSLDetailInfo detail = keyStore == null ? null : toDetail(keyStore);
        if (detail == null) {
            throw new IncorrectRegistrationInformationException("無法解析目前的SSL File");
        }
        return detail;
    }

    /**
     * Writes the key and chain of the uploaded store into the store in use, protected with the
     * configured passwords (so the server settings stay valid). Before the first replacement the
     * store in use is saved as the default.
     */
    public static void ReplaceSSL(SSLInfo sslInfo) {
        Path uploaded = getUploadedFile(sslInfo);
        char[] uploadPassword = toChars(sslInfo.getPassword());
        KeyStore uploadedStore = loadKeyStore(uploaded, uploadPassword);
        if (uploadedStore == null) {
            throw new UpdateToResignedException("上傳的SSL 檔案不合法");
        }
        String uploadedAlias;
        Key key;
        Certificate[] chain;
        try {
            // The key of the first key entry is recovered with the upload password, so an upload
            // whose key password differs from its store password is rejected.
            uploadedAlias = findKeyAlias(uploadedStore);
            key = uploadedAlias == null ? null : uploadedStore.getKey(uploadedAlias, uploadPassword);
            chain = uploadedAlias == null ? null : uploadedStore.getCertificateChain(uploadedAlias);
        } catch (GeneralSecurityException ex) {
            LOG.warn("fail to read the key of the uploaded SSL file", ex);
            key = null;
            chain = null;
            uploadedAlias = null;
        }
        // A private key entry cannot be stored without its certificate chain, so both are
        // required.
        if (key == null || chain == null || chain.length == 0) {
            throw new UpdateToResignedException("上傳的SSL 檔案不合法");
        }

        // Checked only after the upload is validated, so a bad upload is reported first.
        Path current = getCurrentStoreFile();
        if (current == null) {
            throw new IncorrectRegistrationInformationException("無法更新Tomcat的設定");
        }
        Environment environment = getEnvironment();
        String storePassword = getStorePassword();
        // These are the server.ssl.* settings the server reads. The key password defaults to the
        // store password, the alias to the uploaded one, and the type to PKCS12, so the rewritten
        // store opens with the current configuration.
        String keyPassword = environment.getProperty("server.ssl.key-password", storePassword);
        String alias = environment.getProperty("server.ssl.key-alias", uploadedAlias);
        String storeType = environment.getProperty("server.ssl.key-store-type", "PKCS12");
        try {
            KeyStore newStore = KeyStore.getInstance(storeType);
            // Loading with null creates an empty store; a KeyStore must be loaded before any entry
            // can be set.
            newStore.load(null, null);
            newStore.setKeyEntry(alias, key, keyPassword.toCharArray(), chain);

            // toAbsolutePath makes getParent non-null even for a bare name such as "keystore.p12".
            Path folder = current.toAbsolutePath().getParent();
            Files.createDirectories(folder);
            Path defaultStore = getSslFolder().resolve(DEFAULT_STORE_NAME);
            // The default is saved only once, before the first replacement and only if the store
            // in use exists; later replacements keep that first copy, so a reset always returns to
            // the store from before any replacement.
            if (!Files.exists(defaultStore) && Files.isRegularFile(current)) {
                Files.createDirectories(defaultStore.toAbsolutePath().getParent());
                Files.copy(current, defaultStore);
                LOG.info("saved the SSL store in use as default {}", defaultStore);
            }
            // The temp file sits in the same folder so the move stays on one file system. The
            // store in use is replaced only after the new one is fully written.
            Path temp = Files.createTempFile(folder, "keystore", ".tmp");
            try (OutputStream out = Files.newOutputStream(temp)) {
                // Written with the configured store password so that server.ssl.key-store-password
                // still opens it.
                newStore.store(out, storePassword.toCharArray());
            }
            Files.move(temp, current, StandardCopyOption.REPLACE_EXISTING);
        } catch (GeneralSecurityException | IOException ex) {
            LOG.error("fail to replace SSL store {}", current, ex);
            throw new IncorrectRegistrationInformationException("無法更新Tomcat的設定");
        }
        LOG.info("SSL store {} replaced by upload {}", current, sslInfo.getGuid());
    }

    /**
     * Copies the saved default store over the store in use. Without a saved default the store in
     * use was never replaced, so it is the default already and nothing is changed.
     */
    public static void ResetDefaultSSL() {
        Path current = getCurrentStoreFile();
        if (current == null) {
            throw new IncorrectRegistrationInformationException("無法更新Tomcat的設定");
        }
        Path defaultStore = getSslFolder().resolve(DEFAULT_STORE_NAME);
        if (!Files.isRegularFile(defaultStore)) {
            LOG.info("no saved default SSL store {}, the store in use is kept", defaultStore);
            return;
        }
        try {
            // A direct copy over the store in use; like a replacement, it takes effect only when
            // the server restarts.
            Files.copy(defaultStore, current, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            LOG.error("fail to reset SSL store {}", current, ex);
            throw new IncorrectRegistrationInformationException("無法更新Tomcat的設定");
        }
        LOG.info("SSL store {} reset to default", current);
    }

    private static Environment getEnvironment() {
        return GlobalUtils.getBean(Environment.class);
    }

    private static Path getSslFolder() {
        // The default "ssl" is relative to the working directory.
        return Paths.get(getEnvironment().getProperty("ssl.folder", "ssl"));
    }

    private static String getStorePassword() {
        return getEnvironment().getProperty("server.ssl.key-store-password", TOMCAT_DEFAULT_PASSWORD);
    }

    /**
     * The store in use, or null when server.ssl.key-store names a location that is no file.
     */
    private static Path getCurrentStoreFile() {
        // An unset or empty location means keystore.p12 in the SSL folder.
        String location = getEnvironment().getProperty("server.ssl.key-store");
        if (location == null || location.isEmpty()) {
            return getSslFolder().resolve(CURRENT_STORE_NAME);
        }
        try {
            // ResourceUtils accepts plain paths and "file:" or "classpath:" locations, and throws
            // FileNotFoundException when the location is not a file in the file system.
            return ResourceUtils.getFile(location).toPath();
        } catch (FileNotFoundException ex) {
            LOG.warn("SSL store location {} is not a file", location);
            return null;
        }
    }

    private static Path getUploadedFile(SSLInfo sslInfo) {
        String guid = sslInfo == null ? null : sslInfo.getGuid();
        if (guid == null || guid.isEmpty()) {
            throw new ItemNotFoundException("找不到上傳的SSL File");
        }
        Path uploadFolder = getSslFolder().resolve(UPLOAD_FOLDER);
        // Normalising and then checking the parent rejects guids holding path segments; with
        // folder "ssl", the guid "../x" gives "ssl/x", whose parent "ssl" is not "ssl/upload".
        Path uploaded = uploadFolder.resolve(guid).normalize();
        if (!uploadFolder.normalize().equals(uploaded.getParent()) || !Files.isRegularFile(uploaded)) {
            throw new ItemNotFoundException("找不到上傳的SSL File");
        }
        return uploaded;
    }

    private static char[] toChars(String password) {
        return password == null ? new char[0] : password.toCharArray();
    }

    /**
     * The store opened as PKCS12 or JKS with the password, or null when neither works.
     */
    private static KeyStore loadKeyStore(Path file, char[] password) {
        // PKCS12 is tried first, then JKS, each with a new stream, because a failed load has
        // already read from the old one. A wrong password also fails the load, so it gives null
        // just like a file that is not a store.
        for (String type : STORE_TYPES) {
            try (InputStream in = Files.newInputStream(file)) {
                KeyStore keyStore = KeyStore.getInstance(type);
                keyStore.load(in, password);
                return keyStore;
            } catch (GeneralSecurityException | IOException ex) {
                LOG.debug("{} is not a readable {} store: {}", file, type, ex.toString());
            }
        }
        return null;
    }

    private static String findKeyAlias(KeyStore keyStore) throws GeneralSecurityException {
        // "First" means first in the store's alias enumeration, whose order depends on the store
        // implementation.
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        return null;
    }

    /**
     * Details of the certificate of the first key entry (or else of the first certificate), null
     * when the store holds no X.509 certificate.
     */
    private static SSLDetailInfo toDetail(KeyStore keyStore) {
        try {
            String alias = findKeyAlias(keyStore);
            // Without a key entry, the first alias of any kind is used, such as a trusted
            // certificate, so a store with only certificates still shows details; aliases() is
            // called again for a fresh enumeration.
            if (alias == null && keyStore.aliases().hasMoreElements()) {
                alias = keyStore.aliases().nextElement();
            }
            Certificate certificate = alias == null ? null : keyStore.getCertificate(alias);
            // Also false when the certificate is null, so a missing alias gives null here.
            if (!(certificate instanceof X509Certificate)) {
                return null;
            }
            X509Certificate x509 = (X509Certificate) certificate;
            SSLDetailInfo detail = new SSLDetailInfo();
            detail.setIssuedTo(commonName(x509.getSubjectX500Principal()));
            detail.setIssuedBy(commonName(x509.getIssuerX500Principal()));
            detail.setValidFrom(new DateTime(x509.getNotBefore()));
            detail.setValidTo(new DateTime(x509.getNotAfter()));
            return detail;
        } catch (GeneralSecurityException ex) {
            LOG.warn("fail to read SSL certificate", ex);
            return null;
        }
    }

    /**
     * The CN of the name, or the whole name when it has none.
     */
    private static String commonName(X500Principal principal) {
        // getName gives the RFC 2253 form, so "CN=server,O=Group" yields "server".
        String name = principal.getName();
        try {
            // LdapName lists RDNs starting from the right end of the name, so when a name has two
            // CN parts the rightmost one is returned.
            for (Rdn rdn : new LdapName(name).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return String.valueOf(rdn.getValue());
                }
            }
        } catch (InvalidNameException ex) {
            LOG.debug("not an LDAP name: {}", name);
        }
        return name;
    }
}
