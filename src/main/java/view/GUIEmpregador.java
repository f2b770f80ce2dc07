/*
 * Edits one employer record (Razão Social, Local, CNPJ or CPF, and CEI) and either sends it to the
 * devices checked in the main window's table or loads it from them. The two check boxes are kept
 * mutually exclusive by their listeners, and each is bound to the enabled state of its own masked
 * field. Enviar validates the form, then opens a GUISelecionarEquipamento with mode 1; Receber
 * opens one with mode 0. send() and receive() loop over the checked DBHost rows and fetch an
 * Operacoes per host. They finish by disposing gse, so they rely on a button handler having
 * created it first. Every step is recorded in the shared GUILog window gl.
 */
package view;

import br.com.caelum.stella.validation.CNPJValidator;
import br.com.caelum.stella.validation.CPFValidator;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Employer;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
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

/**
* Classe GUIEmpregador do tipo JFrame. Tela de envio e recepção de registros empregadores dos equipamentos.
*/
public class GUIEmpregador extends JFrame {
    
    private JButton jButtonEnviar;
    private JButton jButtonReceber;
    private JCheckBox jCheckBoxCNPJ;
    private JCheckBox jCheckBoxCPF;
    private JFormattedTextField jFormattedTextFieldCEI;
    private JFormattedTextField jFormattedTextFieldCNPJ;
    private JFormattedTextField jFormattedTextFieldCPF;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemLog;
    private JMenuItem jMenuItemSair;
    private JSeparator jSeparator1;    
    private JTextField jTextFieldLocal;
    private JTextField jTextFieldRazaoSocial;
    private BindingGroup bindingGroup;
    /**
     * Main window: its bounds are read during setup, and its table model supplies the DBHost rows
     * and their checked state for send and receive.
     */
    private GUIMain m;
    /**
     * Selector dialog that each button handler creates anew. send and receive call methods on it
     * and dispose it, so it must be set before either runs.
     */
    private GUISelecionarEquipamento gse;
    /**
     * Log window, created once per frame, so entries from every send and receive pile up in it
     * until the frame is gone.
     */
    private GUILog gl;
    /**
     * Reassigned for each host inside the send and receive loops; its status is read right after
     * each device call.
     */
    private Operacoes op;

    /* Método construtor da classe. */
    public GUIEmpregador(GUIMain m) {
        // Must be assigned before initComponents, which calls m.getBounds() to place the frame.
        this.m = m;
        initComponents();
        // Created after initComponents so that getTitle() already returns the title set there.
        gl = new GUILog(m, this, "Log da tela de " + this.getTitle());
        // A missing or unreadable icon is only printed; the frame still opens without it.
        try {
            this.setIconImage(ImageIO.read(getClass().getResource("/asset/empregador.png")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Passing null centres the frame on screen, replacing the position given by setBounds in
        // initComponents.
        this.setLocationRelativeTo(null);
    }

    /**
    * @fn protected JRootPane createRootPane()
    * @brief Captura tecla ESC e fecha a janela. 
    * @return JRootPane
    */ 
    @Override
    protected JRootPane createRootPane() {
        // Escape disposes the frame, the same as the Sair menu item.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        };
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes the key work whichever child component has focus.
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // The group must exist before the two bindings below are added to it; it is only activated
        // by bind() near the end.
        bindingGroup = new BindingGroup();

        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jButtonEnviar = new JButton();
        jButtonReceber = new JButton();
        jTextFieldRazaoSocial = new JTextField();
        jLabel5 = new JLabel();
        jTextFieldLocal = new JTextField();
        jCheckBoxCNPJ = new JCheckBox();
        jFormattedTextFieldCNPJ = new JFormattedTextField();
        jCheckBoxCPF = new JCheckBox();
        jFormattedTextFieldCPF = new JFormattedTextField();
        jFormattedTextFieldCEI = new JFormattedTextField();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemLog = new JMenuItem();
        jMenuItemSair = new JMenuItem();

        setTitle("Empregador");
        // Width and height are zero here; pack() at the end supplies the real size, so only the
        // origin matters until the constructor re-centres the frame.
        setBounds(new Rectangle((int) m.getBounds().getX() - 50, (int) m.getBounds().getY() - 50, 0, 0));
        setResizable(false);

        jLabel3.setText("CEI");
        jLabel3.setToolTipText("CPF do empregador que utiliza este equipamento.");

        jLabel4.setText("Razão Social");
        jLabel4.setToolTipText("Razão social do empregador que utiliza este equipamento.");

        jButtonEnviar.setIcon(new ImageIcon(getClass().getResource("/asset/send.png"))); // NOI18N
        jButtonEnviar.setMnemonic('e');
        jButtonEnviar.setText("Enviar");
        jButtonEnviar.setToolTipText("Envia as informações do empregador que utiliza este equipamento.");
        // Keeps this button from becoming the root pane's default button.
        jButtonEnviar.setDefaultCapable(false);
        jButtonEnviar.setIconTextGap(6);
        jButtonEnviar.setMargin(new Insets(2, 11, 2, 11));
        jButtonEnviar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEnviarActionPerformed(evt);
            }
        });

        jButtonReceber.setIcon(new ImageIcon(getClass().getResource("/asset/receive.png"))); // NOI18N
        jButtonReceber.setMnemonic('r');
        jButtonReceber.setText("Receber");
        jButtonReceber.setToolTipText("Recebe as informações do empregador que utiliza este equipamento.");
        jButtonReceber.setIconTextGap(6);
        jButtonReceber.setMargin(new Insets(2, 11, 2, 11));
        jButtonReceber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonReceberActionPerformed(evt);
            }
        });

        jTextFieldRazaoSocial.setToolTipText("Razão social do empregador que utiliza este equipamento.");

        jLabel5.setText("Local");
        jLabel5.setToolTipText("Endereço do empregador que utiliza este equipamento.");

        jTextFieldLocal.setToolTipText("Endereço do empregador que utiliza este equipamento.");

        // CNPJ starts checked and CPF unchecked, so once bound, the CNPJ field is enabled and the
        // CPF field is disabled.
        jCheckBoxCNPJ.setSelected(true);
        jCheckBoxCNPJ.setText("CNPJ");
        jCheckBoxCNPJ.setToolTipText("CNPJ do empregador que utiliza este equipamento.");
        jCheckBoxCNPJ.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxCNPJActionPerformed(evt);
            }
        });

        // MaskFormatter throws ParseException only for a malformed mask. In that case the error is
        // printed and the field keeps no mask. Each '#' accepts one digit, so this mask holds 14
        // digits and the punctuation is filled in.
        try {
            jFormattedTextFieldCNPJ.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##.###.###/####-##")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        jFormattedTextFieldCNPJ.setToolTipText("CNPJ do empregador que utiliza este equipamento.");

        // READ_WRITE binding of the box's selected property to the field's enabled property.
        // Unchecking CNPJ greys out its field once bindingGroup.bind() has run.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jCheckBoxCNPJ, ELProperty.create("${selected}"), jFormattedTextFieldCNPJ, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jCheckBoxCPF.setText("  CPF");
        jCheckBoxCPF.setToolTipText("CPF do empregador que utiliza este equipamento.");
        jCheckBoxCPF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxCPFActionPerformed(evt);
            }
        });

        try {
            // Eleven '#' positions, one per CPF digit.
            jFormattedTextFieldCPF.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("###.###.###-##")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        jFormattedTextFieldCPF.setToolTipText("CPF do empregador que utiliza este equipamento.");
        
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jCheckBoxCPF, ELProperty.create("${selected}"), jFormattedTextFieldCPF, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        try {
            // Twelve digit positions: 2 + 3 + 5 + 2.
            jFormattedTextFieldCEI.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##.###.#####/##")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        jFormattedTextFieldCEI.setToolTipText("CPF do empregador que utiliza este equipamento.");

        // Style 1 is Font.BOLD.
        jLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel6.setForeground(new Color(0, 70, 213));
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("Cadastro");

        jMenu1.setMnemonic('o');
        jMenu1.setText("Opções");

        jMenuItemLog.setIcon(new ImageIcon(getClass().getResource("/asset/log.gif"))); // NOI18N
        jMenuItemLog.setMnemonic('l');
        jMenuItemLog.setText("Log");
        jMenuItemLog.setToolTipText("Exibe informações avançadas sobre os processos executados nesta tela.");
        jMenuItemLog.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemLogActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemLog);

        jMenuItemSair.setIcon(new ImageIcon(getClass().getResource("/asset/close.png"))); // NOI18N
        jMenuItemSair.setMnemonic('s');
        jMenuItemSair.setText("Sair");
        jMenuItemSair.setToolTipText("Fecha a janela.");
        jMenuItemSair.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemSair.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSairActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemSair);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        // Horizontally, labels and check boxes form a right-aligned column beside a column of
        // fields. Razão Social and Local stretch from 324 px, while the three masked fields share
        // a non-resizable group in which CEI prefers 150 px. The two buttons sit at the trailing
        // edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jCheckBoxCPF)
                                .addComponent(jCheckBoxCNPJ))
                            .addComponent(jLabel3))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jTextFieldRazaoSocial, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                            .addComponent(jTextFieldLocal, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(jFormattedTextFieldCNPJ, Alignment.LEADING)
                                .addComponent(jFormattedTextFieldCPF, Alignment.LEADING)
                                .addComponent(jFormattedTextFieldCEI, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonReceber)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButtonEnviar, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Both buttons take the width of the wider one, so Receber and Enviar match.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonEnviar, jButtonReceber});

        // Vertically there is a header row, then one baseline-aligned row per field, then a gap of
        // at least 15 px that can grow before the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldRazaoSocial, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldLocal, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jFormattedTextFieldCNPJ, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxCNPJ, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jFormattedTextFieldCPF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxCPF, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jFormattedTextFieldCEI, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButtonEnviar)
                    .addComponent(jButtonReceber))
                .addContainerGap())
        );

        // The two check boxes and the Local label are given the height of the tallest of the
        // three.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jCheckBoxCNPJ, jCheckBoxCPF, jLabel5});

        // Activates both bindings after all components are configured, so the initial check box
        // states are pushed into the fields' enabled flags.
        bindingGroup.bind();

        // Sizes the frame to the layout's preferred size, replacing the zero size set earlier.
        pack();
    }

    private void jButtonEnviarActionPerformed(ActionEvent evt) {
        // getText() returns the masked text with its literals. A blank CNPJ field therefore yields
        // only punctuation and placeholders, which the digit strip below reduces to an empty
        // string.
        String cnpj = jFormattedTextFieldCNPJ.getText();
        String cpf = jFormattedTextFieldCPF.getText();

        // Razão Social is checked first (alert 5), then that at least one identifier has a digit
        // (alert 6; a blank masked field still holds the mask's literal characters), then the
        // identifier's validity, and finally Local (alert 7).
        if (jTextFieldRazaoSocial.getText().length() > 0) {
            // Example: CNPJ is checked but only the CPF field holds digits. This test passes, then
            // the CNPJ validator runs on the blank CNPJ text and fails with alert 1, 8.
            if (cnpj.replaceAll("\\D", "").length() <= 0 && cpf.replaceAll("\\D", "").length() <= 0) {
                GUIAlerta ga = new GUIAlerta(this, true, 1, 6);
                ga.setVisible(true);
            } else {
                // Only the identifier matching the checked box is validated; the other field's
                // content is ignored here and in send.
                if (jCheckBoxCPF.isSelected()) {
                    try {
                        CPFValidator validatorCPF = new CPFValidator();
                        // assertValid throws on an invalid number. Any exception counts as invalid
                        // and returns before the Local check.
                        validatorCPF.assertValid(cpf);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        GUIAlerta ga = new GUIAlerta(this, true, 1, 9);
                        ga.setVisible(true);
                        return;
                    }
                } else {
                    try {
                        CNPJValidator validatorCNPJ = new CNPJValidator();
                        // Same rule for CNPJ. On failure the method returns with alert 1, 8 and
                        // prints no stack trace.
                        validatorCNPJ.assertValid(cnpj);
                    } catch (Exception e) {
                        GUIAlerta ga = new GUIAlerta(this, true, 1, 8);
                        ga.setVisible(true);
                        return;
                    }
                }
                // Local is required only after the identifier passes. On success, log entry 7 is
                // written and the selector opens with mode argument 1, whereas Receber passes 0.
                if (jTextFieldLocal.getText().length() > 0) {
                    gl.addLog(7);
                    gse = new GUISelecionarEquipamento(m, this, 1);
                    gse.setVisible(true);
                } else {
                    GUIAlerta ga = new GUIAlerta(this, true, 1, 7);
                    ga.setVisible(true);
                }
            }
        } else {
            GUIAlerta ga = new GUIAlerta(this, true, 1, 5);
            ga.setVisible(true);
        }        
    }

    /**
    * @fn public void send()
    * @brief Método que efetivamente envia o empregador para os equipamentos selecionados. 
    */
    public void send() {
        // Builds the payload from the form. idType "1" carries the CNPJ text and "2" carries the
        // CPF text; only one of the two is set, and each keeps its mask punctuation.
        Employer empl = new Employer();

        if(jCheckBoxCNPJ.isSelected()) {
            empl.setIdType("1");
            empl.setCnpj(jFormattedTextFieldCNPJ.getText());
        } else {
            empl.setIdType("2");
            empl.setCpf(jFormattedTextFieldCPF.getText());
        }
        empl.setCei(jFormattedTextFieldCEI.getText());
        empl.setName(jTextFieldRazaoSocial.getText());
        empl.setPlace(jTextFieldLocal.getText());

        // Collects each checked host whose send either returned a nonzero status or threw.
        ArrayList<DBHost> hostFails = new ArrayList<DBHost>();
        gse.setProgressTextType(1);
        // The progress maximum comes from the table model's count of checked hosts, multiplied by
        // 100.
        gse.setMaximumProgress(m.getTableModel().getSelectedComCount() * 100);

        int progress = 0;

        gl.addLog("Dados cadastrais fornecidos: " + empl.toString(), true);
        
        // Walks every row in table order but contacts only the checked ones.
        for (DBHost dbh: m.getTableModel().getData()) {
            if (dbh.isComSelected()) {
                try {
                    // The Operacoes instance is chosen per host from its own host object, and its
                    // status is read right after enviarEmpregador.
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15, dbh);
                    op.enviarEmpregador(dbh.getHost().getConnection(), empl);
                    // Only status 0 counts as success. A failing host is logged and remembered,
                    // and the loop still moves on to the next host.
                    if (op.getStatus() != 0) {
                        gl.addFail(Utils.generateErrorMessage(op.getStatus(), false));
                        hostFails.add(dbh);
                    }
                    // Progress advances by one per checked host, whether the send succeeded or
                    // failed.
                    progress++;
                    gse.setProgress(progress);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    hostFails.add(dbh);                    
                    progress++;
                    gse.setProgress(progress);
                }
            }
        }

        // A single alert summarises the whole batch rather than one alert per host.
        if (hostFails.size() == 0) {
            GUIAlerta ga = new GUIAlerta(this, true, 2, 0);
            ga.setVisible(true);
            gl.addSuccess("Empregador enviado a todos os equipamentos selecionados com sucesso!");
        } else {
            GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
            ga.setVisible(true);
            // Host descriptions are joined with <br>. For example, two failed hosts A and B give
            // "A<br>B<br>", which is handed to addHostFail.
            String failLog = "";
            for (DBHost dbh: hostFails) {
                if (dbh.isComSelected()) {
                    failLog += dbh.toString() + "<br>";
                }
            }
            gl.addHostFail(failLog);
        }
        
        // The selector is disposed at the end whatever the outcome.
        gse.dispose();
    }

    /**
    * @fn public void receive()
    * @brief Método que efetivamente recebe os dados do empregador que existem nos equipamentos selecionados. 
    */
    public void receive() {
        // Each checked host is queried in table order, and every successful reply is loaded into
        // the form. With several hosts, the last successful reply stays on screen and an alert is
        // shown per host.
        Employer receivedEmpl = null;
        String failLog = "";
        
        for (DBHost dbh: m.getTableModel().getData()) {
            try {
                if (dbh.isComSelected()) {
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15, dbh);
                    // Status is read immediately after the call; receivedEmpl is used only when
                    // the status is 0.
                    receivedEmpl = op.receberEmpregador(dbh.getHost().getConnection());
                    if (op.getStatus() == 0) {
                        // JCheckBox.setSelected fires no ActionEvent, so the exclusivity listeners
                        // do not run and both boxes are set explicitly here. The binding still
                        // updates the fields' enabled state. An idType other than "1" or "2"
                        // leaves the boxes as they were.
                        if(receivedEmpl.getIdType().equals("1")) {
                            jCheckBoxCNPJ.setSelected(true);
                            jCheckBoxCPF.setSelected(false);
                        }
                        if(receivedEmpl.getIdType().equals("2")) {
                            jCheckBoxCNPJ.setSelected(false);
                            jCheckBoxCPF.setSelected(true);
                        }
                        // Only the field for the selected type is overwritten; the other
                        // identifier field keeps its previous text.
                        if (jCheckBoxCNPJ.isSelected()) {
                            jFormattedTextFieldCNPJ.setText(receivedEmpl.getCnpj());
                        } else {
                            jFormattedTextFieldCPF.setText(receivedEmpl.getCpf());
                        }
                        jFormattedTextFieldCEI.setText(receivedEmpl.getCei());
                        jTextFieldRazaoSocial.setText(receivedEmpl.getName());
                        jTextFieldLocal.setText(receivedEmpl.getPlace());

                        GUIAlerta ga = new GUIAlerta(this, true, 2, 0);
                        ga.setVisible(true);
                        gl.addLog("Dados do empregador recebido: " + receivedEmpl.toString(),true);
                        gl.addSuccess("Empregador recebido com sucesso!");
                    } else if (op.getStatus() == 20) {
                        GUIAlerta ga = new GUIAlerta(this, true, 0, 8);
                        ga.setVisible(true);
                        gl.addFail("Empregador não cadastrado neste equipamento!");
                    } else {                        
                        GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
                        ga.setVisible(true);
                        gl.addFail(Utils.generateErrorMessage(op.getStatus(), false));

                        if (dbh.isComSelected()) {
                            if (dbh.getComType() == 0) {
                                failLog += dbh.getName() + "(" + dbh.getIp() + ":" + dbh.getTcpPort() + ")<br>";
                            } else {
                                if (dbh.getComType() == 1) {
                                    failLog += dbh.getName() + " na porta " + dbh.getSerialPort() + "<br>";
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception from any host shows alert 1, 0 and records the host by its
                // toString(), then the loop continues with the next row.
                GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
                ga.setVisible(true);
                ex.printStackTrace();
                gl.addFail("Falha");

                if (dbh.isComSelected()) {
                    failLog += dbh.toString() + "<br>";
                }

            }
        }

        // The host-failure entry is written only when at least one host was added to failLog.
        if (failLog.length() > 0) {
            gl.addHostFail(failLog);
        }
       // Needs gse to have been set by the Receber handler before this runs.
       gse.dispose();
    }

    /**
     * Writes log entry 8, then opens the selector with mode argument 0.
     */
    private void jButtonReceberActionPerformed(ActionEvent evt) {
        gl.addLog(8);
        gse = new GUISelecionarEquipamento(m, this, 0);
        gse.setVisible(true);
    }

    /**
     * Keeps exactly one box checked. Clicking a checked CNPJ box unchecks it and turns CPF on;
     * checking CNPJ turns CPF off.
     */
    private void jCheckBoxCNPJActionPerformed(ActionEvent evt) {
        if(jCheckBoxCNPJ.isSelected()) {
            jCheckBoxCPF.setSelected(false);
        } else {
            jCheckBoxCPF.setSelected(true);
        }        
    }

    /**
     * Mirror of the CNPJ listener, keeping the two boxes mutually exclusive from the CPF side.
     */
    private void jCheckBoxCPFActionPerformed(ActionEvent evt) {
        if(jCheckBoxCPF.isSelected()) {
            jCheckBoxCNPJ.setSelected(false);
        } else {
            jCheckBoxCNPJ.setSelected(true);
        }
    }

    private void jMenuItemLogActionPerformed(ActionEvent evt) {
        // Shows the same GUILog instance each time, so earlier entries are still there.
        gl.setVisible(true);
    }

    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        // Same effect as pressing Escape.
        this.dispose();
    }
}
