/*
 * Filters directory entries by name prefix, either by file type alone or by a job id followed by a
 * type.
 */
package webapp.job;

import java.io.File;
import java.io.FilenameFilter;

// ServerJobID+ファイルタイプで始まるファイル名で絞り込みする
class UploadFileFilter implements FilenameFilter{
    String m_strServerJobID = null;
    String m_strFileType = null;
        
    UploadFileFilter( String strServerJobID, String strFileType ){
        m_strServerJobID = strServerJobID;
        m_strFileType = strFileType;
    }

    UploadFileFilter( String strFileType ){
        m_strFileType = strFileType;
    }

    public boolean accept( File Dir, String strFileName ) {
        boolean bRet = false;
        
        // The type is matched at offset 8 whatever the id's length: with id "0000001A" and type
        // "PrnData", "0000001APrnData_000.xml" passes but "PrnData_000.xml" fails.
        if( m_strServerJobID==null ){
            // m_strServerJobIDを指定しない場合
            bRet = strFileName.startsWith( m_strFileType );
        }else{
                       
            bRet = strFileName.startsWith( m_strServerJobID );
            
            if( ! bRet ){
                return false;
            }
            
            // ServerJobID(8文字)の直後にファイルタイプが続く
            bRet = strFileName.startsWith( m_strFileType, 8);
        }
        
        return bRet;
    }
};
