/*
 * Manages debugger breakpoints through the JDT debug model: a method breakpoint on the
 * "breakpoint" method of norvenor.Norvenor, and plain line breakpoints. setNorvenorMethodBreakpoint
 * calls ClassFileCopy.copy for the project and then creates the method breakpoint only when no
 * matching marker is on the resource, while deleteNorvenorMethodBreakpoint deletes all matching
 * markers. Markers and hits are both matched by the same pair of type name and method name. The
 * listener, registered by the plugin on start, schedules a step-return whenever that method
 * breakpoint is hit, so the suspended thread goes on to the method's caller.
 */
package norvenor.adviceUtil;

import norvenor.weaver.ClassFileCopy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.Message;
import org.eclipse.jdt.debug.core.IJavaBreakpoint;
import org.eclipse.jdt.debug.core.IJavaBreakpointListener;
import org.eclipse.jdt.debug.core.IJavaDebugTarget;
import org.eclipse.jdt.debug.core.IJavaLineBreakpoint;
import org.eclipse.jdt.debug.core.IJavaMethodBreakpoint;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jdt.debug.core.IJavaType;
import org.eclipse.jdt.debug.core.JDIDebugModel;

public class BreakPointSetterUtil {
	/**
	 * The fully qualified class name, compared against breakpoint type names and against marker
	 * attributes.
	 */
	public static final String breakpointTypeName = norvenor.Norvenor.class.getName();
	
	public static final String breakpointMethodName = "breakpoint";
	
	public static final IJavaBreakpointListener breakpointListener = new NorvenorBreakpointListener();
	
	static class NorvenorBreakpointListener implements IJavaBreakpointListener {

		private NorvenorBreakpointListener() {
		}

		// implement only breakpointHit(IJavaThread,IJavaBreapoint)
		public void addingBreakpoint(IJavaDebugTarget target, IJavaBreakpoint breakpoint) {
		}
		
		public int installingBreakpoint(IJavaDebugTarget target, IJavaBreakpoint breakpoint, IJavaType type) {
			return SUSPEND;
		}
		
		public void breakpointInstalled(IJavaDebugTarget target, IJavaBreakpoint breakpoint) {
		}
		
		/**
		 * Only a method breakpoint whose type and method both match gets the extra step; every
		 * breakpoint, matching or not, still returns SUSPEND.
		 */
		public int breakpointHit(final IJavaThread thread, IJavaBreakpoint breakpoint) {
			if(breakpoint instanceof IJavaMethodBreakpoint) {
				final IJavaMethodBreakpoint jmb = (IJavaMethodBreakpoint)breakpoint;
				try {
					final String typeName = jmb.getTypeName();
					if(typeName.equals(BreakPointSetterUtil.breakpointTypeName)
							&& jmb.getMethodName().equals(BreakPointSetterUtil.breakpointMethodName)) {
						// The step is posted through DebugPlugin.asyncExec, so it runs after this
						// callback has returned rather than inside it.
						Runnable r = new Runnable() {
							public void run() {
								try {
									thread.stepReturn();
								} catch (DebugException e) {
									e.printStackTrace();
								}
							}
						};
						
						DebugPlugin.getDefault().asyncExec(r);
					}
				} catch (Exception e) {
					// A failure while reading the breakpoint's names is logged, no step is
					// scheduled, and the thread is still suspended.
					norvenor.debug.Logger.log(e);
				}
			}
			
			return SUSPEND;
		}
		
		public void breakpointRemoved(IJavaDebugTarget target, IJavaBreakpoint breakpoint) {
		}
		
		public void breakpointHasRuntimeException(IJavaLineBreakpoint breakpoint, DebugException exception) {
		}
		
		public void breakpointHasCompilationErrors(IJavaLineBreakpoint breakpoint, Message[] errors) {
		}
	}

    private static IJavaBreakpoint addNorvenorMethodBreakPoint(IResource resource) throws CoreException {
    	// A null signature matches any overload; the arguments ask for a stop on entry only, not
    	// on exit or native-only, with hit count 0, and register the breakpoint with the
    	// breakpoint manager.
    	return JDIDebugModel.createMethodBreakpoint(
    			resource,
    			breakpointTypeName,
				breakpointMethodName,
				null,
				true,
				false,
				false,
				0,
				-1,
				-1,
				0,
				true,
				null);
    }

    public static void setNorvenorMethodBreakpoint(IProject resource) {
    	try {
    		IJavaProject project = JavaCore.create(resource.getProject());
    		// The copy runs on every call, even when the breakpoint already exists.
    		ClassFileCopy.copy(project, new Class[] { norvenor.Norvenor.class });
    		IMarker[] markers = getBreakpointMarkers(resource);
			// Repeated calls therefore add no duplicates: once a matching marker is found, nothing
			// is created.
			if(markers.length == 0) {
	    		addNorvenorMethodBreakPoint(resource);
			}
    	} catch (CoreException e) {
    		norvenor.debug.Logger.log(e);
    	}
    }
    
    public static void deleteNorvenorMethodBreakpoint(IResource resource) {
    	try {
			IMarker[] markers = getBreakpointMarkers(resource);
			for(int i = 0; i < markers.length; i++) {
				// Every matching marker on the resource is deleted; a null resource yields no
				// markers, so the loop does nothing.
				markers[i].delete();
			}
    	} catch (CoreException e) {
    		norvenor.debug.Logger.log(e);
    	}
    }
    
    private static IMarker[] getBreakpointMarkers(IResource resource) throws CoreException {
        if (resource == null) {
        	return new IMarker[0];
        }
        
        // DEPTH_ZERO restricts the search to markers on the resource itself, and the true flag
        // includes subtypes of the breakpoint marker type.
        IMarker[] markers = resource.findMarkers(IBreakpoint.BREAKPOINT_MARKER, true, IResource.DEPTH_ZERO);

        List breakpointMarkers = new ArrayList();
        for (int i = 0; i < markers.length; i++) {
        	IMarker marker = markers[i];
        	// Markers that no longer exist are skipped so that getAttributes is not called on
        	// them.
        	if (marker.exists()) {
	       		Map attribute = marker.getAttributes();
	       		Object typeName = attribute.get("org.eclipse.jdt.debug.core.typeName");
	       		Object methodName = attribute.get("org.eclipse.jdt.debug.core.methodName");
	
	       		// Both names must match exactly; a marker lacking either attribute is ignored.
	       		if(typeName != null && typeName.equals(BreakPointSetterUtil.breakpointTypeName)
	       				&& methodName != null && methodName.equals(BreakPointSetterUtil.breakpointMethodName)) {
	       			breakpointMarkers.add(marker);
	       		}
        	}
        }
        
        IMarker[] tmp = new IMarker[breakpointMarkers.size()];
        breakpointMarkers.toArray(tmp);
        return tmp;
    }
    
    public static void addLineBreakPoint(IFile file, String typeName, int lineNumber) {
    	try {
	    	// A breakpoint is created only when none exists for this type and line; the -1 values
	    	// leave the character range unset, with hit count 0, registered, and no extra
	    	// attributes.
	    	IJavaBreakpoint b = JDIDebugModel.lineBreakpointExists(typeName, lineNumber);
	    	if(b == null) {
				JDIDebugModel.createLineBreakpoint(
						file,
						typeName,
						lineNumber,
						-1,
						-1,
						0,
						true,
						null);
			}
    	} catch(Exception e) {
    		// Any failure is logged and leaves no breakpoint behind.
    		norvenor.debug.Logger.log(e);
    	}
    }
}
