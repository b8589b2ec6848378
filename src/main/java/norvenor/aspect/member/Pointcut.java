/*
 * Selects the join points an advice applies to. Each kind of pointcut is a subclass; the Weaver
 * finds the join points of each kind.
 */
package norvenor.aspect.member;

import java.io.Serializable;

public abstract class Pointcut implements Serializable {

	private static final long serialVersionUID = 1L;
}
