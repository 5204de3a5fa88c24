/*
 * Holds a single integer authority value that stays 0 until setAuthority is called.
 */
package webapp.bean;

public class UserInfoBean {
    private int Authority = 0;

    public UserInfoBean() {
    }

    public int getAuthority() {
        return Authority;
    }

    public void setAuthority(int authority) {
        Authority = authority;
    }
}
