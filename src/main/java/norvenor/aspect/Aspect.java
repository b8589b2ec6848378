/*
 * An ordered, serializable set of aspect members (advice and inter-type declarations) of one
 * project. Each added member gets the next free id, starting at getFirstId(); members are looked
 * up, replaced and removed by that id.
 */
package norvenor.aspect;

import norvenor.aspect.member.Advice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Aspect implements Serializable {

	private static final long serialVersionUID = 1L;

	private List members = new ArrayList();
	private int nextId = getFirstId();

	protected int getFirstId() {
		return 1;
	}

	public void addAspectMember(AspectMember member) {
		member.setId(nextId++);
		member.aspect = this;
		members.add(member);
	}

	/**
	 * Puts member in the place of the member with this id, or adds it when there is none.
	 */
	public void replaceAspectMember(int id, AspectMember member) {
		int index = indexOf(id);
		if (index < 0) {
			addAspectMember(member);
		} else {
			member.setId(id);
			member.aspect = this;
			members.set(index, member);
		}
	}

	public void removeAspectMember(int id) {
		int index = indexOf(id);
		if (index >= 0)
			members.remove(index);
	}

	public void removeAllAspectMember() {
		members.clear();
	}

	public AspectMember getAspectMember(int id) {
		int index = indexOf(id);
		return index < 0 ? null : (AspectMember) members.get(index);
	}

	public AspectMember[] getAllAspectMember() {
		return (AspectMember[]) members.toArray(new AspectMember[members.size()]);
	}

	public Advice[] getAllAdvice() {
		List list = new ArrayList();
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i) instanceof Advice)
				list.add(members.get(i));
		}
		return (Advice[]) list.toArray(new Advice[list.size()]);
	}

	public int size() {
		return members.size();
	}

	private int indexOf(int id) {
		for (int i = 0; i < members.size(); i++) {
			if (((AspectMember) members.get(i)).getId() == id)
				return i;
		}
		return -1;
	}
}
