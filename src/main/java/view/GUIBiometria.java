/*
 * Swing window that shows fingerprint records (Biometrics) read from devices and lets the user
 * receive, delete and send them. Each button handler logs an action code, then opens a
 * GUISelecionarEquipamento in a mode number (0, 2 or 3) and stores it in gse. The public receive,
 * remove and share methods use gse for progress and dispose it when they finish, so a handler must
 * have assigned it first. Those methods read host selection from the GUIMain table model, report
 * through GUILog, and show a GUIAlerta result dialog. Row selection lives in each Biometrics
 * object's selected flag, and results are collected per row with addOpResult before being logged
 * and cleared.
 */
package view;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Biometrics;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import model.entity.DBHost;

import util.BioTableModel;

/**
 * JFrame subclass whose table rows are Biometrics objects held by tableModel; per-operation state
 * lives in the fields below.
 */
public class GUIBiometria extends javax.swing.JFrame{

    private JButton jButtonEnviarSelecionados;
    private JButton jButtonExcluir;
    private JButton jButtonReceber;
    private JCheckBox jCheckBoxSelecionarTodos;
    private JLabel jLabel7;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemLog;
    private JMenuItem jMenuItemSair;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator2;
    private JTable jTableBiometrias;
    /**
     * Parent window passed to the constructor. Its table model supplies the device list and each
     * device's isComSelected flag, and its bounds decide where this window first appears.
     */
    private GUIMain m;
    /**
     * Built in the constructor with four headers. The column indices 0 to 3 used in
     * defineTableRenderers refer to these, in this order.
     */
    private BioTableModel tableModel;
    /**
     * Distinct hosts of the selected rows, rebuilt on every Excluir click and read by
     * getBioRemoveHostList. It stays null until the first click, so getBioRemoveHostList called
     * earlier would throw a NullPointerException.
     */
    private ArrayList<Host> removeListHosts;
    /**
     * Replaced on each Receber, Excluir or Enviar click. receive, remove and share call its
     * progress methods and dispose it at the end.
     */
    private GUISelecionarEquipamento gse;
    private GUILog gl;
    /**
     * Reassigned per device from OperacoesBase.getOperacoes; its status is read right after each
     * call and 0 is treated as success.
     */
    private Operacoes op;
    /**
     * Order matters here. tableModel must exist before initComponents installs it in the table, gl
     * is created after initComponents because its title uses getTitle(), and defineTableRenderers
     * needs the table's columns. A failed icon load is printed and the window still opens.
     */
    public GUIBiometria(GUIMain m) {
        this.m = m;
        tableModel = new BioTableModel(new String[]{" ", "Referência", "Dedo", "Equipamento"});
        initComponents();
        gl = new GUILog(m, this, "Log da tela de " + getTitle());
        defineTableRenderers();
        try{
            setIconImage(ImageIO.read(getClass().getResource("/asset/biometria.png")));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Runs after the bounds set in initComponents, so it overrides that position and centres
        // the window on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Renderers and widths belong to the table's column objects, so this is reapplied after the
     * row removal in the Excluir handler as well as at construction.
     */
    private void defineTableRenderers(){
        DefaultTableCellRenderer dtr = new DefaultTableCellRenderer();
        dtr.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        TableColumnModel tc = jTableBiometrias.getColumnModel();
        tc.getColumn(1).setCellRenderer(dtr);
        tc.getColumn(2).setCellRenderer(dtr);
        // Column 0 holds the selection checkbox and is capped at 23 pixels.
        tc.getColumn(0).setMaxWidth(23);
        
        tc.getColumn(1).setPreferredWidth(70);
        // TableColumn clamps the preferred width between min and max, so the later preferred width
        // of 100 is stored as 40 for the Dedo column.
        tc.getColumn(2).setMaxWidth(40);
        tc.getColumn(2).setPreferredWidth(100);
    }

    @Override
    protected JRootPane createRootPane() {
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

    /**
     * Creates and wires every widget, then lays them out with GroupLayout; each listener only
     * forwards to the matching private handler method.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTableBiometrias = new JTable();
        jButtonReceber = new JButton();
        jButtonExcluir = new JButton();
        jButtonEnviarSelecionados = new JButton();
        jCheckBoxSelecionarTodos = new JCheckBox();
        jSeparator2 = new JSeparator();
        jLabel7 = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemLog = new JMenuItem();
        jMenuItemSair = new JMenuItem();

        setTitle("Biometria");
        // Width and height are 0 here; pack() at the end sets the real size. For example, a main
        // window at (300, 200) gives an origin of (250, 150).
        setBounds (new Rectangle((int) m.getBounds().getX() - 50,
            (int) m.getBounds().getY() - 50, 0, 0));
        setResizable(false);

        jTableBiometrias.setModel(tableModel);
        jTableBiometrias.setToolTipText("Lista de biometrias. Clique em Receber para popular esta tabela.");
        // Table selection is single-row, so choosing several records relies on the per-row
        // checkbox flag, not on the table's selection model.
        jTableBiometrias.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableBiometrias.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jTableBiometrias);

        jButtonReceber.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/receive.png")));
        jButtonReceber.setMnemonic('r');
        jButtonReceber.setText("Receber");
        jButtonReceber.setToolTipText("Recebe as biometrias de uma lista de equipamentos.");
        jButtonReceber.setIconTextGap(6);
        jButtonReceber.setMargin(new Insets(2, 11, 2, 11));
        jButtonReceber.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButtonReceberActionPerformed(evt);
            }});

        jButtonExcluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/remove.png")));
        jButtonExcluir.setMnemonic('x');
        jButtonExcluir.setText("Excluir Selec.");
        jButtonExcluir.setToolTipText("Exclui as biometrias selecionadas dos seus respectivos equipamentos.");
        jButtonExcluir.setIconTextGap(6);
        jButtonExcluir.setMargin(new Insets(2, 11, 2, 11));
        jButtonExcluir.addActionListener(new ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExcluirActionPerformed(evt);}});

        jButtonEnviarSelecionados.setIcon(new ImageIcon(getClass().getResource("/asset/send.png"))); // NOI18N
        jButtonEnviarSelecionados.setMnemonic('e');
        jButtonEnviarSelecionados.setText("Enviar Selec.");
        jButtonEnviarSelecionados.setToolTipText("Enviar biometrias selecionadas a uma lista de aparelhos.");
        jButtonEnviarSelecionados.setDefaultCapable(false);
        jButtonEnviarSelecionados.setIconTextGap(6);
        jButtonEnviarSelecionados.setMargin(new Insets(2, 11, 2, 11));
        jButtonEnviarSelecionados.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEnviarSelecionadosActionPerformed(evt);}});

        jCheckBoxSelecionarTodos.setText("Selecionar Todos");
        jCheckBoxSelecionarTodos.setToolTipText("Seleciona todas as biometrias listadas na tabela acima.");
        jCheckBoxSelecionarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxSelecionarTodosActionPerformed(evt);}});

        jLabel7.setFont(new Font("Tahoma", 1, 11));
        jLabel7.setForeground(new Color(0, 70, 213));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("Lista de Biometrias");

        jMenu1.setMnemonic('o');
        jMenu1.setText("Opções");

        jMenuItemLog.setIcon(new ImageIcon(getClass().getResource("/asset/log.gif")));
        jMenuItemLog.setMnemonic('l');
        jMenuItemLog.setText("Log");
        jMenuItemLog.setToolTipText("Exibe informações avançadas sobre os processos executados nesta tela.");
        jMenuItemLog.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemLog.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jMenuItemLogActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemLog);

        jMenuItemSair.setIcon(new ImageIcon(getClass().getResource("/asset/close.png")));
        jMenuItemSair.setMnemonic('s');
        jMenuItemSair.setText("Sair");
        jMenuItemSair.setToolTipText("Fecha a janela.");
        jMenuItemSair.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemSair.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jMenuItemSairActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemSair);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel7)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(10, 10, 10)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                    .addComponent(jCheckBoxSelecionarTodos)
                                    .addPreferredGap(ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                                    .addComponent(jButtonExcluir, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jButtonReceber, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jButtonEnviarSelecionados))
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE))))
                    .addContainerGap())
        );
        // Makes the three action buttons share one width, taken from the widest of them.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonEnviarSelecionados, jButtonExcluir, jButtonReceber});
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jButtonEnviarSelecionados)
                        .addComponent(jButtonReceber)
                        .addComponent(jButtonExcluir)
                        .addComponent(jCheckBoxSelecionarTodos))
                    .addContainerGap())
        );

        // Sizes the frame to the layout's preferred sizes, replacing the 0 by 0 size given to
        // setBounds.
        pack();
    }

    /**
     * Reads the stored records from every device checked in the main table, merges them into one
     * list and replaces the table contents with it.
     */
    public void receive(){
        ArrayList<Biometrics> receivedBioList = new ArrayList<Biometrics>();
        ArrayList<Biometrics> receivedBioListAux = null;
        ArrayList<DBHost> hostFails = new ArrayList<DBHost>();
        // The bar maximum is 100 per checked device; 3 devices give 300. The bar itself is handed
        // to each Operacoes instance below.
        gse.setProgressTextType(0);
        gse.setMaximumProgress(m.getTableModel().getSelectedComCount() * 100);
        //for each host
        for(DBHost dbh : m.getTableModel().getData()){
            if(dbh.isComSelected()){
                //receive biometries of each host
                op = OperacoesBase.getOperacoes(dbh.getHost());
                op.setProgressBar(gse.getProgressBar());
                try {
                    gl.addLog(15, dbh);
                    receivedBioListAux = op.receberBiometrias(dbh.getHost().getConnection());
                    // Only a status of 0 counts as success. Any other status is logged with its
                    // number and the device is recorded as failed, as is a device whose call
                    // throws.
                    if(op.getStatus() == 0){
                        if(receivedBioListAux.size() > 0){
                            if(receivedBioListAux.size() == 1){
                                gl.addSuccess("Existe 1 biometria cadastrada neste equipamento!");
                            }else{
                                gl.addSuccess("Existem " + receivedBioListAux.size()
                                        + " biometrias cadastradas neste equipamento!");
                            }
                            receivedBioList.addAll(receivedBioListAux);
                        }else{ //(receivedBioListAux.size() == 0)
                            gl.addSuccess("Não existem biometrias cadastradas neste equipamento!");
                            //if only 1 host is selected
                            if(m.getTableModel().getSelectedComCount() < 2){
                                GUIAlerta ga = new GUIAlerta(this, true,
                                        0, 13);
                                ga.setVisible(true);
                            }
                        }
                    }else{ //status != 0
                        gl.addFail("Erro " + op.getStatus());
                        hostFails.add(dbh);
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                    hostFails.add(dbh);
                }
            }
        }//end for-each host
        // The table is replaced even when some devices failed, so rows from an earlier receive are
        // discarded.
        tableModel.setData(receivedBioList);
        // With no failures and no records at all, no final alert is shown; the single-device case
        // already got its own alert above.
        if(hostFails.size() == 0){
            if(receivedBioList.size() > 0){
                GUIAlerta ga = new GUIAlerta(this, true, 2,
                        0);
                ga.setVisible(true);
                gl.addSuccess("Biometrias recebidas com sucesso!");
            }
        }else{
            GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
            ga.setVisible(true);
            gl.addFail("Falha!");
            String log = "";
            // Builds one HTML line per failed device for the log's device-failure entry.
            for(DBHost dbh : hostFails){
                if(dbh.isComSelected()){
                    log += dbh.toString() + "<br>";
                }
            }
            gl.addHostFail(log);
        }
        // The selector is disposed whatever the outcome, so the next action must create a new one.
        gse.dispose();
    }
    private void jButtonReceberActionPerformed(ActionEvent evt){
        // Logs action code 5 and opens the selector in mode 0.
        gl.addLog(5);
        gse = new GUISelecionarEquipamento(m, this, 0);
        gse.setVisible(true);
    }

    /**
     * Deletes each checked record from every device in dbHostList that equals the record's host
     * and is checked for communication, deleting by the record's id.
     */
    public void remove (ArrayList<DBHost> dbHostList){
        ArrayList<Biometrics> tableData = tableModel.getData();
        int progress = 0;
        gse.setProgressTextType(1);
        // The bar maximum is 100 per checked record, while progress grows by 1 per delete attempt.
        gse.setMaximumProgress(tableModel.getSelectedCount() * 100);
        for(Biometrics b : tableData){
            if(b.isSelected()){
                try {
                    //for each selected host
                    for(DBHost dbh : dbHostList){
                        if(dbh.getHost().equals(b.getHost()) && dbh.isComSelected()){
                            op = OperacoesBase.getOperacoes(dbh.getHost());
                            gl.addLog(15, dbh);
                            op.excluirBiometrias(b.getHost().getConnection(), b.getId());
                            if(op.getStatus() != 0){
                                // A failed delete unchecks the row and records the error status
                                // under the row's host. Successful deletes leave the row checked
                                // and record nothing.
                                b.setSelected(false);
                                gl.addFail("Erro " + op.getStatus());
                                b.addOpResult(b.getHost(), op.getStatus());
                            }
                            progress += 1;
                            gse.setProgress(progress);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // An exception records -1 for the row's host, so the summary below still lists
                    // it as a failure.
                    b.setSelected(false);
                    b.addOpResult(b.getHost(), -1);
                    progress += 1;
                    gse.setProgress(progress);
                }
            }
        }

        /* logs |||_________________________________________________________________|||*/
        String fails = "";
        // Walks every row's recorded results. Index i pairs each host in getHostResults with
        // getResultLog(i) and getResultErrNumber(i). Nonzero error numbers are added to the red
        // failure summary. Results are then cleared so the next operation starts empty.
        for(Biometrics b : tableData){
            if(b.getHostResults() != null){
                if(b.getHostResults().size() > 0){
                    String log = "Resultados para " + b.getId() + " - Template " + b.getNumber();
                    int i = 0;
                    for(Host h : b.getHostResults()){
                        log += "<br><font color=black> - Equipamento " + h.toString() +
                                " : " + b.getResultLog(i);
                        //if error != 0
                        if(b.getResultErrNumber(i) != 0){
                            fails +="<br><font color=red> " + b.getId() + " - Template "
                                    + b.getNumber() + " em "
                                    + h.toString() + " : " + b.getResultLog(i);
                        }
                        i++;
                    }
                    gl.addLog(log, false);
                    b.clearOpResults();
                }
            }
        }
        // A non-empty summary means at least one failure. It is logged and the failure alert is
        // shown; otherwise the full-success message and alert are shown.
        if(fails.length() > 0){
            gl.addFail("Resumo das exclusões sem sucesso: " + fails);
            GUIAlerta ga = new GUIAlerta(this, true,
                                            1, 0);
                                    ga.setVisible(true);
        }else{
            gl.addSuccess("Todos as biometrias selecionadas foram excluídas "
                    + "dos seus respectivos equipamentos com sucesso!");
            GUIAlerta ga = new GUIAlerta (this, true,
                        2, 0);
            ga.setVisible(true);
        }
        
        gse.dispose();
    }
    /**
     * Collects the distinct hosts of the checked rows, then opens the selector in mode 2 so
     * devices can be chosen. getBioRemoveHostList later exposes these hosts as main-table entries.
     */
    private void jButtonExcluirActionPerformed(ActionEvent evt) {
        boolean selected = false;
        removeListHosts = new ArrayList<Host>();
        //discover what hosts of what biometries are selected
        for(Biometrics b : tableModel.getData()){
            if(b.isSelected()){
                selected = true;
                //add each host only once
                if(!removeListHosts.contains(b.getHost())){
                    removeListHosts.add(b.getHost());
                }
            }
        }
        
        //if biometries are selected
        if(selected){
            gl.addLog(6);
            if(!removeListHosts.isEmpty()){
                gse = new GUISelecionarEquipamento(m,
                        this, 2);
                gse.setVisible(true);
            }
        }else{
            // Shown when no row is checked; nothing is logged in that case.
            GUIAlerta ga = new GUIAlerta(this, true,
                0, 2);
            ga.setVisible(true);
        }
        // Runs whether or not any row was checked, and is followed by reapplying the column
        // renderers.
        tableModel.removeRow();
        defineTableRenderers();
    }

    /**
     * Opens the selector in mode 3 only when at least one row is checked; otherwise it shows the
     * same alert as Excluir.
     */
    private void jButtonEnviarSelecionadosActionPerformed(ActionEvent evt){
        boolean selected = false;
        for(Biometrics b : tableModel.getData()){
            if (b.isSelected()){
                selected = true;
            }
        }
        if(selected){
            gl.addLog(4);
            gse = new GUISelecionarEquipamento(m, this, 3);
            gse.setVisible(true);
        }else{
            GUIAlerta ga = new GUIAlerta(this, true,
                    0, 2);
            ga.setVisible(true);
        }
    }
    /**
     * Copies the checkbox state onto every row's flag. fireTableDataChanged makes the table
     * repaint the checkbox column.
     */
    private void jCheckBoxSelecionarTodosActionPerformed(ActionEvent evt) {
        if (jCheckBoxSelecionarTodos.isSelected()){
            for(Biometrics b : tableModel.getData()){
                b.setSelected(true);
            }
        }else{
            for(Biometrics b : tableModel.getData()){
                b.setSelected(false);
            }
        }
        tableModel.fireTableDataChanged();
    }
    private void jMenuItemLogActionPerformed(java.awt.event.ActionEvent evt) {
        gl.setVisible(true);
    }
    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        this.dispose();
    }
    /**
     * Sends each checked record, grouped with every other row that has the same id and host, to
     * every device checked in the main table.
     */
    public void share(){
        ArrayList<Biometrics> tableData = tableModel.getData();
        gse.setProgressTextType(1);
        // The maximum is 100 per checked row, but progress grows by 1 per group sent.
        gse.setMaximumProgress(tableModel.getSelectedCount() * 100);
        int progress = 0;
        for(Biometrics b : tableData){
            if(b.isSelected()){
                gl.addLog("Enviando biometria " + b.toString(), true);
                //create a biometry array with all biometries with this id and this host
                ArrayList<Biometrics> bioList = new ArrayList<Biometrics>();
                bioList.add(b);
                // Siblings are unchecked so the outer loop skips them later. For example, checked
                // rows A and B with id 7 on host H are sent together while A is processed, and B
                // is then skipped.
                for(Biometrics bAux: tableData){
                    if(!bAux.equals(b) && bAux.getId().equals(b.getId())
                            && bAux.getHost().equals(b.getHost())){
                        bAux.setSelected(false);
                        bioList.add(bAux);
                    }
                }
                //send the biometry array to all hosts selected
                for(DBHost dbh : m.getTableModel().getData()){
                    try {
                        if(dbh.isComSelected()){
                            op = OperacoesBase.getOperacoes(dbh.getHost());
                            gl.addLog(15, dbh);
                            // The whole group goes in one call keyed by the id of the row being
                            // processed.
                            op.enviarBiometrias(dbh.getHost().getConnection(), b.getId(), bioList);
                            if(op.getStatus() != 0){
                                // A failure is recorded against the target device on the row and
                                // copied to every sibling in the group, so each row reports it in
                                // the summary.
                                b.addOpResult(dbh.getHost(), op.getStatus());
                                //applies the same values to the similar biometries with this id and host
                                for(Biometrics bAux: tableData){
                                    if(!bAux.equals(b) && bAux.getId().equals(b.getId())
                                            && bAux.getHost().equals(b.getHost())){
                                        bAux.addOpResult(dbh.getHost(), op.getStatus());
                                    }
                                }
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                        // An exception is recorded as -1 for that target device on the row and its
                        // siblings. The loop then continues with the next device.
                        b.addOpResult(dbh.getHost(), -1);
                        //applies the same values to the similar biometries with this id and host
                        for(Biometrics bAux: tableData){
                            if(!bAux.equals(b) && bAux.getId().equals(b.getId())
                                    && bAux.getHost().equals(b.getHost())){
                                bAux.addOpResult(dbh.getHost(), -1);
                            }
                        }
                    }
                }
                // Counts one step per group, after all target devices have been tried.
                progress += 1;
                gse.setProgress(progress);
            }
        }

        /* logs |||_________________________________________________________________|||*/
        String fails = "";
        // Same result-logging pass as in remove. Only failures were recorded, so any row with
        // results contributes to the failure summary.
        for(Biometrics b : tableData){
            if(b.getHostResults() != null){
                if(b.getHostResults().size() > 0){
                    String log = "Resultados para " + b.getId() + " - Template " + b.getNumber();
                    int i = 0;
                    for(Host h : b.getHostResults()){
                        log += "<br><font color=black> - Equipamento " + h.toString() +
                                " : " + b.getResultLog(i);
                        //if error != 0
                        if(b.getResultErrNumber(i) != 0){
                            fails +="<br><font color=red> " + b.getId() + " - Template "
                                    + b.getNumber() + " em "
                                    + h.toString() + " : " + b.getResultLog(i);
                        }
                        i++;
                    }
                    gl.addLog(log, false);
                    b.clearOpResults();
                }
            }
        }
        if(fails.length() > 0){
            gl.addFail("Resumo dos envios sem sucesso: " + fails);
            GUIAlerta ga = new GUIAlerta(this, true,
                                            1, 0);
                                    ga.setVisible(true);
        }else{
            gl.addSuccess("Todos as biometrias selecionadas foram distribuídas entre "
                    + "os equipamentos selecionados com sucesso!");
            GUIAlerta ga = new GUIAlerta (this, true,
                        2, 0);
            ga.setVisible(true);
        }
        // The selector is disposed once the summary alert has been shown.
        gse.dispose();
        
    }
    /**
     * Maps each stored host to every main-table entry whose host equals it. Entries follow
     * removeListHosts order, and a host appearing twice in the main table yields two entries.
     */
    public ArrayList<DBHost> getBioRemoveHostList(){
        ArrayList<DBHost> list = new ArrayList<DBHost>();
        for(Host h : removeListHosts){
            for(DBHost dbh : m.getTableModel().getData()){
                if(dbh.getHost().equals(h)){
                    list.add(dbh);
                }
            }
        }
        return list;
    }
    /**
     * Returns the live model, not a copy, so callers see and change the same rows as this window.
     */
    public BioTableModel getTableModel(){
        return this.tableModel;
    }
}
