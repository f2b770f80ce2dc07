/*
 * Window that edits three device settings, the display message and the start and end days of
 * daylight saving time, and either sends them to or reads them from devices chosen in the GUIMain
 * table. Each Receber or Enviar click opens a GUISelecionarEquipamento, kept in a field, which
 * then calls receive() or send(). Both methods walk the GUIMain table model and handle each row
 * whose isComSelected is true through the Operacoes that OperacoesBase returns for its host,
 * advancing the selection screen's progress, writing to this window's GUILog and showing a
 * GUIAlerta. Because send() and receive() use the stored selection screen, a button must have
 * created it before either one runs.
 */
package view;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Configuration;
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
* Classe GUIConfiguracoes do tipo JFrame. Tela de configuração dos equipamentos.
*/
public class GUIConfiguracoes extends JFrame {

    private JButton jButtonEnviar;
    private JButton jButtonReceber;
    private JCheckBox jCheckBoxMensagem;
    private JCheckBox jCheckBoxInicioVerao;
    private JCheckBox jCheckBoxFimVerao;
    private JFormattedTextField jFormattedTextFieldInicioVerao;
    private JFormattedTextField jFormattedTextFieldFimVerao;
    private JLabel jLabel1;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemLog;
    private JMenuItem jMenuItemSair;
    private JSeparator jSeparator1;
    private JTextField jTextFieldMensagem;
    /**
     * Holds the three enable bindings built in initComponents; none of them takes effect until
     * bind() is called.
     */
    private BindingGroup bindingGroup;
    private GUIMain m;
    /**
     * Selection screen from the latest Receber or Enviar click; send and receive report progress
     * to it and dispose of it when they finish.
     */
    private GUISelecionarEquipamento gse;
    /**
     * Created once in the constructor and reused by every action of this window, so the Log menu
     * shows the history of all of them.
     */
    private GUILog gl;
    /**
     * Reassigned for each host inside the send and receive loops.
     */
    private Operacoes op;

    /* Método construtor da classe. */
    public GUIConfiguracoes(GUIMain m) {
        this.m = m;
        // initComponents must come first, because it sets the title that names the GUILog created
        // below and reads the GUIMain bounds.
        initComponents();
        gl = new GUILog(m, this, "Log da tela de " + this.getTitle());
        try {
            // If the image can't be read, the exception is only printed and the window keeps its
            // default icon.
            this.setIconImage(ImageIO.read(getClass().getResource("/asset/configuracoes2.png")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Centers the window on the screen after pack, which replaces the position computed from
        // GUIMain in initComponents.
        this.setLocationRelativeTo(null);
    }

    /**
    * @fn protected JRootPane createRootPane()
    * @brief Captura tecla ESC e fecha a janela.
    * @return JRootPane
    */
    @Override
    protected JRootPane createRootPane() {
        // Registered with WHEN_IN_FOCUSED_WINDOW below, so Escape disposes of the window whichever
        // field has the focus.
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

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Must exist before the bindings below are added to it.
        bindingGroup = new BindingGroup();

        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jCheckBoxMensagem = new JCheckBox();
        jTextFieldMensagem = new JTextField();
        jCheckBoxInicioVerao = new JCheckBox();
        jFormattedTextFieldInicioVerao = new JFormattedTextField();
        jCheckBoxFimVerao = new JCheckBox();
        jFormattedTextFieldFimVerao = new JFormattedTextField();
        jButtonReceber = new JButton();
        jButtonEnviar = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemLog = new JMenuItem();
        jMenuItemSair = new JMenuItem();

        setTitle("Configurações");
        // Places the window 50 pixels up and to the left of the main window; the zero width and
        // height are replaced when pack runs.
        setBounds(new Rectangle((int) m.getBounds().getX() - 50, (int) m.getBounds().getY() - 50, 0, 0));
        setResizable(false);

        jLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel1.setForeground(new Color(0, 70, 213));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Configurações");

        jCheckBoxMensagem.setText("Mensagem");
        jCheckBoxMensagem.setToolTipText("Marque para enviar a mensagem exibida no visor do equipamento.");
        jTextFieldMensagem.setToolTipText("Mensagem exibida no visor do equipamento.");

        jCheckBoxInicioVerao.setText("Início do horário de verão");
        jCheckBoxInicioVerao.setToolTipText("Marque para enviar o primeiro dia do horário de verão.");
        jFormattedTextFieldInicioVerao.setToolTipText("Primeiro dia do horário de verão.");

        jCheckBoxFimVerao.setText("Fim do horário de verão");
        jCheckBoxFimVerao.setToolTipText("Marque para enviar o último dia do horário de verão.");
        jFormattedTextFieldFimVerao.setToolTipText("Último dia do horário de verão.");

        try {
            // Both date fields accept only digits in a two, two and four digit pattern, with the
            // slashes fixed by the mask; a ParseException here comes only from an invalid mask
            // string.
            jFormattedTextFieldInicioVerao.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
            jFormattedTextFieldFimVerao.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // Cada campo só pode ser editado enquanto a sua caixa estiver marcada; só os marcados são enviados.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jCheckBoxMensagem, ELProperty.create("${selected}"), jTextFieldMensagem, BeanProperty.create("enabled"));
        // READ_WRITE keeps the checkbox's selected state and the field's enabled state in step
        // both ways; the checkboxes start unchecked, so all three fields start disabled.
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jCheckBoxInicioVerao, ELProperty.create("${selected}"), jFormattedTextFieldInicioVerao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jCheckBoxFimVerao, ELProperty.create("${selected}"), jFormattedTextFieldFimVerao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jButtonReceber.setIcon(new ImageIcon(getClass().getResource("/asset/receive.png"))); // NOI18N
        jButtonReceber.setMnemonic('r');
        jButtonReceber.setText("Receber");
        jButtonReceber.setToolTipText("Recebe as configurações do equipamento selecionado.");
        jButtonReceber.setIconTextGap(6);
        jButtonReceber.setMargin(new Insets(2, 11, 2, 11));
        jButtonReceber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonReceberActionPerformed(evt);
            }
        });

        jButtonEnviar.setIcon(new ImageIcon(getClass().getResource("/asset/send.png"))); // NOI18N
        jButtonEnviar.setMnemonic('e');
        jButtonEnviar.setText("Enviar");
        jButtonEnviar.setToolTipText("Envia as configurações marcadas para os equipamentos selecionados.");
        // Not default-capable, so Enter pressed in a field can't start a send by making this the
        // default button.
        jButtonEnviar.setDefaultCapable(false);
        jButtonEnviar.setIconTextGap(6);
        jButtonEnviar.setMargin(new Insets(2, 11, 2, 11));
        jButtonEnviar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEnviarActionPerformed(evt);
            }
        });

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jCheckBoxMensagem)
                            .addComponent(jCheckBoxInicioVerao)
                            .addComponent(jCheckBoxFimVerao))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jTextFieldMensagem, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .addComponent(jFormattedTextFieldInicioVerao, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jFormattedTextFieldFimVerao, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonReceber)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButtonEnviar)))
                .addContainerGap())
        );

        // Receber and Enviar are kept at the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonEnviar, jButtonReceber});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jCheckBoxMensagem)
                    .addComponent(jTextFieldMensagem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jCheckBoxInicioVerao)
                    .addComponent(jFormattedTextFieldInicioVerao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jCheckBoxFimVerao)
                    .addComponent(jFormattedTextFieldFimVerao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButtonReceber)
                    .addComponent(jButtonEnviar))
                .addContainerGap())
        );

        // Must run after every addBinding call; it applies the first values and disables the
        // fields.
        bindingGroup.bind();

        // Sizes the window to the layout, replacing the zero size given to setBounds.
        pack();
    }

    private void jButtonReceberActionPerformed(ActionEvent evt) {
        // A log entry is recorded before the selection screen opens, so it is kept even if the
        // user cancels the selection.
        gl.addLog(1);
        // Modo 0: seleção única; ao confirmar, a tela de seleção chama receive().
        gse = new GUISelecionarEquipamento(m, this, 0);
        gse.setVisible(true);
    }

    private void jButtonEnviarActionPerformed(ActionEvent evt) {
        // At least one box must be checked. With none checked a GUIAlerta is shown and no
        // selection screen opens, so send() is never reached with an empty Configuration.
        if (jCheckBoxMensagem.isSelected() || jCheckBoxInicioVerao.isSelected() || jCheckBoxFimVerao.isSelected()) {
            gl.addLog(0);
            // Modo 1: seleção múltipla; ao confirmar, a tela de seleção chama send().
            gse = new GUISelecionarEquipamento(m, this, 1);
            gse.setVisible(true);
        } else {
            GUIAlerta ga = new GUIAlerta(this, true, 0, 10);
            ga.setVisible(true);
        }
    }

    /**
    * @fn public void send()
    * @brief Método que efetivamente envia as configurações marcadas para os equipamentos selecionados.
    */
    public void send() {
        // Campo null: o equipamento mantém o valor que já tem.
        Configuration c = new Configuration();
        // Only the checked settings are copied; the rest stay unset in the Configuration.
        if (jCheckBoxMensagem.isSelected()) {
            c.setMessage(jTextFieldMensagem.getText());
        }
        if (jCheckBoxInicioVerao.isSelected()) {
            // The date is sent as the text shown in the masked field, slashes included.
            c.setDaylightSavingStart(jFormattedTextFieldInicioVerao.getText());
        }
        if (jCheckBoxFimVerao.isSelected()) {
            c.setDaylightSavingEnd(jFormattedTextFieldFimVerao.getText());
        }

        // Collects every host whose send failed, for the summary after the loop.
        ArrayList<DBHost> hostFails = new ArrayList<DBHost>();
        gse.setProgressTextType(1);
        // The maximum is taken from GUIMain's count of selected rows.
        gse.setMaximumProgress(m.getTableModel().getSelectedComCount() * 100);
        int progress = 0;

        // The settings are logged once, before any host is contacted.
        gl.addLog("Configurações fornecidas: " + c.toString(), true);

        // Every row of the main table is visited; rows that aren't selected are skipped and don't
        // move the progress.
        for (DBHost dbh: m.getTableModel().getData()) {
            if (dbh.isComSelected()) {
                try {
                    // The Operacoes object is looked up for each host in turn, so hosts in the
                    // same run may be handled by different implementations.
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15, dbh);
                    op.enviarConfiguracoes(dbh.getHost().getConnection(), c);
                    // A non-zero status after the call counts as a failure and is logged with the
                    // text from Utils.generateErrorMessage. An exception also counts as a failure,
                    // but it only prints a stack trace and adds no fail entry.
                    if (op.getStatus() != 0) {
                        gl.addFail(Utils.generateErrorMessage(op.getStatus(), false));
                        hostFails.add(dbh);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    hostFails.add(dbh);
                }
                // Progress moves once per selected host whatever the outcome, so a failing host
                // doesn't hold it back.
                progress++;
                gse.setProgress(progress);
            }
        }

        // One summary alert is shown after all hosts, never one per host.
        if (hostFails.size() == 0) {
            gl.addSuccess("Configurações enviadas a todos os equipamentos selecionados com sucesso!");
            GUIAlerta ga = new GUIAlerta(this, true, 2, 0);
            ga.setVisible(true);
        } else {
            String failLog = "";
            for (DBHost dbh: hostFails) {
                // Failed hosts are joined into one HTML fragment with one host per line; hosts A
                // and B give "A<br>B<br>".
                failLog += dbh.toString() + "<br>";
            }
            gl.addHostFail(failLog);
            GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
            ga.setVisible(true);
        }
        // Closes the selection screen stored by jButtonEnviarActionPerformed.
        gse.dispose();
    }

    /**
    * @fn public void receive()
    * @brief Método que efetivamente recebe as configurações do equipamento selecionado e as exibe nos campos.
    */
    public void receive() {
        String failLog = "";
        int progress = 0;
        // Receive uses a different progress text type from send.
        gse.setProgressTextType(0);
        gse.setMaximumProgress(m.getTableModel().getSelectedComCount() * 100);

        for (DBHost dbh: m.getTableModel().getData()) {
            if (dbh.isComSelected()) {
                try {
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15, dbh);
                    // The received values are written to the fields only if the status check below
                    // passes.
                    Configuration c = op.receberConfiguracoes(dbh.getHost().getConnection());
                    // Progress moves as soon as the call returns, before the status is checked;
                    // when the call throws, it doesn't move for that host.
                    progress++;
                    gse.setProgress(progress);
                    // On success the received values overwrite all three fields, even when their
                    // boxes are unchecked and the fields disabled. With several selected hosts,
                    // the last success is what stays on screen, and every host gets its own alert.
                    if (op.getStatus() == 0) {
                        jTextFieldMensagem.setText(c.getMessage());
                        jFormattedTextFieldInicioVerao.setText(c.getDaylightSavingStart());
                        jFormattedTextFieldFimVerao.setText(c.getDaylightSavingEnd());
                        gl.addLog("Configurações do equipamento: " + c.toString(), true);
                        gl.addSuccess("Configurações recebidas com sucesso!");
                        GUIAlerta ga = new GUIAlerta(this, true, 2, 0);
                        ga.setVisible(true);
                    } else {
                        // A failed status shows an alert for this host at once, while the list of
                        // failed hosts is logged only after the loop.
                        gl.addFail(Utils.generateErrorMessage(op.getStatus(), false));
                        failLog += dbh.toString() + "<br>";
                        GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
                        ga.setVisible(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // An exception gets the fixed text Falha in the log instead of a status
                    // message.
                    gl.addFail("Falha");
                    failLog += dbh.toString() + "<br>";
                    GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
                    ga.setVisible(true);
                }
            }
        }

        // The failed hosts are written in one entry, and only when at least one host failed.
        if (failLog.length() > 0) {
            gl.addHostFail(failLog);
        }
        // Closes the selection screen stored by jButtonReceberActionPerformed.
        gse.dispose();
    }

    private void jMenuItemLogActionPerformed(ActionEvent evt) {
        // Shows the same GUILog that every action of this window writes to.
        gl.setVisible(true);
    }

    /**
     * Closes the window in the same way as Escape does.
     */
    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        this.dispose();
    }
}
