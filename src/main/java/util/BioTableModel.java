/*
 * Swing table model over a list of biometric records, showing a selection checkbox, id, number and
 * host in columns 0 to 3. The table reads and edits rows through getValueAt and setValueAt.
 * addRow, removeRow and setData change the list and fire the matching events so the view stays in
 * step.
 */
package util;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Biometrics;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class BioTableModel extends AbstractTableModel {

    public BioTableModel(ArrayList<Biometrics> bioList, String[] columns) {
        setData(bioList);
        setColumns(columns);
    }

    public BioTableModel(String[] columns) {
        this.data = new ArrayList<Biometrics>();
        setColumns(columns);
    }

    @Override
    public Class getColumnClass(int c) {
        Class klass = String.class;
        if (c == 0) {
            klass = Boolean.class;
        } else if (c == 2) {
            klass = Integer.class;
        } else if (c == 3) {
            klass = Host.class;
        }
        return klass;
    }

    @Override
    public int getColumnCount() {
        return getColumns().length;
    }

    @Override
    public int getRowCount() {
        if (this.getData() == null) {
            return 0;
        }
        return this.getData().size();
    }

    public int getSelectedCount() {
        int count = 0;
        for (Biometrics b : this.data) {
            if (b.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getValueAt(int rowIndex, int c) {
        // Rows at or past the list size, and columns other than 0 to 3, give null.
        if (this.data != null && rowIndex < this.data.size()) {
            if (c == 0) {
                return this.data.get(rowIndex).isSelected();
            } else if (c == 1) {
                return this.data.get(rowIndex).getId();
            } else if (c == 2) {
                return this.data.get(rowIndex).getNumber();
            } else if (c == 3) {
                return this.data.get(rowIndex).getHost();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int c) {
        Biometrics b = getData().get(row);
        if (c == 0) {
            b.setSelected((Boolean) value);
            int i = 0;
            // Selecting or clearing one row applies the same value to every row with an equal id
            // and an equal host, so all entries sharing that id on that host toggle together and
            // each one is redrawn.
            for (Biometrics aux : getData()) {
                if (aux.getId().equals(b.getId()) && aux.getHost().equals(b.getHost())) {
                    aux.setSelected((Boolean) value);
                    fireTableCellUpdated(i, 0);
                }
                i++;
            }
        }
        if (c == 1) {
            b.setId((String) value);
        }
        if (c == 2) {
            b.setNumber((Integer) value);
        }
        if (c == 3) {
            b.setHost((Host) value);
        }
        fireTableCellUpdated(row, c);
    }

    public String[] getColumns() {
        return columns;
    }

    public ArrayList<Biometrics> getData() {
        return data;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setData(ArrayList<Biometrics> bioList) {
        this.data = bioList;
        fireTableDataChanged();
    }

    public void addRow(Biometrics b) {
        getData().add(b);
        int line = getData().size() - 1;
        fireTableRowsInserted(line, line);
    }

    /**
     * Removes every selected row. index tracks the row's position in the shrinking list and
     * advances only when a row is kept: with rows a (selected), b and c (selected), deletions are
     * fired for index 0 and then for index 1.
     */
    public void removeRow() {
        Iterator<Biometrics> it = data.iterator();
        int index = 0;
        while (it.hasNext()) {
            Biometrics b = it.next();
            if (b.isSelected()) {
                it.remove();
                fireTableRowsDeleted(index, index);
            } else {
                index++;
            }
        }
    }

    @Override
    public boolean isCellEditable(int l, int c) {
        // All four columns accept edits; setValueAt casts the value to the class that
        // getColumnClass reports for that column.
        return true;
    }

    @Override
    public String getColumnName(int col) {
        return getColumns()[col];
    }
    /**
     * The one-argument constructor starts with an empty list, while the two-argument one keeps
     * whatever list is passed.
     */
    private ArrayList<Biometrics> data = null;
    private String[] columns = null;
}
