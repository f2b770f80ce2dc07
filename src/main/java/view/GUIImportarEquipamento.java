/*
 * Shows a window that reads equipment records from a text file, one '+'-separated record per line,
 * lists them in a check table and saves the checked ones through the main window. The constructor
 * disables the main window, and each way out (Cancel, Import, Escape, Enter, closing the frame)
 * enables it again. Choosing a file clears the previous list, table and log; importHost then
 * parses the file into DBHost objects, gives them to the table model and writes an HTML progress
 * log. Import goes through the parsed list and passes each checked record to GUIMain.saveDBHost
 * before the window closes.
 */
package view;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;

import model.entity.DBHost;

import util.DBHostTableModel;
import util.Util;

/**
 * Descricao: Classe para a interface GUI que exibe os equipamentos que serao
 * importados para a versao 3.
 */
public class GUIImportarEquipamento extends javax.swing.JFrame {

    /**
     * The plus sign is escaped because String.split takes a regular expression, where a bare "+"
     * is a quantifier with nothing to repeat and would not compile as a pattern.
     */
    private static final String DATA_SEP = "\\+";
    /**
     * Label prefixes in each field of a source line. The parser deletes them with String.replace
     * and trims the rest, so "Porta: 80" becomes "80" before parseInt. replace removes every
     * occurrence of the label, not only a leading one.
     */
    private static final String NAME_SEP = "Nome: ";
    private static final String IP_SEP = "IP: ";
    private static final String TCP_PORT_SEP = "Porta: ";
    private static final String TIMEOUT_SEP = "TimeOut: ";
    private static final String SERIAL_PORT_SEP = "PortaSerial: ";
    private static final String BAUD_RATE_SEP = "BaudRate: ";
    private static final String VIRTUAL_SERIAL_SEP = "SerialVirtual: ";
    private static final String CONVERSOR_SEP = "Conversor: ";
    private static final String TIPO_COM_SEP = "TIPOCOM: ";
    /**
     * Log messages, shown in the HTML log pane and coloured by importHost (green for success, red
     * for errors).
     */
    private static final String HOST_IMPORT_START = "Importação de equipamentos iniciada!";
    private static final String HOST_IMPORT_ERROR1 = "Arquivo de importação inválido!";
    private static final String HOST_IMPORT_ERROR2_1 = "Falha detectada na linha";
    private static final String HOST_IMPORT_ERROR2_2 = "Última informação processada:";
    private static final String HOST_IMPORT_SUCCESS = "Importação concluída com sucesso!";
    private static final String HOST_IMPORT_WARN = "Arquivo selecionado está vazio.";
    /**
     * Singular message used when exactly one record was parsed; the plural one below is prefixed
     * with the count, e.g. "3 equipamentos encontrados.".
     */
    private static final String HOST_IMPORT_WARN1_1 = "1 equipamento encontrado.";
    private static final String HOST_IMPORT_WARN1_2 = "equipamentos encontrados.";
    private static final String TITLE_GIE = "Importar equipamentos";

    /**
     * Stays null until a file is chosen; importHost does nothing while it is null.
     */
    private File f; //Local de leitura do arquivo de configuracao da versao 2
    /**
     * Created in the constructor before initComponents, because initComponents installs it on
     * hostsTable.
     */
    private DBHostTableModel tableModel;
    /**
     * The main window. It is disabled while this window is open and re-enabled by every close
     * path.
     */
    private GUIMain gm;
    /**
     * Records parsed from the current file. It is replaced on each new file choice, and it is the
     * list the Import button saves from.
     */
    private ArrayList<DBHost> importedDBHostList;

    /**
     * Construtor da classe.
     *
     * @param gm um parametro contendo o ponteiro para a GUI Main
     *   (janela principal).
     *
     */
    public GUIImportarEquipamento(GUIMain gm) {
        this.gm = gm;
        // Disabling the main window makes this frame act like a modal dialog. Cancel, Import, the
        // key bindings and windowClosing all call setEnabled(true) again, so any new exit path
        // must do the same or the main window stays locked.
        this.gm.setEnabled(false);

        // Twelve headers, several of them blank. defineRenderers later hides most of these columns
        // from the view only, so the model keeps all twelve indices.
        tableModel = new DBHostTableModel(new String[]{" ", " ", "Equipamento", "Comunicação", "Detalhes", "TimeOut", "Conectado", "", "", "", "", "Modelo"});
        setTitle(TITLE_GIE);

        // Order matters: initComponents creates hostsTable, and defineRenderers reads its column
        // model, so swapping these two calls would fail on a null table.
        initComponents();
        defineRenderers();
        importedDBHostList = new ArrayList<DBHost>();

        try {
            // A missing or unreadable icon only prints a stack trace; the window still opens with
            // the default icon.
            this.setIconImage(ImageIO.read(getClass().getResource("/asset/importar.png")));
        } catch (Exception ex) {
            ex.printStackTrace();
        } // fim do catch

        // Runs after pack, so it replaces the offset position set in initComponents and centres
        // the window on the screen.
        setLocationRelativeTo(null);

    } // fim do construtor GUIImportarEquipamento()

    /**
     * Define os renderers da tabela de equipamentos encontrados.
     *
     */
    private void defineRenderers() {
        // Each removeColumn shifts the later view columns one place left, so the same index hits a
        // different column each time. If the view columns follow the twelve headers above,
        // removing 1, 4, 5, 5, 5, 5, 5, 4 in turn drops the second blank, TimeOut, the four
        // unnamed columns, Modelo and Conectado. That leaves the first blank, Equipamento,
        // Comunicação and Detalhes.
        TableColumnModel columnModel = hostsTable.getColumnModel();
        columnModel.removeColumn(columnModel.getColumn(1)); // Nao tem uso
        columnModel.removeColumn(columnModel.getColumn(4)); // Nao tem uso
        columnModel.removeColumn(columnModel.getColumn(5)); // Nao tem uso
        columnModel.removeColumn(columnModel.getColumn(5)); // Nao tem uso
        columnModel.removeColumn(columnModel.getColumn(5)); // Nao tem uso
        columnModel.removeColumn(columnModel.getColumn(5)); // Nao tem uso
        columnModel.removeColumn(columnModel.getColumn(5)); // Nao tem uso
        columnModel.removeColumn(columnModel.getColumn(4)); // Nao tem uso

        // Index 0 is the narrow first column, fixed at 22 pixels at most; 1 and 3 are indices
        // after the removals above, not model indices.
        columnModel.getColumn(0).setResizable(false);
        columnModel.getColumn(0).setMaxWidth(22);
        columnModel.getColumn(1).setPreferredWidth(70);
        columnModel.getColumn(3).setPreferredWidth(100);
    } // fim do metodo defineRenderers

    // COMANDOS ---------------------------------------------------------------
    /**
     * Metodo que inicializa todos os componentes da janela.
     *
     */
    private void initComponents() {
        jTextFieldLocal = new JTextField();
        jLabelLocal = new JLabel();
        jButtonSelecionar = new JButton();
        jButtonOK = new JButton();
        jLabel16 = new JLabel();
        jSeparator4 = new JSeparator();
        jLabel17 = new JLabel();
        jSeparator5 = new JSeparator();
        jScrollPane2 = new JScrollPane();
        hostsTable = new JTable();
        jLabel14 = new JLabel();
        jSeparator2 = new JSeparator();
        jButtonCancelar = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextPaneLog = new JTextPane();
        jCheckBoxSelecionarTodos = new JCheckBox();

        // Closing the frame disposes it; formWindowClosing, attached just below, only re-enables
        // the main window.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Places the frame 50 pixels up and left of the main window with zero size; pack at the
        // end sets the real size.
        setBounds(new Rectangle((int) gm.getBounds().getX() - 50, (int) gm.getBounds().getY() - 50, 0, 0));
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // The path field is read-only and is filled only by the Select button from the chosen
        // file.
        jTextFieldLocal.setEditable(false);
        jTextFieldLocal.setToolTipText("Local que contém o arquivo de banco compatível com a versão 2 do gerenciador.");

        jLabelLocal.setText("Local");
        jLabelLocal.setToolTipText("Local que contém o arquivo de banco compatível com a versão 2 do gerenciador.");

        jButtonSelecionar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/pasta.png")));
        jButtonSelecionar.setMnemonic('s');
        jButtonSelecionar.setText("Selecionar");
        jButtonSelecionar.setToolTipText("Local que contém o arquivo de banco compatível com a versão 2 do gerenciador.");
        jButtonSelecionar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSelecionarActionPerformed(evt);
            }
        });

        jButtonOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/importar.png")));
        jButtonOK.setText("Importar");
        jButtonOK.setToolTipText("Importa os equipamentos selecionados para o banco de dados do gerenciador. Alguns equipamentos podem ser descartados devido ao filtro de conexão.");
        jButtonOK.setIconTextGap(6);
        jButtonOK.setMargin(new Insets(2, 11, 2, 11));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        jLabel16.setForeground(new java.awt.Color(0, 70, 213));
        jLabel16.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel16.setText("Arquivo de importação");
        jLabel16.setToolTipText("Local que contém o arquivo de banco compatível com a versão 2 do gerenciador.");

        jLabel17.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        jLabel17.setForeground(new java.awt.Color(0, 70, 213));
        jLabel17.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel17.setText("Log");
        jLabel17.setToolTipText("Resultado do processo de leitura do arquivo fonte.");

        // The table shows tableModel directly, so setData and fireTableDataChanged on the model
        // are what refresh the rows.
        hostsTable.setModel(tableModel);
        hostsTable.setToolTipText("Equipamentos extraídos do arquivo fonte.");
        jScrollPane2.setViewportView(hostsTable);

        jLabel14.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        jLabel14.setForeground(new java.awt.Color(0, 70, 213));
        jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel14.setText(" Equipamentos Encontrados");
        jLabel14.setToolTipText("Equipamentos extraídos do arquivo fonte.");

        jButtonCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/cancel.png")));
        jButtonCancelar.setText("Cancelar");
        jButtonCancelar.setToolTipText("Cancela a importação de equipamentos.");
        jButtonCancelar.setIconTextGap(6);
        jButtonCancelar.setMargin(new Insets(2, 11, 2, 11));
        jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelarActionPerformed(evt);
            }
        });

        // HTML content type lets the log string built in importHost, with its font and colour
        // tags, render as formatted text.
        jTextPaneLog.setContentType("text/html");
        jTextPaneLog.setToolTipText("Resultado do processo de leitura do arquivo fonte.");
        // Disabled until a file is actually read; importHost enables it and sets it non-editable.
        jTextPaneLog.setEnabled(false);
        jScrollPane1.setViewportView(jTextPaneLog);

        jCheckBoxSelecionarTodos.setText("Selec. Todos");
        jCheckBoxSelecionarTodos.setToolTipText("Seleciona todos os equipamentos da lista acima.");
        jCheckBoxSelecionarTodos.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxSelecionarTodosActionPerformed(evt);
            }
        });

        // GroupLayout arrangement, top to bottom: file title, path row with Select button, log
        // title, log pane (69 px high), equipment title, table (148 px high), then the row with
        // Select All, Cancel and Import.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 344, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(jLabel16)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jSeparator4, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE))
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(jLabelLocal)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(jTextFieldLocal, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jButtonSelecionar))))
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(jLabel17)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jSeparator5, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jLabel14)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE))))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(20, 20, 20)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(jCheckBoxSelecionarTodos)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 67, Short.MAX_VALUE)
                                                                .addComponent(jButtonCancelar)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jButtonOK, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)))))
                        .addContainerGap())
        );

        // Forces Cancel and Import to the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jButtonCancelar, jButtonOK});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(11, 11, 11)
                                        .addComponent(jSeparator4, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTextFieldLocal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelLocal)
                                .addComponent(jButtonSelecionar))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(11, 11, 11)
                                        .addComponent(jSeparator5, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonOK)
                                .addComponent(jButtonCancelar)
                                .addComponent(jCheckBoxSelecionarTodos))
                        .addGap(11, 11, 11))
        );

        // Computes the final frame size from the layout's preferred sizes, replacing the zero size
        // set by setBounds.
        pack();

    } // fim do metodo initComponents()

    /**
     * Metodo que trata o evento do clicar no botao de selecionar a fonte de
     * importação.
     *
     * @param evt um parametro. (não utilizado).
     */
    private void jButtonSelecionarActionPerformed(java.awt.event.ActionEvent evt) {
        // Every new selection starts from an empty list, empty table and blank disabled log, so
        // records from an earlier file are never mixed with the new ones.
        importedDBHostList = new ArrayList<DBHost>();
        tableModel.getData().clear();
        tableModel.fireTableDataChanged();
        jTextPaneLog.setText("");
        jTextPaneLog.setEnabled(false);

        // The chosen file is read right after the dialog is created; when it returns null, the
        // path field keeps its old text while the table stays empty.
        GUISelecionarArquivo gsa = new GUISelecionarArquivo(this);
        f = gsa.getSelectedFile();

        if (f != null) {
            jTextFieldLocal.setText(f.getAbsolutePath());
        } // fim do if

        gsa.dispose();
        // Called even when no file was chosen; importHost then only leaves the cleared state in
        // place.
        importHost();
    } // fim do metodo jButtonSelecionarActionPerformed(java.awt.event.ActionEvent evt)

    /**
     * Metodo que trata o evento do clicar no botao cancelar.
     *
     * @param evt um parametro. (não utilizado).
     */
    private void jButtonCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        gm.setEnabled(true);
        dispose();
    } // fim do metodo jButtonCancelarActionPerformed(java.awt.event.ActionEvent evt)

    /**
     * Metodo que trata o evento do clicar no botao de confirmar a importação.
     *
     * @param evt um parametro. (não utilizado).
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Goes through the parsed list, not the table rows; only records whose removeSelected flag
        // is set (by a row's check box or Select All) are saved.
        for (DBHost dbh : importedDBHostList) {
            if (dbh.isRemoveSelected()) {
                // Sets the record's host value from Util.buildHost before saving.
                dbh.setHost(Util.buildHost(dbh));
                // The flag serves here only as the import check mark, so it is cleared before the
                // record is stored.
                dbh.setRemoveSelected(false);
                gm.saveDBHost(dbh);
            } // fim do if
        } // fim do for

        gm.setEnabled(true);
        dispose();
    } // fim do metodo jButtonOKActionPerformed(java.awt.event.ActionEvent evt)

    /**
     * Metodo que trata os eventos dos fechamento da janela.
     *
     * @param evt um parametro. (não utilizado).
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // The frame itself is disposed by DISPOSE_ON_CLOSE; this step only gives control back to
        // the main window.
        gm.setEnabled(true);
    } // fim do metodo formWindowClosing(java.awt.event.WindowEvent evt)

    /**
     * Metodo que trata os eventos do check-box de selecionar todos.
     *
     * @param evt um parametro. (não utilizado).
     */
    private void jCheckBoxSelecionarTodosActionPerformed(java.awt.event.ActionEvent evt) {
        // Sets or clears the check mark on every row the model holds, following the check box's
        // new state.
        if (jCheckBoxSelecionarTodos.isSelected()) {
            for (DBHost dbh : tableModel.getData()) {
                dbh.setRemoveSelected(true);
            } // fim do for
        } else {
            for (DBHost dbh : tableModel.getData()) {
                dbh.setRemoveSelected(false);
            } // fim do for
        } // fim do if 

        // Needed so the table repaints the changed check marks; the model does not see direct
        // changes to the objects.
        tableModel.fireTableDataChanged();
    } // fim do metodo jCheckBoxSelecionarTodosActionPerformed(java.awt.event.ActionEvent evt)

    /**
     * Metodo que realiza a leitura do arquivo selecionado como fonte para
     * migração. Este método, faz uma leitura do arquivo de configuração, linha
     * por linha lendo os dados e transferindo para memória. Após a leitura de
     * uma linha, montamos o objeto Host e o adicionamos à lista de
     * equipamentos importados exibida na tabela.
     */
    private void importHost() {
        String path = null;
        BufferedReader reader = null;
        String readData = "";
        // The log always ends in "</html>", which has 7 characters. Each later append first cuts
        // those 7 off with substring(0, length - 7), adds text, then closes the string again.
        String log = "<html><font face=Tahoma size=2></html>";
        // Counts lines read. The first line is read before the loop without incrementing, so this
        // always equals the 1-based file line of readData: the third line read sets it to 3.
        int lineLog = 1;

        try {
            // With no file chosen nothing is read and the log stays blank.
            if (f != null) {
                jTextPaneLog.setEnabled(true);
                jTextPaneLog.setEditable(false);
                path = f.getAbsolutePath();

                // If opening fails, the exception goes to the catch block while readData is still
                // "", so only the generic invalid-file message is logged.
                reader = new BufferedReader(new FileReader(path));
                log = log.substring(0, log.length() - 7);
                log = log + HOST_IMPORT_START + "<br></html>"; // Inicia a importacao
                jTextPaneLog.setText(log);

                // The first line is read and discarded, so it is never turned into a record. Only
                // a completely empty file gives null here and adds the empty-file warning.
                if (reader.readLine() == null) {
                    log = log.substring(0, log.length() - 7);
                    log = log + HOST_IMPORT_WARN + "<br></html>";
                } // fim do if

                // readData starts as "" so the loop is entered at least once; it ends after
                // readLine returns null, and that last pass only increments lineLog.
                while (readData != null) {
                    readData = reader.readLine();
                    lineLog++;

                    if (readData != null) {
                        // Fields are addressed by position: index 0 is ignored and indexes 1 to 9
                        // are name, IP, TCP port, timeout, serial port, baud rate, virtual serial,
                        // converter and communication type. A line with fewer than ten fields, or
                        // an empty line, throws ArrayIndexOutOfBoundsException, which ends the
                        // import in the catch block.
                        String[] hostData = readData.split(DATA_SEP);

                        DBHost dbh = new DBHost();

                        dbh.setName(hostData[1].replace(NAME_SEP, "").trim());
                        dbh.setIp(hostData[2].replace(IP_SEP, "").trim());
                        // parseInt throws NumberFormatException for text such as "Porta: abc" once
                        // the label is removed; the catch block then reports this line.
                        dbh.setTcpPort(Integer.parseInt(hostData[3].replace(TCP_PORT_SEP, "").trim()));
                        dbh.setTimeOut(Integer.parseInt(hostData[4].replace(TIMEOUT_SEP, "").trim()));
                        dbh.setSerialPort(hostData[5].replace(SERIAL_PORT_SEP, "").trim());
                        dbh.setBaudRate(Integer.parseInt(hostData[6].replace(BAUD_RATE_SEP, "").trim()));

                        // Only the exact text "true" sets the flag; any other value, including
                        // "True", gives false.
                        if (hostData[7].replace(VIRTUAL_SERIAL_SEP, "").trim().equals("true")) {
                            dbh.setVirtualSerialPort(true);
                        } else {
                            dbh.setVirtualSerialPort(false);
                        } // fim do if

                        if (hostData[8].replace(CONVERSOR_SEP, "").trim().equals("true")) {
                            dbh.setUsbSerial(true);
                        } else {
                            dbh.setUsbSerial(false);
                        } // fim do if

                        // Only "1" selects type 1; every other value falls back to 0.
                        if (hostData[9].replace(TIPO_COM_SEP, "").trim().equals("1")) {
                            dbh.setComType(1);
                        } else {
                            dbh.setComType(0);
                        } // fim do if

                        // Records are added as they are parsed. A failure on a later line leaves
                        // the earlier ones in this list but skips the setData call below.
                        importedDBHostList.add(dbh);
                    } // fim do if
                } // fim do while

                // Reopens the log for the summary; for zero records no count line is written, only
                // the success line.
                log = log.substring(0, log.length() - 7);

                if (importedDBHostList.size() == 1) {
                    log = log + HOST_IMPORT_WARN1_1 + "<br>";
                } else if (importedDBHostList.size() > 1) {
                    log = log + importedDBHostList.size() + " " + HOST_IMPORT_WARN1_2 + "<br>";
                } // fim do if

                log = log + "<font color=green>";
                log = log + HOST_IMPORT_SUCCESS + "<br></html>"; // Finaliza a importacao
                jTextPaneLog.setText(log);

                // The table is filled only after the whole file parsed without an exception.
                tableModel.setData(importedDBHostList);
            }
        } catch (Exception ex) {
            // Replaces the last "</html>" with a red invalid-file message, whatever the exception
            // was.
            log = log.substring(0, log.length() - 7);
            log = log + "<font color=red>";
            log = log + HOST_IMPORT_ERROR1 + "<br></html>";
            jTextPaneLog.setText(log);

            // The line detail is added only when a non-empty line was in hand, e.g. "Falha
            // detectada na linha 4. Última informação processada: '...'". Failures on open or on
            // an empty line show just the generic message.
            if ((readData != null) && (readData.length() > 0)) {
                log = log.substring(0, log.length() - 7);
                log = log + "<font color=red>";
                log = log + HOST_IMPORT_ERROR2_1 + " " + lineLog + ". " + HOST_IMPORT_ERROR2_2 + " '" + readData + "'<br></html>";
                jTextPaneLog.setText(log);
            } // fim do if 

        } finally {
            // Fecha o arquivo de configuracao
            if (reader != null) {
                // Closing happens on both success and failure; a close error is only printed so it
                // cannot hide the import result already shown in the log.
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } // fim do finally
    } // fim do metodo importHost()

    // VARIABLES --------------------------------------------------------------
    private JTable hostsTable;
    private JButton jButtonCancelar;
    private JButton jButtonOK;
    private JButton jButtonSelecionar;
    private JCheckBox jCheckBoxSelecionarTodos;
    private JLabel jLabel14;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabelLocal;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JTextField jTextFieldLocal;
    private JTextPane jTextPaneLog;

    @Override
    protected javax.swing.JRootPane createRootPane() {
        // Escape acts like the Cancel button; the handlers ignore their event, so passing null is
        // fine.
        ActionListener escapeAction = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                jButtonCancelarActionPerformed(null);
            } // fim do metodo actionPerformed(ActionEvent actionEvent)
        }; // fim da classe

        // Enter acts like the Import button and saves the checked records right away.
        ActionListener returnAction = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                jButtonOKActionPerformed(null);
            } // fim do metodo actionPerformed(ActionEvent actionEvent)
        }; // fim da classe

        // JFrame builds its root pane through this method while the frame is being constructed, so
        // these bindings exist before any component is added.
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever component has focus, including the
        // table and the log pane.
        rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        rootPane.registerKeyboardAction(returnAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    } // fim do metodo createRootPane()
} // fim da classe GUIImportarEquipamento
