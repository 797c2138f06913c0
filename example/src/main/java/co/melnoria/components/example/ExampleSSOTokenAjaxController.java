package co.melnoria.components.example;

import co.melnoria.components.security.sso.AbstractSSOTokenAjaxController;
import co.melnoria.components.web.util.BasicAuthUtil;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;

/**
 * POST ajax/sso: a token for the Basic credentials of the request (checked before by the security
 * chain), in a URL of /auth/sso.
 */
@Controller
public class ExampleSSOTokenAjaxController extends AbstractSSOTokenAjaxController {

	@Override
	protected Optional<Auth> resolveAuthentication(HttpServletRequest servletRequest) {
		return Optional.ofNullable(BasicAuthUtil.extractFromRequest(servletRequest))
				.map(credentials -> Auth.of(credentials[0], credentials[1]));
	}

}
