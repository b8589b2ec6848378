/*
 * Builds a panel with a project chooser, a type chooser and a tree viewer that shows search
 * results rooted at projects. The user first picks a project, whose name is stored in a read-only
 * text field; the type button then opens a type dialog limited to that project, finds or creates
 * the project's root node in topProjects, and attaches a new "type" query holding the chosen type.
 * topProjects is the viewer's input list, so adding to it and calling refresh makes new roots and
 * queries appear. The project must be chosen first; otherwise the type button only shows a
 * warning.
 */
package norvenor.search.ui;

import norvenor.debug.Logger;
import norvenor.search.engine.ReferenceEngine;
import norvenor.search.engine.TypeEngine;
import norvenor.search.engine.parser.Engine;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 検索の結果を表示するコンポジット．
 *
 **/
public class QuerySearchComposite extends Composite {
	//選択したプロジェクト
	private  Text text_projectName = null;
	
	//プロジェクトを選択するボタン
	private Button button_projectSelect = null;
	
	//サーチ結果を表示するビューア
	private QueryBrowseViewer viewer = null;
	
	//クラスを選択するボタン
	private Button button_classSelect = null;
	
	//ちょっと分けるためのコンポジット
	private Composite blank = null;
	
	/**
	 * レイアウトと、コントロールを作成する　
	 */
	public QuerySearchComposite(Composite parent, int style) {
		super(parent, style);
		// Child widgets are created before the layout step because initializeLayout sets layout
		// data on each of them; topProjects is already set here because field initializers run
		// right after super returns.
		createComposite();
		initializeLayout();
	}
		
	void createComposite() {
		//選択したプロジェクト
		text_projectName = new Text (this, SWT.BORDER);
		text_projectName.setEditable(false);
		
		//プロジェクトを選択するボタン
		button_projectSelect = new Button(this, SWT.NORMAL);
		button_projectSelect.setText("select project");
		button_projectSelect.addSelectionListener(new ProjectSelectListenner());
		
		//ちょっと分けるためのコンポジット
		blank = new Composite(this, SWT.NORMAL);
		
		//クラスを選択するボタン
		button_classSelect = new Button(this, SWT.NORMAL);
		button_classSelect.setText("select type");
		button_classSelect.addSelectionListener(new TypeSelectListenner());
		
		//サーチ結果を表示するビューア
		viewer = new QueryBrowseViewer(this);
		// The viewer keeps this list as its input, so later additions show after refresh without
		// setting input again.
		viewer.setInput(topProjects);
	}	
	
	/**
	 * デバッグのためのメソッド
	 *
	 */
	private void debugElement() {
		try {
			String projectName = "norvenorDemo";
			String typeName = "figure.Rect";
			IJavaProject jProject = Engine.getJavaProject(projectName);
			IType type = jProject.findType(typeName);
			SearchTargetElement project = new SearchTargetElement(null, jProject);
			QueryElement qe = new QueryElement("type", new IJavaElement[] {type});
			
			SearchTargetElement el = qe.matches[0];
			QueryElement methods = TypeEngine.getMethods(type);
			el.addQuery(methods);
			SearchTargetElement[] methodArray = methods.getMatches();
			for (int i = 0; i < methodArray.length; i++) {
				SearchTargetElement method = methodArray[i];
				if (method.getJavaElement().getElementName().equals("setPosition")) {
					QueryElement rm = ReferenceEngine.getMethods((IMember)method.getJavaElement(), true);
					method.addQuery(rm);
				}
			}
			
			project.addQuery(qe);
			topProjects.add(project);
			viewer.refresh();
			viewer.expandToLevel(qe, -1);
		} catch (Exception e) {
			Logger.log(e);
		}
	}
	
	/**
	 * コンポジットのレイアウト設定
	 */	
	void initializeLayout() {
		// Four equal-width columns: the project text and its button each span two columns on the
		// first row, the blank spacer and the type button share the second row, and the viewer
		// takes the area below.
		GridLayout layout = new GridLayout(4, true);
		layout.horizontalSpacing = 4;
		setLayout(layout);
			
		//選択したプロジェクト
		GridData gdata = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdata.heightHint = 15;
		gdata.horizontalSpan = 2;
		text_projectName.setLayoutData(gdata);
		
		//プロジェクトを選択するボタン
		gdata = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdata.horizontalSpan = 2;
		button_projectSelect.setLayoutData(gdata);
		
		//ちょっと分けるためのコンポジット
		gdata = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdata.heightHint = 15;
		gdata.horizontalSpan = 2;
		blank.setLayoutData(gdata);
		
		//クラスを選択するボタン
		gdata = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdata.horizontalSpan = 2;
		button_classSelect.setLayoutData(gdata);
		
		//サーチ結果を表示するビューア
		gdata = new GridData(GridData.FILL_BOTH);
		gdata.horizontalSpan = 10;
		viewer.getControl().setLayoutData(gdata);
	}
	
	public IJavaProject getJavaProject() {
		String projectName = text_projectName.getText() ;
		// An empty field means no project was chosen yet, and null is returned so selectType can
		// warn instead of searching.
		if (projectName == null || projectName.equals("")) {
			return null;
		}
		return Engine.getJavaProject(projectName);
	}

	/**
	 * Root nodes of the tree, one SearchTargetElement per project; newly seen projects are added
	 * at the front.
	 */
	private List topProjects = new LinkedList(); 
	
	class ProjectSelectListenner implements SelectionListener {
		/**
		 * プロジェクトを選択するときのイベントです。
		 */
		public void widgetSelected(SelectionEvent e) {
			//各プロジェクトを取得します。
			IWorkspaceRoot rootResource = ResourcesPlugin.getWorkspace().getRoot();
			IProject[] projects = rootResource.getProjects();
					
			// Workbench本体からリソースのアダプタ取得
			ILabelProvider labelProvider = new WorkbenchLabelProvider();

			//ダイアログを表示し、選択させます。
			ElementListSelectionDialog dialog =
				new ElementListSelectionDialog (getShell(), labelProvider); 
			// Several projects may be selected, but only the first selected one is stored in the
			// text field.
			dialog.setMultipleSelection(true);
			dialog.setTitle ("Project Selection"); 
			dialog.setMessage ("Chose projects to clean:"); 
			dialog.setElements (projects); 
			int ok = dialog.open();

			//選択したものをテキストに設定します。
			if (ok == Window.OK) {
				Object[] selected = dialog.getResult();
				IProject project = (IProject)selected[0];
				text_projectName.setText(project.getName());
			} else {
				// On cancel the field keeps its previous project name.
				return;
			}
			
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	class TypeSelectListenner implements SelectionListener {
		/**
		 * タイプを選択するときのイベントです。
		 */
		public void widgetSelected(SelectionEvent e) {
			try {
				//JavaスタイルのTypeダイアログを表示します。
				IType type = selectType();
				if (type == null) {
					return;
				} 

				boolean include = false;
				// A fresh project node is built to compare string forms; if an existing root
				// matches, that root is reused so queries for one project gather under a single
				// node.
				SearchTargetElement project = new SearchTargetElement(null, type.getJavaProject());
				Iterator it = topProjects.iterator();
				// The loop does not stop at a match, so if several roots match, the last one is
				// used.
				while (it.hasNext()) {
					SearchTargetElement st = (SearchTargetElement) it.next();
					if (st.stringElement.equals(project.stringElement)) {
						project = st;
						include = true;
					}
				}
				if (!include) {
					topProjects.add(0, project);
				}

				// Wraps the type in a one-result "type" query; addQuery then links the query to
				// the project node and places it first among that node's queries.
				QueryElement qe = new QueryElement("type", new IJavaElement[] {type});
				new SearchTargetElement(qe, type);
				project.addQuery(qe);

				//プロジェクトは選択しません。
				viewer.refresh();
				// Expands the new query through all levels, -1 meaning no depth limit, while other
				// nodes keep their state.
				viewer.expandToLevel(qe, -1);

			} catch (Exception exce) {
				Logger.log(exce);
			}
				
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}	
		
	public IType selectType() throws JavaModelException {
		initializeLayout();

		// ターゲット・プロジェクトの入ったスコープを作成します。
		IJavaSearchScope scope = null;
		// The search scope holds only the project named in the text field.
		IJavaProject project = getJavaProject();
		if (project != null) {
			scope = SearchEngine.createJavaSearchScope(new IJavaElement[]{project});
		} else {
			MessageDialog.openWarning(this.getShell(), "Confirm", "Select Project");
			return null;
		}

		//クラスダイアログを作成し、表示します。
		int type_const = IJavaElementSearchConstants.CONSIDER_CLASSES | IJavaElementSearchConstants.CONSIDER_INTERFACES;
		final SelectionDialog dialog = JavaUI.createTypeDialog(this.getShell(), 
											new ProgressMonitorDialog(this.getShell()), 
											scope, 
											type_const, 
											false);
		dialog.setTitle("Select Class or Interface");
		dialog.setMessage("Select Class or Interface");

		int result = dialog.open();
		//キャンセルが押されたかどうかの判断
		if (result == Window.CANCEL) {
			return null;
		}
		
		//結果からタイプを取り出して返します。
		Object[] types = dialog.getResult();
		// A result with no types is treated like cancel and gives null; otherwise the first type
		// is returned.
		if (types != null && types.length != 0) {
			return (IType)types[0];
		} else {
			return null;
		}
		
	}

}
