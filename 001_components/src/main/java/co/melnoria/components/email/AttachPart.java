package co.melnoria.components.email;

import org.springframework.core.io.InputStreamSource;

/**
 * Pairs an attachment file name and content type with the source added through
 * Envelope.addAttachment.
 */
public class AttachPart {

	private String name;
	private String contentType;
	private InputStreamSource resource;

	public AttachPart(String name, String contentType, InputStreamSource resource) {
		this.name = name;
		this.contentType = contentType;
		this.resource = resource;
	}

	public String getName() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStreamSource getResource() {
		return resource;
	}

}
