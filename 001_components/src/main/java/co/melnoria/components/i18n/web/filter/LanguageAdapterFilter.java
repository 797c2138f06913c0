/*
 * Servlet filter that, for each request not matched by an ignore pattern, binds a locale and the
 * request attributes to the current thread and stores a LanguageContext as a request attribute. It
 * clears those thread bindings once the rest of the chain returns. Languages are read once through
 * I18nService when the filter bean is initialised and are kept in two sorted sets, one by locale
 * and one by priority. The locale comes from the context's LocaleResolver bean when there is one,
 * otherwise from the request.
 */
package co.melnoria.components.i18n.web.filter;

import co.melnoria.components.i18n.LocaleComparator;
import co.melnoria.components.i18n.domain.Language;
import co.melnoria.components.i18n.service.I18nService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.servlet.LocaleResolver;

public class LanguageAdapterFilter extends OncePerRequestFilter implements ApplicationContextAware {

	private final static Logger logger = LoggerFactory.getLogger(LanguageAdapterFilter.class);

	/**
	 * Request attribute key under which each handled request carries its LanguageContext; ignored
	 * requests have no such attribute.
	 */
	public static final String LANGUAGE_CONTEXT = LanguageAdapterFilter.class.getName() + ".LANGUAGE_CONTEXT";

	@Autowired
	private I18nService i18nService;

	private Map<Locale, Language> languages;
	private Set<Language> localeOrderedLanguages;
	/**
	 * Sorted by ascending priority value. Because the comparator looks only at priority, two
	 * languages with the same priority count as one, and only the first one met is kept.
	 */
	private Set<Language> priorityOrderedLanguages;
	private ApplicationContext applicationContext;
	private List<AntPathRequestMatcher> ignoreMatchers = new ArrayList<AntPathRequestMatcher>();
	/**
	 * When true, the locale and request attributes are bound so that child threads started during
	 * the request inherit them.
	 */
	private boolean threadContextInheritable = false;

	public void setThreadContextInheritable(boolean threadContextInheritable) {
		this.threadContextInheritable = threadContextInheritable;
	}

	public void setIgnoreResources(String delimitedString) {
		String[] patterns = StringUtils.delimitedListToStringArray(delimitedString, ",");
		for (int i = 0; i < patterns.length; i++) {
			ignoreMatchers.add(new AntPathRequestMatcher(patterns[i]));
		}
	}

	@Override
	protected boolean shouldNotFilterAsyncDispatch() {
		return false;
	}

	@Override
	protected boolean shouldNotFilterErrorDispatch() {
		return false;
	}

	@Override
	protected void initFilterBean() {
		// createOrderedLists reads the map that loadLanguagesMap fills, so it must run second.
		loadLanguagesMap();
		createOrderedLists();
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {

		ServletRequestAttributes attributes = null;
		boolean ignore = ignoreRequest(request);

		if (!ignore) {
			// The attributes are created only for handled requests, and the finally block checks
			// the same flag, so requestCompleted is reached only when the attributes exist.
			attributes = new ServletRequestAttributes(request);
			initContextHolders(request, attributes);
		}

		try {
			filterChain.doFilter(request, response);
		} finally {
			if (!ignore) {
				// Resetting after the chain returns, even when it throws, keeps a pooled thread
				// from carrying this request's locale into the next request.
				resetContextHolders();
				if (logger.isDebugEnabled()) {
					logger.debug("cleared thread-bound request context: " + request);
				}
				attributes.requestCompleted();
			}
		}
	}

	private boolean ignoreRequest(HttpServletRequest request) {
		for (AntPathRequestMatcher matcher : ignoreMatchers) {
			if (matcher.matches(request)) {
				return true;
			}
		}
		return false;
	}

	private void initContextHolders(HttpServletRequest request, ServletRequestAttributes requestAttributes) {
		LocaleResolver localeResolver = null;
		try {
			// getBean by type throws NoSuchBeanDefinitionException both when no resolver exists
			// and when several do; either case falls back to the request's own locale.
			localeResolver = applicationContext.getBean(LocaleResolver.class);
		} catch (NoSuchBeanDefinitionException e) {
		}
		Locale resolvedLocale = null;
		if (localeResolver == null) {
			LocaleContextHolder.setLocale(resolvedLocale = request.getLocale(), this.threadContextInheritable);
		} else {
			LocaleContextHolder.setLocale(resolvedLocale = localeResolver.resolveLocale(request),
					this.threadContextInheritable);
		}
		addLanguageContext(request, resolvedLocale);
		RequestContextHolder.setRequestAttributes(requestAttributes, this.threadContextInheritable);
		if (logger.isDebugEnabled()) {
			logger.debug("Bound request context to thread: " + request);
		}
	}

	private void resetContextHolders() {
		LocaleContextHolder.resetLocaleContext();
		RequestContextHolder.resetRequestAttributes();
	}

	private void addLanguageContext(HttpServletRequest request, Locale current) {
		// Every context shares the same priority set instance built at init. The selected language
		// starts as null for other code to set.
		LanguageContext languageContext = new LanguageContext(priorityOrderedLanguages);
		request.setAttribute(LanguageAdapterFilter.LANGUAGE_CONTEXT, languageContext);
	}

	public static class LanguageContext {
		private Set<Language> priorityOrderedLanguages;

		public Set<Language> getPriorityOrderedLanguages() {
			return priorityOrderedLanguages;
		}

		private Language selected;

		public Language getSelected() {
			return selected;
		}

		public void setSelected(Language selected) {
			this.selected = selected;
		}

		public LanguageContext(Set<Language> priorityOrderedLanguages) {
			this.priorityOrderedLanguages = priorityOrderedLanguages;
		}
	}

	@Deprecated
	private Language resolveSelected(Locale current) {
		for (Language language : localeOrderedLanguages) {
			if (LocaleComparator.equals(current, language.getLocale())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Language matches locale=" + current + ", language=" + language);
				}
				return language;
			}
		}
		if (!priorityOrderedLanguages.isEmpty()) {
			Language language = priorityOrderedLanguages.iterator().next();
			if (logger.isDebugEnabled()) {
				logger.debug("Language doesn't match first assumed, language=" + language);
			}
			return language;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Language not found");
		}
		return null;
	}

	private void loadLanguagesMap() {
		this.languages = i18nService.listLanguageMap();
	}

	private void createOrderedLists() {
		localeOrderedLanguages = new TreeSet<>(new Comparator<Language>() {
			@Override
			public int compare(Language language, Language another) {
				return LocaleComparator.compare(language.getLocale(), another.getLocale());
			}
		});
		priorityOrderedLanguages = new TreeSet<>(new Comparator<Language>() {
			@Override
			public int compare(Language language, Language another) {
				if (language.getPriority() > another.getPriority())
					return 1;
				if (language.getPriority() < another.getPriority())
					return -1;
				return 0;
			}
		});
		// Each language goes into both sets; a duplicate under either comparator is dropped from
		// that set only.
		for (Locale locale : languages.keySet()) {
			Language language = languages.get(locale);
			localeOrderedLanguages.add(language);
			priorityOrderedLanguages.add(language);
			if (logger.isDebugEnabled()) {
				logger.debug("Language loaded: " + language);
			}
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
