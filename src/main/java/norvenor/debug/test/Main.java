/*
 * Prints the IP address of the local host to standard output.
 */
package norvenor.debug.test;

import java.net.InetAddress;

public class Main {
	
	public static void main(String[] args) throws Exception {
		String address = InetAddress.getLocalHost().getHostAddress();
		System.out.println(address);
	}

}
