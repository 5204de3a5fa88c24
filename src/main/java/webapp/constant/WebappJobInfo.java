/*
 * Job status codes in the web application's own numbering, 0 to 9, plus short stacker selectors
 * where 0 is the automatic choice and 1 to 4 name a stacker.
 */
package webapp.constant;

public class WebappJobInfo {
	/**
	 * These differ from DBJobStatus: for example, CANCELLED exists only here and FINISHED is 8
	 * here but 7 there.
	 */
	public static final int WAITING = 0;
	public static final int RUNNING = 1;
	public static final int CANCEL_PENDING = 2;
	public static final int STOP_PENDING = 3;
	public static final int STOPPED = 4;
	public static final int PAUSE_PENDING = 5;
	public static final int PAUSED = 6;
	public static final int ERROR = 7;
	public static final int FINISHED = 8;
	public static final int CANCELLED = 9;
	
	public static final short STACKER_AUTO = 0;
	public static final short STACKER1 = 1;
	public static final short STACKER2 = 2;
	public static final short STACKER3 = 3;
	public static final short STACKER4 = 4;
}
