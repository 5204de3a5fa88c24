package webapp.constant;

public class ServerStatus {
	/**
	 * Every servlet response starts with one of these as its first byte.
	 */
	public static final byte SUCCESS                 = 0x00;
	public static final byte ERR_APP_VERSION         = 0x01;
	public static final byte ERR_DEVICE_OFFLINE      = 0x02;
	public static final byte ERR_AUTHENTICATION      = 0x03;
	public static final byte ERR_PASSWORD_EXPIRED 	 = 0x04;
	public static final byte ERR_REGISTRATION_BUSY   = 0x05;

	public static final byte ERR_HARD_DISC_CAPACITY  = 0x06;
	public static final byte ERR_SERVER_JOB_ID       = 0x07;
	public static final byte ERR_JOB_FILE_INVALID    = 0x08;
	public static final byte ERR_SERVER_OTHER        = 0x09;
	public static final byte ERR_PERMISSION_DENIED   = 0x0A;
	public static final byte ERR_USER_NOT_REGISTER   = 0x0B;
	
	public static final byte ERR_SERVER_BUSY			 = 0x0C;	//IF MAINTENANCESTATUS = 1 OR 2
	
	public static final byte ERR_SPOOL_JOB_LIST		 = 0x0D;	//CANT GET SPOOL JOB LIST FROM DB
}
