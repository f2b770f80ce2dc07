/*
 * Polls the devices listed in the main window's table every ten seconds from a background thread.
 * For each eligible device it reads the ticket count and the low-paper and out-of-paper states
 * into the device's host object. A host that reports a paper condition is added to the matching
 * warning window's list, and that window is shown; the host is removed when the condition clears,
 * and the window is hidden once its list is empty. setIdle pauses polling and also cuts short a
 * pass in progress, unsetIdle resumes it and setStop ends the thread.
 */
package thread;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;

import java.util.ArrayList;

import model.entity.DBHost;

import view.GUIMain;

public class Monitor extends Thread {

    private GUIMain m;
    private Operacoes op;
    private volatile boolean run, idle;

    public Monitor(GUIMain m) {
        this.m = m;
    }

    @Override
    public void run() {
        this.run = true;
        this.idle = false;
        while (this.run) {
            // While idle, the thread only checks the flag once a second. setStop also clears idle,
            // so this loop exits and the outer loop then sees run as false.
            while (idle) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // Takes a shallow copy of the table's list, so the pass walks a snapshot taken here
            // rather than the list the table model edits.
            ArrayList<DBHost> monitorHostList = (ArrayList) m.getTableModel().getData().clone();
            for (DBHost dbh : monitorHostList) {
                try {
                    // Setting idle mid-pass breaks out of the host loop at the next host, and the
                    // outer loop then waits in the idle loop.
                    if (!idle) {
                        // Only polled for com types 0, 2, 3 and models 0, 3, 5
                        if (dbh.getComType() != 1
                                && dbh.getComType() != 4
                                && dbh.getComType() != 5
                                && (dbh.getModelType() == 0 || dbh.getModelType() == 3 || dbh.getModelType() == 5)) {
                            // Each query's result is used only when getStatus() returns 0 right
                            // after it; otherwise the value stored on the host stays as it was.
                            op = OperacoesBase.getOperacoes(dbh.getHost());
                            String[] receivedDataAux;
                            String receivedData;

                            receivedDataAux = op.receberQtdTickets(dbh.getHost().getConnection());
                            if (op.getStatus() == 0) {
                                // A non-numeric first field makes Integer.valueOf throw, which the
                                // per-host catch below prints, skipping the paper queries for that
                                // host.
                                dbh.getHost().setTicketsLength(Integer.valueOf(receivedDataAux[0]));
                            }

                            receivedData = op.receberStatusPoucoPapel(dbh.getHost().getConnection());
                            if (op.getStatus() == 0) {
                                // A reply of "A" or "H" marks the condition as present; any other
                                // successful reply clears it.
                                if (receivedData.equals("A") || receivedData.equals("H")) {
                                    dbh.getHost().setTicketsLow(true);
                                    if (!m.getPPWarning().getEquipamentosPP().contains(dbh)) {
                                        m.getPPWarning().getEquipamentosPP().add(dbh);
                                        m.getPPWarning().updateTextPP();
                                        if (!m.getPPWarning().isVisible()) {
                                            // Visibility is changed through invokeLater so the
                                            // window is touched on the Swing event thread; the
                                            // contains check keeps a host listed only once.
                                            javax.swing.SwingUtilities.invokeLater(() -> m.getPPWarning().setVisible(true));
                                        }
                                    }
                                } else {
                                    dbh.getHost().setTicketsLow(false);
                                    if (m.getPPWarning().getEquipamentosPP().contains(dbh)) {
                                        m.getPPWarning().getEquipamentosPP().remove(dbh);
                                        m.getPPWarning().updateTextPP();
                                        if (m.getPPWarning().getEquipamentosPP().isEmpty()) {
                                            javax.swing.SwingUtilities.invokeLater(() -> m.getPPWarning().setVisible(false));
                                        }
                                    }
                                }
                            }
                            receivedData = op.receberStatusSemPapel(dbh.getHost().getConnection());
                            if (op.getStatus() == 0) {
                                if (receivedData.equals("A") || receivedData.equals("H")) {
                                    dbh.getHost().setTicketsOut(true);
                                    if (!m.getSPWarning().getEquipamentosSP().contains(dbh)) {
                                        m.getSPWarning().getEquipamentosSP().add(dbh);
                                        m.getSPWarning().updateTextSP();
                                        if (!m.getSPWarning().isVisible()) {
                                            javax.swing.SwingUtilities.invokeLater(() -> m.getSPWarning().setVisible(true));
                                        }
                                    }
                                } else {
                                    dbh.getHost().setTicketsOut(false);
                                    if (m.getSPWarning().getEquipamentosSP().contains(dbh)) {
                                        m.getSPWarning().getEquipamentosSP().remove(dbh);
                                        m.getSPWarning().updateTextSP();
                                        if (m.getSPWarning().getEquipamentosSP().isEmpty()) {
                                            javax.swing.SwingUtilities.invokeLater(() -> m.getSPWarning().setVisible(false));
                                        }
                                    }
                                }
                            }
                            // Notifies the monitor table after each polled host so its view
                            // reflects the updated host values.
                            m.getGUIMonitor().getTableModel().fireTableDataChanged();
                        }
                    } else {
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void setStop() {
        this.run = false;
        this.idle = false;
    }

    public void setIdle() {
        this.idle = true;
    }

    public void unsetIdle() {
        this.idle = false;
    }

    public boolean isRunning() {
        return this.run;
    }
}
