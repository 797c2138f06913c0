/*
 * Creates and validates per-account client sessions so that one client machine at a time holds an
 * account's session. createSession records the requestor, takes over or refuses a session held by
 * another client, and writes identifier, session and log rows. authenticateSession runs on API
 * requests to match the workspace header against the stored session, enforce the inactivity limit
 * and refresh the access date. All state lives in the database through ClientRepository, and
 * failures surface as unchecked session exceptions.
 */
package co.melnoria.components.client.session.service;

import co.melnoria.components.client.ClientHeaders;
import co.melnoria.components.client.session.domain.ClientIdentifier;
import co.melnoria.components.client.session.domain.ClientSession;
import co.melnoria.components.client.session.domain.ClientSessionLog;
import co.melnoria.components.client.session.exceptions.SessionExpiredException;
import co.melnoria.components.client.session.exceptions.SessionInUseException;
import co.melnoria.components.client.session.exceptions.SessionNotFoundException;
import co.melnoria.components.client.session.repository.ClientRepository;
import co.melnoria.components.time.TimeUtils;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
@Transactional
public class ClientSessionService {

	public static final String PATH_WORKSPACE_LOGIN = "/api/identity";
	public static final String PATH_POLL = "/api/poll";
	protected static final Logger logger = LoggerFactory.getLogger(ClientSessionService.class);
	
	@Autowired private ClientRepository clientRepository;
	
	public ClientSession createSession(String accountId, String principalName, ClientIdentifier requestor, boolean force) {
		
		requestor.setLastAccessDate(TimeUtils.now());
		
		ClientIdentifier current = null;
		ClientSessionLog sessionLog = ClientSessionLog.with(accountId, requestor);
		ClientSession session = clientRepository.selectClientSession(accountId);
		if (session != null) {
			// A session already owned by the same client is kept and only has its dates refreshed
			// below; a different owner needs force to be replaced.
			if (!session.getClientId().equals(requestor.getId())) {
				current = clientRepository.selectClientIdentifier(session.getClientId());
				if (!force) {
					throw SessionInUseException.of(current, requestor);
				} else {
					// Record the client being replaced before taking over the session
					sessionLog.setClientIdOut(session.getClientId());
					session.setClientId(requestor.getId());
					session.setPrincipalName(principalName);
					logger.info("Session forced for '" + principalName 
							+ "' from '" + current.toStringShort()
							+ "', to '" + requestor.toStringShort() + "'");
				}
			}
		} else {
			session = ClientSession.with(accountId, requestor.getId(), principalName);
		}
		// Both dates are reset on every call, including when an existing session is reused or
		// taken over, so the inactivity clock restarts.
		session.setCreationDate(TimeUtils.now());
		session.setLastAccessDate(TimeUtils.now());
		
		clientRepository.upsertClientIdentifier(requestor);
		clientRepository.upsertClientSession(session);
		clientRepository.insertClientSessionLog(sessionLog);
		
		return session;
		
	}
	
	public void authenticateSession(String accountId, String principalName) {
		// No bound request, such as a call outside a web request thread, means there is nothing to
		// check.
		ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		if (requestAttributes == null) {
			return;
		}
		HttpServletRequest request = requestAttributes.getRequest();
		final String[] paths = StringUtils.delimitedListToStringArray(request.getRequestURI(), "/");
		// Checking applies only when some path segment is exactly api: /api/poll splits into an
		// empty string, api and poll and is checked, while /apiv2/x is not.
		boolean activate = Arrays.asList(paths).stream().filter(p -> p.equals("api")).findFirst().isPresent();
		if (!activate || request.getRequestURI().endsWith(PATH_WORKSPACE_LOGIN)) {
			return;	// Non-API request or workspace login, session not checked
		}
		String workspaceId = request.getHeader(ClientHeaders.HEADER_WORKSPACE_ID);
		if (workspaceId == null) {
			logger.info("Session '" + workspaceId + "' was not found");
			throw SessionNotFoundException.of(accountId, "unknown");
		}
		ClientIdentifier requestor = clientRepository.selectClientIdentifier(workspaceId);
		ClientSession session = clientRepository.selectClientSession(accountId);
		if (requestor == null || session == null) {
			if (request.getRequestURI().endsWith(ClientSessionService.PATH_POLL)) {
				logger.debug("Session '" + workspaceId + "' was not found during network checking, username=" + principalName);
			} else {
				logger.info("Session '" + workspaceId + "' was not found"
						+ ", requestor=" + (requestor != null ? requestor.toStringShort() : "null")
						+ ", session=" + (session != null ? session.toStringShort() : "null"));
			}
			throw SessionNotFoundException.of(accountId, workspaceId);
		}
		// The session belongs to another client, so the stored owner is loaded to report who holds
		// it.
		if (!session.getClientId().equals(workspaceId)) {
			ClientIdentifier current = clientRepository.selectClientIdentifier(session.getClientId());
			throw SessionInUseException.of(current, requestor);
		}
		// Expiry is checked before the access date is refreshed; in the reverse order the elapsed
		// time would always be near zero.
		handleSessionExpiration(session);
		updateClientSessionAccess(accountId);
	}
	
	public void expireSessionByCompanyId(String companyId) {
		clientRepository.deleteClientSessionByCompanyId(companyId);
	}
	
	/**
	 * A maxInactiveInterval of zero or less disables expiry. The millisecond result is divided by
	 * 60000 with integer division into whole minutes, e.g. with a 30-minute limit 1,850,000 ms
	 * gives 30 and passes, while 1,860,000 ms gives 31 and throws.
	 */
	protected void handleSessionExpiration(ClientSession session) {
		if (session.getMaxInactiveInterval() > 0) {
			long elapsed = TimeUtils.millisBetween(TimeUtils.now(), session.getLastAccessDate()) / (1000 * 60);
			if (elapsed > session.getMaxInactiveInterval()) {
				throw SessionExpiredException.of(session);
			}
		}
	}
	
	protected void updateClientSessionAccess(String accountId) {
		clientRepository.updateClientSessionAccessDate(accountId, TimeUtils.now());
	}
	
}
