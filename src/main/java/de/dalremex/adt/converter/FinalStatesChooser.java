/*
 * Shows a modal dialog with one tick box per state name, laid out row by row in a three-column
 * table, and returns which boxes were ticked. The table model keeps the boxes in one flat list and
 * maps each cell to a list index; clicking a cell flips its box. Because the dialog is modal, the
 * call to setVisible in doShow waits until the dialog is disposed, by OK or by closing the window.
 * Only after that are the tick marks read back, in the order of the given names.
 */
package de.dalremex.adt.converter;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class FinalStatesChooser extends JDialog {

  private JScrollPane jScrollPane1;
  private JButton jButton1;
    
  /** Creates new form FinalStatesChooser, modal: doShow returns when it is closed */
  public FinalStatesChooser() {
    // Modality is what lets doShow read the boxes right after setVisible and get the user's final
    // choice.
    setModal(true);
    setTitle("Choose the final states");
    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jButton1 = new javax.swing.JButton("OK");
        // Disposing ends the modal wait; closing the window does the same through
        // DISPOSE_ON_CLOSE, so both return the ticks set so far.
        jButton1.addActionListener(e -> dispose());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jScrollPane1.setHorizontalScrollBar(null);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
            .addComponent(jButton1, javax.swing.GroupLayout.Alignment.CENTER)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addContainerGap())
        );
        pack();
    }


    /**
     * Shows one tick box per state and waits until the dialog is closed
     *
     * @param stateList the states
     * @return one entry per state in its order, true for a ticked (final) state
     */
    public ArrayList<Boolean> doShow(ArrayList<String> stateList) {
        JPanel tmPanel=new JPanel();
        
        CheckboxTable TM = new CheckboxTable();
        
        for (int i=0;i<stateList.size();i++) {
         JCheckBox tmCB= new JCheckBox("Template");
         tmCB.setText(stateList.get(i));
         TM.addElement(tmCB);
                    
        }
        
        
        
        JTable table = new JTable();
        table.setModel(TM);
        table.setCellSelectionEnabled(false);
        // The box itself is the rendered component, so its own selected state is what gets drawn;
        // cells past the last box are drawn as an empty label.
        table.setDefaultRenderer(JCheckBox.class, (t, value, isSelected, hasFocus, row, column) -> value == null ? new JLabel() : (JCheckBox) value);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // rowAtPoint and columnAtPoint give -1 outside the cells, and getValueAt returns
                // null for that and for the unfilled tail of the last row, so such clicks change
                // nothing.
                JCheckBox cb = (JCheckBox) TM.getValueAt(table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
                if (cb != null) {
                    cb.setSelected(!cb.isSelected());
                    // The box changed outside the model and no change was fired, so the table must
                    // be repainted to show the new tick.
                    table.repaint();
                }
            }
        });
        
        jScrollPane1.setViewportView(table);
        
        // Centres the dialog using the size from the constructor's pack, taken before the table is
        // added.
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width)/ 2, (Toolkit.getDefaultToolkit().getScreenSize().height - getSize().height)/ 2);
        
       
        jScrollPane1.validate();
        
        validate();
        pack();
       
        // Blocks here until the dialog is disposed.
        setVisible(true);
        
        ArrayList<Boolean> finalStates = new ArrayList<Boolean>();
        for (JCheckBox cb : TM.checkboxes) {
            finalStates.add(cb.isSelected());
        }
        return finalStates;
    }
    
    public class CheckboxTable extends AbstractTableModel {
    	ArrayList<JCheckBox> checkboxes;
    	int columns=3;

    	private CheckboxTable() {
    		checkboxes= new ArrayList<JCheckBox>();

    	}

    	public void addElement(JCheckBox e) {
    		checkboxes.add(e);
    		fireTableRowsInserted(checkboxes.size()-1, checkboxes.size()-1);
    	}

    	public int getColumnCount() {
    		return columns;
    	}

    	public int getRowCount() {
    		// Ceiling division, for example 7 boxes in 3 columns gives (7+2)/3 = 3 rows, the last
    		// one holding one box.
    		return (checkboxes.size()+columns-1)/columns; 
    	}

    	public Object getValueAt(int rowIndex, int columnIndex) {
    		// Cell (row, column) maps to list index row*3+column; with 7 boxes, row 2 column 1
    		// gives 7, past the end, so null.
    		if (rowIndex<0 || columnIndex<0 || rowIndex*columns+columnIndex>=checkboxes.size()) {
    			return null;
    		}
    		return checkboxes.get(rowIndex*columns+columnIndex);            
    	}

        public Class getColumnClass(int column) {
            return JCheckBox.class;
        }
    }
}
