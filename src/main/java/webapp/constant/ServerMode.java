/*
 * Integer codes for server modes, 0 to 6, with INIT set to -1, outside the range of the others.
 */
package webapp.constant;

public class ServerMode {
	public static final int SECURITY  = 0;
	public static final int OUTPUT_CONTROL = 1;
	public static final int NORMAL = 2;
	public static final int OUTPUT = 3;
	public static final int BATCH = 4;
	public static final int SECURITY_MINUS = 5;
	public static final int OUTPUT_CONTROL_MINUS = 6;
	
	public static final int INIT = -1;
}
