/*
 * Reports the total or free byte count of the filesystem holding /home by running df through a
 * shell and parsing its output. getSize blocks until df exits and then reads the second output
 * line. Any failure along the way becomes ERR_SERVER_OTHER.
 */
package webapp.dev;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;

public class HardDisk {
    public static final int TOTAL_SPACE = 0;
    public static final int FREE_SPACE = 1;
    
    public long getSize(int nType) throws ServerErrorException {
        // df output column index, per TOTAL_SPACE / FREE_SPACE
    	int nSplitColumnNumConst[] = {1, 3};
        String Cmd[] = {"/bin/sh", "-c", "df -P --block-size=1 /home"};
        String strLine, strSplit[];
        Runtime runtime = null;
        Process process = null;
        BufferedReader reader = null;
        long parseLong;
        try {
            runtime = Runtime.getRuntime();
            process = runtime.exec(Cmd);
            process.waitFor();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            strLine = reader.readLine(); //1 line
            strLine = reader.readLine(); //2 line
            // The first line is the header. Splitting the second on runs of spaces turns
            // "/dev/sda1 1000 400 600 40% /home" into a total of 1000 and a free size of 600.
            strSplit = strLine.split(" +");
            parseLong = Long.parseLong(strSplit[nSplitColumnNumConst[nType]], 10);
        } catch (Exception e) {
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);  //when failed read hard disc information => Internal Server Error
        } finally {
            try {
                reader.close();
                process.destroy();
            } catch (Exception e) {
                throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
            }
        }
        return parseLong;
    }
}
