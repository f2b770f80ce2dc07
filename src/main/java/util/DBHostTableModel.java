/*
 * Swing table model over the list of configured devices. It has checkbox columns for removal (0),
 * communication (1) and collection (10) selection, and read-only columns that turn numeric codes
 * into Portuguese labels. getValueAt maps the communication type, connection status and model
 * codes to the string constants below and builds an address text for each communication type.
 * setValueAt changes only the three checkbox columns, and column 1 can be limited to a single
 * selected row. The count methods report how many rows carry each selection, and removeRow deletes
 * the rows marked in column 0.
 */
package util;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import model.entity.DBHost;

public class DBHostTableModel extends AbstractTableModel {

	/**
	 * Labels for the connection and paper-status columns 6, 8 and 9; ENABLED and DISABLED mean the
	 * paper condition is present or absent.
	 */
	public static final String NOT_CONNECTED = "Sem conexão";
	public static final String ENABLED = "Sim";
	public static final String DISABLED = "Não";
	public static final String CONNECTED = "Conectado";
	public static final String DISCONNECTED = "Desconectado";
	public static final String RETRY = "Reconectando";
	
	/**
	 * Communication type labels for getComType() codes 0 TCP/IP, 1 Serial, 2 Serial485, 3 WiFi, 4
	 * GPRS and 5 3G.
	 */
	public static final String TCPIP = "TCP/IP";
	public static final String GPRS = "GPRS";
	public static final String C3G = "3G";
	public static final String WIFI = "WiFi";
	public static final String SERIAL = "Serial";
	public static final String SERIAL485 = "Serial485";
	
	/**
	 * Model labels for getModelType() codes 0, 1, 3, 4 and 5; code 2 has no label, and column 11
	 * shows null for it.
	 */
	public static final String PRISMA = "Prisma";
	public static final String PRIMME = "Primme";
	public static final String VELTI_REP = "Velti REP";
	public static final String VELTI_PONTO = "Velti Ponto";
	public static final String SUPER_FACIL = "Super Facil";

    public DBHostTableModel(ArrayList<DBHost> hostList, String[] columns) {
        setData(hostList);
        setColumns(columns);
    }
    
    public DBHostTableModel(String[] columns) {
        this.data = new ArrayList<DBHost>();
        setColumns(columns);
    }

    @Override
    public Class getColumnClass(int c) {
        // Column indices not listed below keep DBHost.class as their class.
        Class klass = DBHost.class;
        if (c == 0 || c == 1 || c == 10)
        {
            klass = Boolean.class;
        }
        if (c == 5 || c == 7)
        {
            klass = Integer.class;
        }
        if (c == 2 || c == 3 || c == 4 || c == 6 || c == 8 || c == 9 || c == 11)
        {
            klass = String.class;
        }
        return klass;
    }

    @Override
    public int getColumnCount() {
        return getColumns().length;
    }

    /**
     * Counts rows marked in column 0, which is the set that removeRow deletes.
     */
    public int getRemoveSelectionCount() {
        int i = 0;
        for (DBHost dbh : data) {
            if (dbh.isRemoveSelected()) {
                i++;
            }
        }
        return i;
    }

    public int getSelectedComCount() {
        int count = 0;
        for (DBHost dbh : data) {
            if (dbh.isComSelected()) {
                count++;
            }
        }
        return count;
    }

    public int getSelectedCollectCount() {
        int count = 0;
        for (DBHost dbh : this.data) {
            if (dbh.isCollectSelected()) {
                count++;
            }
        }
        return count;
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
                return this.data.get(rowIndex).isRemoveSelected();
            } else if (c == 1) {
                return this.data.get(rowIndex).isComSelected();
            } else if (c == 2) {
                return this.data.get(rowIndex).getName();
            } else if (c == 3) {
                // A communication code outside 0 to 5 falls through every branch and the cell
                // shows null; the status and model columns behave the same way for unknown codes.
                if (this.data.get(rowIndex).getComType() == 0) {
                    return TCPIP;
                } else if (this.data.get(rowIndex).getComType() == 1) {
                    return SERIAL;
                } else if (this.data.get(rowIndex).getComType() == 2) {
                    return SERIAL485;
                } else if (this.data.get(rowIndex).getComType() == 3) {
                    return WIFI;
                } else if (this.data.get(rowIndex).getComType() == 4) {
                    return GPRS;
                } else if (this.data.get(rowIndex).getComType() == 5) {
                    return C3G;
                }
            } else if (c == 4) {
                // TCP/IP and WiFi show ip:port and both serial types show port@baud, e.g.
                // COM1@9600 bps; GPRS and 3G show only the server port.
                if (this.data.get(rowIndex).getComType() == 0) {
                    return this.data.get(rowIndex).getIp() + ":" + this.data.get(rowIndex).getTcpPort();
                } else if (this.data.get(rowIndex).getComType() == 1) {
                    return this.data.get(rowIndex).getSerialPort() + "@" + this.data.get(rowIndex).getBaudRate() + " bps";
                } else if (this.data.get(rowIndex).getComType() == 2) {
                    return this.data.get(rowIndex).getSerialPort() + "@" + this.data.get(rowIndex).getBaudRate() + " bps";
                } else if (this.data.get(rowIndex).getComType() == 3) {
                    return this.data.get(rowIndex).getIp() + ":" + this.data.get(rowIndex).getTcpPort();
                } else if (this.data.get(rowIndex).getComType() == 4) {
                    if (this.data.get(rowIndex).isGprsStatusCheck()) {
                        // The status timeout is shown in whole minutes by integer division, e.g.
                        // server port 5000 with 300000 gives "Porta:5000/5min", and 90000 shows
                        // 1min.
                        return "Porta:" + this.data.get(rowIndex).getServerPort() + "/" + this.data.get(rowIndex).getGprsStatusTimeOut() / 60000 + "min";
                    } else {
                        return "Porta:" + this.data.get(rowIndex).getServerPort();
                    }
                } else if (this.data.get(rowIndex).getComType() == 5) {
                    return "Porta:" + this.data.get(rowIndex).getServerPort();
                }
            } else if (c == 5) {
                return this.data.get(rowIndex).getTimeOut();
            } else if (c == 6) {
                // Host status 3, 4 and 5 map to connected, disconnected and reconnecting; any
                // other value shows null.
                if (this.data.get(rowIndex).getHost().getStatus() == 3) {
                    return CONNECTED;
                } else if (this.data.get(rowIndex).getHost().getStatus() == 4) {
                    return DISCONNECTED;
                } else if (this.data.get(rowIndex).getHost().getStatus() == 5) {
                    return RETRY;
                }
            } else if (c == 7) {
                return this.data.get(rowIndex).getHost().getTicketsLength();
            } else if (c == 8) {
                // Without a host connection, the paper columns show "Sem conexão" instead of the
                // stored flag.
                if (this.data.get(rowIndex).getHost().hasConnection()) {
                    if (this.data.get(rowIndex).getHost().isTicketsLow() ) {
                        return ENABLED;
                    } else {
                        return DISABLED;
                    }
                } else {
                    return NOT_CONNECTED;
                }
            } else if (c == 9) {
                if (this.data.get(rowIndex).getHost().hasConnection()) {
                    if (this.data.get(rowIndex).getHost().isTicketsOut()) {
                        return ENABLED;
                    } else {
                        return DISABLED;
                    }
                } else {
                    return NOT_CONNECTED;
                }
            } else if (c == 10) {
                return this.data.get(rowIndex).isCollectSelected();
            } else if (c == 11) {
                if (this.data.get(rowIndex).getModelType() == 0) {
                    return PRISMA;
                } else if (this.data.get(rowIndex).getModelType() == 1) {
                    return PRIMME;
                } else if (this.data.get(rowIndex).getModelType() == 3) {
                    return VELTI_REP;
                } else if (this.data.get(rowIndex).getModelType() == 4) {
                    return VELTI_PONTO;
                } else if (this.data.get(rowIndex).getModelType() == 5) {
                    return SUPER_FACIL;
                }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int c) {
        DBHost dbh = getData().get(row);
        if (c == 0) {
            dbh.setRemoveSelected((Boolean) value);
        } else if (c == 1) {
            // In single-selection mode, every row's communication flag is cleared first and
            // columns 0 and 1 of each row are redrawn, so at most one row ends up selected.
            if (!isMultiSelection) {
                for (int i = 0; i < getData().size(); i++) {
                    getData().get(i).setComSelected(false);
                    fireTableCellUpdated(i, 0);
                    fireTableCellUpdated(i, 1);
                }
            }
            if ((Boolean) value) {
                // Checking a row first runs this method again with false, which repeats the clear
                // above and redraws the row, before the row is set true below.
                setValueAt(!((Boolean) value), row, 1);
            }
            dbh.setComSelected((Boolean) value);
        } else if (c == 10) {
            dbh.setCollectSelected((Boolean) value);
        }
        // Also fired for columns this method does not change, where it only redraws the cell.
        fireTableCellUpdated(row, c);
    }

    public String[] getColumns() {
        return columns;
    }

    public ArrayList<DBHost> getData() {
        return data;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setData(ArrayList<DBHost> hostList) {
        this.data = hostList;
        fireTableDataChanged();
    }

    public void addRow(DBHost dbh) {
        getData().add(dbh);
        fireTableRowsInserted(getData().size() - 1, getData().size() - 1);
    }

    /**
     * Removes rows marked for removal. index is the row's position in the list as it shrinks and
     * advances only past kept rows, so each fired deletion matches the row the view still holds at
     * that moment.
     */
    public void removeRow() {
        Iterator<DBHost> it = data.iterator();
        int index = 0;
        while (it.hasNext()) {
            DBHost dbh = it.next();
            if (dbh.isRemoveSelected()) {
                it.remove();
                fireTableRowsDeleted(index, index);
            } else {
                index++;
            }
        }
    }

    @Override
    public boolean isCellEditable(int l, int c) {
        // Only the checkbox columns are editable, so setValueAt is reached for other columns only
        // through direct calls.
        if (c == 0 || c == 1 || c == 10) {
            return true;
        }
        return false;
    }

    @Override
    public String getColumnName(int col) {
        return getColumns()[col];
    }

    public boolean isMultipleComSelection() {
        return this.isMultiSelection;
    }

    public void setMultipleComSelection(boolean flag) {
        this.isMultiSelection = flag;
    }
    private ArrayList<DBHost> data = null;
    private String[] columns = null;
    /**
     * Defaults to false, which means single selection in column 1 until
     * setMultipleComSelection(true) is called.
     */
    private boolean isMultiSelection;
}
