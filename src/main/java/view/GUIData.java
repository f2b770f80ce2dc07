/*
 * Window that sets or reads the date and time of devices listed in GUIMain. Six spinners hold day,
 * month, year, hour, minute and second, and the Hora atual button fills them from the computer
 * clock, which also happens when the window opens. Receber and Enviar open a
 * GUISelecionarEquipamento that calls back receive() or send(). These walk the GUIMain table model
 * and handle each row whose isComSelected is true through the Operacoes that OperacoesBase returns
 * for its host, advancing the selection screen's progress, logging to the window's GUILog and
 * showing a GUIAlerta. The year goes to and comes from the device as an offset from 2000.
 */
package view;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Time;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import model.entity.DBHost;

/**
* Classe GUIData do tipo JFrame. Tela de configuração da data/hora dos equipamentos.
*/
public class GUIData extends JFrame {

    private JButton jButtonEnviar;
    private JButton jButtonReceber;
    private JButton jButtonHoraAtual;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemLog;
    private JMenuItem jMenuItemSair;
    private JSeparator jSeparator1;
    /**
     * The six spinners are both the input for send and the display for receive.
     */
    private JSpinner jSpinnerDia;
    private JSpinner jSpinnerMes;
    private JSpinner jSpinnerAno;
    private JSpinner jSpinnerHora;
    private JSpinner jSpinnerMinuto;
    private JSpinner jSpinnerSegundo;
    private GUIMain m;
    /**
     * Selection screen from the latest Receber or Enviar click; send and receive need it to exist
     * and dispose of it when they finish.
     */
    private GUISelecionarEquipamento gse;
    /**
     * One log per window, created in the constructor and shared by every action.
     */
    private GUILog gl;
    /**
     * Reassigned for each host inside the send and receive loops.
     */
    private Operacoes op;

    /* Método construtor da classe. */
    public GUIData(GUIMain m) {
        this.m = m;
        // initComponents must run first: the spinners it creates are filled by the Hora atual
        // handler called below, and the title it sets names the GUILog. That handler ignores its
        // event, so calling it with null is fine.
        initComponents();
        gl = new GUILog(m, this, "Log da tela de " + this.getTitle());
        try {
            // If the image can't be read, the exception is only printed and the window keeps its
            // default icon.
            this.setIconImage(ImageIO.read(getClass().getResource("/asset/data.png")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A tela abre com a data/hora do computador.
        jButtonHoraAtualActionPerformed(null);
        // Centers the window on the screen, which replaces the position computed from GUIMain in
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
        // Registered with WHEN_IN_FOCUSED_WINDOW below, so Escape closes the window even while a
        // spinner's text field has the focus.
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
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jSeparator1 = new JSeparator();
        jSpinnerDia = new JSpinner();
        jSpinnerMes = new JSpinner();
        jSpinnerAno = new JSpinner();
        jSpinnerHora = new JSpinner();
        jSpinnerMinuto = new JSpinner();
        jSpinnerSegundo = new JSpinner();
        jButtonHoraAtual = new JButton();
        jButtonReceber = new JButton();
        jButtonEnviar = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemLog = new JMenuItem();
        jMenuItemSair = new JMenuItem();

        setTitle("Data/Hora");
        // Places the window 50 pixels up and to the left of the main window; the zero size is
        // replaced when pack runs.
        setBounds(new Rectangle((int) m.getBounds().getX() - 50, (int) m.getBounds().getY() - 50, 0, 0));
        setResizable(false);

        jLabel7.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel7.setForeground(new Color(0, 70, 213));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("Data/Hora");

        jLabel1.setText("Dia");
        // The day range is 1 to 31, and the spinner arrows stop at these bounds.
        jSpinnerDia.setModel(new SpinnerNumberModel(1, 1, 31, 1));
        jLabel2.setText("Mês");
        // Months run from 1 to 12, which is why the Hora atual handler adds 1 to Calendar.MONTH.
        jSpinnerMes.setModel(new SpinnerNumberModel(1, 1, 12, 1));
        jLabel3.setText("Ano");
        // O equipamento conta o ano a partir de 2000.
        jSpinnerAno.setModel(new SpinnerNumberModel(2000, 2000, 2099, 1));
        // The # pattern shows the year as plain digits, with no grouping separator between the
        // thousands and the rest.
        jSpinnerAno.setEditor(new JSpinner.NumberEditor(jSpinnerAno, "#"));
        jLabel4.setText("Hora");
        // Hours run from 0 to 23, the same range as Calendar.HOUR_OF_DAY used by the Hora atual
        // handler.
        jSpinnerHora.setModel(new SpinnerNumberModel(0, 0, 23, 1));
        jLabel5.setText("Minuto");
        jSpinnerMinuto.setModel(new SpinnerNumberModel(0, 0, 59, 1));
        jLabel6.setText("Segundo");
        jSpinnerSegundo.setModel(new SpinnerNumberModel(0, 0, 59, 1));

        jButtonHoraAtual.setIcon(new ImageIcon(getClass().getResource("/asset/relogio.png"))); // NOI18N
        jButtonHoraAtual.setMnemonic('h');
        jButtonHoraAtual.setText("Hora atual");
        jButtonHoraAtual.setToolTipText("Preenche os campos com a data/hora atual do computador.");
        jButtonHoraAtual.setIconTextGap(6);
        jButtonHoraAtual.setMargin(new Insets(2, 11, 2, 11));
        // Only refills the spinners from the computer clock; nothing is sent until Enviar is used.
        jButtonHoraAtual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHoraAtualActionPerformed(evt);
            }
        });

        jButtonReceber.setIcon(new ImageIcon(getClass().getResource("/asset/receive.png"))); // NOI18N
        jButtonReceber.setMnemonic('r');
        jButtonReceber.setText("Receber");
        jButtonReceber.setToolTipText("Recebe a data/hora do equipamento selecionado.");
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
        jButtonEnviar.setToolTipText("Envia a data/hora acima para os equipamentos selecionados.");
        // Not default-capable, so Enter in a spinner can't start a send by making this the default
        // button.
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
        // Three label columns and three spinner columns alternate, giving two rows, Dia Mês Ano
        // above Hora Minuto Segundo; the year spinner is wider (65 instead of 50) to fit four
        // digits.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel4))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jSpinnerDia, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSpinnerHora, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel5))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jSpinnerMes, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSpinnerMinuto, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel6))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jSpinnerAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSpinnerSegundo, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonHoraAtual)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonReceber)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButtonEnviar)))
                .addContainerGap())
        );

        // Os botões Receber e Enviar têm a mesma largura.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonEnviar, jButtonReceber});

        // Each row of labels and spinners is baseline-aligned, and the flexible gap of at least 15
        // pushes the buttons to the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jSpinnerDia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jSpinnerMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jSpinnerAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jSpinnerHora, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jSpinnerMinuto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(jSpinnerSegundo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButtonHoraAtual)
                    .addComponent(jButtonReceber)
                    .addComponent(jButtonEnviar))
                .addContainerGap())
        );

        // Sizes the window to the layout, replacing the zero size given to setBounds.
        pack();
    }

    private void jButtonHoraAtualActionPerformed(ActionEvent evt) {
        // A single Calendar snapshot is read, so all six fields come from the same instant.
        Calendar c = Calendar.getInstance();
        jSpinnerDia.setValue(c.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so the first month gives 0 and is shown as 1.
        jSpinnerMes.setValue(c.get(Calendar.MONTH) + 1);
        // The full year is shown here; the offset from 2000 is applied only when sending.
        jSpinnerAno.setValue(c.get(Calendar.YEAR));
        jSpinnerHora.setValue(c.get(Calendar.HOUR_OF_DAY));
        jSpinnerMinuto.setValue(c.get(Calendar.MINUTE));
        jSpinnerSegundo.setValue(c.get(Calendar.SECOND));
    }

    private void jButtonReceberActionPerformed(ActionEvent evt) {
        // A log entry is recorded before the selection screen opens, so it is kept even if the
        // selection is cancelled.
        gl.addLog(3);
        // Modo 0: seleção única; ao confirmar, a tela de seleção chama receive().
        gse = new GUISelecionarEquipamento(m, this, 0);
        gse.setVisible(true);
    }

    private void jButtonEnviarActionPerformed(ActionEvent evt) {
        // Unlike the settings screen, there is nothing to check first: every send carries a
        // complete date and time.
        gl.addLog(2);
        // Modo 1: seleção múltipla; ao confirmar, a tela de seleção chama send().
        gse = new GUISelecionarEquipamento(m, this, 1);
        gse.setVisible(true);
    }

    /**
    * @fn public void send()
    * @brief Método que efetivamente envia a data/hora dos campos para os equipamentos selecionados.
    */
    public void send() {
        Time t = new Time();
        // The year is sent as its offset from 2000, so the spinner range 2000 to 2099 goes out as
        // 0 to 99. The other five values are sent as shown.
        t.setDateTime((Integer) jSpinnerDia.getValue(), (Integer) jSpinnerMes.getValue(),
                (Integer) jSpinnerAno.getValue() - 2000, (Integer) jSpinnerHora.getValue(),
                (Integer) jSpinnerMinuto.getValue(), (Integer) jSpinnerSegundo.getValue());

        // Collects every host whose send failed, for the summary after the loop.
        ArrayList<DBHost> hostFails = new ArrayList<DBHost>();
        gse.setProgressTextType(1);
        // The maximum is taken from GUIMain's count of selected rows.
        gse.setMaximumProgress(m.getTableModel().getSelectedComCount() * 100);
        int progress = 0;

        // The date and time being sent is logged once, before any host is contacted.
        gl.addLog("Data/hora fornecida: " + t.toString(), true);

        // Every row of the main table is visited; rows that aren't selected are skipped and don't
        // move the progress.
        for (DBHost dbh: m.getTableModel().getData()) {
            if (dbh.isComSelected()) {
                try {
                    // The Operacoes object is looked up for each host in turn, so hosts in the
                    // same run may be handled by different implementations.
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15, dbh);
                    op.enviarDataHora(dbh.getHost().getConnection(), t);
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
                // Progress moves once per selected host whether the send worked or not.
                progress++;
                gse.setProgress(progress);
            }
        }

        // One summary alert is shown after all hosts, never one per host.
        if (hostFails.size() == 0) {
            gl.addSuccess("Data/hora enviada a todos os equipamentos selecionados com sucesso!");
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
    * @brief Método que efetivamente recebe a data/hora do equipamento selecionado e a exibe nos campos.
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
                    // The spinners change only if the status check below passes.
                    Time t = op.receberDataHora(dbh.getHost().getConnection());
                    // Progress moves as soon as the call returns, before the status is checked;
                    // when the call throws, it doesn't move for that host.
                    progress++;
                    gse.setProgress(progress);
                    // On success all six spinners are overwritten. With several selected hosts,
                    // the last success is what stays on screen, and every host gets its own alert.
                    if (op.getStatus() == 0) {
                        jSpinnerDia.setValue(t.getDay());
                        jSpinnerMes.setValue(t.getMonth());
                        // Adding 2000 undoes the offset used when sending, so a device year of n
                        // is shown as 2000 + n.
                        jSpinnerAno.setValue(2000 + t.getYear());
                        jSpinnerHora.setValue(t.getHour());
                        jSpinnerMinuto.setValue(t.getMinute());
                        jSpinnerSegundo.setValue(t.getSecond());
                        gl.addLog("Data/hora do equipamento: " + t.toString(), true);
                        gl.addSuccess("Data/hora recebida com sucesso!");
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

    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        // Closes the window in the same way as Escape does.
        this.dispose();
    }
}
