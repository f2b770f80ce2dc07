/*
 * Edits one equipment record in a tabbed Swing window and saves it through the main window. The
 * one-argument constructor opens a blank form for a new record. The two-argument constructor
 * copies an existing DBHost into the widgets and snapshots the widget values into the ...Back
 * fields, which setRestore later writes back into both the widgets and the record. Every save path
 * translates combo indices to stored codes: model indices 0, 1, 2 become codes 0, 1, 5, and
 * communication type indices 0, 1, 2, 3 become codes 0, 4, 1, 5. A new record gets a host from
 * Util.buildHost and one gm.saveDBHost call; an edit pauses collection and the monitor, updates
 * the record on a worker thread, waits for the old host status to reach 4, then rebuilds the host
 * and saves again. The Sair item, Escape, the close button and a successful save re-enable gm.
 */
package view;

import henry.equipamento.comunicacao.serial.ListaPortas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import model.entity.DBHost;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import util.Util;

/**
 * Only the edit constructor fills dbh and the snapshot fields up front. For a new record dbh stays
 * null until Salvar creates it, and the snapshot fields keep their Java defaults of false, null
 * and 0.
 */
public class GUIEquipamento extends JFrame {

    /**
     * True when opened for a new record. It makes Desfazer call setDefault instead of setRestore,
     * and it makes jButtonOKActionPerformed take the create path instead of the update path.
     */
    private boolean newHost;
    /**
     * The fields from here to statusTimeOutBack form the snapshot taken at the end of the edit
     * constructor. Combo boxes are held as selected indices, not as stored codes, so setRestore
     * converts them again when it writes dbh.
     */
    private boolean statusCheckBack;
    private String nameBack;
    private String ipBack;
    private int tcpPortBack;
    private int timeOutBack;
    private int comTypeBack;
    private int serverPortBack;
    private int modelBack;
    /**
     * Index into the current list of jComboBoxPortaSerial, where 0 is the blank entry. setRestore
     * turns it back into a port name with getItemAt.
     */
    private int serialPortBack;
    private int baudRateBack;
    private int usbSerialBack;
    private int virtualSerialPortBack;
    /**
     * Held in milliseconds while the spinner shows minutes. A spinner value of 10 is kept here as
     * 600000, and setRestore divides by 60000 to show it again.
     */
    private int statusTimeOutBack;
    /**
     * Parent window. It positions this window in initComponents, performs saveDBHost, and owns the
     * monitor and the two table views refreshed after a save.
     */
    private GUIMain gm;
    /**
     * Record shown by the form. It is null for a new record until the create path assigns a fresh
     * DBHost, and setRestore skips its record updates while it is null.
     */
    private DBHost dbh;

    public GUIEquipamento(GUIMain m) {

        // Must be assigned before initComponents, which reads the bounds of gm to place the
        // window; with the order reversed that call would throw a NullPointerException.
        this.gm = m;
        this.newHost = true;
        // Blocks input to the parent while this form is open; each exit path calls
        // gm.setEnabled(true) to undo it.
        m.setEnabled(false);
        initComponents();
        // Indices 0, 1 and 2 of this list are the ones the save paths translate to model codes 0,
        // 1 and 5.
        jComboBoxModelo.setModel(new DefaultComboBoxModel<String>(new String[]{"Prisma", "Primme", "Super Fácil"}));
        this.setTitle("Equipamento");

        try {
            // A missing or unreadable icon makes this call throw; the exception is swallowed and
            // the window keeps the default icon.
            this.setIconImage(ImageIO.read(getClass().getResource("/asset/equipamentoAdd.png")));
        } catch (Exception ex) {
        }

        // Centres the window on screen, replacing the offset from gm set in initComponents. The
        // edit constructor does not call this, so an edit window keeps that offset.
        this.setLocationRelativeTo(null);

    }

    /**
     * Fills the form from dbh, then snapshots the widgets. Unlike the new-record constructor, it
     * leaves gm enabled.
     */
    public GUIEquipamento(GUIMain m, DBHost dbh) {
        // Any exception while loading stops the copying at that step and is swallowed. Widgets
        // after the failing step keep their initComponents defaults, and the snapshot fields stay
        // unfilled.
        try {
            this.gm = m;
            this.dbh = dbh;
            this.newHost = false;
            initComponents();
            jComboBoxModelo.setModel(new DefaultComboBoxModel<String>(new String[]{"Prisma", "Primme", "Super Fácil"}));

            try {
                this.setIconImage(ImageIO.read(getClass().getResource("/asset/equipamento.png")));
            } catch (Exception ex) {
            }

            this.setTitle(dbh.getName());

            jTextFieldNome.setText(dbh.getName());
            // Maps stored model code to combo index: 0 to 0, 1 to 1, 5 to 2. Any other code
            // matches no branch and leaves index 0, which the new model selects by default.
            if (dbh.getModelType() == 0) {
                jComboBoxModelo.setSelectedIndex(0);
            } else if (dbh.getModelType() == 1) {
                jComboBoxModelo.setSelectedIndex(1);
            } else if (dbh.getModelType() == 5) {
                jComboBoxModelo.setSelectedIndex(2);
            }

            // código do tipo de comunicação -> índice do combo
            if (dbh.getComType() == 0) {
                jComboBoxTipoCom.setSelectedIndex(0);
            } else if (dbh.getComType() == 4) {
                // Communication codes are not in index order: code 4 shows at index 1 (GPRS) and
                // code 1 at index 2 (Serial), so the code cannot be used as the index. Unknown
                // codes leave index 0.
                jComboBoxTipoCom.setSelectedIndex(1);
            } else if (dbh.getComType() == 1) {
                jComboBoxTipoCom.setSelectedIndex(2);
            } else if (dbh.getComType() == 5) {
                jComboBoxTipoCom.setSelectedIndex(3);
            }

            jSpinnerTimeOut.setValue(dbh.getTimeOut());
            jFormattedTextFieldIP.setText(dbh.getIp());
            jSpinnerPortaTcp.setValue(dbh.getTcpPort());
            // On a non-editable combo, setSelectedItem with a name that is not in the list leaves
            // the selection unchanged. A saved port that is no longer detected therefore shows as
            // the blank entry at index 0.
            jComboBoxPortaSerial.setSelectedItem(dbh.getSerialPort());
            // The rate is stored as an int while the items are strings, hence String.valueOf:
            // 19200 becomes "19200" and selects index 1. A rate outside the four items leaves
            // index 0, which is 9600.
            jComboBoxBaudRate.setSelectedItem(String.valueOf(dbh.getBaudRate()));

            // In both yes/no combos index 0 is "Sim" and index 1 is "Nao", so true selects 0 and
            // false selects 1.
            if (!dbh.isVirtualSerialPort()) {
                jComboBoxPortaSerialVirtual.setSelectedIndex(1);
            } else {
                jComboBoxPortaSerialVirtual.setSelectedIndex(0);
            }

            if (!dbh.isUsbSerial()) {
                jComboBoxUSBSerial.setSelectedIndex(1);
            } else {
                jComboBoxUSBSerial.setSelectedIndex(0);
            }

            jSpinnerPortaServidor.setValue(dbh.getServerPort());
            // Stored in milliseconds, shown in minutes: 600000 / 60000 = 10. Integer division
            // drops any remainder, so 630000 also shows as 10.
            jSpinnerStatusTimeOut.setValue(dbh.getGprsStatusTimeOut() / 60000);
            jCheckBoxVerificarStatus.setSelected(dbh.isGprsStatusCheck());


            // The snapshot is read back from the widgets rather than from dbh, so it holds what
            // the form actually shows. An unknown model code snapshots as index 0, and so does a
            // serial port that is no longer detected.
            this.nameBack = jTextFieldNome.getText();
            this.modelBack = jComboBoxModelo.getSelectedIndex();
            this.comTypeBack = jComboBoxTipoCom.getSelectedIndex();
            this.timeOutBack = (Integer) jSpinnerTimeOut.getValue();
            this.ipBack = jFormattedTextFieldIP.getText();
            this.tcpPortBack = (Integer) jSpinnerPortaTcp.getValue();
            this.serialPortBack = jComboBoxPortaSerial.getSelectedIndex();
            this.baudRateBack = jComboBoxBaudRate.getSelectedIndex();
            this.usbSerialBack = jComboBoxUSBSerial.getSelectedIndex();
            this.virtualSerialPortBack = jComboBoxPortaSerialVirtual.getSelectedIndex();
            this.serverPortBack = (Integer) jSpinnerPortaServidor.getValue();
            // Converted back to milliseconds, so a stored 630000 snapshots as 10 * 60000 = 600000.
            this.statusTimeOutBack = (Integer) jSpinnerStatusTimeOut.getValue() * 60000;
            this.statusCheckBack = jCheckBoxVerificarStatus.isSelected();


        } catch (Exception ex) {
        }

        dispose();
    }

    /**
     * The widget fields are declared as raw JComboBox, while initComponents gives them String
     * models. The save paths cast their items back to String.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Created first so that the TCP/IP binding can be added while the panels are built;
        // nothing is bound until bindingGroup.bind() near the end.
        bindingGroup = new BindingGroup();

        jToolBar1 = new JToolBar();
        jTabbedPane = new JTabbedPane();
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        jSpinnerTimeOut = new JSpinner();
        jLabel4 = new JLabel();
        jTextFieldNome = new JTextField();
        jLabel30 = new JLabel();
        jSeparator15 = new JSeparator();
        jLabel9 = new JLabel();
        jComboBoxTipoCom = new JComboBox<String>();
        jLabel10 = new JLabel();
        jComboBoxModelo = new JComboBox<String>();
        jPanel2 = new JPanel();
        jSpinnerPortaTcp = new JSpinner();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        jFormattedTextFieldIP = new JFormattedTextField();
        jSeparator13 = new JSeparator();
        jLabel28 = new JLabel();
        jPanel4 = new JPanel();
        jLabel31 = new JLabel();
        jSeparator16 = new JSeparator();
        jLabel11 = new JLabel();
        jSpinnerPortaServidor = new JSpinner();
        jSpinnerStatusTimeOut = new JSpinner();
        jLabelReconexao = new JLabel();
        jSeparatorReconexao = new JSeparator();
        jCheckBoxVerificarStatus = new JCheckBox();
        jPanel3 = new JPanel();
        jLabel29 = new JLabel();
        jSeparator14 = new JSeparator();
        jLabel5 = new JLabel();
        jComboBoxPortaSerial = new JComboBox<String>();
        jLabel6 = new JLabel();
        jComboBoxBaudRate = new JComboBox<String>();
        jComboBoxPortaSerialVirtual = new JComboBox<String>();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jComboBoxUSBSerial = new JComboBox<String>();
        jButtonOK = new JButton();
        jButtonDesfazer = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemSair = new JMenuItem();

        jToolBar1.setRollover(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Places the window 50 pixels left of and above gm with zero size; pack() at the end
        // supplies the real size. gm must already be set when this runs.
        setBounds(new java.awt.Rectangle((int) gm.getBounds().getX() - 50, (int) gm.getBounds().getY() - 50, 0, 0));
        setResizable(false);
        // Closing from the title bar runs formWindowClosing, which restores the snapshot and
        // re-enables gm; the DISPOSE_ON_CLOSE setting then disposes the window.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setToolTipText("Dados cadastrais do equipamento.");

        jLabel3.setText("Timeout");
        jLabel3.setToolTipText("Tempo m\u00e1ximo de espera por uma resposta do equipamento.");

        // Default 10000, range 4000 to 120000, step 1000. setDefault returns it to the same 10000.
        jSpinnerTimeOut.setModel(new SpinnerNumberModel(10000, 4000, 120000, 1000));
        jSpinnerTimeOut.setToolTipText("Tempo m\u00e1ximo de espera por uma resposta do equipamento.");

        jLabel4.setText("Nome");
        jLabel4.setToolTipText("Identifica\u00e7\u00e3o do equipamento.");

        jTextFieldNome.setToolTipText("Identifica\u00e7\u00e3o do equipamento.");

        jLabel30.setFont(new Font("Tahoma", 1, 11));
        jLabel30.setForeground(new Color(0, 70, 213));
        jLabel30.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel30.setText("Identifica\u00e7\u00e3o");

        jLabel9.setText("Tipo Com.");
        jLabel9.setToolTipText("Tipo de comunica\u00e7\u00e3o utilizada no equipamento.");

        // validateData and the save paths test this index order: 0 TCP/IP, 1 GPRS, 2 Serial, 3 3G,
        // stored as codes 0, 4, 1 and 5.
        jComboBoxTipoCom.setModel(new DefaultComboBoxModel<String>(new String[]{"TCP/IP", "GPRS", "Serial", "3G"}));
        jComboBoxTipoCom.setToolTipText("Tipo de comunica\u00e7\u00e3o utilizada no equipamento.");

        jLabel10.setText("Modelo");
        jLabel10.setToolTipText("Modelo do equipamento.");

        // Both constructors replace this with the three-item list.
        jComboBoxModelo.setModel(new DefaultComboBoxModel<String>(new String[]{"Prisma", "Primme", "Velti REP", "Velti Ponto", "Super Fácil"}));
        jComboBoxModelo.setToolTipText("Modelo do equipamento.");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel10)
                .addComponent(jLabel4)
                .addComponent(jLabel9)
                .addComponent(jLabel3))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jComboBoxTipoCom, 0, 75, Short.MAX_VALUE)
                .addComponent(jComboBoxModelo, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSpinnerTimeOut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldNome))
                .addContainerGap())
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel30)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator15, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())));

        // Gives the three editors one shared width, and the next call does the same for the four
        // labels, so the rows line up.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jComboBoxModelo, jComboBoxTipoCom, jSpinnerTimeOut});

        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jLabel10, jLabel3, jLabel4, jLabel9});

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxModelo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxTipoCom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jSpinnerTimeOut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addContainerGap())
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jSeparator15, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(114, Short.MAX_VALUE))));

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[]{jComboBoxModelo, jComboBoxTipoCom, jSpinnerTimeOut});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel10, jLabel3, jLabel4, jLabel9});

        jTabbedPane.addTab("Cadastro", jPanel1);

        jPanel2.setToolTipText("Dados da comunica\u00e7\u00e3o TCP/IP.");

        // Ties the enabled property of the TCP/IP panel to whether communication type index 0 is
        // selected. The binding is only collected here and takes effect when bindingGroup.bind()
        // runs.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jComboBoxTipoCom, ELProperty.create("${selectedIndex == 0}"), jPanel2, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Default 3000, range 1000 to 65535; setDefault uses the same 3000.
        jSpinnerPortaTcp.setModel(new SpinnerNumberModel(3000, 1000, 65535, 1));
        jSpinnerPortaTcp.setToolTipText("Porta da conex\u00e3o TCP/IP.");

        jLabel2.setText("Porta");
        jLabel2.setToolTipText("Porta da conex\u00e3o TCP/IP.");

        jLabel1.setText("IP");
        jLabel1.setToolTipText("IP do equipamento. Exemplo : 192.168.000.200.");

        try {
            // Each # accepts one digit, so a complete address is always 15 characters including
            // the dots, e.g. 192.168.000.200. validateData relies on that length. The mask text is
            // fixed, so the ParseException branch only logs.
            jFormattedTextFieldIP.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("###.###.###.###")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        jFormattedTextFieldIP.setToolTipText("IP do equipamento. Exemplo : 192.168.000.200.");

        jLabel28.setFont(new Font("Tahoma", 1, 11));
        jLabel28.setForeground(new Color(0, 70, 213));
        jLabel28.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel28.setText("Configura\u00e7\u00e3o da rede");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel28)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator13, GroupLayout.DEFAULT_SIZE, 83, Short.MAX_VALUE))
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addGap(24, 24, 24)
                .addComponent(jSpinnerPortaTcp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGap(24, 24, 24)
                .addComponent(jFormattedTextFieldIP, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)))))
                .addContainerGap()));

        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jLabel1, jLabel2});

        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(jSeparator13, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jFormattedTextFieldIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1))
                .addGap(30, 30, 30)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jSpinnerPortaTcp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2))
                .addContainerGap(29, Short.MAX_VALUE)));

        jTabbedPane.addTab("TCP/IP", jPanel2);

        jPanel4.setToolTipText("Dados da comunica\u00e7\u00e3o GPRS.");

        jLabel31.setFont(new Font("Tahoma", 1, 11));
        jLabel31.setForeground(new Color(0, 70, 213));
        jLabel31.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel31.setText("Configura\u00e7\u00e3o da porta");

        jLabel11.setText("Porta");
        jLabel11.setToolTipText("Porta TCP em que o gerenciador estar\u00e1 aguardando o pedido de conex\u00e3o do equipamento.");

        // Same range and default as the TCP port spinner. It holds the port for the GPRS and 3G
        // types.
        jSpinnerPortaServidor.setModel(new SpinnerNumberModel(3000, 1000, 65535, 1));
        jSpinnerPortaServidor.setToolTipText("Porta TCP em que o gerenciador estar\u00e1 aguardando o pedido de conex\u00e3o do equipamento.");

        // Minutes, from 10 to 60. Every save multiplies by 60000, so 10 minutes is stored as
        // 600000 ms.
        jSpinnerStatusTimeOut.setModel(new SpinnerNumberModel(10, 10, 60, 1));
        jSpinnerStatusTimeOut.setToolTipText("Tempo em minutos para que o gerenciador verifique o estado da conex\u00e3o GPRS. Quanto menor o tempo mais rapidamente uma situa\u00e7\u00e3o de reconex\u00e3o ser\u00e1 detectada, por\u00e9m o consumo de cr\u00e9ditos do chip ser\u00e1 maior.");

        jLabelReconexao.setFont(new Font("Tahoma", 1, 11));
        jLabelReconexao.setForeground(new Color(0, 70, 213));
        jLabelReconexao.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelReconexao.setText("Reconex\u00e3o");

        // Starts checked, matching setDefault. Its listener runs on user clicks. Programmatic
        // setSelected calls in the edit constructor, setDefault and setRestore fire no
        // ActionEvent, so they leave the enabled state of the spinner as it was.
        jCheckBoxVerificarStatus.setSelected(true);
        jCheckBoxVerificarStatus.setText("Verificar");
        jCheckBoxVerificarStatus.setToolTipText("Tempo em minutos para que o gerenciador verifique o estado da conex\u00e3o GPRS. Quanto menor o tempo mais rapidamente uma situa\u00e7\u00e3o de reconex\u00e3o ser\u00e1 detectada, por\u00e9m o consumo de cr\u00e9ditos do chip ser\u00e1 maior.");
        jCheckBoxVerificarStatus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxVerificarStatusActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jLabel31)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator16)
                .addContainerGap())
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addComponent(jLabel11)
                .addGap(18, 18, 18)
                .addComponent(jSpinnerPortaServidor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(37, 37, 37))
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addComponent(jCheckBoxVerificarStatus)
                .addGap(18, 18, 18)
                .addComponent(jSpinnerStatusTimeOut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jLabelReconexao)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparatorReconexao)))
                .addContainerGap()))));

        jPanel4Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jSpinnerPortaServidor, jSpinnerStatusTimeOut});

        jPanel4Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jCheckBoxVerificarStatus, jLabel11});

        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jSeparator16, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jSpinnerPortaServidor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelReconexao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jSeparatorReconexao, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jSpinnerStatusTimeOut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jCheckBoxVerificarStatus))
                .addContainerGap(24, Short.MAX_VALUE)));

        jTabbedPane.addTab("3G/GPRS", jPanel4);

        jPanel3.setToolTipText("Dados da comunica\u00e7\u00e3o Serial.");

        jLabel29.setFont(new Font("Tahoma", 1, 11));
        jLabel29.setForeground(new Color(0, 70, 213));
        jLabel29.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel29.setText("Configura\u00e7\u00e3o da porta");

        jLabel5.setText("Porta Serial");
        jLabel5.setToolTipText("Porta utilizada na comunica\u00e7\u00e3o serial.");

        jComboBoxPortaSerial.setToolTipText("Porta utilizada na comunica\u00e7\u00e3o serial.");
        // The blank first entry means no port is chosen. validateData rejects the Serial type
        // while it is selected, and setDefault and a missing saved port both land on it.
        jComboBoxPortaSerial.addItem("");

        try {
            // Entries that are null or contain "LPT" are skipped, so parallel ports never appear.
            // A null array adds nothing, and an exception is printed and leaves only the blank
            // entry.
            ListaPortas lp = new ListaPortas();

            String[] portas = lp.ObterPortas();
            if (portas != null) {
                for (int i = 0; i < portas.length; i++) {
                    if ((portas[i] != null) && (!portas[i].contains("LPT"))) {
                        jComboBoxPortaSerial.addItem(portas[i]);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Starts on the blank entry, so a new record has no port until the user picks one.
        jComboBoxPortaSerial.setSelectedIndex(0);

        jLabel6.setText("Baud Rate");
        jLabel6.setToolTipText("Taxa de transmiss\u00e3o de dados.");

        // The save paths parse these items with Integer.parseInt or Integer.valueOf, so every
        // entry must stay a plain decimal string.
        jComboBoxBaudRate.setModel(new DefaultComboBoxModel<String>(new String[]{"9600", "19200", "57600", "115200"}));
        jComboBoxBaudRate.setToolTipText("Taxa de transmiss\u00e3o de dados.");

        // Index 0 "Sim" means true and index 1 "Nao" means false, with 1 as the default. The
        // USB/serial combo below follows the same rule.
        jComboBoxPortaSerialVirtual.setModel(new DefaultComboBoxModel<String>(new String[]{"Sim", "Nao"}));
        jComboBoxPortaSerialVirtual.setSelectedIndex(1);
        jComboBoxPortaSerialVirtual.setToolTipText("Informa se a comunica\u00e7\u00e3o serial utiliza uma porta serial virtual.");

        jLabel7.setText("Porta Serial Virtual");
        jLabel7.setToolTipText("Informa se a comunica\u00e7\u00e3o serial utiliza uma porta serial virtual.");

        jLabel8.setText("Conversor USB/Serial");
        jLabel8.setToolTipText("Informa se a comunica\u00e7\u00e3o serial utiliza um conversor.");

        jComboBoxUSBSerial.setModel(new DefaultComboBoxModel<String>(new String[]{"Sim", "Nao"}));
        jComboBoxUSBSerial.setSelectedIndex(1);
        jComboBoxUSBSerial.setToolTipText("Informa se a comunica\u00e7\u00e3o serial utiliza um conversor.");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel29)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator14))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel8)
                .addComponent(jLabel7)
                .addComponent(jLabel6)
                .addComponent(jLabel5))
                .addGap(18, 18, 18)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(jComboBoxUSBSerial, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jComboBoxPortaSerialVirtual, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)))
                .addComponent(jComboBoxBaudRate, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jComboBoxPortaSerial, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap()));

        jPanel3Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jComboBoxBaudRate, jComboBoxPortaSerial, jComboBoxPortaSerialVirtual, jComboBoxUSBSerial});

        jPanel3Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jLabel5, jLabel6, jLabel7, jLabel8});

        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jSeparator14, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxPortaSerial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxBaudRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxPortaSerialVirtual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel8)
                .addComponent(jComboBoxUSBSerial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jPanel3Layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel5, jLabel6, jLabel7, jLabel8});

        jTabbedPane.addTab("Serial", jPanel3);

        jButtonOK.setIcon(new ImageIcon(getClass().getResource("/asset/save.png")));
        jButtonOK.setText("Salvar");
        jButtonOK.setToolTipText("Completa a edi\u00e7\u00e3o deste equipamento.");
        jButtonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonDesfazer.setIcon(new ImageIcon(getClass().getResource("/asset/undo.png")));
        jButtonDesfazer.setText("Desfazer");
        jButtonDesfazer.setToolTipText("Cancela os dados alterados nesta edi\u00e7\u00e3o.");
        jButtonDesfazer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDesfazerActionPerformed(evt);
            }
        });

        jMenu1.setText("Op\u00e7\u00f5es");

        jMenuItemSair.setIcon(new ImageIcon(getClass().getResource("/asset/close.png")));
        jMenuItemSair.setText("Sair");
        jMenuItemSair.setToolTipText("Fecha a janela.");
        jMenuItemSair.setIconTextGap(1);
        jMenuItemSair.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemSair.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSairActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemSair);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonDesfazer)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOK)
                .addContainerGap()));

        // Gives Salvar and Desfazer the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jButtonDesfazer, jButtonOK});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jTabbedPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonOK)
                .addComponent(jButtonDesfazer))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Activates the binding, so from the start the enabled state of the TCP/IP panel follows
        // the current type index.
        bindingGroup.bind();

        // Sizes the window to its contents, replacing the zero size given by setBounds; resizing
        // is already turned off.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Checks three rules in order and stops at the first failure. It switches to the tab holding
     * the field, shows a modal GUIAlerta with the matching code, and returns false. The tab switch
     * comes before setVisible, so the field is in view while the dialog blocks.
     */
    private boolean validateData() {

        // A name is required for every communication type. Only the length is tested, so a name of
        // spaces passes.
        if (jTextFieldNome.getText().length() == 0) {
            GUIAlerta ga = new GUIAlerta(this, true, 1, 11);
            jTabbedPane.setSelectedIndex(0);
            ga.setVisible(true);
            return false;
        }

        if ((jComboBoxTipoCom.getSelectedIndex() == 0) && ((jFormattedTextFieldIP.getText().length() != 15) || (jFormattedTextFieldIP.getText().equals("   .   .   .   ")))) {
            GUIAlerta ga = new GUIAlerta(this, true, 1, 12);
            jTabbedPane.setSelectedIndex(1);
            ga.setVisible(true);
            return false;
        }

        // Serial needs a port other than the blank first entry. Tab index 3 is the Serial tab,
        // which is added fourth.
        if ((jComboBoxTipoCom.getSelectedIndex() == 2) && (jComboBoxPortaSerial.getSelectedIndex() == 0)) {
            GUIAlerta ga = new GUIAlerta(this, true, 1, 13);
            jTabbedPane.setSelectedIndex(3);
            ga.setVisible(true);
            return false;
        }

        return true;
    }

    // reverte todas as alterações para os valores padrões
    private void setDefault() {
        // These match the initial values from initComponents: a 10000 timeout, 3000 for both
        // ports, 9600 baud, "Nao" in both yes/no combos and a 10-minute status interval.
        jTextFieldNome.setText("");
        jComboBoxModelo.setSelectedIndex(0);
        jComboBoxTipoCom.setSelectedIndex(0);
        jSpinnerTimeOut.setValue(10000);
        jFormattedTextFieldIP.setText("");
        jSpinnerPortaTcp.setValue(3000);
        jSpinnerPortaServidor.setValue(3000);
        jComboBoxPortaSerial.setSelectedIndex(0);
        jComboBoxBaudRate.setSelectedIndex(0);
        jComboBoxUSBSerial.setSelectedIndex(1);
        jComboBoxPortaSerialVirtual.setSelectedIndex(1);
        jSpinnerStatusTimeOut.setValue(10);
        jCheckBoxVerificarStatus.setSelected(true);


    }

    // reforça os valores dos campos ao estado anteriormente salvo
    private void setRestore() {
        // Puts the snapshot back into the widgets first, then writes the same values into dbh. The
        // edit save updates dbh before saveDBHost reports an error, so this also undoes those
        // updates when the user backs out.
        jTextFieldNome.setText(this.nameBack);
        jComboBoxModelo.setSelectedIndex(this.modelBack);
        jComboBoxTipoCom.setSelectedIndex(this.comTypeBack);
        jSpinnerTimeOut.setValue(this.timeOutBack);
        jFormattedTextFieldIP.setText(this.ipBack);
        jSpinnerPortaTcp.setValue(this.tcpPortBack);
        jSpinnerPortaServidor.setValue(this.serverPortBack);
        jComboBoxPortaSerial.setSelectedIndex(this.serialPortBack);
        jComboBoxBaudRate.setSelectedIndex(this.baudRateBack);
        jComboBoxUSBSerial.setSelectedIndex(this.usbSerialBack);
        jComboBoxPortaSerialVirtual.setSelectedIndex(this.virtualSerialPortBack);
        // statusTimeOutBack está em milissegundos, o campo em minutos
        jSpinnerStatusTimeOut.setValue(this.statusTimeOutBack / 60000);
        jCheckBoxVerificarStatus.setSelected(this.statusCheckBack);

        if (this.dbh != null) {
            this.dbh.setName(this.nameBack);

            // The model code is read from the widget just restored to modelBack; index 2 writes
            // code 5.
            if (jComboBoxModelo.getSelectedIndex() == 0) {
                this.dbh.setModelType(0);
            } else if (jComboBoxModelo.getSelectedIndex() == 1) {
                this.dbh.setModelType(1);
            } else if (jComboBoxModelo.getSelectedIndex() == 2) {
                this.dbh.setModelType(5);
            }

            // Index to code, the reverse of the constructor mapping: 1 writes 4, 2 writes 1.
            if (this.comTypeBack == 0) {
                this.dbh.setComType(0);
            } else if (this.comTypeBack == 1) {
                this.dbh.setComType(4);
            } else if (this.comTypeBack == 2) {
                this.dbh.setComType(1);
            } else if (this.comTypeBack == 3) {
                this.dbh.setComType(5);
            }

            this.dbh.setTimeOut(this.timeOutBack);
            this.dbh.setIp(this.ipBack);
            this.dbh.setTcpPort(this.tcpPortBack);
            this.dbh.setServerPort(this.serverPortBack);
            // Port name and baud rate are read from the current item lists at the saved indices;
            // for example, baudRateBack 1 gives "19200" and then 19200.
            this.dbh.setSerialPort(String.valueOf(jComboBoxPortaSerial.getItemAt(this.serialPortBack)));
            this.dbh.setBaudRate(Integer.parseInt((String) jComboBoxBaudRate.getItemAt(this.baudRateBack)));

            if (this.virtualSerialPortBack == 0) {
                this.dbh.setVirtualSerialPort(true);
            } else {
                this.dbh.setVirtualSerialPort(false);
            }

            if (this.usbSerialBack == 0) {
                this.dbh.setUsbSerial(true);
            } else {
                this.dbh.setUsbSerial(false);
            }

            this.dbh.setGprsStatusCheck(this.statusCheckBack);
            this.dbh.setGprsStatusTimeOut(this.statusTimeOutBack);

        }

    }

    /**
     * A new record has no snapshot, so Desfazer blanks the form. An edit returns both the form and
     * dbh to the values loaded at open.
     */
    private void jButtonDesfazerActionPerformed(ActionEvent evt) {
        if (newHost) {
            setDefault();
        } else {
            setRestore();
        }

    }

    /**
     * The Enter key also runs this, with a null event that is never read. When validateData fails
     * nothing else happens, because it has already shown its alert.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        if (validateData()) {

            if (newHost) { // se quem chamou foi do menu novo equipamento

                // A fresh record is made on each attempt, so Salvar after a failed save builds
                // another one.
                dbh = new DBHost();

                dbh.setName(jTextFieldNome.getText());

                // Index to model code: 0 to 0, 1 to 1, 2 to 5.
                if (jComboBoxModelo.getSelectedIndex() == 0) {
                    dbh.setModelType(0);
                } else if (jComboBoxModelo.getSelectedIndex() == 1) {
                    dbh.setModelType(1);
                } else if (jComboBoxModelo.getSelectedIndex() == 2) {
                    dbh.setModelType(5);
                }

                if (jComboBoxTipoCom.getSelectedIndex() == 0) {
                    dbh.setComType(0);
                } else if (jComboBoxTipoCom.getSelectedIndex() == 1) {
                    dbh.setComType(4);
                } else if (jComboBoxTipoCom.getSelectedIndex() == 2) {
                    dbh.setComType(1);
                } else if (jComboBoxTipoCom.getSelectedIndex() == 3) {
                    dbh.setComType(5);
                }

                // All fields are written whatever the communication type, so a TCP/IP record still
                // carries the serial and GPRS values shown on the other tabs.
                dbh.setTimeOut((Integer) jSpinnerTimeOut.getValue());
                dbh.setIp(jFormattedTextFieldIP.getText());
                dbh.setTcpPort((Integer) jSpinnerPortaTcp.getValue());
                dbh.setServerPort((Integer) jSpinnerPortaServidor.getValue());
                // The blank entry yields an empty port name.
                dbh.setSerialPort(String.valueOf(jComboBoxPortaSerial.getSelectedItem()));
                dbh.setBaudRate(Integer.parseInt((String) jComboBoxBaudRate.getSelectedItem()));

                if (jComboBoxPortaSerialVirtual.getSelectedIndex() == 0) {
                    dbh.setVirtualSerialPort(true);
                } else {
                    dbh.setVirtualSerialPort(false);
                }

                if (jComboBoxUSBSerial.getSelectedIndex() == 0) {
                    dbh.setUsbSerial(true);
                } else {
                    dbh.setUsbSerial(false);
                }

                dbh.setGprsStatusCheck(jCheckBoxVerificarStatus.isSelected());
                // Minutes to milliseconds: 15 becomes 900000.
                dbh.setGprsStatusTimeOut((Integer) jSpinnerStatusTimeOut.getValue() * 60000);

                // The host is built from the filled record before saving, so it sees every value
                // set above.
                dbh.setHost(Util.buildHost(dbh));

                // MATCH_NONE means success. The other MATCH_* codes are shown by popUp.
                int error = gm.saveDBHost(dbh);

                // On success both table views reload, the parent is re-enabled and this window
                // closes. On a conflict, popUp explains the error and the form stays open for
                // correction.
                if (error == Util.MATCH_NONE) {
                    gm.getGUIMonitor().getTableModel().fireTableDataChanged();
                    gm.getGUIRegistros().getTableModel().fireTableDataChanged();
                    gm.setEnabled(true);
                    dispose();
                } else {
                    popUp(error);
                }
            } else if (!newHost) {

                // Remembered so that collection restarts after the save on both outcomes. It is
                // stopped before the record changes.
                final boolean collectRunning = gm.getGUIRegistros().isRunning();

                if (collectRunning) {
                    gm.getGUIRegistros().stopCollectProcess();
                }

                // The modal alert is shown from its own thread, so the blocking setVisible call
                // stays off the event thread and this handler returns while the worker saves. The
                // worker closes the alert with ga.dispose() on both outcomes.
                final GUIAlerta ga = new GUIAlerta(this, true, 3, 0);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ga.setVisible(true);
                    }
                }).start();

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // The monitor is set idle before the record changes, and unsetIdle runs on
                        // both the success branch and the error branch.
                        gm.getMonitor().setIdle();

                        dbh.setName(jTextFieldNome.getText());

                        if (jComboBoxModelo.getSelectedIndex() == 0) {
                            dbh.setModelType(0);
                        } else if (jComboBoxModelo.getSelectedIndex() == 1) {
                            dbh.setModelType(1);
                        } else if (jComboBoxModelo.getSelectedIndex() == 2) {
                            dbh.setModelType(5);
                        }

                        if (jComboBoxTipoCom.getSelectedIndex() == 0) {
                            dbh.setComType(0);
                        } else if (jComboBoxTipoCom.getSelectedIndex() == 1) {
                            dbh.setComType(4);
                        } else if (jComboBoxTipoCom.getSelectedIndex() == 2) {
                            dbh.setComType(1);
                        } else if (jComboBoxTipoCom.getSelectedIndex() == 3) {
                            dbh.setComType(5);
                        }

                        dbh.setTimeOut((Integer) jSpinnerTimeOut.getValue());
                        dbh.setIp(jFormattedTextFieldIP.getText());
                        dbh.setTcpPort((Integer) jSpinnerPortaTcp.getValue());
                        dbh.setServerPort((Integer) jSpinnerPortaServidor.getValue());
                        dbh.setSerialPort(String.valueOf(jComboBoxPortaSerial.getSelectedItem()));
                        dbh.setBaudRate(Integer.valueOf((String) jComboBoxBaudRate.getSelectedItem()));

                        if (jComboBoxPortaSerialVirtual.getSelectedIndex() == 0) {
                            dbh.setVirtualSerialPort(true);
                        } else {
                            dbh.setVirtualSerialPort(false);
                        }

                        if (jComboBoxUSBSerial.getSelectedIndex() == 0) {
                            dbh.setUsbSerial(true);
                        } else {
                            dbh.setUsbSerial(false);
                        }

                        dbh.setGprsStatusCheck(jCheckBoxVerificarStatus.isSelected());
                        dbh.setGprsStatusTimeOut((Integer) jSpinnerStatusTimeOut.getValue() * 60000);
                        dbh.setNsr(1L);

                        // On error dbh keeps the edited values; closing the window afterwards runs
                        // setRestore, which writes the snapshot back into it.
                        int error = gm.saveDBHost(dbh);

                        if (error == Util.MATCH_NONE) {

                            // Stops the running connection and detaches it before a new host is
                            // built from the changed record.
                            dbh.getHost().getConnection().setStop();
                            dbh.getHost().setConnection(null);

                            // aguarda a conexão antiga terminar
                            while (dbh.getHost().getStatus() != 4) {
                                // Polls every 50 ms with no time limit until the host status reads
                                // 4. An interrupt is ignored and the polling continues.
                                try {
                                    Thread.sleep(50L);
                                } catch (InterruptedException ex) {
                                }
                            }

                            // The replacement host is built from the updated record, and the
                            // record is saved again so that it is stored with that host.
                            dbh.setHost(Util.buildHost(dbh));

                            gm.saveDBHost(dbh);

                            // Same view refresh as the create path; then the monitor, collection
                            // and parent are resumed before the window closes.
                            gm.getGUIMonitor().getTableModel().fireTableDataChanged();
                            gm.getGUIRegistros().getTableModel().fireTableDataChanged();

                            gm.getMonitor().unsetIdle();

                            if (collectRunning) {
                                gm.getGUIRegistros().startCollectProcess();
                            }

                            ga.dispose();
                            gm.setEnabled(true);
                            dispose();
                        } else {
                            // Resumes the monitor and collection as on success, but leaves the
                            // window open and shows the conflict.
                            gm.getMonitor().unsetIdle();
                            if (collectRunning) {
                                gm.getGUIRegistros().startCollectProcess();
                            }
                            ga.dispose();
                            popUp(error);
                        }
                    }
                }).start();
            }
        }
    }

    // mostra o alerta correspondente ao código de erro do salvamento
    private void popUp(int value) {

        // Server port, serial port and IP conflicts map to alerts 18, 17 and 16.
        GUIAlerta ga = null;

        switch (value) {
            case Util.MATCH_SERVER_PORT:
                ga = new GUIAlerta(this, true, 1, 18);
                break;
            case Util.MATCH_SERIAL_PORT:
                ga = new GUIAlerta(this, true, 1, 17);
                break;
            case Util.MATCH_IP:
                ga = new GUIAlerta(this, true, 1, 16);
                break;
            default:
                break;
        }
        // pack sizes the dialog to its message before the modal show, which blocks until the user
        // closes it.
        ga.pack();
        ga.setVisible(true);
    }

    /**
     * The JFrame constructor calls this before the subclass constructor body runs, so gm is still
     * null here; the listeners below read gm only when a key is pressed.
     */
    @Override
    protected JRootPane createRootPane() {
        ActionListener escapeAction = new ActionListener() {

            @Override
            public void actionPerformed(
                    ActionEvent actionEvent) {
                // Unlike Sair and the close button, Escape re-enables the parent and disposes
                // without calling setRestore.
                gm.setEnabled(true);
                dispose();
            }
        };
        ActionListener returnAction = new ActionListener() {

            @Override
            public void actionPerformed(
                    ActionEvent actionEvent) {
                // Enter runs the same path as the Salvar button, validation included.
                jButtonOKActionPerformed(null);
            }
        };
        JRootPane rootPane = new JRootPane();

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // WHEN_IN_FOCUSED_WINDOW makes both keys work whichever component of this window has
        // focus.
        rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        rootPane.registerKeyboardAction(returnAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;

    }

    /**
     * Restores the snapshot first so that dbh and the form go back to the loaded values, then
     * re-enables the parent and closes.
     */
    private void jMenuItemSairActionPerformed(ActionEvent evt) {

        setRestore();
        gm.setEnabled(true);
        dispose();

    }

    /**
     * Does not dispose; DISPOSE_ON_CLOSE does that once this handler returns.
     */
    private void formWindowClosing(WindowEvent evt) {

        setRestore();
        gm.setEnabled(true);

    }

    /**
     * The status interval is editable only while checking is on. Unchecking keeps the current
     * minutes, which are still saved.
     */
    private void jCheckBoxVerificarStatusActionPerformed(ActionEvent evt) {
        if (jCheckBoxVerificarStatus.isSelected()) {
            jSpinnerStatusTimeOut.setEnabled(true);
        } else {
            jSpinnerStatusTimeOut.setEnabled(false);
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonDesfazer;
    private JButton jButtonOK;
    private JCheckBox jCheckBoxVerificarStatus;
    /**
     * Items are baud strings; the save paths cast the selected item to String before parsing.
     */
    private JComboBox jComboBoxBaudRate;
    private JComboBox jComboBoxModelo;
    /**
     * Index 0 is always the blank entry; the later entries come from the port scan in
     * initComponents.
     */
    private JComboBox jComboBoxPortaSerial;
    private JComboBox jComboBoxPortaSerialVirtual;
    /**
     * Index order 0 to 3 is translated to codes 0, 4, 1, 5 on save and back again on load.
     */
    private JComboBox jComboBoxTipoCom;
    private JComboBox jComboBoxUSBSerial;
    private JFormattedTextField jFormattedTextFieldIP;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelReconexao;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemSair;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator13;
    private JSeparator jSeparator14;
    private JSeparator jSeparator15;
    private JSeparator jSeparator16;
    private JSeparator jSeparatorReconexao;
    private JSpinner jSpinnerPortaServidor;
    private JSpinner jSpinnerPortaTcp;
    private JSpinner jSpinnerStatusTimeOut;
    private JSpinner jSpinnerTimeOut;
    /**
     * Tabs by index: 0 Cadastro, 1 TCP/IP, 2 3G/GPRS, 3 Serial. validateData selects tabs by these
     * indices.
     */
    private JTabbedPane jTabbedPane;
    private JTextField jTextFieldNome;
    private JToolBar jToolBar1;
    /**
     * Holds only the binding that enables the TCP/IP panel.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
