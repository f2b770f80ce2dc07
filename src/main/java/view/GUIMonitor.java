/*
 * Shows a read-only table of the equipment whose paper rolls are monitored, copied from the host
 * list held by GUIMain. The constructor must build the table first, then hide the unused columns,
 * then fill the rows. updateTableData is public so the owner can rebuild the rows later. Rows are
 * selected with the same comType/modelType test that the javadoc attributes to thread.Monitor. The
 * rows live in this window's own DBHostTableModel, which getTableModel exposes.
 */
package view;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import model.entity.DBHost;

import util.DBHostTableModel;

/**
 * Monitoramento das bobinas de emissão de tickets dos equipamentos que o thread.Monitor consulta.
 * Criada uma vez pela GUIMain; o botão Monitor Bobina apenas a exibe.
 */
public class GUIMonitor extends JFrame {

    /**
     * Source of the host list, read again on every updateTableData call.
     */
    private GUIMain m;
    /**
     * Lista própria desta tela: removeRow aqui não altera a lista da GUIMain.
     */
    private DBHostTableModel tableModel = new DBHostTableModel(new String[]{" ", " ", "Equipamento", "", "Detalhes", "", "", "Tickets", "Pouco papel", "Sem papel", "", ""});

    public GUIMonitor(GUIMain m) {
        this.m = m;
        initComponents();
        defineTableRenderers();
        updateTableData();
        try {
            setIconImage(ImageIO.read(getClass().getResource("/asset/sensor.png")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setLocationRelativeTo(null);
    }

    @Override
    protected JRootPane createRootPane() {
        //Apertar ESC fecha a janela.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        };
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /*
     * Refaz a lista a partir dos equipamentos da GUIMain, com a mesma regra do thread.Monitor.
     */
    public void updateTableData() {
        // Starts from a new empty list, so calling this repeatedly rebuilds the rows rather than
        // appending duplicates.
        tableModel.setData(new ArrayList<DBHost>());
        for (DBHost dbh : m.getTableModel().getData()) {
            // Keeps a host only when its comType is not 1, 4 or 5 and its modelType is 0, 3 or 5.
            // Example: comType 2 with modelType 3 is listed, while comType 4 is skipped whatever
            // its modelType.
            if (dbh.getComType() != 1 && dbh.getComType() != 4 && dbh.getComType() != 5
                    && (dbh.getModelType() == 0 || dbh.getModelType() == 3 || dbh.getModelType() == 5)) {
                tableModel.addRow(dbh);
            }
        }
    }

    private void defineTableRenderers() {
        TableColumnModel columnModel = jTableEquipamentos.getColumnModel();
        //Oculta as colunas não usadas; da última para a primeira, o índice é o do modelo.
        for (int c : new int[]{11, 10, 6, 5, 3, 1, 0}) {
            // Removing the highest index first leaves the lower view indices unshifted. After the
            // loop, view columns 0 to 4 are model columns 2, 4, 7, 8 and 9.
            columnModel.removeColumn(columnModel.getColumn(c));
        }
        // Widths in view order: Equipamento, Detalhes, Tickets, Pouco papel, Sem papel.
        columnModel.getColumn(0).setPreferredWidth(140);
        columnModel.getColumn(1).setPreferredWidth(170);
        columnModel.getColumn(2).setPreferredWidth(60);
        columnModel.getColumn(3).setPreferredWidth(90);
        columnModel.getColumn(4).setPreferredWidth(90);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        jTableEquipamentos = new JTable();

        setTitle("Monitor Bobina");
        setResizable(false);

        jLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel1.setForeground(new Color(0, 70, 213));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Bobinas dos Equipamentos");

        jTableEquipamentos.setModel(tableModel);
        jTableEquipamentos.setToolTipText("Equipamentos cujas bobinas são monitoradas.");
        jTableEquipamentos.setRowSelectionAllowed(false);
        jScrollPane1.setViewportView(jTableEquipamentos);
        // Columns were already created from the model by setModel. Turning automatic creation off
        // afterwards stops a later structure change in the model from rebuilding them and bringing
        // the hidden columns back.
        jTableEquipamentos.setAutoCreateColumnsFromModel(false);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator1))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Gives callers this window's own row model, not the one held by GUIMain.
     */
    public DBHostTableModel getTableModel() {
        return tableModel;
    }

    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTable jTableEquipamentos;
}
