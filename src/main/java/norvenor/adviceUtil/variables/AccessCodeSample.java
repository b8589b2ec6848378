/*
 * Builds, by hand, the array layout that the generated variable-reading code uses. Each row is a
 * name, a boxed value and modifier text. `main()` fills the row for the local `i`. It then appends
 * rows for the instance fields `x` and `y` and the static field `z` through two helpers, and hands
 * the result to `norvenor.Norvenor.printVariables`. Each helper allocates a larger array, copies the
 * earlier rows in and fills the new ones after them.
 */
package norvenor.adviceUtil.variables;

public class AccessCodeSample {

    int x = 1;
    int y = 2;
    static int z = 3;

    public static void main( String[] argz){
        new AccessCodeSample().main();
                System.out.println(Short.MAX_VALUE);
    }

    void main(){
        int i = 0;
        java.lang.Object[][] localAndClassVariablesByNorvenor = new java.lang.Object[1][3];
        localAndClassVariablesByNorvenor[0][0] = "i";
        localAndClassVariablesByNorvenor[0][1] = new java.lang.Integer( i );
        localAndClassVariablesByNorvenor[0][2] = "local";
        // The current length is passed as `local`, so new rows start after the existing ones: 1
        // row grows to 3 here and to 4 on the next line.
        localAndClassVariablesByNorvenor = readInstanceVariablesByNorvenor( localAndClassVariablesByNorvenor , localAndClassVariablesByNorvenor.length );
        localAndClassVariablesByNorvenor = readStaticVariablesByNorvenor( localAndClassVariablesByNorvenor , localAndClassVariablesByNorvenor.length );
        norvenor.Norvenor.printVariables( localAndClassVariablesByNorvenor );
    }

    private Object[][] readInstanceVariablesByNorvenor( Object[][] localAndClassVariablesByNorvenor , int local ){
        int variables = 2;
        Object[][] tmp = new Object[local+variables][3];
        // Only the row references are copied into the larger array; the old row objects are
        // reused, not duplicated.
        System.arraycopy(localAndClassVariablesByNorvenor, 0, tmp, 0, local);
        tmp[local+0][0] = "this.x";
				tmp[local+0][1] = new java.lang.Integer( x );
				tmp[local+0][2] = "";
				tmp[local+1][0] = "this.y";
				tmp[local+1][1] = new java.lang.Integer( y );
				tmp[local+1][2] = "";
        return tmp;
    }

    private Object[][] readStaticVariablesByNorvenor( Object[][] localAndClassVariablesByNorvenor , int local ){
        int variables = 1;
        Object[][] tmp = new Object[local+variables][3];
        System.arraycopy(localAndClassVariablesByNorvenor, 0, tmp, 0, local);
        // Static rows are named with the class name and `#`, not with `this.`.
        tmp[local+0][0] = "norvenor.adviceUtil.variables.AccessCodeSample#z";
				tmp[local+0][1] = new java.lang.Integer( z );
				tmp[local+0][2] = "";
        return tmp;
    }
}
