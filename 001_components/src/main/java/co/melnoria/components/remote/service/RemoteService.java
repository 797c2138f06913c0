/*
 * Spring service that encrypts proxy passwords through PasswordManager before writing them and
 * decrypts them after reading. The class-level annotation runs every public method in a
 * transaction, and reads are marked read-only. Remote-system lookups attach the current HTTP proxy
 * to their results, and inserts assign a new id before writing.
 */
package co.melnoria.components.remote.service;

import co.melnoria.components.encryption.PasswordManager;
import co.melnoria.components.jdbc.factory.UUIDFactory;
import co.melnoria.components.remote.domain.RemoteBasicAuth;
import co.melnoria.components.remote.domain.RemoteHttpProxy;
import co.melnoria.components.remote.domain.RemoteStorageProxy;
import co.melnoria.components.remote.domain.RemoteSystem;
import co.melnoria.components.remote.repository.RemoteRepository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RemoteService {

    @Autowired
    RemoteRepository remoteRepository;

    @Autowired
    PasswordManager passwordManager;

    /**
     * The password is replaced on the caller's own object, so httpProxy holds the encrypted value
     * after this call.
     */
    public void updateHttpProxy(RemoteHttpProxy httpProxy) {
        encryptPassword(httpProxy);
        remoteRepository.updateHttpProxy(httpProxy);
    }

    /**
     * Credentials are written first and the flag second, in one transaction, so an exception from
     * the first update leaves active untouched.
     */
    public void updateHttpProxyAndActivate(RemoteHttpProxy httpProxy) {
        updateHttpProxy(httpProxy);
        remoteRepository.updateHttpProxyActive();
    }

    public void updateHttpProxyInactive() {
        remoteRepository.updateHttpProxyInactive();
    }

    /**
     * Decryption runs only when a row exists; a null from the mapper is returned as null.
     */
    @Transactional(readOnly = true)
    public RemoteHttpProxy selectHttpProxy() {
        RemoteHttpProxy proxy = remoteRepository.selectHttpProxy();
        if (Objects.nonNull(proxy)) {
            decryptPassword(proxy);
        }
        return proxy;
    }


    public void updateStorageProxy(RemoteStorageProxy storageProxy) {
        encryptPassword(storageProxy);
        remoteRepository.updateStorageProxy(storageProxy);
    }

    public void updateStorageProxyAndActivate(RemoteStorageProxy storageProxy) {
        updateStorageProxy(storageProxy);
        remoteRepository.updateStorageProxyActive();
    }

    public void updateStorageProxyInactive() {
        remoteRepository.updateStorageProxyInactive();
    }

    @Transactional(readOnly = true)
    public RemoteStorageProxy selectStorageProxy() {
        RemoteStorageProxy proxy = remoteRepository.selectStorageProxy();
        if (Objects.nonNull(proxy)) {
            decryptPassword(proxy);
        }
        return proxy;
    }


    /**
     * Any id already set is overwritten, and the caller's object keeps the new id after the
     * insert.
     */
    public void insertRemoteSystem(RemoteSystem remoteSystem) {
        remoteSystem.setId(UUIDFactory.mostSignificantBits());
        remoteRepository.insertRemoteSystem(remoteSystem);
    }

    public void updateRemoteSystem(RemoteSystem remoteSystem) {
        remoteRepository.updateRemoteSystem(remoteSystem);
    }

    /**
     * Reads the row first so the deleted system, proxy attached, can be returned; an unknown id
     * gives null and no DELETE is issued.
     */
    public RemoteSystem deleteRemoteSystem(String id) {
        RemoteSystem system = selectRemoteSystem(id);
        if (Objects.nonNull(system)) {
            remoteRepository.deleteRemoteSystem(id);
        }
        return system;
    }

    @Transactional(readOnly = true)
    public RemoteSystem selectRemoteSystem(String id) {
        RemoteSystem system = remoteRepository.selectRemoteSystem(id);
        if (Objects.nonNull(system)) {
            // Only the decrypted HTTP proxy is attached; the storage proxy is not.
            system.setHttpProxy(selectHttpProxy());
        }
        return system;
    }

    @Transactional(readOnly = true)
    public List<RemoteSystem> listRemoteSystem() {
        List<RemoteSystem> systems = remoteRepository.listRemoteSystem();
        // The proxy is read once and that one instance is shared by every system; an empty list
        // skips the query.
        if (!systems.isEmpty()) {
            RemoteHttpProxy proxy = selectHttpProxy();
            systems.stream().forEach(s -> s.setHttpProxy(proxy));
        }
        return systems;
    }

    /**
     * Loads every row and filters by active in memory; no proxy is attached here.
     */
    @Transactional(readOnly = true)
    public List<RemoteSystem> listRemoteSystem(boolean active) {
        return remoteRepository.listRemoteSystem()
                .stream().filter(s -> s.isActive() == active).collect(Collectors.toList());
    }

    /**
     * Only runs when hasCredential() reports true; otherwise the object passes through unchanged.
     */
    protected void encryptPassword(RemoteBasicAuth auth) {
        if (auth.hasCredential()) {
            auth.setPassword(passwordManager.encrypt(auth.getPassword()));
        }
    }

    protected void decryptPassword(RemoteBasicAuth auth) {
        if (auth.hasCredential()) {
            auth.setPassword(passwordManager.decrypt(auth.getPassword()));
        }
    }
}
