package de.dalremex.adt.converter;

import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class FinalStatesChooser_dmn extends JDialog {

  private JScrollPane jScrollPane1;
    
  /** Creates new form FinalStatesChooser_dmn */
  public FinalStatesChooser_dmn() {
    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jScrollPane1.setHorizontalScrollBar(null);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE))
        );
        pack();
    }


    public void doShow() {
        JPanel tmPanel=new JPanel();
        
        CheckboxTable TM = new CheckboxTable();
        
        for (int i=0;i<100;i++) {
         JCheckBox tmCB= new JCheckBox("Template");
         tmCB.setText("Checkbox"+i);
         TM.addElement(tmCB);
                    
        }
        
        
        
        JTable table = new JTable();
        table.setModel(TM);
        table.setCellSelectionEnabled(false);
        
        jScrollPane1.setViewportView(table);
        
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width)/ 2, (Toolkit.getDefaultToolkit().getScreenSize().height - getSize().height)/ 2);
        
       
        jScrollPane1.validate();
        
        validate();
        pack();
       
        setVisible(true);
        
        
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
    		return (checkboxes.size()-checkboxes.size()%columns)/columns; 
    	}

    	public Object getValueAt(int rowIndex, int columnIndex) {
    		return checkboxes.get(rowIndex*columns+columnIndex);            
    	}

        public Class getColumnClass(int column) {
            return JCheckBox.class;
        }
    }
}
