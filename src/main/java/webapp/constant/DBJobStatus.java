/*
 * Integer codes for a job's status in the database, numbered 0 to 12 without gaps. They differ
 * from the WebappJobInfo numbering, where RUNNING is 1 rather than 5, so a value cannot be carried
 * straight from one set to the other.
 */
package webapp.constant;

public class DBJobStatus {
    public static final int INITIAL      = 0;
    public static final int REGISTERED   = 1;
    public static final int WAIT_APPROVE = 2;
    public static final int NOT_APPROVED = 3;
    public static final int WAITING      = 4;
    public static final int RUNNING      = 5;
    public static final int TAKEOUT      = 6;
    public static final int FINISHED     = 7;
    public static final int STOPPED      = 8;
    public static final int STOP_PENDING = 9;
    public static final int PAUSED       = 10;
    public static final int PAUSE_PENDING= 11;
    public static final int CANCEL_PENDING = 12;
}
