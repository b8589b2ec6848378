/*
 * Name matching shared by the patterns. In a name pattern "*" stands for any run of characters
 * but '.', ".." for any run of packages ("java..String" matches java.lang.String), and a pattern
 * that is only "*" (or empty) matches every name.
 */
package norvenor.aspect.pattern;

import java.util.regex.Pattern;

public class NameMatchUtil {

	public static String removeFrontBackSpace(String s) {
		return s == null ? "" : s.trim();
	}

	public static boolean match(String pattern, String name) {
		pattern = removeFrontBackSpace(pattern);
		if (pattern.length() == 0 || pattern.equals("*"))
			return true;
		StringBuffer regex = new StringBuffer();
		int i = 0;
		while (i < pattern.length()) {
			if (pattern.startsWith("..", i)) {
				regex.append("\\.(?:.*\\.)?");
				i += 2;
			} else if (pattern.charAt(i) == '*') {
				regex.append("[^.]*");
				i++;
			} else {
				int end = i;
				while (end < pattern.length() && pattern.charAt(end) != '*' && !pattern.startsWith("..", end))
					end++;
				regex.append(Pattern.quote(pattern.substring(i, end)));
				i = end;
			}
		}
		return name.matches(regex.toString());
	}

	/**
	 * Matches a comma separated parameter list pattern against the parameter types of a
	 * descriptor. "*" or ".." matches any list, "" only an empty one.
	 */
	public static boolean matchParams(String params, String descriptor) {
		params = removeFrontBackSpace(params);
		if (params.equals("*") || params.equals(".."))
			return true;
		String types = javassist.bytecode.Descriptor.toString(descriptor);
		types = types.substring(1, types.indexOf(')'));
		String[] p = params.length() == 0 ? new String[0] : params.split(",");
		String[] t = types.length() == 0 ? new String[0] : types.split(",");
		if (p.length != t.length)
			return false;
		for (int i = 0; i < p.length; i++) {
			if (!match(p[i], t[i].trim()))
				return false;
		}
		return true;
	}
}
