/*
 * Integer codes for stacker disc-type settings, numbered 1 to 7, so no code is 0.
 */
package webapp.constant;

public class SystemSettings {
        public static final int STACKER_CDR   = 1;
        public static final int STACKER_DVDMR = 2;
        public static final int STACKER_DVDMRDL = 3;
        public static final int STACKER_DVDPR   = 4;
        public static final int STACKER_DVDPRDL = 5;
        public static final int STACKER_DVD   = 6;
        public static final int STACKER_DVDDL   = 7;
}
