/*
 * Holds one integer status per stacker, four in all, each starting at 0. DevStatusGetter takes one
 * from db.GetStackerInfo() and writes the four values in stacker order, after passing stacker 3
 * and 4 through converter methods.
 */
package webapp.bean;

public class StackerInfoBean {
    /**
     * The values are status codes taken as they are; nothing here checks their range.
     */
    private int Stacker1Status = 0;
    private int Stacker2Status = 0;
    private int Stacker3Status = 0;
    private int Stacker4Status = 0;

    public StackerInfoBean() {
    }

    public int getStacker1Status() {
        return Stacker1Status;
    }

    public void setStacker1Status(int stacker1Status) {
        Stacker1Status = stacker1Status;
    }

    public int getStacker2Status() {
        return Stacker2Status;
    }

    public void setStacker2Status(int stacker2Status) {
        Stacker2Status = stacker2Status;
    }

    public int getStacker3Status() {
        return Stacker3Status;
    }

    public void setStacker3Status(int stacker3Status) {
        Stacker3Status = stacker3Status;
    }

    public int getStacker4Status() {
        return Stacker4Status;
    }

    public void setStacker4Status(int stacker4Status) {
        Stacker4Status = stacker4Status;
    }
}
