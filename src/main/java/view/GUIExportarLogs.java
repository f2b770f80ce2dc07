/*
 * Shows a small window where the user picks a log type, a date range and a target file, then
 * writes the matching log texts from the database into that file. The Selecionar button stores the
 * chosen file in the field f and shows its path. The Exportar button refuses to run until f is
 * set. It then turns the two spinner dates into millisecond bounds and queries DBLogDAO in a
 * short-lived Hibernate session. The results are sorted and written one text per line. ESC,
 * Cancelar and the window's close button all just dispose the window.
 */
package view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

import model.dao.DBLogDAO;
import model.entity.DBLog;

import org.hibernate.Session;

import util.HibernateUtil;

/**
 * Exporta para um arquivo texto os logs gravados no banco, de um tipo (ou de todos) e de um
 * período, um por linha, do mais antigo ao mais recente.
 */
public class GUIExportarLogs extends JFrame {

    /**
     * File picked through the Selecionar dialog. It is null until the first successful pick, and
     * Exportar shows an alert and stops while it is null. Once set, it is reused by every later
     * export until another pick replaces it.
     */
    private File f;

    /**
     * The owner is used only to position this window next to it. A failure to load the icon is
     * printed and ignored, so the window still opens.
     */
    public GUIExportarLogs(GUIMain m) {
        initComponents();
        try {
            // A missing resource makes this call throw rather than return silently, so the broad
            // catch also covers that case.
            setIconImage(ImageIO.read(getClass().getResource("/asset/exportar.png")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setLocationRelativeTo(m);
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

    private void initComponents() {
        jLabelTipo = new JLabel();
        jComboBoxTipo = new JComboBox<String>();
        jLabelInicio = new JLabel();
        jSpinnerInicio = new JSpinner();
        jLabelFim = new JLabel();
        jSpinnerFim = new JSpinner();
        jLabelLocal = new JLabel();
        jTextFieldLocal = new JTextField();
        jButtonSelecionar = new JButton();
        jButtonCancelar = new JButton();
        jButtonExportar = new JButton();

        // Closing releases only this window and leaves the rest of the application running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar logs");
        setResizable(false);

        jLabelTipo.setText("Tipo");

        // O índice menos um é o tipo gravado no DBLog; o índice 0 exporta todos.
        jComboBoxTipo.setModel(new DefaultComboBoxModel<String>(new String[] {
                "Todos", "Geral", "Configurações", "Empregador", "Colaborador", "Data/Hora",
                "Status", "Biometria", "Registros", "Principal" }));

        jLabelInicio.setText("De");

        // Null bounds leave the date unbounded, and the arrows step by whole days. Both spinners
        // start at the current date, so an export left at the defaults covers today only.
        jSpinnerInicio.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
        jSpinnerInicio.setEditor(new JSpinner.DateEditor(jSpinnerInicio, "dd/MM/yyyy"));
        jSpinnerInicio.setToolTipText("Primeiro dia do período.");

        jLabelFim.setText("Até");

        jSpinnerFim.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
        jSpinnerFim.setEditor(new JSpinner.DateEditor(jSpinnerFim, "dd/MM/yyyy"));
        jSpinnerFim.setToolTipText("Último dia do período, incluído por inteiro.");

        jLabelLocal.setText("Arquivo");

        // Read-only so the path shown can come only from the selection dialog, which keeps the
        // text and f in agreement.
        jTextFieldLocal.setEditable(false);
        jTextFieldLocal.setToolTipText("Arquivo onde os logs serão gravados.");

        jButtonSelecionar.setIcon(new ImageIcon(getClass().getResource("/asset/pasta.png"))); // NOI18N
        jButtonSelecionar.setText("Selecionar");
        jButtonSelecionar.setToolTipText("Seleciona o arquivo onde os logs serão gravados.");
        jButtonSelecionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSelecionarActionPerformed(evt);
            }
        });

        jButtonCancelar.setIcon(new ImageIcon(getClass().getResource("/asset/cancel.png"))); // NOI18N
        jButtonCancelar.setText("Cancelar");
        jButtonCancelar.setToolTipText("Fecha esta janela sem exportar.");
        jButtonCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelarActionPerformed(evt);
            }
        });

        jButtonExportar.setIcon(new ImageIcon(getClass().getResource("/asset/exportar.png"))); // NOI18N
        jButtonExportar.setText("Exportar");
        jButtonExportar.setToolTipText("Grava no arquivo os logs do tipo e do período selecionados.");
        jButtonExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelTipo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBoxTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelInicio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSpinnerInicio, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelFim)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerFim, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelLocal)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextFieldLocal, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSelecionar))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonCancelar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonExportar)))
                .addContainerGap())
        );
        // Gives the three row labels one common width so the fields line up, and does the same for
        // the two buttons.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabelTipo, jLabelInicio, jLabelLocal});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonCancelar, jButtonExportar});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTipo)
                    .addComponent(jComboBoxTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelInicio)
                    .addComponent(jSpinnerInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFim)
                    .addComponent(jSpinnerFim, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelLocal)
                    .addComponent(jTextFieldLocal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSelecionar))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancelar)
                    .addComponent(jButtonExportar))
                .addContainerGap())
        );

        pack();
    }

    private void jButtonSelecionarActionPerformed(ActionEvent evt) {
        // The selection is read right after the dialog is constructed. A null result keeps the
        // previous file and text unchanged.
        GUISelecionarArquivo gsa = new GUISelecionarArquivo(this, true);
        if (gsa.getSelectedFile() != null) {
            f = gsa.getSelectedFile();
            jTextFieldLocal.setText(f.getAbsolutePath());
        }
        gsa.dispose();
    }

    private void jButtonCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void jButtonExportarActionPerformed(ActionEvent evt) {
        if (f == null) {
            new GUIAlerta(this, true, 0, 3).setVisible(true);
            return;
        }
        // O período vai do início do primeiro dia ao último milissegundo do último dia.
        Calendar c = Calendar.getInstance();
        c.setTime((Date) jSpinnerInicio.getValue());
        // This set call leaves the milliseconds as they were, so they are zeroed on the next line.
        // Example: a start value of 05/03 14:27:10.345 becomes 05/03 00:00:00.000 in the default
        // time zone.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        long inicio = c.getTimeInMillis();
        c.setTime((Date) jSpinnerFim.getValue());
        // Pushes the end to the last millisecond of its day so that logs stamped at any time that
        // day fall at or below fim. Example: 07/03 09:00 becomes 07/03 23:59:59.999.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        c.set(Calendar.MILLISECOND, 999);
        long fim = c.getTimeInMillis();

        // A fresh session is opened for each export and closed as soon as the query returns,
        // before the list is used.
        Session s = HibernateUtil.getSessionFactory().openSession();
        int tipo = jComboBoxTipo.getSelectedIndex() - 1;
        List<DBLog> logs = tipo < 0 ? new DBLogDAO(s).findByDate(inicio, fim) : new DBLogDAO(s).findByTypeDate(tipo, inicio, fim);
        s.close();
        // Sorts by timestamp and breaks ties by id, so logs written in the same millisecond keep a
        // stable order.
        logs.sort(Comparator.comparingLong(DBLog::getDate).thenComparingInt(DBLog::getId));
        List<String> linhas = new ArrayList<String>();
        for (DBLog dbl : logs) {
            linhas.add(dbl.getLog());
        }
        try {
            // With no open options, Files.write creates the file or truncates an existing one,
            // then writes each text followed by the platform line separator. An empty result
            // produces an empty file and a success message with 0.
            Files.write(f.toPath(), linhas, StandardCharsets.UTF_8);
            GUIAlerta ga = new GUIAlerta(this, true, 2, 0);
            ga.setTexto(" " + linhas.size() + " log(s) exportado(s) com sucesso! ");
            ga.setVisible(true);
        } catch (IOException ex) {
            // On a write failure the stack trace is printed and an error alert is shown. The
            // window stays open, so another file can be picked and the export retried.
            ex.printStackTrace();
            new GUIAlerta(this, true, 1, 15).setVisible(true);
        }
    }

    private JButton jButtonCancelar;
    private JButton jButtonExportar;
    private JButton jButtonSelecionar;
    private JComboBox<String> jComboBoxTipo;
    private JLabel jLabelFim;
    private JLabel jLabelInicio;
    private JLabel jLabelLocal;
    private JLabel jLabelTipo;
    private JSpinner jSpinnerFim;
    private JSpinner jSpinnerInicio;
    private JTextField jTextFieldLocal;
}
