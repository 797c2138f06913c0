/*
 * MyBatis mapper whose SQL sits in annotations, with #{...} placeholders bound from bean
 * properties or the single String argument. It covers the http_proxy and storage_proxy settings
 * and the remote_systems table. For both proxies, credentials and the active flag are written by
 * separate statements, so either can change without the other.
 */
package co.melnoria.components.remote.repository;

import co.melnoria.components.remote.domain.RemoteHttpProxy;
import co.melnoria.components.remote.domain.RemoteStorageProxy;
import co.melnoria.components.remote.domain.RemoteSystem;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface RemoteRepository {

    /**
     * No WHERE clause, so every row of http_proxy gets these values, and active is left as it was.
     */
    @Update("UPDATE http_proxy SET host=#{host}, port=#{port}, username=#{username}, password=#{password}")
    void updateHttpProxy(RemoteHttpProxy httpProxy);

    @Update("UPDATE http_proxy SET active=1")
    void updateHttpProxyActive();

    @Update("UPDATE http_proxy SET active=0")
    void updateHttpProxyInactive();

    /**
     * MyBatis returns null when the table has no rows and throws when it has more than one.
     */
    @Select("SELECT host, port, username, password, active FROM http_proxy")
    RemoteHttpProxy selectHttpProxy();


    /**
     * Like the http_proxy update, this applies to every row and leaves active unchanged.
     */
    @Update("UPDATE storage_proxy SET host=#{host}, port=#{port}, username=#{username}, password=#{password}")
    void updateStorageProxy(RemoteStorageProxy storageProxy);

    @Update("UPDATE storage_proxy SET active=1")
    void updateStorageProxyActive();

    @Update("UPDATE storage_proxy SET active=0")
    void updateStorageProxyInactive();

    @Select("SELECT host, port, username, password, active FROM storage_proxy")
    RemoteStorageProxy selectStorageProxy();


    /**
     * The id is taken from the caller's object; this statement does not generate one.
     */
    @Insert("INSERT INTO remote_systems (id, scheme, host, port, context, path, active, title, description, connection_request_timeout, connect_timeout, socket_timeout) VALUES (#{id}, #{scheme}, #{host}, #{port}, #{context}, #{path}, #{active}, #{title}, #{description}, #{connectionRequestTimeout}, #{connectTimeout}, #{socketTimeout})")
    void insertRemoteSystem(RemoteSystem remoteSystem);

    @Update("UPDATE remote_systems SET scheme=#{scheme}, host=#{host}, port=#{port}, context=#{context}, path=#{path}, active=#{active}, title=#{title}, description=#{description}, connection_request_timeout=#{connectionRequestTimeout}, connect_timeout=#{connectTimeout}, socket_timeout=#{socketTimeout} WHERE id=#{id}")
    void updateRemoteSystem(RemoteSystem remoteSystem);

    @Delete("DELETE FROM remote_systems WHERE id=#{id}")
    void deleteRemoteSystem(String id);

    /**
     * Aliases map the snake_case timeout columns onto camelCase bean properties; returns null when
     * no row has this id.
     */
    @Select("SELECT id, scheme, host, port, context, path, active, title, description, connection_request_timeout as connectionRequestTimeout, connect_timeout as connectTimeout, socket_timeout as socketTimeout FROM remote_systems WHERE id=#{id}")
    RemoteSystem selectRemoteSystem(String id);

    /**
     * Rows are sorted by title; no rows gives an empty list, not null.
     */
    @Select("SELECT id, scheme, host, port, context, path, active, title, description, connection_request_timeout as connectionRequestTimeout, connect_timeout as connectTimeout, socket_timeout as socketTimeout FROM remote_systems ORDER BY title")
    List<RemoteSystem> listRemoteSystem();
}
