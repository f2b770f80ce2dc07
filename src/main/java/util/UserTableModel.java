/*
 * Swing table model over a list of users, with a selection checkbox, PIS, joined references, name,
 * biometric flag, host and id key in columns 0 to 6. Only the checkbox column is editable from the
 * table, so the other branches of setValueAt take effect only through direct calls. addRow,
 * removeRow, removeUserFromData and setData change the list and fire the row events the view
 * needs.
 */
package util;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class UserTableModel extends AbstractTableModel {

    public UserTableModel(ArrayList<User> userList, String[] columns) {
        setData(userList);
        setColumns(columns);
    }

    public UserTableModel(String[] columns) {
        this.data = new ArrayList<User>();
        setColumns(columns);
    }

    @Override
    public Class getColumnClass(int c) {
        // Columns 0 and 4 render as checkboxes; every column other than 0, 4 and 5 is reported as
        // String.
        if (c == 0 || c == 4) {
            return Boolean.class;
        } else if (c == 5) {
            return Host.class;
        } else {
            return String.class;
        }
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

    @Override
    public Object getValueAt(int rowIndex, int c) {
        if (this.data != null && rowIndex < this.data.size()) {
            if (c == 0) {
                return this.data.get(rowIndex).isSelected();
            } else if (c == 1) {
                return this.data.get(rowIndex).getPis();
            } else if (c == 2) {
                String ids = "";
                // Joins the first five reference slots, skipping nulls, with " / " after each one;
                // the array must hold at least five entries.
                for (int j = 0; j < 5; j++) {
                    if (this.data.get(rowIndex).getReferences()[j] != null) {
                        ids += this.data.get(rowIndex).getReferences()[j] + " / ";
                    }
                }
                // Drops the trailing separator: references "12", null and "34" build "12 / 34 / "
                // and return "12 / 34"; with no references the empty string is returned.
                if (ids != null && ids.length() > 3) {
                    return ids.substring(0, ids.length() - 3);
                } else {
                    return ids;
                }
            } else if (c == 3) {
                return this.data.get(rowIndex).getName();
            } else if (c == 4) {
                // Column 4 reads isBioCheck, while setValueAt writes that column through
                // setVerify.
                return this.data.get(rowIndex).isBioCheck();
            } else if (c == 5) {
                return this.data.get(rowIndex).getHost();
            } else if (c == 6) {
                return this.data.get(rowIndex).getIdKey();
            }

        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int c) {
        User u = getData().get(row);
        if (c == 0) {
            u.setSelected((Boolean) value);
        }
        if (c == 1) {
            u.setPis((String) value);
        }
        if (c == 2) {
            // Cycles through the five reference slots
            if (referenceIndex > 4) {
                referenceIndex = 0;
            }
            // referenceIndex is shared by all rows, so successive edits of column 2 fill slots 0,
            // 1, 2, 3 and 4 and then wrap to 0, whichever row they target.
            u.setReference(referenceIndex++, (String) value);
        }
        if (c == 3) {
            u.setName((String) value);
        }
        if (c == 4) {
            u.setVerify((Boolean) value);
        }
        if(c == 5){
            u.setHost((Host) value);
        }
        if(c == 6){
            u.setIdKey((String) value);
        }
        fireTableCellUpdated(row, c);
    }

    public int getSelectedCount() {
        int count = 0;
        for (User u : this.data) {
            if (u.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public String[] getColumns() {
        return columns;
    }

    public ArrayList<User> getData() {
        return data;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setData(ArrayList<User> userList) {
        this.data = userList;
        fireTableDataChanged();
    }

    public void addRow(User u) {
        getData().add(u);
        int line = getData().size() - 1;
        fireTableRowsInserted(line, line);
    }

    /**
     * Removes every entry equal to u by equals, firing a deletion at the position each one held in
     * the shrinking list.
     */
    public void removeUserFromData(User u) {
        Iterator<User> it = data.iterator();
        int index = 0;
        while (it.hasNext()) {
            User aux = it.next();
            if (aux.equals(u)) {
                it.remove();
                fireTableRowsDeleted(index, index);
            } else {
                index++;
            }
        }
    }

    /**
     * Removes selected users. index advances only past kept rows, so each fired index matches the
     * view: rows a (selected) and b (selected) both delete at index 0.
     */
    public void removeRow() {
        Iterator<User> it = data.iterator();
        int index = 0;
        while (it.hasNext()) {
            User u = it.next();
            if (u.isSelected()) {
                it.remove();
                fireTableRowsDeleted(index, index);
            } else {
                index++;
            }
        }
    }

    @Override
    public boolean isCellEditable(int l, int c) {
        if (c == 0)
        {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public String getColumnName(int col) {
        return getColumns()[col];
    }
    private ArrayList<User> data = null;
    private String[] columns = null;
    /**
     * Holds the next reference slot that setValueAt writes; it stays within 0 to 4 because it is
     * reset before use once it passes 4.
     */
    private int referenceIndex = 0;
}
