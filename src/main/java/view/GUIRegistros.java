/*
 * Builds a Swing window that sets up and runs the collection of stored records from the hosts in
 * m's table model, and writes each host's records to a text file in a chosen directory. The
 * constructor creates the widgets and removes the unused table columns. It then restores saved
 * settings through Hibernate-backed DAOs, with loadLock stopping the widget listeners from saving
 * while values are being restored. After that, most widget changes call saveParams, which stores
 * the directory, the time-sync flag and the schedule on every host. The start button builds c for
 * timed collection, and the manual buttons either open further dialogs or run an incremental
 * collection on a new thread through collect. The actual device work happens in receive, which
 * shares the fields f, op and gse with saveRecords and genHeader and treats a non-null gse as a
 * collection started from a dialog.
 */
package view;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Employer;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

import model.dao.DBHostDAO;
import model.dao.DBParameterDAO;
import model.entity.DBHost;
import model.entity.DBParameter;

import org.hibernate.Session;

import thread.Collect;

import util.DBHostTableModel;
import util.HibernateUtil;

public class GUIRegistros extends JFrame {

    /**
     * Both labels also act as state. The service button's handler and stopCollectProcess compare
     * the button text with these constants to choose between starting and stopping, so the text
     * must only ever be set from these constants.
     */
    private static final String BTN_SERVICE_LABEL_START = "Iniciar Serviço";
    private static final String BTN_SERVICE_LABEL_STOP = "Parar Serviço";
    /**
     * These are the collection types passed to collect and receive. FULL and DATE pick hosts by
     * their com selection and report progress to the gse dialog. INCREMENTAL and SERVICE pick
     * hosts by their collect selection and resume from each host's stored NSR. Only SERVICE can
     * synchronize the device clock.
     */
    public static final int TYPE_FULL = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_INCREMENTAL = 2;
    public static final int TYPE_SERVICE = 3;
    private JButton jButtonColetaData;
    private JButton jButtonColetaImediata;
    private JButton jButtonColetaIntegral;
    private JButton jButtonHoraAtual;
    private JButton jButtonIniciar;
    private JButton jButtonSelecionar;
    private JCheckBox jCheckBoxDiariamente;
    private JCheckBox jCheckBoxPeriodo;
    private JCheckBox jCheckBoxSelecionarTodos;
    private JCheckBox jCheckBoxSincronizarDataHora;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabelInicio;
    private JLabel jLabelIntervalo;
    private JLabel jLabelLocal;
    private JLabel jLabelMinutos;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemLog;
    private JMenuItem jMenuItemSair;
    private JProgressBar jProgressBar;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSpinner jSpinnerInicio;
    private JSpinner jSpinnerIntervalo;
    private JTable jTableEquipamentos;
    private JTextField jTextFieldLocal;
    private GUIMain m;
    /**
     * Holds the rows shown in this window: hosts from m's table model, without those whose com
     * type is 1. receive loops over m's list rather than this one, and uses this model only for
     * counts of collect-selected rows.
     */
    private DBHostTableModel tableModel;
    /**
     * A new c is created on each start. The stop branch can only run after a start has assigned
     * it, because the button shows the stop label only from then on.
     */
    private Collect c;
    /**
     * The full and date buttons assign it, and receive disposes it and sets it back to null when
     * it finishes. While it is non-null, receive sends progress to its bar and reloads the
     * settings at the end.
     */
    private GUISelecionarEquipamento gse;
    private GUILog gl;
    private GUIFiltroData gfd;
    /**
     * Holds the output file of the host that receive is working on. saveRecords creates it on the
     * first write, genHeader and saveHeader reuse it, and receive clears it after each host so
     * that the next host gets its own file.
     */
    private File f;
    /**
     * Holds the protocol object for the current host and is replaced for each host in receive.
     * After every device call, getStatus on it decides whether the next step runs.
     */
    private Operacoes op;
    /**
     * Is true only while loadVars restores widget values. Every listener that calls saveParams
     * checks it, so half-restored values are never written back to the database.
     */
    private boolean loadLock;
    /**
     * Is true while timed collection is active. saveParams copies it into each host's service flag
     * and into serviceEnabled.
     */
    private boolean run;
    //Flag salvo que indica se o serviço de coleta estava ativo.
    private boolean serviceEnabled;

    /**
     * The order of these steps matters. initComponents creates tableModel and sets the title that
     * the log label reads. defineTableRenderers expects the twelve columns created when the model
     * was attached. loadVars reads the rows already loaded into tableModel.
     */
    public GUIRegistros(GUIMain m) {
        this.m = m;
        initComponents();
        gl = new GUILog(m, this, "Log da tela de " + getTitle());
        defineTableRenderers();
        loadVars();
        try {
            // If the icon cannot be loaded, only a stack trace is printed and the window keeps
            // working with the default icon.
            this.setIconImage(ImageIO.read(this.getClass().getResource("/asset/registros.png")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        jTableEquipamentos.setRowSelectionAllowed(false);
        // Centers the packed window on the screen, which replaces the position that initComponents
        // derived from m's bounds.
        setLocationRelativeTo(null);
    }

    /**
     * JFrame's constructor calls createRootPane before this class's constructor body runs, so this
     * override must not use instance fields, and it uses none. The ESC binding is registered for
     * WHEN_IN_FOCUSED_WINDOW, so it fires whichever child component has the focus.
     */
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

    /**
     * Carrega os parametros salvos pelo usuario.
     */
    private void loadVars() {
        // Without this flag, the change listener on the interval spinner would fire from setValue
        // below and call saveParams while other fields still hold defaults. The checkbox
        // setSelected calls fire no ActionEvents, but the flag covers them anyway.
        loadLock = true;
        //Seleciona o diretório home do usuário como padrão para gravar os registros.
        jTextFieldLocal.setText(System.getProperty("user.home") + System.getProperty("file.separator"));
        //Tenta abrir da base de dados os parâmetros anteriores salvos pelo usuário.
        Session session = HibernateUtil.getSessionFactory().openSession();
        // Only the first DBParameter in the list is read. saveParams also reads and writes only
        // the first one, so any further rows are ignored by this window.
        List<DBParameter> parameterList = new DBParameterDAO(session).listAll();
        //Se existirem parâmetros no banco de dados, eles serão exibidos aqui.
        if (parameterList != null && parameterList.size() > 0) {
            // The schedule is read from the first row only. saveParams writes the same daily flag,
            // period and start time to every host, so any row would give the same values.
            jTextFieldLocal.setText(parameterList.get(0).getRegPath());
            //Verifica a quais equipamentos pertence a configuração do serviço.
            if (tableModel.getData() != null && tableModel.getData().size() > 0) {
                //Se a coleta é diária.
                if (tableModel.getData().get(0).isDaily()) {
                    //Habilita o checkBox de coleta diária.
                    jCheckBoxDiariamente.setSelected(true);
                    // The two checkboxes are kept complementary. The action handlers flip each
                    // other on the assumption that exactly one of them is selected.
                    jCheckBoxPeriodo.setSelected(false);
                } //Se a coleta foi a cada x minutos.
                else {
                    //Habilita o checkBox de coleta por período.
                    jCheckBoxPeriodo.setSelected(true);
                    jCheckBoxDiariamente.setSelected(false);
                    //Se o período for salvo, ele é carregado.
                    if (tableModel.getData().get(0).getPeriod() != 0) {
                        // A stored period of 0 means none was saved, so the spinner keeps its
                        // default of 1 minute.
                        jSpinnerIntervalo.setValue(tableModel.getData().get(0).getPeriod());
                    }
                }
                //Recupera a hora de início da coleta temporizada.
                if (tableModel.getData().get(0).getStartTime() != 0) {
                    // The start time is stored as epoch milliseconds. The restored spinner steps by
                    // minutes.
                    jSpinnerInicio.setModel(new SpinnerDateModel(new Date(tableModel.getData().get(0).getStartTime()), null, null, Calendar.MINUTE));
                }
            }
            //Preenche o estado do checkBox de sincronização de data/hora(enabled/disabled).
            jCheckBoxSincronizarDataHora.setSelected(parameterList.get(0).isTimeAdjust());
        }
        session.close();
        // serviceEnabled is updated only when the table has at least one row. With no rows it
        // keeps its earlier value, which is false on the first load.
        if (tableModel.getData().size() > 0) {
            //Recupera o flag de status da execução deste serviço.
            serviceEnabled = tableModel.getData().get(0).isService();
        }
        // The label is set to the start text on every load, so the next click or
        // startCollectProcess takes the start branch of the service handler.
        jButtonIniciar.setText(BTN_SERVICE_LABEL_START);
        loadLock = false;
        // The bar stays hidden until unlockPanelShowingProgress(false) shows it during an
        // immediate collection.
        jProgressBar.setVisible(false);
    }

    /**
     * Salva o conteudo dos campos.
     */
    private void saveParams() {
        //Salva o local onde serão criados os registros dos equipamentos.
        Session session = HibernateUtil.getSessionFactory().openSession();
        List<DBParameter> parameterList = new DBParameterDAO(session).listAll();
        // Reuses the first stored parameter row when there is one. Otherwise it adds a new
        // DBParameter to the returned list so that the same saveOrUpdate call below handles both
        // cases.
        if (parameterList != null && parameterList.size() > 0) {
            parameterList.get(0).setRegPath(jTextFieldLocal.getText());
            parameterList.get(0).setTimeAdjust(jCheckBoxSincronizarDataHora.isSelected());
        } else {
            DBParameter dbp = new DBParameter();
            dbp.setRegPath(jTextFieldLocal.getText());
            dbp.setTimeAdjust(jCheckBoxSincronizarDataHora.isSelected());
            parameterList.add(dbp);
        }
        new DBParameterDAO(session).saveOrUpdate(parameterList.get(0));
        //Mantém o flag lido por startCollectProcess igual ao gravado abaixo.
        serviceEnabled = run;
        //Salva a configuração do serviço em todos os equipamentos cadastrados.
        for (DBHost dbh : m.getTableModel().getData()) {
            // The same service flag, daily flag, period in minutes and start time are written to
            // every host in m's list, including hosts with com type 1 that this table does not
            // show.
            dbh.setService(run);
            dbh.setDaily(jCheckBoxDiariamente.isSelected());
            dbh.setPeriod((Integer) jSpinnerIntervalo.getValue());
            // Stores the start spinner's date as epoch milliseconds, which is the form loadVars
            // turns back into a Date.
            dbh.setStartTime(((Date) jSpinnerInicio.getValue()).getTime());
            new DBHostDAO(session).saveOrUpdate(dbh);
        }
        session.close();
    }

    /*
     * Este método atualiza o modelo da tabela com as informações dos equipamentos cadastrados
     * no modelo de tabela de GUIMain.
     */
    public void updateTableData() {
        //Atualiza a lista dos equipamentos cadastrados.
        tableModel.setData(new ArrayList<DBHost>());
        for (DBHost dbh : m.getTableModel().getData()) {
            if (dbh.getComType() != 1) {
                tableModel.addRow(dbh);
            }
        }
        tableModel.fireTableDataChanged();
    }

    /**
     * Each removal shifts the view indices that follow, so the steps must run in this order and
     * only once, on the twelve columns created from the model. Tracing by model index: removing
     * view 0 twice drops 0 and 1, removing view 1 drops 3, and removing view 4 three times drops
     * 7, 8 and 9. That leaves 2, 4, 5, 6, 10, 11. Moving view 4 to the front gives 10, 2, 4, 5, 6,
     * 11, and removing view 5 drops 11. The final view shows model column 10, then Equipamento,
     * Detalhes, TimeOut and Status.
     */
    public void defineTableRenderers() {
        TableColumnModel modeloDaColuna = jTableEquipamentos.getColumnModel();
        //Oculta as colunas não utilizadas nesta tela e reordena as restantes.
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(0));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(0));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(1));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(4));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(4));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(4));
        modeloDaColuna.moveColumn(4, 0);
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(5));
        // The widths refer to the final order traced above. The first view column, model column
        // 10, is capped at 25 pixels, and Status is capped at 100.
        modeloDaColuna.getColumn(0).setMaxWidth(25);
        modeloDaColuna.getColumn(1).setPreferredWidth(110);
        modeloDaColuna.getColumn(2).setPreferredWidth(110);
        modeloDaColuna.getColumn(3).setPreferredWidth(70);
        modeloDaColuna.getColumn(4).setMaxWidth(100);
    }

    private void initComponents() {
        //inicio da criacao dos fields
        jLabelLocal = new JLabel();
        jTextFieldLocal = new JTextField();
        jButtonSelecionar = new JButton();
        jLabelInicio = new JLabel();
        jSpinnerInicio = new JSpinner();
        jCheckBoxDiariamente = new JCheckBox();
        jCheckBoxPeriodo = new JCheckBox();
        jSpinnerIntervalo = new JSpinner();
        jLabelMinutos = new JLabel();
        jButtonIniciar = new JButton();
        jScrollPane1 = new JScrollPane();
        // These twelve headers fix the model column indices that defineTableRenderers removes and
        // reorders by position, so adding or reordering names here changes which columns stay
        // visible.
        tableModel = new DBHostTableModel(new String[]{" ", " ", "Equipamento", "", "Detalhes", "TimeOut", "Status", "", "", "", "", ""});
        tableModel.setMultipleComSelection(true);
        //carrega os hosts na tabela para selecao, etc.
        for (DBHost dbh : m.getTableModel().getData()) {
            if (dbh.getHost().getComType() != 1) {
                tableModel.addRow(dbh);
            }
        }
        jTableEquipamentos = new JTable();
        jCheckBoxSelecionarTodos = new JCheckBox();
        jLabelIntervalo = new JLabel();
        jSeparator4 = new JSeparator();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jSeparator5 = new JSeparator();
        jButtonHoraAtual = new JButton();
        jButtonColetaIntegral = new JButton();
        jLabel18 = new JLabel();
        jSeparator6 = new JSeparator();
        jButtonColetaImediata = new JButton();
        jProgressBar = new JProgressBar();
        jButtonColetaData = new JButton();
        jLabel19 = new JLabel();
        jCheckBoxSincronizarDataHora = new JCheckBox();
        jSeparator1 = new JSeparator();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemLog = new JMenuItem();
        jMenuItemSair = new JMenuItem();
        //fim da criacao dos fields
        this.setTitle("Registros");
        // Places the frame 150 pixels left of and above m's origin with zero size. pack() sets the
        // real size later, and the constructor centers the window afterwards.
        this.setBounds(new Rectangle((int) m.getBounds().getX() - 150, (int) m.getBounds().getY() - 150, 0, 0));
        setResizable(false);
        //inicio da configuração dos fields.
        jLabelLocal.setText("Local");
        jLabelLocal.setToolTipText("Local onde serão criados os arquivos contendo os registros coletados dos equipamentos.");
        jTextFieldLocal.setEditable(false);
        jTextFieldLocal.setToolTipText("Local onde serão criados os arquivos contendo os registros coletados dos equipamentos.");
        jButtonSelecionar.setIcon(new ImageIcon(this.getClass().getResource("/asset/pasta.png")));
        jButtonSelecionar.setMnemonic('s');
        jButtonSelecionar.setText("Selecionar");
        jButtonSelecionar.setToolTipText("Local onde serão criados os arquivos contendo os registros coletados dos equipamentos.");
        jButtonSelecionar.setIconTextGap(6);
        jButtonSelecionar.setMargin(new Insets(2, 11, 2, 11));
        jButtonSelecionar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonSelecionarActionPerformed(evt);
            }
        });
        jLabelInicio.setText("Início");
        jLabelInicio.setToolTipText("Início do processo de coleta temporizada.");
        // Until loadVars replaces the model, the spinner steps by hours.
        jSpinnerInicio.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.HOUR));
        jSpinnerInicio.setToolTipText("Início do processo de coleta temporizada.");
        jSpinnerInicio.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinnerInicioStateChanged(evt);
            }
        });
        // Daily collection is the default. Periodo starts unselected, which keeps the pair
        // complementary from the start.
        jCheckBoxDiariamente.setSelected(true);
        jCheckBoxDiariamente.setText("Diariamente");
        jCheckBoxDiariamente.setToolTipText("Realiza apenas uma coleta por dia.");
        jCheckBoxDiariamente.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxDiariamenteActionPerformed(evt);
            }
        });
        jCheckBoxPeriodo.setText("Período");
        jCheckBoxPeriodo.setToolTipText("Realiza o procedimento de coleta obedecendo o período informado.");
        jCheckBoxPeriodo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxPeriodoActionPerformed(evt);
            }
        });
        // The interval has a minimum of 1, a step of 1 and no maximum, so a periodic collection
        // never gets an interval of zero minutes.
        jSpinnerIntervalo.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        jSpinnerIntervalo.setToolTipText("Realiza o procedimento de coleta obedecendo o período informado.");
        jSpinnerIntervalo.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinnerIntervaloStateChanged(evt);
            }
        });
        jLabelMinutos.setText("minutos");
        jLabelMinutos.setToolTipText("Realiza o procedimento de coleta obedecendo o período informado.");
        jButtonIniciar.setIcon(new ImageIcon(this.getClass().getResource("/asset/serviceRun.png")));
        jButtonIniciar.setMnemonic('i');
        jButtonIniciar.setToolTipText("Inicia o processo de coleta temporizada.");
        jButtonIniciar.setIconTextGap(6);
        jButtonIniciar.setMargin(new Insets(2, 11, 2, 11));
        jButtonIniciar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonIniciarActionPerformed(evt);
            }
        });
        // Automatic column creation is still on at this point, so attaching the model builds all
        // twelve columns that defineTableRenderers later reduces.
        jTableEquipamentos.setModel(tableModel);
        jTableEquipamentos.setToolTipText("Lista de equipamentos monitorados pelo serviço. Apenas os equipamentos cadastrados com os modos de comunicação não Serial serão exibidos.");
        jTableEquipamentos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableEquipamentos.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                jTableEquipamentosMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTableEquipamentos);
        // Turning this off after the model is attached means a structure-change event from the
        // model will not rebuild the columns that defineTableRenderers removed.
        jTableEquipamentos.setAutoCreateColumnsFromModel(false);
        jCheckBoxSelecionarTodos.setText("Selec. Todos");
        jCheckBoxSelecionarTodos.setToolTipText("Seleciona todos os equipamentos da lista acima.");
        jCheckBoxSelecionarTodos.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxSelecionarTodosActionPerformed(evt);
            }
        });
        jLabelIntervalo.setText("Intervalo");
        jLabelIntervalo.setToolTipText("Início do processo de coleta automática.");
        jLabel16.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel16.setForeground(new Color(0, 70, 213));
        jLabel16.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel16.setText("Depósito de Coleta");
        jLabel16.setToolTipText("Local onde serão criados os arquivos contendo os registros coletados dos equipamentos.");
        jLabel17.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel17.setForeground(new Color(0, 70, 213));
        jLabel17.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel17.setText("Lista de Equipamentos");
        jLabel17.setToolTipText("Lista de equipamentos monitorados pelo serviço. Apenas os equipamentos cadastrados com o modo de comunicação não Serial serão exibidos.");
        jButtonHoraAtual.setIcon(new ImageIcon(this.getClass().getResource("/asset/relogio.png")));
        jButtonHoraAtual.setMnemonic('h');
        jButtonHoraAtual.setText("Hora atual");
        jButtonHoraAtual.setToolTipText("Preenche o campo com a hora atual do sistema.");
        jButtonHoraAtual.setIconTextGap(6);
        jButtonHoraAtual.setMargin(new Insets(2, 11, 2, 11));
        jButtonHoraAtual.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonHoraAtualActionPerformed(evt);
            }
        });
        jButtonColetaIntegral.setIcon(new ImageIcon(this.getClass().getResource("/asset/coleta.png")));
        jButtonColetaIntegral.setMnemonic('c');
        jButtonColetaIntegral.setText("Coleta Integral");
        jButtonColetaIntegral.setToolTipText("Realiza a coleta de todos os registros presentes na memória dos equipamentos.");
        jButtonColetaIntegral.setIconTextGap(6);
        jButtonColetaIntegral.setMargin(new Insets(2, 11, 2, 11));
        jButtonColetaIntegral.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonColetaIntegralActionPerformed(evt);
            }
        });
        jLabel18.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel18.setForeground(new Color(0, 70, 213));
        jLabel18.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel18.setText("Configuração do Serviço");
        jButtonColetaImediata.setIcon(new ImageIcon(this.getClass().getResource("/asset/service.png")));
        jButtonColetaImediata.setMnemonic('c');
        jButtonColetaImediata.setText("Coleta Imediata");
        jButtonColetaImediata.setToolTipText("Realiza a coleta dos últimos registros presentes na memória dos equipamentos.");
        jButtonColetaImediata.setIconTextGap(6);
        jButtonColetaImediata.setMargin(new Insets(2, 11, 2, 11));
        jButtonColetaImediata.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonColetaImediataActionPerformed(evt);
            }
        });
        jProgressBar.setToolTipText("Progresso da comunicação com os equipamentos selecionados.");
        jProgressBar.setStringPainted(true);
        jButtonColetaData.setIcon(new ImageIcon(this.getClass().getResource("/asset/calendar.png")));
        jButtonColetaData.setMnemonic('c');
        jButtonColetaData.setText("Coleta Por Data");
        jButtonColetaData.setToolTipText("Realiza a coleta dos registros presentes na memória dos equipamentos, filtrados a partir de uma data e hora.");
        jButtonColetaData.setIconTextGap(6);
        jButtonColetaData.setMargin(new Insets(2, 11, 2, 11));
        jButtonColetaData.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonColetaDataActionPerformed(evt);
            }
        });
        jLabel19.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel19.setForeground(new Color(0, 70, 213));
        jLabel19.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel19.setText("Coletas Manuais");
        jCheckBoxSincronizarDataHora.setText("Sincronizar Data/Hora");
        jCheckBoxSincronizarDataHora.setToolTipText("Realiza o procedimento de coleta obedecendo o período informado.");
        jCheckBoxSincronizarDataHora.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxSincronizarDataHoraActionPerformed(evt);
            }
        });
        jMenu1.setMnemonic('o');
        jMenu1.setText("Opções");
        jMenuItemLog.setIcon(new ImageIcon(this.getClass().getResource("/asset/log.gif")));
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
        jMenuItemSair.setIcon(new ImageIcon(this.getClass().getResource("/asset/close.png")));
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
        //fim da configuração dos fields
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jLabel18))
                .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabelLocal)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTextFieldLocal, GroupLayout.PREFERRED_SIZE, 268, GroupLayout.PREFERRED_SIZE)))
                .addGap(129, 129, 129))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jCheckBoxDiariamente)
                .addComponent(jCheckBoxPeriodo)))
                .addComponent(jLabelIntervalo))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSpinnerIntervalo, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(jLabelMinutos))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelInicio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSpinnerInicio, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonHoraAtual)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jCheckBoxSincronizarDataHora))))
                .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel16)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator4))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel17)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator5))
                .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jCheckBoxSelecionarTodos)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonIniciar))
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jButtonColetaImediata)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonColetaData, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonColetaIntegral, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE))
                .addComponent(jButtonSelecionar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap()));
        // Gives the linked components equal widths so that labels, buttons and checkboxes line up
        // in columns.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jLabelInicio, jLabelLocal});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jButtonColetaData, jButtonColetaImediata, jButtonIniciar});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jCheckBoxDiariamente, jCheckBoxPeriodo});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jCheckBoxSelecionarTodos)
                .addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addComponent(jButtonIniciar))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(jSeparator4)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelLocal)
                .addComponent(jTextFieldLocal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonSelecionar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jSeparator6)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelInicio)
                .addComponent(jSpinnerInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonHoraAtual, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                .addComponent(jCheckBoxSincronizarDataHora))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelIntervalo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jCheckBoxDiariamente)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jCheckBoxPeriodo)
                .addComponent(jSpinnerIntervalo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelMinutos))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)
                .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonColetaIntegral)
                .addComponent(jButtonColetaData)
                .addComponent(jButtonColetaImediata))
                .addGap(20, 20, 20)));
        // Gives the listed buttons and the progress bar one shared height across the rows.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jButtonColetaData, jButtonColetaImediata, jButtonColetaIntegral, jButtonHoraAtual, jButtonIniciar, jButtonSelecionar, jProgressBar});
        pack();
    }

    /**
     * Resumes timed collection only when the saved service flag is set and at least one row is
     * selected for collection. It passes null, so the start branch runs without a user event.
     */
    public void startCollectProcess() {
        if (serviceEnabled && tableModel.getSelectedCollectCount() > 0) {
            jButtonIniciarActionPerformed(null);
        }
    }

    /**
     * Stops only when the stop label is showing, so calling it while the service is idle does
     * nothing. Passing null skips the save in the stop branch.
     */
    public void stopCollectProcess() {
        if (jButtonIniciar.getText().equals(BTN_SERVICE_LABEL_STOP)) {
            jButtonIniciarActionPerformed(null);
        }
    }

    private void jButtonIniciarActionPerformed(ActionEvent evt) {
        if (jButtonIniciar.getText().equals(BTN_SERVICE_LABEL_START)) {
            // At least one row must be selected for collection. Otherwise an alert is shown and
            // nothing changes.
            if (tableModel.getSelectedCollectCount() > 0) {
                //Monta a descrição no botão de início.
                jButtonIniciar.setToolTipText("Pára o processo de coleta agendada.");
                //Verifica se um destino válido foi informado antes de iniciar a coleta.
                if (jTextFieldLocal.getText().length() > 0) {
                    run = true;
                    //Altera o label do botão de parada do serviço.
                    jButtonIniciar.setText(BTN_SERVICE_LABEL_STOP);
                    //Cria a coleta temporizada conforme o intervalo escolhido.
                    if (jCheckBoxPeriodo.isSelected()) {
                        //Este intervalo de coleta será realizado a cada x minutos.
                        c = new Collect(this, (Date) jSpinnerInicio.getValue(), ((Integer) jSpinnerIntervalo.getValue()).intValue() * 60 * 1000);
                    } else {
                        //Coleta diária: INTERVALO fixo de 24 horas = 1 vez por dia.
                        c = new Collect(this, (Date) jSpinnerInicio.getValue(), 1000 * 60 * 60 * 24);
                    }
                    gl.addLog(10);
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    gl.addLog("Data de início: " + format.format(jSpinnerInicio.getValue()), true);
                    String log = "Intervalo selecionado: ";
                    if (jCheckBoxDiariamente.isSelected()) {
                        log = log + "diariamente";
                    } else if (jCheckBoxPeriodo.isSelected()) {
                        // The unit word agrees with the number: a value of 1 logs "minuto", and
                        // anything larger logs "minutos".
                        if (((Integer) jSpinnerIntervalo.getValue()).intValue() > 1) {
                            log = log + "período de " + jSpinnerIntervalo.getValue() + " minutos";
                        } else {
                            log = log + "período de " + jSpinnerIntervalo.getValue() + " minuto";
                        }
                    }
                    gl.addLog(log, true);
                    gl.addLog("Registros serão salvos em: " + jTextFieldLocal.getText(), true);
                    if (jCheckBoxSincronizarDataHora.isSelected()) {
                        gl.addLog("Sincronização automática de data/hora selecionada.", true);
                    } else {
                        gl.addLog("Sincronização automática de data/hora não selecionada.", true);
                    }
                    //Desabilita os itens de configuração da coleta.
                    unlockPanel(false);
                    //Habilita apenas o botão de parada.
                    jButtonIniciar.setEnabled(true);
                    jButtonIniciar.setIcon(new ImageIcon(getClass().getResource("/asset/serviceStop.png")));
                    //Inicializa a coleta temporizada.
                    c.start();
                    // Persists run = true so that startCollectProcess can resume the service, in
                    // this run or on the next load.
                    if (!loadLock) {
                        saveParams();
                    }
                    //Notifica o usuário que nenhum destino foi selecionado antes de iniciar a coleta.
                } else {
                    GUIAlerta ga = new GUIAlerta(this, true, 0, 3);
                    ga.setVisible(true);
                }
            } else {
                new GUIAlerta(this, true, 0, 4).setVisible(true);
            }
        } //Se for para parar a coleta.
        else {
            // Clearing run first means any save after this point stores the service as stopped.
            run = false;
            //Avisa a instancia do Collect que deve parar.
            c.setRun(false);
            //Altera o label do botão de parada do serviço.
            jButtonIniciar.setText(BTN_SERVICE_LABEL_START);
            jButtonIniciar.setIcon(new ImageIcon(getClass().getResource("/asset/serviceRun.png")));
            //Habilita os itens de configuração da coleta.
            unlockPanel(true);
            //Loga a intenção do usuário.
            gl.addLog(11);
            //Salva as configurações do serviço no banco.
            if (evt != null) {
                // Saves only when the user clicked. A stop from stopCollectProcess passes null, so
                // the stored service flag keeps its last saved value unless some other save
                // happens first, and startCollectProcess can then resume on the next load.
                saveParams();
            }
        }
    }

    public void collect(int type) {
        // Passes an empty date filter, which only the DATE branch of receive would read.
        receive(type, "");
    }

    /**
     * Returns the header that Utils.geraCabecalho builds from the serial number, the first and
     * last lines of f, and the employer e. It must run after the records are written to f. If f
     * does not exist, the FileNotFoundException reaches receive's catch and counts as cause -1.
     */
    private String genHeader(DBHost dbh, File f, Employer e) throws FileNotFoundException {
        String firstRecord = "";
        String lastRecord = "";
        BufferedReader in = new BufferedReader(new FileReader(f));
        try {
            //Lê a primeira e a última linha do arquivo.
            if (in.ready()) {
                // For an empty file both lines stay "". For a file with one line, firstRecord gets
                // that line and lastRecord stays "", because the loop below only runs when a
                // second line exists.
                firstRecord = in.readLine();
                while (in.ready()) {
                    lastRecord = in.readLine();
                }
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        //Gera o cabeçalho do arquivo(1° registro).
        return Utils.geraCabecalho(dbh.getSerialNumber(), firstRecord, lastRecord, e);
    }

    /**
     * Bloqueia/desbloqueia os componentes deste painel durante a coleta dos
     * dados dos equipamentos, exibindo a barra de progresso enquanto bloqueado.
     *
     * @param unlock
     */
    private void unlockPanelShowingProgress(boolean unlock) {
        // Differs from unlockPanel only in also showing the progress bar while locked and hiding
        // it again when unlocked. Immediate collection uses it so that jProgressBar is visible
        // while receive updates it.
        jLabelIntervalo.setEnabled(unlock);
        jLabelInicio.setEnabled(unlock);
        jTableEquipamentos.setEnabled(unlock);
        jCheckBoxSelecionarTodos.setEnabled(unlock);
        jButtonSelecionar.setEnabled(unlock);
        jSpinnerInicio.setEnabled(unlock);
        jCheckBoxDiariamente.setEnabled(unlock);
        jSpinnerIntervalo.setEnabled(unlock);
        jLabelMinutos.setEnabled(unlock);
        jCheckBoxPeriodo.setEnabled(unlock);
        // Re-applies the rule that Periodo is the opposite of Diariamente each time the panel is
        // locked or unlocked.
        jCheckBoxPeriodo.setSelected(!jCheckBoxDiariamente.isSelected());
        jButtonIniciar.setEnabled(unlock);
        jLabelLocal.setEnabled(unlock);
        jButtonHoraAtual.setEnabled(unlock);
        jButtonColetaIntegral.setEnabled(unlock);
        jButtonIniciar.setEnabled(unlock);
        jProgressBar.setVisible(!unlock);
        jButtonColetaImediata.setEnabled(unlock);
        jButtonColetaData.setEnabled(unlock);
        jCheckBoxSincronizarDataHora.setEnabled(unlock);
    }

    /**
     * Bloqueia/desbloqueia os componentes deste painel durante a coleta dos
     * dados dos equipamentos.
     *
     * @param unlock
     */
    private void unlockPanel(boolean unlock) {
        // Locks or unlocks the same controls as unlockPanelShowingProgress but leaves the progress
        // bar's visibility alone. The timed service and the end of a dialog collection use this
        // version.
        jLabelIntervalo.setEnabled(unlock);
        jLabelInicio.setEnabled(unlock);
        jTableEquipamentos.setEnabled(unlock);
        jCheckBoxSelecionarTodos.setEnabled(unlock);
        jButtonSelecionar.setEnabled(unlock);
        jSpinnerInicio.setEnabled(unlock);
        jCheckBoxDiariamente.setEnabled(unlock);
        jSpinnerIntervalo.setEnabled(unlock);
        jLabelMinutos.setEnabled(unlock);
        jCheckBoxPeriodo.setEnabled(unlock);
        jCheckBoxPeriodo.setSelected(!jCheckBoxDiariamente.isSelected());
        jButtonIniciar.setEnabled(unlock);
        jLabelLocal.setEnabled(unlock);
        jButtonHoraAtual.setEnabled(unlock);
        jButtonColetaIntegral.setEnabled(unlock);
        jButtonColetaImediata.setEnabled(unlock);
        jButtonColetaData.setEnabled(unlock);
        jCheckBoxSincronizarDataHora.setEnabled(unlock);
    }

    private void jButtonSelecionarActionPerformed(ActionEvent evt) {
        //Abre a janela de seleção do diretório de destino.
        GUISelecionarArquivo gsa = new GUISelecionarArquivo(this);
        // A null result leaves the current path unchanged, while saveParams below still runs and
        // stores it again.
        File file = gsa.getSelectedFile();
        if (file != null) {
            jTextFieldLocal.setText(file.getAbsolutePath());
        }
        // The chooser is disposed whether or not a directory was picked.
        gsa.dispose();
        if (!loadLock) {
            saveParams();
        }
    }

    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        //Comando para fechar a janela.
        dispose();
    }

    private void jCheckBoxSelecionarTodosActionPerformed(ActionEvent evt) {
        // Sets the collect flag on every row of this window's model to match the checkbox.
        // saveParams then stores m's hosts.
        if (jCheckBoxSelecionarTodos.isSelected()) {
            for (DBHost dbh : tableModel.getData()) {
                dbh.setCollectSelected(true);
            }
        } else {
            for (DBHost dbh : tableModel.getData()) {
                dbh.setCollectSelected(false);
            }
        }
        tableModel.fireTableDataChanged();
        if (!loadLock) {
            saveParams();
        }
    }

    private void jMenuItemLogActionPerformed(ActionEvent evt) {
        gl.setVisible(true);
    }

    private void jCheckBoxDiariamenteActionPerformed(ActionEvent evt) {
        // Flips Periodo so that the pair stays complementary, then enables the interval spinner
        // and its label only when Periodo is selected.
        jCheckBoxPeriodo.setSelected(!jCheckBoxPeriodo.isSelected());
        jSpinnerIntervalo.setEnabled(jCheckBoxPeriodo.isSelected());
        jLabelMinutos.setEnabled(jCheckBoxPeriodo.isSelected());
        if (!loadLock) {
            saveParams();
        }
    }

    /**
     * Saves after any click in the table, so that changes made in the rows are stored even though
     * no other listener watches them.
     */
    private void jTableEquipamentosMouseClicked(MouseEvent evt) {
        if (!loadLock) {
            saveParams();
        }
    }

    /**
     * Also fires when the current-time button sets a new value, so that button's change is saved
     * through this listener.
     */
    private void jSpinnerInicioStateChanged(ChangeEvent evt) {
        if (!loadLock) {
            saveParams();
        }
    }

    private void jButtonHoraAtualActionPerformed(ActionEvent evt) {
        // Sets the spinner to the current system time, which triggers the spinner's change
        // listener and so a save.
        jSpinnerInicio.setValue(new Date());
    }

    private void jButtonColetaIntegralActionPerformed(ActionEvent evt) {
        //Verifica se o local de escrita dos arquivos foi preenchido.
        if (jTextFieldLocal.getText().length() > 0) {
            gl.addLog("Coleta integral iniciada...", true);
            gl.addLog("Registros serão salvos em: " + jTextFieldLocal.getText(), true);
            gl.addLog(9);
            // Passes the type 0, matching TYPE_FULL, and keeps the dialog in gse, which receive
            // then uses for progress and cleanup.
            gse = new GUISelecionarEquipamento(m, this, 0);
            gse.setVisible(true);
        } //Se o usuário manteve o campo em branco.
        else {
            GUIAlerta ga = new GUIAlerta(this, true, 0, 3);
            ga.setVisible(true);
        }
    }

    private void jSpinnerIntervaloStateChanged(ChangeEvent evt) {
        if (!loadLock) {
            saveParams();
        }
    }

    private void jCheckBoxPeriodoActionPerformed(ActionEvent evt) {
        // Mirrors the Diariamente handler by flipping the other checkbox and letting Periodo
        // control the interval spinner and its label.
        jCheckBoxDiariamente.setSelected(!jCheckBoxDiariamente.isSelected());
        jSpinnerIntervalo.setEnabled(jCheckBoxPeriodo.isSelected());
        jLabelMinutos.setEnabled(jCheckBoxPeriodo.isSelected());
        if (!loadLock) {
            saveParams();
        }
    }

    private void jButtonColetaImediataActionPerformed(ActionEvent evt) {
        //Coleta a partir do último registro recebido.
        if (tableModel.getSelectedCollectCount() > 0) {
            //Verifica se o local de escrita dos arquivos foi preenchido.
            if (jTextFieldLocal.getText().length() > 0) {
                gl.addLog("Coleta imediata iniciada...", true);
                gl.addLog("Registros serão salvos em: " + jTextFieldLocal.getText(), true);
                //Salva o local da coleta.
                saveParams();
                //Desabilita os itens de configuração da tela.
                unlockPanelShowingProgress(false);
                //Inicia o processo de coleta em uma thread separada para evitar
                //congelar a GUI.
                Thread t = new Thread(new Runnable() {

                    public void run() {
                        // Runs receive with TYPE_INCREMENTAL. Hosts are picked by their collect
                        // selection and resume from their stored NSR.
                        collect(TYPE_INCREMENTAL);
                        //Habilita os componentes da tela para uso após o término da coleta.
                        unlockPanelShowingProgress(true);
                    }
                });
                t.start();
                //Se o usuário manteve o campo em branco.
            } else {
                new GUIAlerta(this, true, 0, 3).setVisible(true);
            }
        } //Se o usuário não selecionou nenhum equipamento.
        else {
            new GUIAlerta(this, true, 0, 4).setVisible(true);
        }
    }

    private void jButtonColetaDataActionPerformed(ActionEvent evt) {
        //Verifica se o local de escrita dos arquivos foi preenchido.
        if (jTextFieldLocal.getText().length() > 0) {
            gl.addLog("Coleta filtrada por data/hora iniciada...", true);
            gl.addLog("Registros serão salvos em: " + jTextFieldLocal.getText(), true);
            // Creates the selection dialog with type 1, matching TYPE_DATE, and hands it to
            // GUIFiltroData. gse is set before that dialog is shown.
            gse = new GUISelecionarEquipamento(m, this, 1);
            //Solicita parâmetros para filtrar a coleta dos equipamentos.
            gfd = new GUIFiltroData(this, m, gl, gse);
            gfd.setVisible(true);
            //Se o usuário manteve o campo em branco.
        } else {
            GUIAlerta ga = new GUIAlerta(this, true, 0, 3);
            ga.setVisible(true);
        }
    }

    private void jCheckBoxSincronizarDataHoraActionPerformed(ActionEvent evt) {
        if (!loadLock) {
            saveParams();
        }
    }

    public DBHostTableModel getTableModel() {
        return tableModel;
    }

    public void receive(int type, String param) {
        // Each selected host is given 100 progress units. For example, 3 com-selected hosts give a
        // maximum of 300.
        if ((type == TYPE_FULL || type == TYPE_DATE) && gse != null) {
            gse.setProgressTextType(0);
            gse.setMaximumProgress(m.getTableModel().getSelectedComCount() * 100);
        }
        // The two lists are filled in pairs, so index i of the cause list belongs to entry i of
        // the host list. A host can appear more than once, with one entry for each failure.
        ArrayList<DBHost> hostFails = new ArrayList<DBHost>();
        ArrayList<Integer> hostFailsCauses = new ArrayList<Integer>();
        String qtdRegistros = "";
        int progress = 0;
        long value = 0;
        Employer e = null;
        // Loops over all of m's hosts, not just the rows shown here. Of the four types, SERVICE
        // and INCREMENTAL use the collect selection, while FULL and DATE use the com selection.
        for (DBHost dbh : m.getTableModel().getData()) {
            //Verifica se o host foi selecionado para comunicação.
            if (((type == TYPE_SERVICE && dbh.isCollectSelected()) || (type == TYPE_INCREMENTAL && dbh.isCollectSelected()))
                    || ((type == TYPE_FULL) && (dbh.isComSelected()))
                    || (type == TYPE_DATE) && (dbh.isComSelected())) {
                //Seleciona o protocolo correto para comunicação.
                op = OperacoesBase.getOperacoes(dbh.getHost());
                //Informa a barra de progresso única para as informações.
                if (gse != null) {
                    // Without a dialog and with the service button enabled, which is the timed
                    // service, no progress bar is attached to op.
                    op.setProgressBar(gse.getProgressBar());
                    //A coleta imediata, atualiza uma barra de progresso diferente.
                } else if (!jButtonIniciar.isEnabled()) {
                    // Gives each collect-selected row of this window 100 units. For example, 2
                    // selected rows give a maximum of 200.
                    jProgressBar.setMaximum(tableModel.getSelectedCollectCount() * 100);
                    op.setProgressBar(jProgressBar);
                }
                try {
                    //Recebe os dados do host em um array de strings.
                    String[] receivedData = null;
                    gl.addLog(15, dbh);
                    //Se for modo de coleta automática.
                    if (type == TYPE_SERVICE && jCheckBoxSincronizarDataHora.isSelected()) {
                        gl.addLog("Sincronizando a data/hora deste equipamento com o sistema..", true);
                        Time t = op.receberDataHora(dbh.getHost().getConnection());
                        if (op.getStatus() == 0) {
                            Calendar date = Calendar.getInstance();
                            // Calendar months start at zero, so one is added. The year is sent as
                            // its offset from 2000.
                            t.setDateTime(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR) - 2000, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
                            op.enviarDataHora(dbh.getHost().getConnection(), t);
                        }
                    }
                    //Se não ocorreu falha na tentativa de sincronização.
                    if ((type == TYPE_SERVICE && op.getStatus() == 0) || type != TYPE_SERVICE) {
                        if (type == TYPE_SERVICE) {
                            gl.addSuccess("Data/hora sincronizada com sucesso!");
                        }
                        gl.addLog("Verificando integridade da memória...", true);
                        gl.addLog("Identificando o equipamento...", true);
                        String receivedSerialNumber = op.receberNrSerial(dbh.getHost().getConnection());
                        if (op.getStatus() == 0) {
                            gl.addLog("Número serial: " + receivedSerialNumber, true);
                            //Se não existe um número serial relacionado a este equipamento.
                            if (dbh.getSerialNumber() == null || dbh.getSerialNumber().length() == 0) {
                                gl.addLog("Novo equipamento detectado.", true);
                                dbh.setSerialNumber(receivedSerialNumber);
                            } //Se o número serial do equipamento enviado for diferente do número ja cadastrado, é um equipamento diferente.
                            else if (!dbh.getSerialNumber().equals(receivedSerialNumber)) {
                                gl.addLog("Reposição de equipamento detectada.", true);
                                dbh.setSerialNumber(receivedSerialNumber);
                                // A serial number that differs from the stored one resets the NSR
                                // to 1, so an incremental run reads the new device from its first
                                // record.
                                dbh.setNsr(1L);
                            }
                            gl.addSuccess("Banco de dados sincronizado com sucesso!");
                            //É necessário para gerar o arquivo. Não está relacionado ao sistema.
                            gl.addLog("Verificando cadastro do empregador...", true);
                            // The employer is kept in e because genHeader needs it for the file
                            // header.
                            e = op.receberEmpregador(dbh.getHost().getConnection());
                            if (op.getStatus() == 0) {
                                gl.addSuccess("Empregador cadastrado!");
                                //Coleta total, filtrada por data ou coleta incremental.
                                qtdRegistros = op.receberQtdRegistros(dbh.getHost().getConnection());
                                if (op.getStatus() == 0) {
                                    //Coleta total ou filtrada por data.
                                    if (type == TYPE_FULL || type == TYPE_DATE) {
                                        // A count that is not numeric throws
                                        // NumberFormatException, which the catch below records as
                                        // cause -1.
                                        value = Long.valueOf(qtdRegistros);
                                        if (qtdRegistros.equals("0")) {
                                            gl.addLog("Não existem registros na memória deste equipamento!", true);
                                        } else if (qtdRegistros.equals("1")) {
                                            gl.addLog("Existe " + qtdRegistros + " registro na memória deste equipamento!", true);
                                        } else {
                                            gl.addLog("Existem " + qtdRegistros + " registros na memória deste equipamento!", true);
                                        }
                                    } //Temporização ou coleta imediata.
                                    else {
                                        // Counts the records not yet collected, assuming the
                                        // stored NSR (or 1 when none is stored) is the next record
                                        // to fetch. For example, 250 records in memory with a
                                        // stored NSR of 241 gives 250 - 241 + 1 = 10 new records.
                                        value = Long.valueOf(qtdRegistros) - (dbh.getNsr() > 0 ? dbh.getNsr() : 1) + 1;
                                        if (value == 0) {
                                            gl.addLog("Não existem novos registros neste equipamento!", true);
                                        } else if (value == 1) {
                                            gl.addLog("Existe 1 novo registro", true);
                                        } else {
                                            gl.addLog("Existem " + value + " novos registros", true);
                                        }
                                    }
                                } else {
                                    hostFails.add(dbh);
                                    hostFailsCauses.add(Integer.valueOf(op.getStatus()));
                                }
                            } else {
                                gl.addFail("Falha ao verificar o cadastro de empregador!");
                                hostFails.add(dbh);
                                //Salva a causa da falha.
                                hostFailsCauses.add(Integer.valueOf(op.getStatus()));
                            }
                        } else {
                            hostFails.add(dbh);
                            hostFailsCauses.add(Integer.valueOf(op.getStatus()));
                        }
                    } else {
                        hostFails.add(dbh);
                        hostFailsCauses.add(Integer.valueOf(op.getStatus()));
                    }
                    if (!hostFails.contains(dbh)) {
                        //Coleta de todos os regs.
                        if (type == TYPE_FULL) {
                            // A full collection always starts at NSR 1 and passes the device's
                            // record count as the amount to read.
                            receivedData = op.receberRegistrosNSR(dbh.getHost().getConnection(), 1L, Integer.valueOf(qtdRegistros));
                        } //Coleta filtrada por data/período.
                        else if (type == TYPE_DATE) {
                            receivedData = op.receberRegistrosData(dbh.getHost().getConnection(), param, Integer.valueOf(qtdRegistros));
                        } //Coleta incremental.
                        else if (type == TYPE_SERVICE || type == TYPE_INCREMENTAL) {
                            // Resumes from the stored NSR when it is positive, and otherwise
                            // starts at 1.
                            if (dbh.getNsr() > 0) {
                                receivedData = op.receberRegistrosNSR(dbh.getHost().getConnection(), dbh.getNsr(), Integer.valueOf(qtdRegistros));
                            } else {
                                receivedData = op.receberRegistrosNSR(dbh.getHost().getConnection(), 1L, Integer.valueOf(qtdRegistros));
                            }
                        }
                        //Verifica se registros foram recebidos e se não houve falha na comunicação com o host.
                        if ((receivedData != null && receivedData.length > 0)) {
                            //Os registros são acumulados em uma string e gravados em lotes.
                            String receivedRecords = "";
                            int batch = 0;
                            //Se o dado recebido está ok.
                            if (op.getStatus() == 0 || (op.getStatus() == 28 && receivedData.length > 0) || (op.getStatus() == 113 && receivedData.length > 0)) {
                                gl.addLog("Registros recebidos com sucesso!", true);
                            } //A coleta deu erro.
                            else {
                                hostFails.add(dbh);
                                hostFailsCauses.add(Integer.valueOf(op.getStatus()));
                                // Reports how many records are left. For example, an expected
                                // value of 10 with 6 received logs 4 remaining.
                                if (value - receivedData.length > 0) {
                                    gl.addFail("Registros recebidos parcialmente. Ainda há " + (value - receivedData.length) + " registros a serem recebidos!");
                                }
                            }
                            gl.addLog("Construindo o arquivo de saída...", true);
                            boolean writeSuccess = true;
                            // Each record gets a line separator and is flushed when batch reaches
                            // 100 or on the last record. Because batch starts at 0, the first
                            // write holds records 0 to 100, which is 101 lines, and later writes
                            // hold 100 each. With one record, the single line is written at once.
                            for (int i = 0; i < receivedData.length; i++) {
                                receivedRecords += receivedData[i] + System.getProperty("line.separator");
                                //Grava os registros acumulados no lote.
                                if (batch == 100 || i == receivedData.length - 1) {
                                    // The first successful call creates f. A failed write stops
                                    // the loop and marks the host with cause -2, and the header
                                    // and trailer are then skipped.
                                    if (!saveRecords(dbh.getName(), receivedRecords)) {
                                        writeSuccess = false;
                                        gl.addFail(Utils.generateErrorMessage(-2, true));
                                        hostFails.add(dbh);
                                        hostFailsCauses.add(Integer.valueOf(-2));
                                        break;
                                    } //Limpamos a string e o contador.
                                    else {
                                        receivedRecords = "";
                                        batch = 0;
                                    }
                                }
                                batch++;
                            }
                            //Se os registros foram salvos corretamente, salva o cabeçalho.
                            if (writeSuccess) {
                                gl.addLog("Registros gravados com sucesso.", true);
                                gl.addLog("Gravando cabeçalho...", true);
                                // Runs only after all batches are in f. The header is then moved
                                // to the front by saveHeader.
                                String header = genHeader(dbh, f, e);
                                if (header != null && header.length() > 0) {
                                    //Grava o cabeçalho no início do arquivo.
                                    if (saveHeader(f, header)) {
                                        gl.addLog("Gravando trailer...", true);
                                        String trailer = Utils.geraTrailer(receivedData);
                                        if (trailer != null && trailer.length() > 0) {
                                            // f is still set, so the trailer is appended to the
                                            // same file after the records.
                                            if (saveRecords(dbh.getName(), trailer)) {
                                                if (type == TYPE_SERVICE || type == TYPE_INCREMENTAL) {
                                                    try {
                                                        // The NSR is advanced only after records, header and
                                                        // trailer are all written. An exception here is only
                                                        // printed, and the earlier NSR stays.
                                                        dbh.setNsr(dbh.getHost().getLastCollectedNsr());
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                gl.addLog("Arquivo de saída construído com sucesso!", true);
                                                if (!hostFails.contains(dbh)) {
                                                    gl.addSuccess("Coleta realizada com sucesso!");
                                                } else {
                                                    gl.addFail("Coleta realizada parcialmente devido a problemas na comunicação!");
                                                }
                                                //Falha ao salvar o trailer.
                                            } else {
                                                gl.addFail(Utils.generateErrorMessage(-2, true));
                                                hostFails.add(dbh);
                                                hostFailsCauses.add(Integer.valueOf(-2));
                                            }
                                            //Falha ao gerar o trailer.
                                        } else {
                                            hostFails.add(dbh);
                                            gl.addFail(Utils.generateErrorMessage(-3, true));
                                            hostFailsCauses.add(Integer.valueOf(-3));
                                        }
                                        //Falha ao salvar o cabeçalho.
                                    } else {
                                        gl.addFail(Utils.generateErrorMessage(-2, true));
                                        hostFails.add(dbh);
                                        hostFailsCauses.add(Integer.valueOf(-2));
                                    }
                                    //Falha ao gerar o cabeçalho.
                                } else {
                                    hostFails.add(dbh);
                                    hostFailsCauses.add(Integer.valueOf(-4));
                                }
                                //Falha ao salvar os registros.
                            }
                            //Falha ao receber os registros.
                        } else if (op.getStatus() != 28 && op.getStatus() != 113) {
                            gl.addFail(Utils.generateErrorMessage(op.getStatus(), true));
                            hostFails.add(dbh);
                            hostFailsCauses.add(Integer.valueOf(op.getStatus()));
                        }
                    }
                } catch (Exception ex) {
                    // Any exception from the device calls, the number parsing or the file steps
                    // marks the host with cause -1, and the loop goes on to the next host.
                    ex.printStackTrace();
                    hostFails.add(dbh);
                    hostFailsCauses.add(Integer.valueOf(-1));
                }
                // Clearing f makes the next host's first saveRecords call create a new file.
                f = null;
                progress++;
                if (gse != null) {
                    gse.setProgress(progress);
                }
                // The host is stored even after a failure, so serial-number and NSR changes made
                // above are kept.
                m.saveDBHost(dbh);
            }
        }
        if (hostFails.isEmpty()) {
            // A closing alert appears only for dialog or immediate collections. The timed service
            // writes its result only to the log.
            if (gse != null) {
                GUIAlerta ga = new GUIAlerta(this, true, 2, 0);
                ga.setVisible(true);
            } else if (!jButtonIniciar.isEnabled()) {
                GUIAlerta ga = new GUIAlerta(this, true, 2, 0);
                ga.setVisible(true);
            }
            gl.addSuccess("Processo de coleta concluído com sucesso!");
        } else {
            if (gse != null) {
                GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
                ga.setVisible(true);
            } else if (!jButtonIniciar.isEnabled()) {
                GUIAlerta ga = new GUIAlerta(this, true, 1, 0);
                ga.setVisible(true);
            }
            gl.addFail("Falha!");
            String log = "";
            int i = 0;
            for (DBHost dbh : hostFails) {
                // Builds one line per failure entry from the paired lists, using each stored cause
                // code for the message.
                log += dbh.toString() + ". Motivo: " + Utils.generateErrorMessage(hostFailsCauses.get(i++), false) + ".<br>";
            }
            gl.addHostFail(log);
        }
        // After a dialog-driven collection, this re-enables the panel, reloads the saved settings
        // and clears gse. Later service or immediate runs therefore see a null gse.
        if (gse != null) {
            //Desbloqueia os campos disponíveis para preenchimento.
            unlockPanel(true);
            //Recarrega os parâmetros salvos.
            loadVars();
            //Fecha a janela.
            if (gse != null) {
                gse.dispose();
                gse = null;
            }
        }
    }

    /*
     * Este método salva as Strings com os registros coletados no arquivo informado.
     * Se o arquivo não existir, ele será criado.
     */
    private boolean saveRecords(String name, String data) {
        boolean success = true;
        try {
            if (f == null) {
                f = new File(jTextFieldLocal.getText() + System.getProperty("file.separator") + name + ".txt");
                File temp = new File(jTextFieldLocal.getText());
                if (!f.exists()) {
                    temp.mkdirs();
                    f.createNewFile();
                } else {
                    int i = 1;
                    while (f.exists()) {
                        f = new File(jTextFieldLocal.getText() + System.getProperty("file.separator") + name + "(" + String.valueOf(i++) + ").txt");
                    }
                    // On the renamed branch, the result of createNewFile becomes the return value,
                    // although the data is still appended afterwards.
                    success = f.createNewFile();
                }
            }
            //true = append.
            FileOutputStream os = new FileOutputStream(f, true);
            OutputStreamWriter osw = new OutputStreamWriter(os);
            BufferedWriter bw = new BufferedWriter(osw);
            // Data is appended exactly as given. Callers add their own line separators between
            // records.
            bw.append(data);
            bw.flush();
            osw.flush();
            os.flush();
            bw.close();
            osw.close();
            os.close();
        } catch (IOException ex) {
            success = false;
            ex.printStackTrace();
        }
        return success;
    }

    /*
     * Este método coloca o cabeçalho no inicio do arquivo onde os registros
     * já foram salvos.
     */
    private boolean saveHeader(File f, String header) {
        boolean success = true;
        try {
            String path = f.getAbsolutePath();
            // Drops the last four characters, assumed to be ".txt", to name the temporary file.
            // For example, A(1).txt uses A(1).temp in the same directory.
            path = path.substring(0, path.length() - 4);
            File temp = new File(path + ".temp");
            // This is a two-pass prepend. The header and then every existing line go to the temp
            // file, and the temp file is then copied back over the original. No line separator is
            // written after the header itself. readLine rewrites every line ending with the
            // platform separator.
            //Um .temp que sobrou de uma gravação que falhou é sobrescrito abaixo.
            temp.createNewFile();
            //Salva todos os registros no arquivo temporário.
            FileOutputStream os = new FileOutputStream(temp, false);
            OutputStreamWriter osw = new OutputStreamWriter(os);
            BufferedWriter bw = new BufferedWriter(osw);
            BufferedReader in = new BufferedReader(new FileReader(f));
            //Grava o cabeçalho no começo do arquivo.
            bw.append(header);
            //Salva os registros(anteriormente salvos) no arquivo temporário.
            while (in.ready()) {
                bw.append(in.readLine() + System.getProperty("line.separator"));
            }
            in.close();
            bw.flush();
            osw.flush();
            os.flush();
            bw.close();
            osw.close();
            os.close();
            //Grava os registros de volta no arquivo definitivo.
            os = new FileOutputStream(f, false);
            osw = new OutputStreamWriter(os);
            bw = new BufferedWriter(osw);
            in = new BufferedReader(new FileReader(temp));
            while (in.ready()) {
                bw.append(in.readLine() + System.getProperty("line.separator"));
            }
            in.close();
            bw.flush();
            osw.flush();
            os.flush();
            bw.close();
            osw.close();
            os.close();
            // The temporary file is deleted only after the copy back to f completes. If an
            // IOException occurs first, it stays and is overwritten on the next call.
            temp.delete();
        } catch (IOException ex) {
            success = false;
            ex.printStackTrace();
        }
        return success;
    }

    public boolean isRunning() {
        // Reports whether timed collection is active, using the same flag that saveParams stores
        // as each host's service setting.
        return run;
    }

    public GUILog getGUILog() {
        return gl;
    }

    public GUIFiltroData getGfd() {
        // Returns the last date-filter dialog created by the date button, or null when that button
        // has not been used yet.
        return gfd;
    }
}
