/*
 * Weaves the advice and inter-type declarations of an aspect, and the line advice of a source
 * file, into one class with Javassist. Each enabled advice whose pointcut matches a join point is
 * inserted BEFORE or AFTER it, with thisJoinPoint replaced through JoinPointContext. A statement
 * that does not compile is recorded as a WeaveErrorLog and weaving goes on with the rest.
 */
package norvenor.aspect.weaver;

import norvenor.aspect.Aspect;
import norvenor.aspect.AspectMember;
import norvenor.aspect.LineAspect;
import norvenor.aspect.joinpoint.JoinPointContext;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.member.pointcut.AllLinesPointcut;
import norvenor.aspect.member.pointcut.CastPointcut;
import norvenor.aspect.member.pointcut.ClassMemberPointcut;
import norvenor.aspect.member.pointcut.ConstructorCallPointcut;
import norvenor.aspect.member.pointcut.ConstructorExecutionPointcut;
import norvenor.aspect.member.pointcut.GetPointcut;
import norvenor.aspect.member.pointcut.HandlerPointcut;
import norvenor.aspect.member.pointcut.InstanceofPointcut;
import norvenor.aspect.member.pointcut.MethodCallPointcut;
import norvenor.aspect.member.pointcut.MethodExecutionPointcut;
import norvenor.aspect.member.pointcut.SetPointcut;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.FieldPattern;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.weaver.ClassSrcFileRec;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LineNumberAttribute;
import javassist.expr.Cast;
import javassist.expr.Expr;
import javassist.expr.ExprEditor;
import javassist.expr.FieldAccess;
import javassist.expr.Handler;
import javassist.expr.Instanceof;
import javassist.expr.MethodCall;
import javassist.expr.NewExpr;

/**
 * errLogs and joinPoints grow with each weave call and are never cleared, so one instance used for
 * several classes reports all of them together.
 */
public class Weaver {

	/**
	 * Supplies the source file for every JoinPointContext; when it is null, the contexts carry a
	 * null file.
	 */
	private ClassSrcFileRec rec;
	/**
	 * Source of advice and inter-type declarations; when null, weave applies neither.
	 */
	private Aspect aspect;
	/**
	 * Line advice for the file; when null, only all-lines advice reaches weaveLines.
	 */
	private LineAspect laspect;
	private boolean modify = true;
	private List errLogs = new ArrayList();
	/**
	 * joinPoint adds one entry per advice application, before the insertion is attempted.
	 */
	private List joinPoints = new ArrayList();

	public Weaver(ClassSrcFileRec rec, Aspect aspect, LineAspect laspect) {
		this.rec = rec;
		this.aspect = aspect;
		this.laspect = laspect;
	}

	/**
	 * With false, $bp sets no breakpoint; used when the weaving only finds the join points.
	 */
	public void setModify(boolean modify) {
		this.modify = modify;
	}

	/**
	 * Concatenates the text of each log in recording order; the result is empty when nothing
	 * failed.
	 */
	public String getErrLog() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < errLogs.size(); i++)
			sb.append(((WeaveErrorLog) errLogs.get(i)).log());
		return sb.toString();
	}

	public WeaveErrorLog[] getErrLogs() {
		return (WeaveErrorLog[]) errLogs.toArray(new WeaveErrorLog[errLogs.size()]);
	}

	/**
	 * The join points that advice was inserted at.
	 */
	public JoinPointContext[] getJoinPoints() {
		return (JoinPointContext[]) joinPoints.toArray(new JoinPointContext[joinPoints.size()]);
	}

	public void weave(CtClass clazz) {
		// Interfaces are left untouched, even when an inter-type declaration's pattern would
		// include them.
		if (clazz.isInterface())
			return;
		// Behaviors are captured before the inter-type declarations run, so a method added by a
		// MethodDeclaration receives no advice in this call.
		CtBehavior[] behaviors = clazz.getDeclaredBehaviors();
		if (aspect != null) {
			AspectMember[] members = aspect.getAllAspectMember();
			for (int i = 0; i < members.length; i++) {
				// Only enabled inter-type declarations are handled here; advice members are
				// handled in the loop below.
				if (!(members[i] instanceof InterTypeDeclaration) || !members[i].isAvail())
					continue;
				InterTypeDeclaration itd = (InterTypeDeclaration) members[i];
				if (!itd.getDeclare().includeClass(clazz))
					continue;
				try {
					itd.declare(clazz);
				} catch (CannotCompileException e) {
					error(itd.toString(), clazz, e, itd.getStatement(), 0);
				}
			}
		}
		// A missing aspect becomes an empty array, so the three passes need no null checks.
		Advice[] advices = aspect == null ? new Advice[0] : aspect.getAllAdvice();
		Advice[] lineAdvices = laspect == null ? new Advice[0] : laspect.getAllAdvice();
		for (int i = 0; i < behaviors.length; i++) {
			// Abstract and native behaviors have no code attribute and cannot take inserted code.
			if (behaviors[i].getMethodInfo().getCodeAttribute() == null)
				continue;
			// Expressions are edited first, so code added by the line and execution passes is
			// never itself matched as a call or field access. Execution advice goes in last, so in
			// a method its BEFORE code ends up ahead of any advice on the first line.
			weaveExpressions(clazz, behaviors[i], advices);
			weaveLines(clazz, behaviors[i], advices, lineAdvices);
			weaveExecution(clazz, behaviors[i], advices);
		}
		// Only a class that something changed gets the woven attribute, and only once, so weaving
		// a marked class again adds no second attribute.
		if (clazz.isModified() && !WovenAttribute.isWovenClass(clazz))
			WovenAttribute.addWovenAttribute(clazz);
	}

	private void weaveExpressions(final CtClass clazz, final CtBehavior behavior,
			final Advice[] advices) {
		try {
			// instrument calls the matching edit method for each expression in the behavior's
			// bytecode; the anonymous editor reads clazz, behavior and advices from the enclosing
			// call.
			behavior.instrument(new ExprEditor() {
				public void edit(MethodCall m) {
					// The join point target is $0 for an instance call, and null for a static call
					// or for a method that cannot be resolved.
					String target = Modifier.isStatic(behaviorModifiers(m)) ? "null" : "$0";
					replace(m, select(m, MethodCallPointcut.class), "METHOD_CALL", target, "null",
						m.getClassName() + "." + m.getMethodName() + m.getSignature());
				}

				private int behaviorModifiers(MethodCall m) {
					try {
						return m.getMethod().getModifiers();
					} catch (Exception e) {
						// An unresolvable method is treated as static, so no $0 target is emitted
						// for it.
						return Modifier.STATIC;
					}
				}

				public void edit(NewExpr e) {
					// A constructor call has no target object yet, so target and field are null;
					// the description looks like "new java.util.ArrayList(I)V".
					replace(e, select(e, ConstructorCallPointcut.class), "CONSTRUCTOR_CALL",
						"null", "null", "new " + e.getClassName() + e.getSignature());
				}

				public void edit(FieldAccess f) {
					// The name goes into the generated source as a string literal, e.g.
					// "\"Foo.count\"", and is used unquoted as the description.
					String name = f.getClassName() + "." + f.getFieldName();
					// One FieldAccess edit serves both pointcut kinds, chosen by whether the
					// access reads or writes.
					replace(f, select(f, f.isReader() ? GetPointcut.class : SetPointcut.class),
						f.isReader() ? "FIELD_GET" : "FIELD_SET",
						f.isStatic() ? "null" : "$0", "\"" + name + "\"", name);
				}

				public void edit(Cast c) {
					replace(c, select(c, CastPointcut.class), "CAST", "null", "null", typeName(c));
				}

				public void edit(Instanceof i) {
					replace(i, select(i, InstanceofPointcut.class), "INSTANCE_OF", "null", "null",
						typeName(i));
				}

				public void edit(Handler h) {
					// A handler can only be prefixed, not replaced, so only BEFORE advice
					// contributes code here.
					Advice[] selected = select(h, HandlerPointcut.class);
					StringBuffer code = new StringBuffer("{");
					for (int i = 0; i < selected.length; i++) {
						if (Advice.BEFORE.equals(selected[i].getBeforeAfter()))
							code.append(apply(selected[i], "HANDLER", h, "null", "null", typeName(h)));
					}
					// code is still "{" when no BEFORE advice was selected, so nothing is
					// inserted.
					if (code.length() == 1)
						return;
					code.append("}");
					try {
						h.insertBefore(code.toString());
					} catch (CannotCompileException e) {
						error(title(selected), clazz, e, code.toString(), h.getLineNumber());
					}
				}

				private void replace(Expr expr, Advice[] selected, String kind, String target,
						String field, String toString) {
					// With no selected advice, the expression is left as it was.
					if (selected.length == 0)
						return;
					StringBuffer before = new StringBuffer();
					StringBuffer after = new StringBuffer();
					for (int i = 0; i < selected.length; i++) {
						String s = apply(selected[i], kind, expr, target, field, toString);
						(Advice.BEFORE.equals(selected[i].getBeforeAfter()) ? before : after).append(s);
					}
					// $proceed($$) runs the original expression and $_ takes its result. BEFORE
					// advice run ahead of it and AFTER advice follow it, each group in list order,
					// e.g. {{a}{b}$_ = $proceed($$);{c}}.
					String code = "{" + before + "$_ = $proceed($$);" + after + "}";
					try {
						expr.replace(code);
					} catch (CannotCompileException e) {
						// After a failed replace, the expression stays unchanged; the log title
						// lists every selected advice, one per line.
						error(title(selected), clazz, e, code, expr.getLineNumber());
					}
				}

				private String apply(Advice advice, String kind, Expr expr, String target,
						String field, String toString) {
					// Each advice gets its own JoinPointContext, even when several share one
					// expression.
					JoinPointContext jp = joinPoint(kind, expr.indexOfBytecode(),
						expr.getLineNumber(), target, field, clazz, behavior, toString);
					// The braces give each advice its own block, so locals declared by two advices
					// cannot clash.
					return "{" + jp.getApplyCode(advice.getStatement(), modify) + "}";
				}

				private Advice[] select(Expr expr, Class pointcutClass) {
					List list = new ArrayList();
					for (int i = 0; i < advices.length; i++) {
						// The kind and within checks come before the pattern, so the
						// ClassMemberPointcut cast only happens for the requested kind.
						if (applies(advices[i], pointcutClass, clazz, behavior)
								&& matches((ClassMemberPointcut) advices[i].getPointcut(), expr))
							list.add(advices[i]);
					}
					return (Advice[]) list.toArray(new Advice[list.size()]);
				}
			});
		} catch (CannotCompileException e) {
			error(behavior.getLongName(), clazz, e, "", 0);
		}
	}

	/**
	 * True for an enabled advice whose pointcut is of this kind and lets a join point in this
	 * class and behavior pass its within restriction.
	 */
	private static boolean applies(Advice advice, Class kind, CtClass clazz, CtBehavior behavior) {
		// Every kind passed in is a ClassMemberPointcut subclass, so isInstance also guarantees
		// the cast below, and line advice never passes.
		return advice.isAvail() && kind.isInstance(advice.getPointcut())
			&& ((ClassMemberPointcut) advice.getPointcut()).isWithin(clazz, behavior);
	}

	/**
	 * The type a cast, an instanceof or a handler names; null for a finally block.
	 */
	private static CtClass exprType(Expr expr) throws NotFoundException {
		// Any expression that is not a Cast or an Instanceof is taken as a Handler; callers only
		// pass these three kinds.
		return expr instanceof Cast ? ((Cast) expr).getType()
			: expr instanceof Instanceof ? ((Instanceof) expr).getType()
			: ((Handler) expr).getType();
	}

	private static String typeName(Expr expr) {
		try {
			CtClass type = exprType(expr);
			// A handler with no caught type, which is a finally block, is described as "finally";
			// a type that cannot be loaded gives an empty description.
			return type == null ? "finally" : type.getName();
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean matches(ClassMemberPointcut p, Expr expr) {
		try {
			// Each expression kind meets the pattern class its pointcut kind holds, which select
			// already filtered for, so the casts hold.
			if (expr instanceof MethodCall)
				return ((MethodPattern) p.getPattern()).includeBehav(((MethodCall) expr).getMethod());
			if (expr instanceof NewExpr)
				return ((ConstructorPattern) p.getPattern()).includeBehav(((NewExpr) expr).getConstructor());
			if (expr instanceof FieldAccess)
				return ((FieldPattern) p.getPattern()).includeField(((FieldAccess) expr).getField());
			CtClass type = exprType(expr);
			// A finally handler has no type and never matches a HandlerPointcut.
			return type != null && ((TypePattern) p.getPattern()).includeClass(type);
		} catch (Exception e) {
			// Any lookup failure, such as a class missing from the pool, means no match.
			return false;
		}
	}

	private void weaveExecution(CtClass clazz, CtBehavior behavior, Advice[] advices) {
		// The class initializer counts as a method here, so METHOD_EXECUTION with the name
		// "clinit" can select it; real constructors need constructor patterns.
		boolean constructor = behavior instanceof CtConstructor && !((CtConstructor) behavior).isClassInitializer();
		for (int i = 0; i < advices.length; i++) {
			if (!applies(advices[i], constructor ? ConstructorExecutionPointcut.class
					: MethodExecutionPointcut.class, clazz, behavior))
				continue;
			ClassMemberPointcut p = (ClassMemberPointcut) advices[i].getPointcut();
			boolean match = constructor ? ((ConstructorPattern) p.getPattern()).includeBehav(behavior)
				: ((MethodPattern) p.getPattern()).includeBehav(behavior);
			if (!match)
				continue;
			boolean before = Advice.BEFORE.equals(advices[i].getBeforeAfter());
			// This is the line of the first instruction, used for the context and the error log.
			int line = behavior.getMethodInfo().getLineNumber(0);
			// Execution join points are reported at bytecode index 0.
			JoinPointContext jp = joinPoint(p.getKind(), 0, line,
				Modifier.isStatic(behavior.getModifiers()) ? "null" : "$0", "null", clazz, behavior,
				behavior.getLongName());
			String code = "{" + jp.getApplyCode(advices[i].getStatement(), modify) + "}";
			try {
				// AFTER advice uses insertAfter for methods and constructors alike. BEFORE advice
				// on a constructor goes after the super or this call, since the object cannot be
				// used before that call.
				if (!before)
					behavior.insertAfter(code);
				else if (constructor)
					((CtConstructor) behavior).insertBeforeBody(code);
				else
					behavior.insertBefore(code);
			} catch (CannotCompileException e) {
				// The failed advice is logged, and the next advice for this behavior is still
				// tried.
				error(advices[i].toString(), clazz, e, code, line);
			}
		}
	}

	/**
	 * All-lines advice goes before every line of the behaviors its pattern matches; line advice
	 * before its one line, in the behavior that holds it.
	 */
	private void weaveLines(CtClass clazz, CtBehavior behavior, Advice[] advices, Advice[] lineAdvices) {
		CodeAttribute ca = behavior.getMethodInfo().getCodeAttribute();
		// Without a line number table there are no lines to target, so the behavior gets no line
		// advice.
		LineNumberAttribute lna = (LineNumberAttribute) ca.getAttribute(LineNumberAttribute.tag);
		if (lna == null)
			return;
		TreeSet lines = new TreeSet();
		for (int i = 0; i < lna.tableLength(); i++)
			lines.add(Integer.valueOf(lna.lineNumber(i)));
		List toInsert = new ArrayList();
		for (int i = 0; i < advices.length; i++) {
			if (applies(advices[i], AllLinesPointcut.class, clazz, behavior)
					&& ((MethodPattern) ((ClassMemberPointcut) advices[i].getPointcut()).getPattern()).includeBehav(behavior)) {
				// Each line of the behavior gets one entry per matching all-lines advice.
				Object[] all = lines.toArray();
				for (int j = 0; j < all.length; j++)
					toInsert.add(new Object[] { all[j], advices[i], "ALL_LINES_POINTCUT" });
			}
		}
		for (int i = 0; i < lineAdvices.length; i++) {
			// Line advice has no within or pattern check; it goes into every behavior whose line
			// table lists its line, such as a field initializer line compiled into each
			// constructor.
			Integer line = Integer.valueOf(((LinePointcut) lineAdvices[i].getPointcut()).getLineNum());
			if (lineAdvices[i].isAvail() && lines.contains(line))
				toInsert.add(new Object[] { line, lineAdvices[i], "LINE" });
		}
		// Entries are inserted in collection order: all-lines advice first, then line advice.
		for (int i = 0; i < toInsert.size(); i++) {
			Object[] entry = (Object[]) toInsert.get(i);
			int line = ((Integer) entry[0]).intValue();
			Advice advice = (Advice) entry[1];
			// The table is read again for each entry because every insertAt rewrites the bytecode
			// and moves the start pc of later lines.
			lna = (LineNumberAttribute) behavior.getMethodInfo().getCodeAttribute().getAttribute(LineNumberAttribute.tag);
			// toStartPc gives the first bytecode index of the line; insertAt places the code
			// there, so it is the join point's index.
			JoinPointContext jp = joinPoint((String) entry[2], lna.toStartPc(line), line,
				Modifier.isStatic(behavior.getModifiers()) ? "null" : "$0", "null", clazz, behavior,
				"line " + line);
			String code = "{" + jp.getApplyCode(advice.getStatement(), modify) + "}";
			try {
				behavior.insertAt(line, code);
			} catch (CannotCompileException e) {
				error(advice.toString(), clazz, e, code, line);
			}
		}
	}

	private JoinPointContext joinPoint(String kind, int index, int line, String target,
			String field, CtClass clazz, CtBehavior behavior, String toString) {
		// With a null rec, the context gets no source file; every context is also kept in
		// joinPoints.
		JoinPointContext jp = new JoinPointContext(kind, index, rec == null ? null : rec.getSrcFile(),
			line, target, field, clazz, behavior, toString);
		joinPoints.add(jp);
		return jp;
	}

	private static String title(Advice[] advices) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < advices.length; i++)
			sb.append(advices[i]).append("\n");
		// One advice per line, with the final newline trimmed.
		return sb.toString().trim();
	}

	private void error(String title, CtClass clazz, Throwable t, String code, int line) {
		// Only records the failure; weaving carries on with the remaining advice and declarations.
		errLogs.add(new WeaveErrorLog(title, clazz.getName(), t, code, line));
	}
}
