package norvenor.adviceUtil;

import norvenor.debug.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.Modifier;
import javassist.NotFoundException;

public class WeaveHostUtil {
	public static final String weavehostNames="weavehostNamesByNorvenor";
	
	private static String method_body_SRC = null;
	private static String method_SRC = null;

	/**
	 * Returns a two-element array: the method source first, then the body source. Both are rebuilt
	 * together whenever method_SRC is null.
	 */
	public static String[] getWeaveHostSRC() {
		if(method_SRC == null) {
			String[] ips = getHostNames();
			method_SRC = createWeavehostNamesMethodSrc(ips);
			method_body_SRC = createMethodBody(ips);
		}
		return new String[] { method_SRC, method_body_SRC };
	}
	
	/**
	 * Only method_SRC is cleared, but since getWeaveHostSRC tests that field, the next call
	 * rebuilds both strings.
	 */
	public static void resetWeaveHost() {
		method_SRC = null;
	}
	
	public static void addWeaveHostField(CtClass clazz) {
		if(Modifier.isInterface(clazz.getModifiers())) {
			try {
				// If the field is already present the interface is left unchanged, so weaving
				// twice adds nothing.
				clazz.getDeclaredField(weavehostNames);
			} catch (NotFoundException e) {
				try {
					CtField field = CtField.make("public static final java.lang.String[] " + weavehostNames + " = new java.lang.String[0];", clazz);
					clazz.addField(field);
				} catch(CannotCompileException cce) {
					Logger.log(cce);
				}
			}
			return;
		}
		
		try {
			// The generated method, looked up by name, marks a class as already woven; when it is
			// found, neither the method nor the field is added again.
			clazz.getDeclaredMethod(initMethodName);
		} catch (NotFoundException e) {
			try {
				CtMethod method = CtNewMethod.make(getWeaveHostSRC()[0], clazz);
				clazz.addMethod(method);
				// The method is added first so that this field initialiser, which calls it, can
				// compile against it.
				CtField field=  CtField.make("private static String[] " + weavehostNames + " = " + initMethodName + "();", clazz);
				clazz.addField(field);
			} catch(CannotCompileException cee) {
				Logger.log(cee);
			}
		}
	}
	
	private static String initMethodName = "getHostNamesByNorvenor";
	
	private static String createWeavehostNamesMethodSrc(String[] hosts) {
		
		StringBuffer sb = new StringBuffer();
		sb.append("private static java.lang.String[] "+initMethodName+"(){\n");
		sb.append("java.lang.String[] ips = new java.lang.String["+hosts.length+"];\n");
		for(int i=0;i<hosts.length;i++) {
			// Host strings go into the string literal verbatim, with no escaping.
			sb.append("ips["+i+"] = \""+hosts[i]+"\";\n");
		}
		sb.append("return ips;\n");
		sb.append("}");
		return sb.toString();
	}
	
	private static String createMethodBody(String[] hosts) {
		StringBuffer sb = new StringBuffer();
		sb.append("java.lang.String[] "+weavehostNames+" = new java.lang.String["+hosts.length+"];\n");
		for(int i=0;i<hosts.length;i++) {
			sb.append(weavehostNames+"["+i+"] = \""+hosts[i]+"\";\n");
		}
		return sb.toString();
	}

	private static String[] getHostNames() {
		List ips = new ArrayList();
		try {
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			while(nis.hasMoreElements()) {
				NetworkInterface in = (NetworkInterface)nis.nextElement();
				Enumeration ads = in.getInetAddresses();
				while(ads.hasMoreElements()) {
					InetAddress ad = (InetAddress)ads.nextElement();
					String ip = ad.getHostAddress();
					// Only the exact IPv4 loopback text is skipped here, so it appears exactly
					// once, at the end; the IPv6 loopback has different text and is kept.
					if(!ip.equals("127.0.0.1")) {
						ips.add(ip);
					}
				}
			}
		} catch(Exception e) {
			// On failure the addresses collected so far are kept, and loopback is still appended.
			Logger.log(e);
		}
		
		String[] tmp = new String[ips.size()+1];
		ips.toArray(tmp);
		tmp[ips.size()] = "127.0.0.1";
		return tmp;
	}
	
	public static void main(String[] argz) {
		String[] hosts = getHostNames();
		String src = createWeavehostNamesMethodSrc(hosts);
		System.out.println(src);
	}
}
