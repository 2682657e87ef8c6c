/*
 * Nodes of an expression tree built over cells of a matrix: SYMBOL leaves point to a cell by row
 * and column, STAR wraps one child, AND and OR join two, and NULL stands for an empty entry. Each
 * constructor chooses the node type and then stores all fields through setValues. The OR
 * constructor folds away NULL operands, so OR nodes are only built when both sides are non-empty.
 * toString walks the tree recursively to print it.
 */
package de.dalremex.adt.converter;

class MatrixElement {
    /**
     * Type codes kept in nodeType; isNullElement and toString switch on them.
     */
    public static final int SYMBOL=1;
    public static final int STAR=2;
    public static final int AND=3;
    public static final int OR=4;
    public static final int NULL=5;
    
    /**
     * The only operand of a STAR node and the left operand of AND or OR; childElement2 is set only
     * for AND and OR.
     */
    MatrixElement childElement;
    MatrixElement childElement2;
    int nodeType;
    /**
     * Cell position of a SYMBOL leaf; AND nodes and two-sided OR nodes store -1 here.
     */
    int rowID;
    int columnID;
    
    	//Symbol-Element (or Null-Element if value is empty)
        public MatrixElement(int posRow,int posColumn, String value) {
            // A null or empty cell value becomes a NULL leaf, which an OR later drops.
            if (value==null || value.equals("")) {
                setValues(null,null,MatrixElement.NULL,posRow,posColumn);
            }else {
                setValues(null,null,MatrixElement.SYMBOL,posRow,posColumn);
            }
        }
        
        public MatrixElement(int posRow,int posColumn) {
            setValues(null,null,MatrixElement.SYMBOL,posRow,posColumn);
        }
        
        //Star-Element
        public MatrixElement(MatrixElement child, int type, int posRow,int posColumn) {
            setValues(child,null,type,posRow,posColumn);
        }
        
        
        //And-OR Element
        public MatrixElement(int type, MatrixElement child1, MatrixElement child2) {
            // AND keeps both children as given, even when one of them is NULL.
            if (type==MatrixElement.AND) {
                setValues(child1,child2,type,-1,-1);
            } else if (type==MatrixElement.OR && !child1.isNullElement() && !child2.isNullElement()) {
                setValues(child1,child2,MatrixElement.OR,-1,-1);
            } else if (type==MatrixElement.OR && child1.isNullElement() && !child2.isNullElement()) {
                // With a NULL left side, this node takes on the right node's type, children and
                // position, so NULL OR (2/3) becomes the symbol (2/3) itself. The children are
                // shared with that node, not copied.
                setValues(child2.getChild1(),child2.getChild2(),child2.getType(),child2.rowID,child2.columnID);
            } else if (type==MatrixElement.OR && !child1.isNullElement() && child2.isNullElement()) {
                setValues(child1.getChild1(),child1.getChild2(),child1.getType(),child1.rowID,child1.columnID);
            } else if (type==MatrixElement.OR) {
                setValues(null,null,MatrixElement.NULL,-1,-1);
            } else {System.out.println("WRONG FUNCTION CALLED (AND, OR are allowed! #e03845");}
        }

        
        public void setValues(MatrixElement child,MatrixElement child2, int type, int posRow, int posColumn) {
            this.childElement=child;
            this.childElement2=child2;
            this.nodeType=type;
            this.rowID=posRow;
            this.columnID=posColumn;
            
        }
        
        public MatrixElement getChild1() {
            return childElement;
        }

        public MatrixElement getChild2() {
            return childElement2;
        }
        
        public int getType() {
            return nodeType;
        }
        
        public boolean isNullElement() {
            return (this.nodeType==MatrixElement.NULL);
            
        }
        
        /**
         * A symbol at row 1, column 2 prints "(1/2)"; STAR, AND and OR recurse into their
         * children.
         */
        public String toString() {
            switch (this.nodeType) {
            case SYMBOL : return "("+this.rowID+"/"+this.columnID+")";
            case STAR : return "("+this.childElement.toString()+")*";
            case AND : return "("+this.childElement.toString()+" AND " + this.childElement2.toString()+")";
            case OR : return "("+this.childElement.toString()+" OR " + this.childElement2.toString()+")";
            case NULL : return "NULL";
            default : return "NOT DEFINED!";
            }

        }
        

        

}
