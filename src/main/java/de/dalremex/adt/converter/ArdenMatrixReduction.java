package de.dalremex.adt.converter;

import de.dalremex.adt.converter.sctoregex.RegExES.RegExMatrix;

import java.util.ArrayList;

/**
 * Turns a RegExMatrix into one expression by eliminating states from the last row upward. Each
 * step substitutes that state's row into the rows that refer to it.
 */
public class ArdenMatrixReduction {
    MatrixElement[][] linkMatrix;
    RegExMatrix orgMatrix;
    int currentSize;
    
    public ArdenMatrixReduction(RegExMatrix matrix) {
        currentSize=matrix.size;
        this.orgMatrix = matrix;
        // Only the first size-1 rows of orgMatrix are copied; its last row is never read.
        linkMatrix =new MatrixElement[currentSize-1][currentSize];
        
        for (int y=0;y<this.currentSize-1;y++) {
            for (int x=0;x<this.currentSize;x++) {
                linkMatrix[y][x] = new MatrixElement(y, x,this.orgMatrix.matrix[y][x]);
            }
        }
        
    }


    public void printLinkMatrix() {
        int size=this.currentSize;
        String[][] stringArray = new String[size-1][size];
        int longestStringLength=0;
        
        int tmpCurrentLength=0;
        for (int y=0;y<size-1;y++) {
            for (int x=0;x<size;x++) {
                stringArray[y][x]=linkMatrix[y][x].toString();
                tmpCurrentLength=stringArray[y][x].length();
                if (tmpCurrentLength>longestStringLength) {longestStringLength=tmpCurrentLength;}
            }
        }
        
 
        for (int y=0;y<size-1;y++) {
            for (int x=0;x<size;x++) {
                System.out.print(stringArray[y][x]);
                for (int i=stringArray[y][x].length();i<longestStringLength;i++) {
                	System.out.print(" ");
                }
                System.out.print("|");
            }
            System.out.println();
            for (int x=0;x<size*longestStringLength+size;x++) {
                    System.out.print("-");
            }
            System.out.println();
        }
    }
    
    
    /**
     * Algorithm to generate regular expression by reducing given matrix
     * 
     * @param indexOfState ignored; the last remaining state is always reduced
     */
    public void doReduction(int indexOfState) {
        // The argument is overwritten, so the state eliminated is always the last remaining row.
        int newSize=this.currentSize-1;
        indexOfState=newSize-1;
        
        //Testing if diagonal element is set --> otherwise no star element is needed in final expression
        if (!linkMatrix[indexOfState][indexOfState].isNullElement()) {
        	           
            //Diagonal element is set --> convert diag. el. to star element
            String diagonalSymbol = orgMatrix.matrix[indexOfState][indexOfState];
            	// Arden's rule X = AX + B gives X = A*B: every non-null entry in the row except
            	// the diagonal gets the starred diagonal prepended.
            	for(int i=0;i<this.currentSize;i++) {
		            if (!linkMatrix[indexOfState][i].isNullElement() && i!=indexOfState) {
		            	// The star wraps the current diagonal node rather than the original
		            	// symbol, so earlier substitutions into the diagonal are kept.
		            	MatrixElement starElement= new MatrixElement(this.linkMatrix[indexOfState][indexOfState],MatrixElement.STAR,indexOfState,indexOfState);
		            	MatrixElement suffixElement=this.linkMatrix[indexOfState][i];
		            	MatrixElement andElement = new MatrixElement(MatrixElement.AND,starElement,suffixElement);
		            	linkMatrix[indexOfState][i] = andElement;
	            	}
            	} 
        }
        
        
        // With only row 0 left there is nothing to substitute into, and currentSize is not
        // decreased.
        if (indexOfState==0) { return; }
        
        
        //Replace all prefix/suffixes to all following states
        int index_row;
        int index_col;
        MatrixElement tmpAndElement;
        for (int rowID=0;rowID<this.currentSize-1;rowID++) {
            //Testing if prefix element exists
            if (!linkMatrix[rowID][indexOfState].isNullElement()) {
                //Prefix to runner exists --> for every column suffix that exists replace them by prefix AND suffix OR existing element
                for (int replaceColumnIDRunner=0;replaceColumnIDRunner<this.currentSize;replaceColumnIDRunner++) {
                    
                    if (!linkMatrix[indexOfState][replaceColumnIDRunner].isNullElement()) {
                        index_row=rowID;
                        index_col=replaceColumnIDRunner;
                        
                        
                        //For every column suffix exists  --> prefix AND suffix --> OR with existing element (even if this is a zero element)
                        tmpAndElement = new MatrixElement(MatrixElement.AND, linkMatrix[rowID][indexOfState], linkMatrix[indexOfState][replaceColumnIDRunner]);
                        
                        
                        //Check if buffer-matrix is big enough otherwise overwrite last space in buffer matrix
                        if (index_row>newSize) { index_row=newSize-1; }
                        if (index_col>newSize) { index_col=newSize-1; }
                        
                        // If the existing entry is NULL, the OR constructor collapses to the AND
                        // node, so zero entries add no '+' branch.
                        linkMatrix[rowID][replaceColumnIDRunner] = new MatrixElement(MatrixElement.OR,linkMatrix[rowID][replaceColumnIDRunner],tmpAndElement);
                    }
                }
            }
        }
        
        //Copy last Column to current Column
        for (int y=0;y<this.currentSize-1;y++) {
            // The rightmost column overwrites the eliminated state's column. For example, with
            // currentSize 4, column 3 is copied to column 2 and currentSize becomes 3.
            linkMatrix[y][newSize-1] = linkMatrix[y][this.currentSize-1];
        }

        this.currentSize=newSize;
        
        
    }
    
    
    /**
     * 
     * Recursive method helping to transform matrix into regex string
     * 
     * @param node
     */
    private String linkMatrixToRegExp(MatrixElement node) {
        int x = node.rowID;
        int y = node.columnID;
        String tmp1="";
        String tmp2="";
        
        switch (node.getType()) {
        // Only SYMBOL nodes carry a real position; they print the original matrix string at that
        // cell.
        case MatrixElement.SYMBOL : return "(" + this.orgMatrix.matrix[x][y].toString() + ")";
        // A star over NULL renders as empty instead of "()*".
        case MatrixElement.STAR : if (node.childElement.isNullElement()) {
                return "";
            } else {
                return "(" + linkMatrixToRegExp(node.getChild1()) + ")*";
            }
        case MatrixElement.AND :
            tmp1 = linkMatrixToRegExp(node.getChild1());
            tmp2 = linkMatrixToRegExp(node.getChild2());
            
            // "" means no expression here: a side that renders empty is dropped, and '+' is the
            // output's alternation.
            if (!tmp1.equals("") && !tmp2.equals("")) {
                return "(" + tmp1 + tmp2 +")";
            } else if (!tmp1.equals("") && tmp2.equals("")) {
                return tmp1;
            } else if (tmp1.equals("") && !tmp2.equals("")) {
                return tmp2;
            } else {
                return "";
            }
        
        case MatrixElement.OR:
            tmp1 = linkMatrixToRegExp(node.getChild1());
            tmp2 = linkMatrixToRegExp(node.getChild2());
            
            if (!tmp1.equals("") && !tmp2.equals("")) {
                return "(" + tmp1 + "+" +tmp2 +")";
            } else if (!tmp1.equals("") && tmp2.equals("")) {
                return tmp1;
            } else if (tmp1.equals("") && !tmp2.equals("")) {
                return tmp2;
            } else {
                return "";
            }
        
        case MatrixElement.NULL : return "";
        default : return "##ERROR##";
        }
    }
    
    
    
    /**
     * 
     * Generates the regular expression from current regular expression matrix (linkMatrix)
     * 
     */
    public String linkMatrixToRegExp() {
        System.out.println("Start RegExp Generation...");
        printLinkMatrix();
        // After all reductions, the expression is read from entry [0][1].
        String tmp1 = linkMatrixToRegExp(this.linkMatrix[0][1]);
        System.out.println(tmp1);
        System.out.println("Finished RegExp Generation...");
        return tmp1;
        
    }
    
    
    /**
     * 
     * Returns given Arden-Matrix as XRE
     * 
     * @param matrix
     * @param distances
     */
    public static String proceed(RegExMatrix matrix, ArrayList<ArrayList<String>> distances) {
        ArdenMatrixReduction reductionObject = new ArdenMatrixReduction(matrix);
        
        // One reduction runs per listed state, with the last list first. Since doReduction ignores
        // its argument, only the total count matters: lists of 2 and 1 states give three
        // reductions.
        for (int i=distances.size()-1;i>-1;i--) {
            for (String state : distances.get(i)) {
            	reductionObject.doReduction(i+1);
            }
        }
        
        return reductionObject.linkMatrixToRegExp();
        
    }
}
