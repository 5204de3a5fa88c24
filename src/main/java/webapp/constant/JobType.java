/*
 * Integer codes for the three job kinds: publish 0, write 1, print 2.
 */
package webapp.constant;

public class JobType {
    public static final int PUBLISH = 0;
    public static final int WRITE = 1;
    public static final int PRINT = 2;
}
