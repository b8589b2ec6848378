/*
 * Base of everything an aspect holds: an id given by the aspect that stores the member, the
 * aspect itself, and whether the member is enabled for weaving.
 */
package norvenor.aspect;

import java.io.Serializable;

public abstract class AspectMember implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 until an aspect stores the member.
	 */
	private int id = -1;
	private boolean avail = true;
	Aspect aspect;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isAvail() {
		return avail;
	}

	public void setAvail(boolean avail) {
		this.avail = avail;
	}

	public Aspect getAspect() {
		return aspect;
	}
}
