/*
 * Checked exception carrying the one-byte status that the servlets write as the first response
 * byte.
 */
package webapp.exception;

import webapp.constant.ServerStatus;

public class ServerErrorException extends Exception{
    private byte m_byStatus = ServerStatus.ERR_SERVER_OTHER;
    public ServerErrorException (byte byStatus) {
        m_byStatus = byStatus;
    }
    public byte getStatus () {
        return m_byStatus;
    }
}
