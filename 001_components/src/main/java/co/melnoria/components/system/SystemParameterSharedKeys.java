/*
 * String constants used as lookup keys for shared system parameters: registration, password reset,
 * terms, impressum, download, resources and support entries, plus a default mask for team
 * creation.
 */
package co.melnoria.components.system;

public class SystemParameterSharedKeys {

	/**
	 * Each value is the parameter name to look up, not the URL or text itself.
	 */
	public static final String PLANTVIEW_REGISTRATION_URL = "registrationUrl";
	
	public static final String PLANTVIEW_REGISTRATION_WEB_URL = "registrationWebUrl";
	
	public static final String PLANTVIEW_FORGOT_PASSWORD_URL = "forgotPasswordUrl";

	public static final String TEAM_CREATION_DEFAULT_MASK = "defaultMask";

	public static final String PLANTVIEW_TERMS_URL = "termsUrl";

	public static final String PLANTVIEW_IMPRESSUM_URL = "impressumUrl";
	
	public static final String PLANTVIEW_DOWNLOAD_URL = "downloadUrl";

	public static final String PLANTVIEW_RESOURCES_URL = "resourcesUrl";

	public static final String PLANTVIEW_SUPPORT_LINK = "supportLink";

	public static final String PLANTVIEW_SUPPORT_PHONE = "supportPhone";

}
