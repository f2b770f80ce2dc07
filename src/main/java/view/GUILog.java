/*
 * A modal Swing dialog that keeps a running HTML log, shows it in a read-only text pane, and saves
 * each entry through Hibernate as a DBLog row tagged with a code for the parent window. Every add
 * method builds a timestamped, coloured fragment, splices it onto the log text by cutting off the
 * trailing "</html>", redraws the pane, saves the fragment and counts it. After 100 entries the
 * text in memory starts again from the header. The menu exports the current text to a file, clears
 * the display, or hides the dialog. The constructor must build the components and set the window
 * code before the first entry is added.
 */
package view;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

import model.dao.DBLogDAO;
import model.entity.DBHost;
import model.entity.DBLog;

import org.hibernate.Session;

import util.HibernateUtil;

public class GUILog extends JDialog {

    /**
     * Counts entries, not characters. On the 100th entry since the last reset, the text in memory
     * starts again from HEADER. Rows already saved in the database are kept.
     */
    private static final int LOG_MAX_TEXT_SIZE = 100;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. saveLogFile recreates an export file larger than this
     * before appending to it.
     */
    private static final long LOG_MAX_FILE_SIZE = 5 * 1024 * 1024;
    /**
     * Ends in the 7-character "</html>" that each add method cuts off, so the first entry splices
     * in just like later ones.
     */
    private static final String HEADER = "<html><font face=Tahoma size=2></html>";
    private JButton jButtonOK;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemLimpar;
    private JMenuItem jMenuItemSair;
    private JMenuItem jMenuItemSalvar;
    private JScrollPane jScrollPane1;
    private JTextPane jTextPaneLogBoard;
    /**
     * The whole HTML document shown in the pane. It always ends with "</html>" (or "<br></html>"),
     * so cutting the last 7 characters removes exactly that closing tag.
     */
    private String log;
    /**
     * Entries added since the last rollover. Limpar does not reset it.
     */
    private int count;
    /**
     * Window code set by loadVars and written to every DBLog row. It stays 0 when the parent
     * matches none of the listed windows. Inside addLog(int, DBHost) the parameter of the same
     * name hides this field, but saveLog still reads the field.
     */
    private int type;
    private GUIMain m;

    public GUILog(GUIMain m, Frame parent, String title) {
        // true makes the dialog modal over its parent.
        super(parent, true);
        this.m = m;
        // pack() in initComponents later sets the real size, and setLocationRelativeTo(null) at
        // the end centres the dialog on screen, replacing this +50 offset.
        setBounds(new java.awt.Rectangle(((int) (parent.getBounds().getX())) + 50, ((int) (parent.getBounds().getY())) + 50, 0, 0));
        setTitle(title);
        log = HEADER;
        // Must run before setText and any addLog, because both use jTextPaneLogBoard.
        initComponents();
        jTextPaneLogBoard.setText(log);
        count = 0;
        // Must come before the first addLog, so the "Tela iniciada" row is saved with this
        // window's code instead of 0.
        loadVars(parent);
        addLog("Tela iniciada", true);
        try {
            // If the icon is missing or unreadable, the error is only printed and the dialog keeps
            // its default icon.
            setIconImage(ImageIO.read(getClass().getResource("/asset/log.gif")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setLocationRelativeTo(null);
    }

    /**
     * The first matching instanceof picks a code from 1 to 7. If no class matches, type keeps its
     * current value.
     */
    private void loadVars(Frame parent) {
        if (parent instanceof GUIConfiguracoes) {
            type = 1;
        } else if (parent instanceof GUIEmpregador) {
            type = 2;
        } else if (parent instanceof GUIColaborador) {
            type = 3;
        } else if (parent instanceof GUIData) {
            type = 4;
        } else if (parent instanceof GUIStatus) {
            type = 5;
        } else if (parent instanceof GUIBiometria) {
            type = 6;
        } else if (parent instanceof GUIRegistros) {
            type = 7;
        }
    }

    /**
     * Opens a new Hibernate session for every entry and closes it after saveOrUpdate. The date is
     * stored as epoch milliseconds, and only the fragment passed in is stored, with its "</html>"
     * tail, not the whole log.
     */
    private void saveLog(Date date, String log) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        DBLog dbl = new DBLog();
        dbl.setDate(date.getTime());
        dbl.setLog(log);
        dbl.setType(type);
        new DBLogDAO(session).saveOrUpdate(dbl);
        session.close();
    }

    /**
     * With displayText false the pane is left as it is. The entry still goes into log and appears
     * when the next add method redraws the pane.
     */
    public void addLog(String l, boolean displayText) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        // Example: from HEADER, cutting the last 7 characters leaves "<html><font face=Tahoma
        // size=2>". The black entry is then appended, and its "<br></html>" closes the document
        // again.
        log = log.substring(0, log.length() - 7);
        log = log + l;
        if (displayText) {
            jTextPaneLogBoard.setText(log);
        }
        saveLog(date, l);
        count++;
        // On rollover only the string is reset. The pane keeps its old text until the next entry
        // redraws it with just HEADER plus that entry.
        if (count == LOG_MAX_TEXT_SIZE) {
            count = 0;
            log = HEADER;
        }
        // Moving the caret to the end scrolls to the newest entry. This is skipped while the
        // dialog is hidden, as it is during construction.
        if (isShowing()) {
            jTextPaneLogBoard.setCaretPosition(jTextPaneLogBoard.getDocument().getLength());
        }
    }

    /**
     * Codes 0 to 20 choose a fixed message. Any other code gives an entry with an empty message,
     * "[timestamp]> ". Unlike addLog(String, boolean), this method always redraws the pane.
     */
    public void addLog(int type, DBHost dbh) {
        String equipamento = "";
        if (dbh != null) {
            // Read only by code 15. It stays empty when dbh is null.
            equipamento = dbh.toString();
        }
        String l = "";
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        if (type == 0) {
            l = "Enviando configurações...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 1) {
            l = "Recebendo configurações...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 2) {
            l = "Enviando data/hora...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 3) {
            l = "Recebendo data/hora...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 4) {
            l = "Enviando biometria...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 5) {
            l = "Recebendo biometrias...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 6) {
            l = "Excluindo biometria...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 7) {
            l = "Enviando empregador...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 8) {
            l = "Recebendo empregador...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 9) {
            l = "Recebendo registros...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 10) {
            l = "Coleta agendada iniciada...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 11) {
            l = "Coleta agendada suspensa...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 12) {
            l = "Recebendo colaboradores...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 13) {
            l = "Excluindo colaboradores...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 14) {
            l = "Recebendo status e quantidades...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 15) {
            l = "Estabelecendo comunicação com o equipamento " + equipamento + "...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 16) {
            l = "Coleta imediata iniciada...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 17) {
            l = "Enviando colaborador...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 18) {
            l = "Enviando colaboradores...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 19) {
            l = "Iniciando a exportação de colaboradores...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else if (type == 20) {
            l = "Iniciando a importação de colaboradores...";
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        } else {
            // Fallback for unknown codes: l is still "" here, so only the timestamp is logged.
            l = "<font color=black>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        }
        // Same splice as in addLog(String, boolean): cut "</html>", append the new entry, then
        // redraw, save, count and roll over.
        log = log.substring(0, log.length() - 7);
        log = log + l;
        jTextPaneLogBoard.setText(log);
        saveLog(date, l);
        count++;
        if (count == LOG_MAX_TEXT_SIZE) {
            count = 0;
            log = HEADER;
        }
        if (isShowing()) {
            jTextPaneLogBoard.setCaretPosition(jTextPaneLogBoard.getDocument().getLength());
        }
    }

    /**
     * Passes a null host. For code 15 this logs "Estabelecendo comunicação com o equipamento ..."
     * with no device name.
     */
    public void addLog(int type) {
        addLog(type, null);
    }

    public void addDefaultFail() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        // Starts with "<br>" because the next step also removes the "<br>" that ended the previous
        // entry, so there is still one line break between them.
        String l = "<br><font color=red>[" + dateFormat.format(date) + "]> Falha na operação!<br></html>";
        // Example: after a black entry, log ends in "<br></html>" and 11 characters (4 + 7) are
        // cut. Just after HEADER or after addHostFail, the log ends in plain "</html>" and only 7
        // are cut.
        if (log.endsWith("<br></html>")) {
            log = log.substring(0, log.length() - 11);
        } else {
            log = log.substring(0, log.length() - 7);
        }
        log = log + l;
        jTextPaneLogBoard.setText(log);
        saveLog(date, l);
        count++;
        if (count == LOG_MAX_TEXT_SIZE) {
            count = 0;
            log = HEADER;
        }
        if (isShowing()) {
            jTextPaneLogBoard.setCaretPosition(jTextPaneLogBoard.getDocument().getLength());
        }
    }

    public void addFail(String l) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        // Only the exact text "Erro -1" is replaced with a readable message. Any other text is
        // logged as given.
        if (l.equals("Erro -1")) {
            l = "Falha na comunicação!";
        }
        l = "<br><font color=red>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        if (log.endsWith("<br></html>")) {
            log = log.substring(0, log.length() - 11);
        } else {
            log = log.substring(0, log.length() - 7);
        }
        log = log + l;
        jTextPaneLogBoard.setText(log);
        saveLog(date, l);
        count++;
        if (count == LOG_MAX_TEXT_SIZE) {
            count = 0;
            log = HEADER;
        }
        if (isShowing()) {
            jTextPaneLogBoard.setCaretPosition(jTextPaneLogBoard.getDocument().getLength());
        }
    }

    public void addDefaultSucess() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        // The same splice as addDefaultFail, but green, with a fixed success message.
        String l = "<br><font color=green>[" + dateFormat.format(date)
                + "]> Opera\u00e7\u00e3o conclu\u00edda com sucesso!<br></html>";
        if (log.endsWith("<br></html>")) {
            log = log.substring(0, log.length() - 11);
        } else {
            log = log.substring(0, log.length() - 7);
        }
        log = log + l;
        jTextPaneLogBoard.setText(log);
        saveLog(date, l);
        count++;
        if (count == LOG_MAX_TEXT_SIZE) {
            count = 0;
            log = HEADER;
        }
        if (isShowing()) {
            jTextPaneLogBoard.setCaretPosition(jTextPaneLogBoard.getDocument().getLength());
        }
    }

    public void addSuccess(String l) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        // The caller's text is wrapped in the same green line format as addDefaultSucess.
        l = "<br><font color=green>[" + dateFormat.format(date) + "]> " + l + "<br></html>";
        if (log.endsWith("<br></html>")) {
            log = log.substring(0, log.length() - 11);
        } else {
            log = log.substring(0, log.length() - 7);
        }
        log = log + l;
        jTextPaneLogBoard.setText(log);
        saveLog(date, l);
        count++;
        if (count == LOG_MAX_TEXT_SIZE) {
            count = 0;
            log = HEADER;
        }
        if (isShowing()) {
            jTextPaneLogBoard.setCaretPosition(jTextPaneLogBoard.getDocument().getLength());
        }
    }

    public void addHostFail(String l) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        // Ends in "</html>" with no "<br>". The next red or green entry therefore takes the
        // 7-character branch and adds its own leading "<br>", while a following black addLog entry
        // continues on the same line.
        l = "<br><font color=red>[" + dateFormat.format(date) + "]> Equipamentos sem sucesso: " + l + "</html>";
        if (log.endsWith("<br></html>")) {
            log = log.substring(0, log.length() - 11);
        } else {
            log = log.substring(0, log.length() - 7);
        }
        log = log + l;
        jTextPaneLogBoard.setText(log);
        saveLog(date, l);
        count++;
        if (count == LOG_MAX_TEXT_SIZE) {
            count = 0;
            log = HEADER;
        }
        if (isShowing()) {
            jTextPaneLogBoard.setCaretPosition(jTextPaneLogBoard.getDocument().getLength());
        }
    }

    /**
     * Acrescenta o texto ao arquivo, criado quando não existe e recriado quando passa de
     * LOG_MAX_FILE_SIZE; erros de E/S são impressos e não chegam ao chamador.
     */
    private void saveLogFile(File file, String l) {
        try {
            // A missing file is created first, so the append below always has a target.
            if (!file.exists()) {
                file.createNewFile();
            }
            else if (file.length() > LOG_MAX_FILE_SIZE) {
                try {
                    //Acima do limite, o arquivo é apagado e começa de novo.
                    file.delete();
                    // The size check runs before writing, so one export can push the file past the
                    // limit. The file is only recreated on the next export.
                    file.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // true opens the file in append mode, so successive exports pile up until the size
            // limit is reached.
            FileOutputStream os = new FileOutputStream(file, true);
            OutputStreamWriter osw = new OutputStreamWriter(os);
            BufferedWriter bw = new BufferedWriter(osw);
            // The text is written as-is, with its HTML tags.
            bw.append(new String(l.getBytes("UTF-8")));
            bw.flush();
            osw.flush();
            os.flush();
            bw.close();
            osw.close();
            os.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void initComponents() {
        jButtonOK = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextPaneLogBoard = new JTextPane();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemSalvar = new JMenuItem();
        jMenuItemLimpar = new JMenuItem();
        jMenuItemSair = new JMenuItem();

        setResizable(false);

        // getResource returning null for a missing asset makes this ImageIcon constructor throw,
        // so the dialog can't be built without these image files.
        jButtonOK.setIcon(new ImageIcon(getClass().getResource("/asset/close.png")));
        jButtonOK.setMnemonic('k');
        jButtonOK.setText("OK");
        jButtonOK.setToolTipText("Fecha esta janela.");
        jButtonOK.setIconTextGap(6);
        jButtonOK.setMargin(new Insets(2, 11, 2, 11));
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        // HTML content type makes the pane render the log's font and colour tags instead of
        // showing them as text.
        jTextPaneLogBoard.setContentType("text/html");
        // Read-only, so the log can only change through the add methods and Limpar.
        jTextPaneLogBoard.setEditable(false);
        jScrollPane1.setViewportView(jTextPaneLogBoard);

        jMenu1.setMnemonic('o');
        jMenu1.setText("Opções");
        jMenu1.setToolTipText("Salvar o log em um arquivo texto.");

        jMenuItemSalvar.setIcon(new ImageIcon(getClass().getResource("/asset/save.png")));
        jMenuItemSalvar.setMnemonic('a');
        jMenuItemSalvar.setText("Salvar");
        jMenuItemSalvar.setToolTipText("Exporta o texto abaixo para um arquivo texto.");
        jMenuItemSalvar.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSalvarActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemSalvar);

        jMenuItemLimpar.setIcon(new ImageIcon(getClass().getResource("/asset/clear.png")));
        jMenuItemLimpar.setMnemonic('l');
        jMenuItemLimpar.setText("Limpar");
        jMenuItemLimpar.setToolTipText("Remove todo o texto de log da tela.");
        jMenuItemLimpar.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemLimpar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemLimparActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemLimpar);

        jMenuItemSair.setIcon(new ImageIcon(getClass().getResource("/asset/close.png")));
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
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)
                .addComponent(jButtonOK, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOK)
                .addContainerGap()));
        // Sizes the dialog from these preferred sizes, replacing the 0x0 bounds set in the
        // constructor.
        pack();
    }
    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        // Hides the dialog instead of disposing it, so the same instance keeps its log and can be
        // shown again.
        setVisible(false);
    }

    private void jButtonOKActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private void jMenuItemLimparActionPerformed(ActionEvent evt) {
        // Resetting to HEADER keeps the "</html>" ending the add methods rely on. count is not
        // reset, so the next rollover comes after fewer entries, and database rows are untouched.
        log = HEADER;
        jTextPaneLogBoard.setText("");
    }

    private void jMenuItemSalvarActionPerformed(ActionEvent evt) {
        GUISelecionarArquivo gsa = new GUISelecionarArquivo(this);
        File f = gsa.getSelectedFile();
        // When no file is chosen, nothing is written.
        if (f != null) {
            // Exports only the text in memory since the last clear or rollover, not the history in
            // the database.
            saveLogFile(gsa.getSelectedFile(), log);
        }
        // Runs whether or not a file was chosen, releasing the selection dialog.
        gsa.dispose();
    }
}
