/*
 * Main window of a desktop manager for networked devices. It loads stored host records through
 * Hibernate into one shared table model, gives each host a Connection, and listens to those hosts.
 * When a host reports a change, it refreshes its own equipment table and the tables of the records
 * and coil-monitor windows. Toolbar and menu actions open secondary windows that receive this
 * frame. Adding, editing and removing hosts go through saveDBHost and removeHost, which store the
 * change with a log entry and keep connections, alert lists and dependent tables in step. The
 * constructor builds components, then data, then workers and windows, then starts connections and
 * collection.
 */
package view;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Connection;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import model.dao.DBHostDAO;
import model.dao.DBLogDAO;
import model.entity.DBHost;
import model.entity.DBLog;

import org.hibernate.Session;

import thread.Monitor;

import util.DBHostTableModel;
import util.HibernateUtil;
import util.Util;

public class GUIMain extends JFrame implements Observer {

    //classe principal do sistema!
    public static final String BUILD_VERSION = "3.29";
    public static final String RELEASE_DATE = "13/02/2013";
    private static final String FILE_EQUIPAMENTOS = "equipamentos.txt";
    private static final String FILE_USUARIOS = "usuarios.txt";
    private static final String FILE_INIT = "init.txt";
    public static final String KEY_TEXT_LABEL = "Matrícula";

    /**
     * Shared model behind the equipment table, read by the other windows through getTableModel. It
     * declares twelve columns, but defineRenderers leaves only six of them visible in the view.
     */
    private DBHostTableModel tableModel = new DBHostTableModel(new String[]{" ", " ", "Equipamento", "Comunicação", "Detalhes", "TimeOut", "Status", "", "", "", "", "Modelo"});

    /**
     * Created once in the constructor and reused for the frame's lifetime, because removeHost,
     * saveDBHost and update call its table model directly.
     */
    private GUIRegistros gr;
    private GUIBiometria gb;
    private GUIStatus gq;
    private GUIData gd;
    private GUIColaborador gu;
    private GUIEmpregador ge;
    private GUIConfiguracoes gfc;
    /**
     * Created once in the constructor, like gr, since removeHost, saveDBHost and update refresh
     * its table model on every host change.
     */
    private GUIMonitor gm;
    private GUIAlerta ppWarning;
    private GUIAlerta spWarning;
    private GUISobre gsbr;
    /**
     * Checked by connectToHosts and started there only when isAlive is false. During removal it is
     * set idle and released afterwards.
     */
    private Monitor monitor;
    /**
     * One equipment editor is shared by the Add button and the table double-click, so at most one
     * visible editor exists at a time.
     */
    private GUIEquipamento geAux;
    private GUIImportarEquipamento gie;
    private GUIExportarLogs gel;

    /**
     * Creates new form GUIMain
     */
    public GUIMain() {
        //cria a classe principal
        initComponents();
        // Must run after initComponents, because each loaded host becomes a row of tableModel,
        // which is already attached to the JTable. It must also run before connectToHosts, which
        // only iterates hosts already in the model.
        loadVars();
        // The monitor, coil window and records window all receive this frame. They are built after
        // the data load so that they can read a filled table model.
        monitor = new Monitor(this);
        gm = new GUIMonitor(this);
        gr = new GUIRegistros(this);
        // Both alert windows are created once and kept for the life of the frame. Removing
        // equipment prunes their host lists.
        //Criados antes de connectToHosts, que inicia o monitor que os usa.
        ppWarning = new GUIAlerta(this, false, 0, 6);
        spWarning = new GUIAlerta(this, true, 0, 7);
        // Opens a connection for every loaded host and starts the monitor. Collection starts only
        // after this, so the connections exist when gr.startCollectProcess runs.
        connectToHosts();
        gr.startCollectProcess();
        // Column hiding has to wait until initComponents has created the view columns from the
        // model. Those columns are not rebuilt later, because automatic column creation was
        // switched off.
        defineRenderers();
        setTitle("Gerenciador Exemplo");
        // A missing or unreadable icon resource is caught and printed, and the frame still opens
        // with the default icon.
        try {
            setIconImage(ImageIO.read(getClass().getResource("/asset/mini_logo.jpg")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Connection.checkLibs();
        // Passing null centres the frame on screen. This overrides the position given by setBounds
        // in initComponents.
        setLocationRelativeTo(null);
    }

    /**
     * Safe to call repeatedly: only hosts whose Host has no Connection yet get one, are observed
     * by this frame and have the connection started. Hosts that were already connected are left
     * alone. saveDBHost and the removal action rely on this to connect just the newly added host.
     */
    public void connectToHosts() {
        for (DBHost dbh : tableModel.getData()) {
            if (dbh.getHost().getConnection() == null) {
                dbh.getHost().setConnection(new Connection(dbh.getHost()));
                // Registering before start means the first notification the connection raises
                // already reaches update.
                dbh.getHost().addObserver(this);
                dbh.getHost().getConnection().start();
            }
        }
        // The monitor is started on the first call only. Later calls find it alive and skip this.
        if (!monitor.isAlive()) {
            monitor.start();
        }
    }

    /**
     * Hides six model columns and reorders the rest. Every removeColumn shifts the following view
     * indices down by one, which is why index 5 repeats. Trace over model columns 0 to 11:
     * removing view 1 drops model 1, view 4 drops model 5 (TimeOut), and the four removals at view
     * 5 drop models 7, 8, 9 and 10. That leaves model [0,2,3,4,6,11]. moveColumn(5,2) gives
     * [0,2,11,3,4,6]: blank, Equipamento, Modelo, Comunicação, Detalhes, Status.
     */
    private void defineRenderers() {
        TableColumnModel columnModel = jTableEquipamentos.getColumnModel();
        columnModel.removeColumn(columnModel.getColumn(1));
        columnModel.removeColumn(columnModel.getColumn(4));
        columnModel.removeColumn(columnModel.getColumn(5));
        columnModel.removeColumn(columnModel.getColumn(5));
        columnModel.removeColumn(columnModel.getColumn(5));
        columnModel.removeColumn(columnModel.getColumn(5));
        columnModel.moveColumn(5, 2);
        // With the order above, view 0 is the narrow unlabelled first column, view 1 is
        // Equipamento, view 4 is Detalhes and view 5 is Status. Changing the removals or the move
        // shifts which column each width applies to.
        columnModel.getColumn(0).setResizable(false);
        columnModel.getColumn(0).setMaxWidth(22);
        columnModel.getColumn(1).setPreferredWidth(150);
        columnModel.getColumn(4).setPreferredWidth(120);
        columnModel.getColumn(5).setMaxWidth(90);
        columnModel.getColumn(5).setResizable(false);
    }

    /**
     * Each stored DBHost gets a runtime Host built by Util.buildHost before it is added as a row,
     * so every row has a Host when connectToHosts reads it. The session is only used for the list
     * query and is closed after the loop.
     */
    public void loadVars() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        List<DBHost> dbhostList = new DBHostDAO(session).listAll();
        for (DBHost dbh : dbhostList) {
            dbh.setHost(Util.buildHost(dbh));
            tableModel.addRow(dbh);
        }
        session.close();
    }

    private void initComponents() {
        //monta os componentes da tela
        jToolBar1 = new JToolBar();
        iconeAdicionarEquipamento = new JButton();
        iconeRemoverEquipamento = new JButton();
        iconeConfiguracao = new JButton();
        iconeEmpregador = new JButton();
        iconeUsuario = new JButton();
        iconeData = new JButton();
        iconeQuantidades = new JButton();
        iconeBiometria = new JButton();
        iconeRegistros = new JButton();
        iconeMonitorBobina = new JButton();
        jButtonAjuda = new JButton();
        jScrollPane2 = new JScrollPane();
        jTableEquipamentos = new JTable();
        jLabel14 = new JLabel();
        jSeparator2 = new JSeparator();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItemSair = new JMenuItem();
        jMenu3 = new JMenu();
        jMenuItemImportarEquip = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenu2 = new JMenu();
        jMenuItem1 = new JMenuItem();

        // The zero size is a placeholder, because pack at the end sizes the frame from its layout.
        // The position is replaced by setLocationRelativeTo in the constructor.
        setBounds(new Rectangle(400, 300, 0, 0));
        setResizable(false);

        jToolBar1.setFloatable(false);

        iconeAdicionarEquipamento.setIcon(new ImageIcon(getClass().getResource("/asset/equipamentoAdd.png"))); // NOI18N
        iconeAdicionarEquipamento.setText("Adicionar");
        iconeAdicionarEquipamento.setToolTipText("Adiciona ou edita um equipamento.");
        iconeAdicionarEquipamento.setFocusable(false);
        iconeAdicionarEquipamento.setHorizontalAlignment(SwingConstants.LEFT);
        iconeAdicionarEquipamento.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeAdicionarEquipamento.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeAdicionarEquipamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeAdicionarEquipamentoActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeAdicionarEquipamento);

        iconeRemoverEquipamento.setIcon(new ImageIcon(getClass().getResource("/asset/equipamentoRemove.png"))); // NOI18N
        iconeRemoverEquipamento.setText("Remover");
        iconeRemoverEquipamento.setToolTipText("Remove um equipamento selecionado na tabela abaixo.");
        iconeRemoverEquipamento.setFocusable(false);
        iconeRemoverEquipamento.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeRemoverEquipamento.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeRemoverEquipamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeRemoverEquipamentoActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeRemoverEquipamento);

        iconeConfiguracao.setIcon(new ImageIcon(getClass().getResource("/asset/configuracoes2.png"))); // NOI18N
        iconeConfiguracao.setText("Configurações");
        iconeConfiguracao.setToolTipText("Tela de configuração dos equipamentos.");
        iconeConfiguracao.setFocusable(false);
        iconeConfiguracao.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeConfiguracao.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeConfiguracao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeConfiguracaoActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeConfiguracao);

        iconeEmpregador.setIcon(new ImageIcon(getClass().getResource("/asset/empregador.png"))); // NOI18N
        iconeEmpregador.setText("Empregador");
        iconeEmpregador.setToolTipText("Tela de cadastro do empregador que possui os equipamentos.");
        iconeEmpregador.setFocusable(false);
        iconeEmpregador.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeEmpregador.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeEmpregador.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeEmpregadorActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeEmpregador);

        iconeUsuario.setIcon(new ImageIcon(getClass().getResource("/asset/usuario.png"))); // NOI18N
        iconeUsuario.setText("Colaborador");
        iconeUsuario.setToolTipText("Tela de edição de colaboradores nos equipamentos.");
        iconeUsuario.setFocusable(false);
        iconeUsuario.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeUsuario.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeUsuarioActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeUsuario);

        iconeData.setIcon(new ImageIcon(getClass().getResource("/asset/data.png"))); // NOI18N
        iconeData.setText("Data/Hora");
        iconeData.setToolTipText("Tela de configuração da data/hora dos equipamentos.");
        iconeData.setFocusable(false);
        iconeData.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeData.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeDataActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeData);

        iconeQuantidades.setIcon(new ImageIcon(getClass().getResource("/asset/quantidades.png"))); // NOI18N
        iconeQuantidades.setText("Status");
        iconeQuantidades.setToolTipText("Tela com informações sobre os equipamentos.");
        iconeQuantidades.setFocusable(false);
        iconeQuantidades.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeQuantidades.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeQuantidades.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeQuantidadesActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeQuantidades);

        iconeBiometria.setIcon(new ImageIcon(getClass().getResource("/asset/biometria.png"))); // NOI18N
        iconeBiometria.setText("Biometria");
        iconeBiometria.setToolTipText("Tela de cadastro das biometrias contidas nos equipamentos.");
        iconeBiometria.setFocusable(false);
        iconeBiometria.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeBiometria.setMargin(new Insets(3, 1, 2, 1));
        iconeBiometria.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeBiometria.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeBiometriaActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeBiometria);

        iconeRegistros.setIcon(new ImageIcon(getClass().getResource("/asset/registros.png"))); // NOI18N
        iconeRegistros.setText("Registros");
        iconeRegistros.setToolTipText("Tela de coleta de registros contidos nos equipamentos.");
        iconeRegistros.setFocusable(false);
        iconeRegistros.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeRegistros.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeRegistros.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeRegistrosActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeRegistros);

        iconeMonitorBobina.setIcon(new ImageIcon(getClass().getResource("/asset/sensor.png"))); // NOI18N
        iconeMonitorBobina.setText("Monitor Bobina");
        iconeMonitorBobina.setToolTipText("Tela de monitoramento das bobinas de emissão de tickets dos relógios.");
        iconeMonitorBobina.setFocusable(false);
        iconeMonitorBobina.setHorizontalTextPosition(SwingConstants.CENTER);
        iconeMonitorBobina.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconeMonitorBobina.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconeMonitorBobinaActionPerformed(evt);
            }
        });
        jToolBar1.add(iconeMonitorBobina);

        jButtonAjuda.setIcon(new ImageIcon(getClass().getResource("/asset/ajuda.png"))); // NOI18N
        jButtonAjuda.setText("Ajuda");
        jButtonAjuda.setToolTipText("Tela de ajuda.");
        jButtonAjuda.setFocusable(false);
        jButtonAjuda.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonAjuda.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAjudaActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonAjuda);

        // Setting the model here creates all twelve view columns. Turning off automatic creation
        // afterwards keeps a later model structure change from bringing back the columns that
        // defineRenderers removes.
        jTableEquipamentos.setModel(tableModel);
        jTableEquipamentos.setToolTipText("Tabela de equipamentos cadastrados.");
        // Single selection matches the double-click editor and update, which each read only one
        // selected row.
        jTableEquipamentos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableEquipamentos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTableEquipamentosMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(jTableEquipamentos);
        jTableEquipamentos.setAutoCreateColumnsFromModel(false);

        jLabel14.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel14.setForeground(new Color(0, 70, 213));
        jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel14.setText(" Equipamentos Cadastrados");

        jLabel2.setIcon(new ImageIcon(getClass().getResource("/asset/logo_front.png"))); // NOI18N

        jLabel1.setText("© 2012 Exemplo Sistemas");

        jLabel3.setText("Soluções e produtos para controle de ponto e acesso");

        jMenu1.setText("Opções");

        jMenuItemSair.setIcon(new ImageIcon(getClass().getResource("/asset/close.png"))); // NOI18N
        jMenuItemSair.setText("Sair");
        jMenuItemSair.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemSair.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSairActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemSair);

        jMenuBar1.add(jMenu1);

        jMenu3.setText("Banco");
        jMenu3.setToolTipText("Ferramentas de integração com versões anteriores do gerenciador.");

        jMenuItemImportarEquip.setIcon(new ImageIcon(getClass().getResource("/asset/importar.png"))); // NOI18N
        jMenuItemImportarEquip.setText("Importar equipamentos");
        jMenuItemImportarEquip.setToolTipText("Importa equipamentos cadastrados em versões anteriores do sistema.");
        jMenuItemImportarEquip.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemImportarEquip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemImportarEquipActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItemImportarEquip);

        jMenuItem2.setIcon(new ImageIcon(getClass().getResource("/asset/exportar.png"))); // NOI18N
        jMenuItem2.setText("Exportar logs");
        jMenuItem2.setToolTipText("Ferramenta de exportação dos logs armazenados no banco de dados.");
        jMenuItem2.setMargin(new Insets(2, 0, 2, 2));
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem2);

        jMenuBar1.add(jMenu3);

        jMenu2.setText("Sobre");
        jMenu2.setToolTipText("Tópicos de ajuda.");

        jMenuItem1.setIcon(new ImageIcon(getClass().getResource("/asset/about.png"))); // NOI18N
        jMenuItem1.setText("Exemplo Sistemas");
        jMenuItem1.setToolTipText("Exibe informações de contato para suporte.");
        jMenuItem1.setMargin(new Insets(2, 0, 2, 2));
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem1);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        // Vertically the layout stacks the toolbar, the title label and separator, the table
        // scroll pane with a fixed height of 155, and then the logo beside the two text labels.
        // Horizontally the table is indented by 10 under the toolbar.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel14)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator2))
                            .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(jScrollPane2)))
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel3))
                        .addGap(55, 55, 55))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addGap(5, 5, 5))
                    .addComponent(jLabel2))
                .addContainerGap())
        );

        // pack computes the final frame size from the GroupLayout preferred sizes. The frame is
        // not resizable, so this size stays fixed.
        pack();
    }

    /**
     * Same pattern as the other window buttons: an existing window is reused only while it is
     * showing. A window that was closed or hidden is replaced by a new instance, so each reopen
     * builds fresh content.
     */
    private void iconeBiometriaActionPerformed(ActionEvent evt) {
         //ação do botao de biometria
        if (gb == null || !gb.isShowing()) {
            gb = new GUIBiometria(this);
        }
        gb.setVisible(true);
    }

    /**
     * Unlike the other windows, this one is never recreated. The same instance collects records in
     * the background and is only made visible here.
     */
    private void iconeRegistrosActionPerformed(ActionEvent evt) {
        //ação do botão de Registros
        gr.setVisible(true);
    }

    private void iconeQuantidadesActionPerformed(ActionEvent evt) {
        //ação do botão de quantidades
        if (gq == null || !gq.isShowing()) {
            gq = new GUIStatus(this);
        }
        gq.setVisible(true);
    }

    private void iconeDataActionPerformed(ActionEvent evt) {
        //ação do botão Data/Hora
        if (gd == null || !gd.isShowing()) {
            gd = new GUIData(this);
        }
        gd.setVisible(true);
    }

    private void iconeUsuarioActionPerformed(ActionEvent evt) {
        //ação do botão Colaborador
        if (gu == null || !gu.isShowing()) {
            gu = new GUIColaborador(this);
        }
        gu.setVisible(true);
    }

    private void iconeEmpregadorActionPerformed(ActionEvent evt) {
        //ação do botão de Empregador
        if (ge == null || !ge.isShowing()) {
            ge = new GUIEmpregador(this);
        }
        ge.setVisible(true);
    }

    private void iconeConfiguracaoActionPerformed(ActionEvent evt) {
        //ação do botão de configuração
        if (gfc == null || !gfc.isShowing()) {
            gfc = new GUIConfiguracoes(this);
        }
        gfc.setVisible(true);
    }

    private void jButtonAjudaActionPerformed(ActionEvent evt) {
        //ação do botão de ajuda (pendente)
    }

    /**
     * If the shared editor is already open it is brought forward instead of opening a second one.
     * Otherwise a blank editor is created for a new host.
     */
    private void iconeAdicionarEquipamentoActionPerformed(ActionEvent evt) {
        //ação do botão de adiconar equipamentos
        if (geAux != null && geAux.isVisible()) {
            geAux.toFront();
        } else {
            geAux = new GUIEquipamento(this);
            geAux.setVisible(true);
        }
    }

    /**
     * Only double or higher click counts act. If the editor is already open it is raised, whatever
     * row is selected. Otherwise the selected row index is used directly as the index into
     * tableModel.getData(), and the editor opens preloaded with that DBHost.
     */
    private void jTableEquipamentosMouseClicked(MouseEvent evt) {
        //ação de duplo click na tabela

        if (evt.getClickCount() > 1) {
            if (geAux != null && geAux.isVisible()) {
                geAux.toFront();
            } else if (jTableEquipamentos.getSelectedRow() > -1) {
                geAux = new GUIEquipamento(this, tableModel.getData().get(jTableEquipamentos.getSelectedRow()));
                geAux.setVisible(true);
            }
        }
    }

    private void iconeRemoverEquipamentoActionPerformed(ActionEvent evt) {

        // Rows are marked for removal through the model. With no marked rows, only the alert
        // window is shown and no host, connection or monitor state changes.
        if(tableModel.getRemoveSelectionCount()>0){
             // The loop walks a copy of the model's list, so changes to that list while hosts are
             // removed do not affect the iteration.
             ArrayList<DBHost> aux = (ArrayList<DBHost>) tableModel.getData().clone();

        //Lido antes da remoção, que para a coleta agendada, para retomá-la depois.
        boolean collectRunning = gr.isRunning();
        // The monitor is held idle for the whole batch, so it does not work on hosts whose
        // connections are being stopped and whose records are being deleted.
        monitor.setIdle();
        for(DBHost dbh: aux){
            if(dbh.isRemoveSelected()){
                 // Each removed host is also dropped from both long-lived alert windows. Otherwise
                 // they would keep listing equipment that no longer exists.
                 if(ppWarning.getEquipamentosPP().contains(dbh))
                 ppWarning.getEquipamentosPP().remove(dbh);

                 if(spWarning.getEquipamentosSP().contains(dbh))
                 spWarning.getEquipamentosSP().remove(dbh);

                removeHost(dbh);
                
            }
        }
        // Called once after every marked host has been processed. The model itself drops the
        // marked rows.
        tableModel.removeRow();
        

        monitor.unsetIdle();
        // After removal no host lacks a connection, so this normally only confirms that the
        // monitor is alive.
        connectToHosts();
        // removeHost stops collection for each host, so it is restarted here only if it was
        // running when the action began.
        if (collectRunning) {
            gr.startCollectProcess();
        }

        }else{
            new GUIAlerta(this, true, 0, 4).setVisible(true); //exibe o aviso.
        }
        
    }

    private void iconeMonitorBobinaActionPerformed(ActionEvent evt) {
        //ação do botão monitor bobina
        //exibe a tela de monitoramento de bobinas.

        gm.setVisible(true);
    }

    /**
     * A closed About window is rebuilt on the next click. An open one is simply shown again.
     */
    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        //ação do menu Sobre
        if (gsbr == null || !gsbr.isShowing()) {
            gsbr = new GUISobre(this);
            //exibe a tela de sobre
        }
        gsbr.setVisible(true);
    }

    private void jMenuItemImportarEquipActionPerformed(ActionEvent evt) {
        //ação do botão de importa equipamentos
        //inicia e exibe a ferramenta de importação de equipamentos de versões anteriores
        if (gie == null || !gie.isShowing()) {
            gie = new GUIImportarEquipamento(this);
        }
        gie.setVisible(true);
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        //ação do botão de exportar logs
        //inicia e exibe a ferramenta de exportação de logs
        if (gel == null || !gel.isShowing()) {
            gel = new GUIExportarLogs(this);
        }
        gel.setVisible(true);
    }

    /**
     * Ends the JVM at once. Running connections, the monitor and collection are not stopped first.
     */
    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        //ação do botão de saída da aplicação
        System.exit(0);
    }

    /**
     * The shared instance is returned, not a copy. Callers that change its rows change what this
     * frame and update display.
     */
    public DBHostTableModel getTableModel() {
        //retorna o model da tabela especial de <DBHost> (em util.DBHostTableModel)
        return tableModel;
    }

    public GUIMonitor getGUIMonitor() {
        //retorna a instancia do monitor de bobina para atualizações
        return gm;
    }

    public GUIRegistros getGUIRegistros() {
        return gr;
    }

    /**
     * Does nothing for null or for a host not in the model. Collection is stopped before the
     * host's connection is told to stop, and both happen before the database change. The log entry
     * and the host deletion share one session. The row stays in this frame's model until the
     * caller calls tableModel.removeRow, while the coil and records windows drop theirs here.
     */
    public void removeHost(DBHost dbh) {
        //método de remoção de DBHost em hiberante e local
        if (dbh != null && tableModel.getData().contains(dbh)) {
            gr.stopCollectProcess();

            // The caller must have a Host with a Connection. Every host in the model gets one from
            // connectToHosts.
            dbh.getHost().getConnection().setStop();

            Session session = HibernateUtil.getSessionFactory().openSession();
            DBLog dbl = new DBLog();
            // The log keeps both the epoch milliseconds for sorting and a readable dd/MM/yyyy
            // HH:mm:ss stamp in its text. For example, a host removed at 14:05:09 on the 3rd of
            // March in some year is logged with the text prefix [03/03/<year> 14:05:09].
            dbl.setDate(new Date().getTime());
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            dbl.setLog("[" + dateFormat.format(new Date()) + "]> Equipamento " + dbh.toString() + " removido pelo usuário!<br></html>");
            dbl.setType(8);
            new DBLogDAO(session).saveOrUpdate(dbl);

            new DBHostDAO(session).remove(dbh);
            session.close();
            // The coil and records windows keep their own models, which are told to drop their
            // removed rows so they stay in line with the main table.
            gm.getTableModel().removeRow();
            gr.getTableModel().removeRow();

        }
    }

    /**
     * Saves a new or edited host only when Util.matchConnection returns MATCH_NONE. Any other
     * value is returned unchanged and nothing is saved, logged or connected.
     */
    public int saveDBHost(DBHost dbh) {
        // The check runs against the current model list. This includes the host being edited when
        // it is an existing row, so what counts as a conflict depends on Util.matchConnection.
        int match = Util.matchConnection(dbh, tableModel.getData());
        if (match == Util.MATCH_NONE) {
            Session session = HibernateUtil.getSessionFactory().openSession();
            DBLog dbl = new DBLog();
            dbl.setDate(new Date().getTime());
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            dbl.setLog("[" + dateFormat.format(new Date()) + "]> Equipamento " + dbh.toString() + " inserido/editado pelo usuário!<br></html>");
            dbl.setType(8);
            // The log entry is written before the host itself, in the same session, and the
            // session is closed after both.
            new DBLogDAO(session).saveOrUpdate(dbl);
            new DBHostDAO(session).saveOrUpdate(dbh);
            session.close();

            // An edited host is already in the list as the same object, so only a new host is
            // appended. This avoids a duplicate row after an edit.
            if (!tableModel.getData().contains(dbh)) {
                tableModel.getData().add(dbh);
            }
            // A full data-changed event is fired for both new and edited hosts, so the equipment
            // table redraws every row.
            tableModel.fireTableDataChanged();

            // A new host has no Connection yet and gets one here, and that connection is started.
            // An edited host that already had one keeps its existing connection.
            connectToHosts();
            gm.updateTableData();
            gr.updateTableData();


        }
        return match;
    }

    public GUIAlerta getPPWarning() {
        return ppWarning;
    }

    public GUIAlerta getSPWarning() {
        return spWarning;
    }

    /**
     * Exposes the single worker built in the constructor. The removal action and connectToHosts
     * act on whatever reference is stored here.
     */
    public Monitor getMonitor() {
        return monitor;
    }

    /**
     * Replacing the reference affects later calls only: the next connectToHosts starts the new
     * monitor if it is not alive, and later removals set it idle.
     */
    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void update(Observable o, Object arg) {
        //observer que atualiza a tabela principal e as tabelas das telas de registros e monitor
        //O aviso vem da thread da conexão; as tabelas só são tocadas na thread de eventos.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> update(o, arg));
            return;
        }

        // Firing a data-changed event clears the JTable selection. The selected DBHost is captured
        // before the refresh so it can be reselected by identity afterwards, even if its row index
        // changed.
        DBHost selectedHost = null;
        if (jTableEquipamentos.getSelectedRowCount() > 0) {
            // The view row is converted to a model row before indexing the list, so the right
            // DBHost is read even if the view order differs.
            selectedHost = tableModel.getData().get(jTableEquipamentos.convertRowIndexToModel(jTableEquipamentos.getSelectedRow()));
        }

        // Only notifications from a Host refresh the tables. The argument is cast to Integer, and
        // codes 3, 4 and 5 each trigger the same refresh of all three tables. Any other code
        // changes nothing but still goes through selection restore.
        if (o instanceof Host) {

            switch ((Integer) arg) {
                case 3:
                    tableModel.fireTableDataChanged();
                    gr.getTableModel().fireTableDataChanged();
                    gm.getTableModel().fireTableDataChanged();
                    break;
                case 4:
                    tableModel.fireTableDataChanged();
                    gr.getTableModel().fireTableDataChanged();
                    gm.getTableModel().fireTableDataChanged();
                    break;
                case 5:
                    tableModel.fireTableDataChanged();
                    gr.getTableModel().fireTableDataChanged();
                    gm.getTableModel().fireTableDataChanged();
                    break;
                default:
                    break;
            }
        }
        if (selectedHost != null) {
            // The previously selected host is looked up again by indexOf in the refreshed list,
            // and that single row is reselected.
            jTableEquipamentos.setRowSelectionInterval(tableModel.getData().indexOf(selectedHost), tableModel.getData().indexOf(selectedHost));
        }
    }
    
    /**
     * Components built by initComponents, which runs first in the constructor. No other method may
     * use these fields before that call.
     */
    private JButton iconeAdicionarEquipamento;
    private JButton iconeBiometria;
    private JButton iconeConfiguracao;
    private JButton iconeData;
    private JButton iconeEmpregador;
    private JButton iconeMonitorBobina;
    private JButton iconeQuantidades;
    private JButton iconeRegistros;
    private JButton iconeRemoverEquipamento;
    private JButton iconeUsuario;
    private JButton jButtonAjuda;
    private JLabel jLabel1;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItemImportarEquip;
    private JMenuItem jMenuItemSair;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator2;
    private JTable jTableEquipamentos;
    private JToolBar jToolBar1;
}
