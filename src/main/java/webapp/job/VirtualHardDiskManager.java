/*
 * Tracks space reserved on a VirtualHardDisk per server job id. The reservation list and the disk
 * object are static, so all instances share them, while each instance has its own LantanaDB.
 * getFreeSize first drops reservations whose jobs are no longer receiving and returns their size
 * to the disk. Both getFreeSize and addSize renew the disk when no reservation remains;
 * NormalJobSetter calls them in that order under its lock.
 */
package webapp.job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import webapp.dev.VirtualHardDisk;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;

public class VirtualHardDiskManager {
 
    private LantanaDB db = new LantanaDB();
    private static List listFile = null;
    private static VirtualHardDisk vhd = null;
    
    private class FileInfo{
        public int ServerJobID = 0;
        public long Size = 0;
    }

    /**
     * Only the first construction creates the shared list and disk; later instances reuse them.
     */
    public VirtualHardDiskManager() throws ServerErrorException{
        if ( listFile == null ) {
            listFile = new ArrayList();
        }
        if( vhd == null ){
            vhd = new VirtualHardDisk();
        }
    }
    
    public void addSize( int nServerJobID, long lFileSize ) throws ServerErrorException{
        
        // With no reservation left, the disk is renewed before the new size is added.
        if( listFile.size() == 0 ){
            vhd.renew();
        }
        
        FileInfo Info = new FileInfo();
        Info.ServerJobID = nServerJobID;
        Info.Size = lFileSize;
        
        listFile.add( Info );
        vhd.addSize( lFileSize );
        
    }
    
    public long getFreeSize() throws ServerErrorException{
        
        ArrangeFileList();
        if( listFile.size() == 0 ){
            vhd.renew();
        }
        
        return vhd.getFreeSize();        
    }
    
    /**
     * A reservation stays while its job id is in the receiving list; any other is subtracted from
     * the disk and dropped.
     */
    private void ArrangeFileList() throws ServerErrorException{
                
        int nListCount = 0;
        int[] nServerJobIDList = db.GetJobIdList( LantanaDB.JOB_LIST_TYPE_RECEIVING, 0 );
        if( nServerJobIDList !=null ) {
            nListCount = nServerJobIDList.length;
        }
        
        // delete対象は別のコレクションに集めてからまとめて削除する
        Collection DeleteFileInfoCol = new ArrayList();
        
        for( int nFileCount=0 ; nFileCount < listFile.size() ; nFileCount++ ){
            boolean bRecvPending = false;
            FileInfo Info = (FileInfo)listFile.get( nFileCount );
            for( int nJobCount=0 ; nJobCount < nListCount ; nJobCount++ ){
                if( Info.ServerJobID == nServerJobIDList[nJobCount] ){
                    bRecvPending = true;
                    break;
                }
            }
            if( ! bRecvPending ){
                vhd.subSize( Info.Size );
                DeleteFileInfoCol.add( Info );
            }
        }
        // removeAll matches by equals, which FileInfo does not override, so exactly the collected
        // objects go, even if two share a job id.
        listFile.removeAll( DeleteFileInfoCol );
        
    }
    
    
}
