/*
 * Wraps a source viewer for typing Java statements, with Java partitioning, undo and redo, and a
 * context menu for clipboard actions. The constructor calls createArea, which tries the JDT debug
 * viewer and falls back to a plain SourceViewer if that class cannot be loaded. It then attaches a
 * document partitioned by the JDT text tools and sets layout hints. getText reads from the text
 * widget, setText writes into the document, and the undo manager is shared by the menu actions and
 * the key listener.
 */
package norvenor.ui.jface.java;

import norvenor.debug.Logger;

import org.eclipse.jdt.internal.debug.ui.JDISourceViewer;
import org.eclipse.jdt.internal.debug.ui.display.DisplayViewerConfiguration;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.ui.text.JavaTextTools;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class JavaStatementEditor  {
	
	/**
	 * This is the height hint in pixels for the viewer's layout data.
	 */
	final int HEIGHT = 110;
	
	public JavaStatementEditor( Composite parent ){
		createArea(parent);		
	} 	

	public void createArea(Composite parent){
		try{
			// If the debug UI viewer class is missing at runtime, NoClassDefFoundError is caught
			// and a plain SourceViewer is created instead.
			fViewer = new JDISourceViewer( parent , null , SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );
		}
		catch ( java.lang.NoClassDefFoundError e ){
			Logger.log(e);
			fViewer = new org.eclipse.jface.text.source.SourceViewer( parent , null , SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );
		}
		
		fViewer.setInput(parent);

		try {
			JavaTextTools tools = JavaPlugin.getDefault().getJavaTextTools();
			IDocument document = new Document();
			IDocumentPartitioner partitioner = tools.createDocumentPartitioner();
			// The partitioner is set on the document and then connected to it, so partitions exist
			// before the viewer receives the document.
			document.setDocumentPartitioner( partitioner );
			partitioner.connect( document );
			
			// This configuration sends content-assist requests to getCompletionProcessor.
			DisplayViewerConfiguration conf = new DisplayViewerConfiguration(){
				public IContentAssistProcessor getContentAssistantProcessor(){
					return JavaStatementEditor.this.getCompletionProcessor();
				}
			}; 	
			
			fViewer.configure( conf);
			fViewer.setDocument(document);
		}
		catch( java.lang.NoClassDefFoundError e ){
			// If the JDT classes are missing, the configuration and document steps are skipped but
			// the viewer is still set up below.
			Logger.log(e);
		}
		fViewer.setEditable(true);
		fViewer.getTextWidget().setFont(JFaceResources.getTextFont());
		GridData gdata = new GridData(GridData.FILL_BOTH);
		// The viewer fills the cell in both directions, with a preferred size of 400 wide by 110
		// high.
		gdata.heightHint = HEIGHT;
		gdata.widthHint = 400;

		fViewer.getControl().setLayoutData(gdata);		
  
		createContextMenu();
	}
	
	public String getText(){
		// The text is read from the widget itself, not from the document.
		return fViewer.getTextWidget().getText();
	}

	public void setText( String text ){
		fViewer.getDocument().set( text );
	}
	
	final IContentAssistProcessor getCompletionProcessor() {
		if (fCompletionProcessor == null) {
			try {
				fCompletionProcessor = null;
			}
			catch ( java.lang.NoClassDefFoundError e ){
			}
		}
		
		return fCompletionProcessor;
	}
	
	protected SourceViewer fViewer;
	private IContentAssistProcessor fCompletionProcessor;
	

	/**
	 * The undo history holds up to 10 steps.
	 */
	protected IUndoManager undoMgr = new TextViewerUndoManager( 10 );
	protected void createContextMenu(){
		MenuManager menuMgr = new MenuManager("#JavaStatementContextMenu");		
		Menu menu = menuMgr.createContextMenu( this.fViewer.getControl());
		menuMgr.add( new Separator("undoMenu") );

		// The undo manager must be connected to the viewer before it can record edits for the undo
		// and redo actions.
		undoMgr.connect( this.fViewer );		
		Action action = new Action() {
			public void run() {
				undoMgr.undo();
			}
		};
		action.setText( "undo   Ctrl+Z" );
		menuMgr.add( action );

		action = new Action() {
			public void run() {
				undoMgr.redo();
			}
		};
		action.setText( "redo   Ctrl+Y");
		menuMgr.add( action );		
		
		menuMgr.add( new Separator("editMenu") );	
		
		action = new Action() {
			public void run() {
				fViewer.getTextWidget().cut();
			}
		};
		action.setText("cut"); 
		menuMgr.add( action );

		action = new Action() {
			public void run() {
				fViewer.getTextWidget().copy();
			}
		};
		action.setText("copy"); 
		menuMgr.add( action );

		action = new Action() {
			public void run() {
				fViewer.getTextWidget().paste();
			}
		};
		action.setText("paste"); 
		menuMgr.add( action );

		// The menu is attached only after all actions have been added to the manager.
		fViewer.getControl().setMenu( menu );
	
		// Ctrl+Z (char 26) undoes, Ctrl+Y (char 25) redoes
		fViewer.getTextWidget().addKeyListener( new KeyListener(){
			public void keyReleased( KeyEvent e ){
			}
			// Only e.character is checked, not the key code or modifier state.
			public void keyPressed( KeyEvent e ){
				if( e.character == (char)26 ){
					undoMgr.undo();
				}
				else if( e.character == (char)25 ){
					undoMgr.redo();
				}
			}
		});
	}
	
}
// end of class
