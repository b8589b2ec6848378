/*
 * A dialog that edits one aspect member: after open, getAspectMember gives the edited member, or
 * null when the dialog was cancelled.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.AspectMember;

public interface IAspectMemberAttriDialog {

	int open();

	AspectMember getAspectMember();
}
