/*
 * Models one outgoing email message that is assembled by chaining setters, each of which returns
 * the same instance. The to, cc and bcc addresses are held as insertion-ordered sets, and a body
 * string is paired with an HTML flag. Attachment and inline parts sit in lists that are created on
 * first add. A sender can call the has and is queries and isMultipart to decide how to build the
 * real message. It can then read recipients as arrays, which are never null, or as copied lists,
 * which are null when never assigned.
 */
package co.melnoria.components.email;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.core.io.InputStreamSource;
import org.springframework.core.io.Resource;

public class Envelope {

	private String subject;
	private String body;
	private String from;
	/**
	 * Each recipient set stays null until it is assigned or first added to. The add methods then
	 * create a LinkedHashSet, so the order of adding is kept and a repeated address is stored
	 * once.
	 */
	private Set<String> toList;
	private Set<String> ccList;
	private Set<String> bccList;
	/**
	 * Defaults to false, so isText reports true until an HTML setter or setHtml(true) runs.
	 */
	private boolean html;
	/**
	 * Both part lists stay null until first filled through the protected lazy accessors below, so
	 * the public getters can return null.
	 */
	private List<AttachPart> attachments;
	private List<InlinePart> inlines;

	public boolean hasSubject() {
		return Objects.nonNull(subject);
	}

	public String getSubject() {
		return subject;
	}

	public Envelope setSubject(String subject) {
		this.subject = subject;
		return this;
	}

	public boolean isHtml() {
		return html;
	}

	public boolean isText() {
		return !isHtml();
	}

	public boolean hasBody() {
		return Objects.nonNull(body);
	}

	public String getBody() {
		return body;
	}

	/**
	 * Delegates with false, so an earlier HTML flag is cleared along with setting the body.
	 */
	public Envelope setTextBody(String body) {
		return setBody(body, false);
	}

	public Envelope setHtmlBody(String body) {
		html = true;
		this.body = body;
		return this;
	}

	public Envelope setBody(String body, boolean isHtml) {
		html = isHtml;
		this.body = body;
		return this;
	}

	/**
	 * Replaces only the text and keeps whatever html flag was already set; call setHtml or a typed
	 * setter when the format matters.
	 */
	public Envelope setBody(String body) {
		this.body = body;
		return this;
	}

	public Envelope setHtml(boolean isHtml) {
		html = isHtml;
		return this;
	}

	public String getFrom() {
		return from;
	}

	public Envelope setFrom(String from) {
		this.from = from;
		return this;
	}

	public boolean hasTo() {
		return Objects.nonNull(toList) && !toList.isEmpty();
	}

	public String[] getToArray() {
		return listToArray(toList);
	}

	/**
	 * Returns a fresh list copied in the set's iteration order, or null when no set exists, unlike
	 * getToArray, which gives an empty array.
	 */
	public List<String> getToList() {
		return Objects.nonNull(toList) ? toList.stream().collect(Collectors.toList()) : null;
	}

	/**
	 * Stores the given set itself rather than a copy, so later addTo calls write into the caller's
	 * set.
	 */
	public Envelope setToList(Set<String> toList) {
		this.toList = toList;
		return this;
	}

	public Envelope addTo(String to) {
		if (toList == null) {
			toList = new LinkedHashSet<>();
		}
		toList.add(to);
		return this;
	}

	/**
	 * Merges every address of the given set; addresses already present are kept once.
	 */
	public Envelope addTo(Set<String> to) {
		if (toList == null) {
			toList = new LinkedHashSet<>();
		}
		toList.addAll(to);
		return this;
	}

	public boolean hasCc() {
		return Objects.nonNull(ccList) && !ccList.isEmpty();
	}

	public String[] getCcArray() {
		return listToArray(ccList);
	}

	public List<String> getCcList() {
		return Objects.nonNull(ccList) ? ccList.stream().collect(Collectors.toList()) : null;
	}

	public Envelope setCcList(Set<String> ccList) {
		this.ccList = ccList;
		return this;
	}

	public Envelope addCc(String cc) {
		if (ccList == null) {
			ccList = new LinkedHashSet<>();
		}
		ccList.add(cc);
		return this;
	}

	public boolean hasBcc() {
		return Objects.nonNull(bccList) && !bccList.isEmpty();
	}

	public String[] getBccArray() {
		return listToArray(bccList);
	}

	public List<String> getBccList() {
		return Objects.nonNull(bccList) ? bccList.stream().collect(Collectors.toList()) : null;
	}

	public Envelope setBccList(Set<String> bccList) {
		this.bccList = bccList;
		return this;
	}

	public Envelope addBcc(String bcc) {
		if (bccList == null) {
			bccList = new LinkedHashSet<>();
		}
		bccList.add(bcc);
		return this;
	}

	public List<AttachPart> getAttachments() {
		return attachments;
	}

	/**
	 * Creates the list on first use so the add methods never meet null; subclasses reach it
	 * through this protected accessor.
	 */
	protected List<AttachPart> attachments() {
		if (attachments == null) {
			attachments = new ArrayList<>();
		}
		return attachments;
	}

	public Envelope setAttachments(List<AttachPart> attachments) {
		this.attachments = attachments;
		return this;
	}

	public Envelope addAttachment(String name, String contentType, InputStreamSource resource) {
		attachments().add(new AttachPart(name, contentType, resource));
		return this;
	}

	public boolean hasAttachments() {
		return attachments != null && !attachments.isEmpty();
	}

	public List<InlinePart> getInlines() {
		return inlines;
	}

	protected List<InlinePart> inlines() {
		if (inlines == null) {
			inlines = new ArrayList<>();
		}
		return inlines;
	}

	public Envelope setInlines(List<InlinePart> inlines) {
		this.inlines = inlines;
		return this;
	}

	public Envelope addInline(String cid, Resource resource) {
		inlines().add(new InlinePart(cid, resource));
		return this;
	}

	public boolean hasInlines() {
		return Objects.nonNull(inlines) && !inlines.isEmpty();
	}

	/**
	 * True when at least one attachment or inline part exists; an empty list that was set
	 * explicitly counts as none.
	 */
	public boolean isMultipart() {
		return hasAttachments() || hasInlines();
	}

	/**
	 * Null and empty sets both yield a zero-length array, so callers can pass the result on
	 * without a null check; otherwise the elements come out in iteration order.
	 */
	protected String[] listToArray(Set<String> set) {
		if(Objects.nonNull(set) && !set.isEmpty()) {
		    return set.toArray(new String[set.size()]);
		}
		return new String[0];
	}

	/**
	 * Starts an empty envelope for a chain such as base().setSubject(...).addTo(...).
	 */
	public static final Envelope base() {
		return new Envelope();
	}

	@Override
	public String toString() {
		// Prints only non-null fields, apart from html, which always appears, under the label
		// Email; all but the last entry end with a newline and a space.
		StringBuilder builder = new StringBuilder();
		builder.append("Email [");
		if (from != null) {
			builder.append("from=");
			builder.append(from);
			builder.append("\n ");
		}
		if (toList != null) {
			builder.append("toList=");
			builder.append(toList);
			builder.append("\n ");
		}
		if (ccList != null) {
			builder.append("ccList=");
			builder.append(ccList);
			builder.append("\n ");
		}
		if (bccList != null) {
			builder.append("bccList=");
			builder.append(bccList);
			builder.append("\n ");
		}
		if (subject != null) {
			builder.append("subject=");
			builder.append(subject);
			builder.append("\n ");
		}
		builder.append("html=");
		builder.append(html);
		builder.append("\n ");
		if (body != null) {
			builder.append("body=");
			builder.append(body);
			builder.append("\n ");
		}
		if (attachments != null) {
			builder.append("attachments=");
			builder.append(attachments);
			builder.append("\n ");
		}
		if (inlines != null) {
			builder.append("inlines=");
			builder.append(inlines);
		}
		builder.append("]");
		return builder.toString();
	}

}
