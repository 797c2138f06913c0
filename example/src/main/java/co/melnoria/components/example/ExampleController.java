package co.melnoria.components.example;

import co.melnoria.components.i18n.web.filter.LanguageAdapterFilter;
import co.melnoria.components.i18n.web.filter.LanguageAdapterFilter.LanguageContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Small endpoints that show what the filters did to a request.
 */
@RestController
public class ExampleController {

	/**
	 * Answers the posted text (under /gzip, so the body may come and go gzip-encoded).
	 */
	@PostMapping(path = "/gzip/echo", produces = "text/plain;charset=UTF-8")
	public String echo(@RequestBody String body) {
		return body;
	}

	/**
	 * The user, the locale and the languages of the language context of the request. Open at
	 * /info, behind the app key at /api/info, behind a login at /account/info.
	 */
	@GetMapping({ "/info", "/api/info", "/account/info" })
	public Map<String, Object> info(HttpServletRequest request) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		LanguageContext languageContext = (LanguageContext) request.getAttribute(LanguageAdapterFilter.LANGUAGE_CONTEXT);
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("user", authentication == null ? null : authentication.getName());
		info.put("locale", LocaleContextHolder.getLocale().toLanguageTag());
		info.put("languages", languageContext == null ? null
				: languageContext.getPriorityOrderedLanguages().stream()
						.map(language -> language.getLocale().toLanguageTag()).collect(Collectors.toList()));
		return info;
	}

}
