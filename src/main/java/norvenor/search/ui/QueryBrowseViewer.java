/*
 * Shows search targets and the queries attached to them as a tree, and drives new searches through
 * a context menu. The menu is rebuilt each time it opens, from the first selected node: packages,
 * types and methods get search actions, query nodes get a remove action, and members also get
 * declaringType and pointcut actions. Each search action asks one of the engines for a
 * QueryElement, and addQuery hangs it under the selected SearchTargetElement, then refreshes and
 * expands it. A double click opens the selected element in a Java editor.
 */
package norvenor.search.ui;

import norvenor.aspect.AspectMember;
import norvenor.debug.Logger;
import norvenor.search.engine.MemberEngine;
import norvenor.search.engine.PackageEngine;
import norvenor.search.engine.ReferenceEngine;
import norvenor.search.engine.TypeEngine;
import norvenor.ui.editor.AspectMemberAddRemoveUtil;
import norvenor.ui.widget.tree.CandidateTreeNodeCreater;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;

public class QueryBrowseViewer extends TreeViewer {

    public QueryBrowseViewer(Composite parent) {
        // The tree gets a border and both scroll bars.
        super(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        setLabelProvider(new ViewLabelProvider());
        setContentProvider(new TreeContentProvider());
        addDoubleClickListener(new TreeViewDoubleClickListener());
        addContextMenu();
    }

    /**
     * Returns null unless the first selected node is a SearchTargetElement, so query nodes yield
     * null here.
     */
    public IJavaElement getSelectedJavaElement() {
        SearchTargetElement target = getSelectedSearchElement();
        if (target != null){
            return target.getJavaElement();
        }
        return null;
    }
    
    public SearchTargetElement getSelectedSearchElement(){
        Object target = getTargetObject();
        if (target instanceof SearchTargetElement){
            return (SearchTargetElement) target;
        }
        return null;
    }
    
    /**
     * Only the first node of a multiple selection is used, and on an empty selection this returns
     * null.
     */
    public Object getTargetObject() {
        ISelection selection = getSelection();
        return ((IStructuredSelection) selection).getFirstElement();
    }

    protected void addContextMenu() {
        // The menu is empty here; the listener fills it each time it is about to show.
        MenuManager manager = new MenuManager("#NorvenorQueryBrowserContextMenu");
        manager.addMenuListener(new QueryBrowseMenuListenner());
        getControl().setMenu(manager.createContextMenu(getControl()));
    }

    class QueryBrowseMenuListenner implements IMenuListener {
        public void menuAboutToShow(IMenuManager manager) {
            // Clears the entries left from the last opening, which would otherwise pile up with
            // each new selection.
            manager.removeAll();
            manager.add(new Separator("norvenor.query"));
            IJavaElement targetEl = getSelectedJavaElement();
            if (targetEl != null) {
                if (targetEl instanceof IPackageFragment) {
                    addPackageActions((IPackageFragment) targetEl, manager);
                } else if (targetEl instanceof IType) {
                    addTypeActions((IType) targetEl, manager);
                } else if (targetEl instanceof IMethod) {
                    addMethodActions((IMethod) targetEl, manager);
                }
            } else {
                Object target = getTargetObject();
                if (target instanceof QueryElement) {
                    addQueryActions((QueryElement) target, manager);
                }
            }
            // IType and IMethod are IMember too, so they get these entries after their own, and a
            // field gets only these. On null, instanceof is false.
            if (targetEl instanceof IMember) {
                addMemberAction((IMember) targetEl, manager);
                manager.add(new Separator("norvenor.query.pointcut"));
                addPointcutAction((IMember) targetEl, manager);
            }
        }
    }

    /**
     * Takes the query off the target element it hangs under and refreshes so its subtree
     * disappears from the tree.
     */
    void addQueryActions(final QueryElement query, IMenuManager manager) {
        Action action = new Action() {
            public void run() {
                SearchTargetElement se = query.getTargetElement();
                se.removeQuery(query);
                QueryBrowseViewer.this.refresh();
            }
        };
        action.setText("remove query");
        manager.add(action);
    }

    void addPackageActions(final IPackageFragment pack, IMenuManager manager) {
        Action action = new Action() {
            public void run() {
                QueryElement q = PackageEngine.getTypes(pack);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("type");
        manager.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = PackageEngine.getClasses(pack);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("class");
        manager.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = PackageEngine.getInterfaces(pack);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("interface");
        manager.add(action);
    }

    /**
     * Labels of the three submenus that addTypeActions builds.
     */
    final String MEMBERS = "members";
    final String REFERENCES = "references";
    final String HIERARCHY = "hierarchy";

    /**
     * Puts package directly in the menu and groups the remaining searches into submenus, which
     * appear in the order members, hierarchy, references.
     */
    void addTypeActions(final IType type, IMenuManager manager) {
        MenuManager getMembers = new MenuManager(MEMBERS);
        MenuManager getReferences = new MenuManager(REFERENCES);
        MenuManager getHierarchy = new MenuManager(HIERARCHY);
        Action action = new Action() {
            public void run() {
                QueryElement q = TypeEngine.getPackage(type);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("package");
        manager.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = TypeEngine.getFields(type);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("field");
        getMembers.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = TypeEngine.getMethods(type);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("method");
        getMembers.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = TypeEngine.getConstructors(type);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("constructor");
        getMembers.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = TypeEngine.getSuperTypes(type);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("superType");
        getHierarchy.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = TypeEngine.getSubTypes(type);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("subType");
        getHierarchy.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = ReferenceEngine.getTypes(type, true);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("referenceType");
        getReferences.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = ReferenceEngine.getMethods(type, true);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("referenceMethod");
        getReferences.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = ReferenceEngine.getFields(type, true);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("referenceField");
        getReferences.add(action);
        manager.add(getMembers);
        manager.add(getHierarchy);
        manager.add(getReferences);
    }

    /**
     * A method offers only the three reference searches, each passing the method itself to
     * ReferenceEngine.
     */
    void addMethodActions(final IMethod method, IMenuManager manager) {
        Action action = new Action() {
            public void run() {
                QueryElement q = ReferenceEngine.getTypes(method, true);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("referenceType");
        manager.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = ReferenceEngine.getMethods(method, true);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("referenceMethod");
        manager.add(action);
        action = new Action() {
            public void run() {
                QueryElement q = ReferenceEngine.getFields(method, true);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("referenceField");
        manager.add(action);
    }

    /**
     * Actions that call this are only offered when a Java element, and so a SearchTargetElement,
     * was selected when the menu opened. The refresh must come before the expand so that the
     * viewer has a node for q, and -1 expands every level below it.
     */
    void addQuery(QueryElement q) {
        SearchTargetElement se = getSelectedSearchElement();
        se.addQuery(q);
        refresh();
        expandToLevel(q,-1);
    }

    /**
     * The declaringType search is offered for every member, types included.
     */
    void addMemberAction(final IMember member, IMenuManager manager) {
        Action action = new Action() {
            public void run() {
                QueryElement q = MemberEngine.getDecType(member);
                QueryBrowseViewer.this.addQuery(q);
            }
        };
        action.setText("declaringType");
        manager.add(action);
    }
    
    void addPointcutAction(final IMember member, IMenuManager manager){
        Action action = new Action() {
            public void run() {
                QueryBrowseViewer.this.makePointcut(member);
            }
        };
        action.setText("pointcut");
        manager.add(action);
    }

    /**
     * Builds aspect members for the selected member, scoped by the element that the parent
     * reference query searched from, and adds them to the member's project.
     */
    void makePointcut(IMember member){
        IProject project = member.getJavaProject().getProject();
        IJavaElement within = null;
        // Any exception here, including a missing parent query, is logged and leaves within as
        // null, which is passed on as it is.
        try {
            if (getSelectedSearchElement().getParentQuery().isReferenceQuery()){
                within = getSelectedSearchElement().getParentQuery().getTargetElement().getJavaElement();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        // The shell is passed so that the creator can open dialogs over this viewer. An empty
        // result skips the rest.
        AspectMember[] am = CandidateTreeNodeCreater.createAspectMember(member,within,getControl().getShell());
        try {
            if (am.length>0){
                SearchTargetElement se = getSelectedSearchElement();
                // Copies the chain from the selected element up to its root, alternating element
                // and query clones linked both ways. With element E2 under query Q1 whose target
                // E1 has no parent query: Q1 is cloned with E2's copy, that copy's parentQuery
                // becomes the Q1 clone, E1 is cloned with the Q1 clone and set as its
                // targetElement, se moves to E1, and the loop ends.
                SearchTargetElement match = se.clone(null);
                for (;se.getParentQuery()!=null;){
                    QueryElement childQuery = se.getParentQuery().clone(match);
                    match.parentQuery = childQuery;
                    match = childQuery.getTargetElement().clone(childQuery);
                    childQuery.targetElement = match;
                    se = se.getParentQuery().getTargetElement();
                }
                // Runs only when at least one aspect member was created; an exception in the copy
                // above skips it and is logged.
                AspectMemberAddRemoveUtil.add(project,am);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }
    
    class TreeViewDoubleClickListener implements IDoubleClickListener {
        public void doubleClick(DoubleClickEvent event) {
            try {
                // Query nodes give null here, so a double click on them does nothing.
                IJavaElement jelement = getSelectedJavaElement();
                if (jelement != null) {
                    // The editor is opened first so that the element can then be revealed in it.
                    // Failures such as an element that cannot be opened are logged, not shown to
                    // the user.
                    IEditorPart editor = JavaUI.openInEditor(jelement);
                    JavaUI.revealInEditor(editor, jelement);
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }
}
