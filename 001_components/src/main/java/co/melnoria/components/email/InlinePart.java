/*
 * Pairs a content id with the resource to embed under it; Envelope.addInline creates these through
 * the two-argument constructor.
 */
package co.melnoria.components.email;

import org.springframework.core.io.Resource;

public class InlinePart {

	private String cid;
	private Resource resource;

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * No-argument form, to be filled through the setters.
	 */
	public InlinePart() {
	}

	public InlinePart(String cid, Resource resource) {
		this.cid = cid;
		this.resource = resource;
	}

	@Override
	public String toString() {
		return "InlinePart [" + (cid != null ? "cid=" + cid + ", " : "") + (resource != null ? "resource=" + resource : "") + "]";
	}

}
