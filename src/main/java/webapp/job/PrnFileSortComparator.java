/*
 * Orders File objects by the three-digit index in names of the form PrnData_NNN, so print data
 * files sort numerically rather than alphabetically.
 */
package webapp.job;

import java.io.File;
import java.util.Comparator;

class PrnFileSortComparator implements Comparator{

    // o1がo2よりも大きい場合は正の整数を、等しい時は0を、小さい時は負の整数をリターン
    public int compare(Object o1, Object o2) {                
        File f1 = (File)o1;
        File f2 = (File)o2;
        
        int nIndex1 = GetIndex( f1.getName() );
        int nIndex2 = GetIndex( f2.getName() );

        if( nIndex1<nIndex2 ){
            return -1;
        } else if( nIndex1>nIndex2 ){
            return 1;
        }

        return 0;
    }
    
    /* PrnData_000.xml形式か限定 */
    private int GetIndex( String strPrnName )
    {
        // Takes the three characters after the 8-character prefix unchecked: "PrnData_012.xml"
        // gives "012", index 12; shorter or non-numeric names throw.
        String strIndex = strPrnName.substring("PrnData_".length(), "PrnData_".length()+3 );
        int nIndex = Integer.parseInt(strIndex,10);
        return nIndex;
     }

}
