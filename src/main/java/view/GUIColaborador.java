/*
 * A Swing window for editing collaborators (User objects) and moving them between a form, a
 * sortable table, devices listed in m's device table, text files and a Hibernate user database.
 * Button handlers check the form or the table selection and then open a GUISelecionarEquipamento;
 * that window calls back send, receive, remove or share. Each of these loops over the checked
 * devices, gets an Operacoes per device and collects per-device results on each User before
 * logging them and showing a GUIAlerta. The handlers and callbacks share selectedUser,
 * visibleReferences, usersNotFilteredList, userRemoveHostList and gse, and gse must be assigned by
 * a handler before any callback runs.
 */
package view;

import br.com.caelum.stella.validation.NITValidator;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;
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
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import model.dao.DBUserDAO;
import model.entity.DBHost;
import model.entity.DBUser;

import org.hibernate.Session;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import util.HibernateUtil;
import util.UserTableModel;
import util.Util;

/**
 * Its fields are the form, table and menu components built in initComponents, followed by the
 * state that the handlers and callbacks share.
 */
public class GUIColaborador extends javax.swing.JFrame {
    /**
     * Shows the next hidden reference field and is disabled once all five are visible.
     */
    private JButton botaoAdicionarRef;

    /**
     * Only the remove button next to the last visible reference field is shown: botaoRemoverRef
     * hides field 2, botaoRemoverRef2 field 3, botaoRemoverRef3 field 4 and botaoRemoverRef4 field
     * 5.
     */
    private JButton botaoRemoverRef;
    private JButton botaoRemoverRef2;
    private JButton botaoRemoverRef3;
    private JButton botaoRemoverRef4;
    /**
     * campoReferencia1 is never hidden and must be filled before the Inserir button proceeds;
     * fields 2 to 5 appear in order and send reads them only while visible.
     */
    private JTextField campoReferencia1;
    private JTextField campoReferencia2;
    private JTextField campoReferencia3;
    private JTextField campoReferencia4;
    private JTextField campoReferencia5;
    /**
     * Opens the collaborator database window.
     */
    private JButton jButtonBanco;
    /**
     * Enabled only while the PIS field is not editable, through the binding set up in
     * initComponents.
     */
    private JButton jButtonCancelar;
    /**
     * Labelled Inserir in insert mode and Editar once a table row is loaded into the form.
     */
    private JButton jButtonEnviar;
    private JButton jButtonEnviarSelecionados;
    private JButton jButtonExcluir;
    private JButton jButtonReceber;
    private JCheckBox jCheckBoxSelecionarTodos;
    /**
     * Written to User.setVerify by send and filled from isBioCheck when a row is loaded.
     */
    private JCheckBox jCheckBoxVerificaDigital;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    /**
     * Both counter labels are written only by refreshUserCounter.
     */
    private JLabel jLabelSelecionados;
    private JLabel jLabelUsuarios;
    private JMenuBar jMenuBar1;
    private JMenu jMenuFerramentas;
    private JMenu jMenuOpcoes;
    /**
     * Export writes the selected rows in the same semicolon layout that import reads as pattern 1.
     */
    private JMenuItem jMenuItemExportarLista;
    private JMenuItem jMenuItemImportarLista;
    private JMenuItem jMenuItemLog;
    private JMenuItem jMenuItemSair;
    private JMenuItem jMenuItemSalvar;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    /**
     * Shows tableModel through a TableRowSorter, so a view row must go through
     * convertRowIndexToModel before it can index tableModel.getData().
     */
    private JTable jTableUsuarios;
    private JTextField jTextFieldNome;
    /**
     * Masked field whose editable flag also marks edit mode: it is made read-only when a row is
     * loaded and editable again by send and Cancel.
     */
    private JFormattedTextField jTextFieldPIS;
    /**
     * Its selected state decides whether usersNotFilteredList holds a saved copy of the table
     * data.
     */
    private JToggleButton jToggleButtonFiltrar;
    /**
     * Holds the single binding that ties Cancel's enabled state to the PIS field.
     */
    private BindingGroup bindingGroup;
    
    //Referência para a tela principal
    private GUIMain m;
    
    //Modelo da tabela de usuários
    private UserTableModel tableModel;
    
    //Quantidade de referências visíveis, variável auxiliar
    private int visibleReferences;
    
    //Lista de equipamentos relativos aos usuários selecionados para remoção.
    private ArrayList<DBHost> userRemoveHostList;
    
    //Variável auxiliar para a exibição dos usuarios através de filtro
    private ArrayList<User> usersNotFilteredList;
    
    /**
     * Replaced by each handler that opens a chooser; the callbacks set its progress and dispose
     * it, so they depend on the instance the last handler created.
     */
    private GUISelecionarEquipamento gse;
    
    /**
     * Assigned once in the constructor; handlers and callbacks call its addLog, addSuccess,
     * addFail and related methods.
     */
    private GUILog gl;

    /**
     * Reassigned for each device from OperacoesBase.getOperacoes, and getStatus is read right
     * after each call on it.
     */
    private Operacoes op;
    
    //Usuario selecionado para sofrer ação (edição)
    private User selectedUser;
    
    /**
     * The table model is created before initComponents because initComponents installs it on
     * jTableUsuarios. gl comes after initComponents, since its caption uses getTitle and the title
     * is set there. resetUserFields then hides the extra reference fields, and
     * defineTableRenderers needs the table's columns to exist.
     */
    public GUIColaborador(GUIMain m) {
        this.m = m;
        // Six column headers; defineTableRenderers sizes columns 0, 1, 2 and 4 by their position
        // in this array.
        tableModel = new UserTableModel(new String[] {" ","Pis","Referências","Nome","Verifica","Equipamento"});
        initComponents();
        gl = new GUILog(m,this,"Log da tela de "+this.getTitle());
        resetUserFields();
        defineTableRenderers();
        
        // A missing icon resource makes getResource return null and ImageIO.read throw; the catch
        // only prints the trace and the window opens without an icon.
        try {
            setIconImage(ImageIO.read(getClass().getResource("/asset/usuario.png")));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // A null reference component centres the window on the screen, replacing the position
        // given in initComponents.
        this.setLocationRelativeTo(null);
    }
    
    /*
     *  Método que define a forma de renderização da tabela de usuários da tela.
     */
    private void defineTableRenderers() {
        
        // Also called after rows are removed. Each call installs a new sorter, which starts with
        // no sort keys, so any sort order the user chose is dropped.
        TableColumnModel columnModel = jTableUsuarios.getColumnModel();
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(jTableUsuarios.getModel());
        
        jTableUsuarios.setRowSorter(sorter);
        // Column 0 is capped at 23 pixels and columns 1, 2 and 4 get preferred widths; columns 3
        // and 5 keep the defaults and take the remaining width.
        columnModel.getColumn(0).setMaxWidth(23);
        columnModel.getColumn(1).setPreferredWidth(40);
        columnModel.getColumn(2).setPreferredWidth(35);
        columnModel.getColumn(4).setPreferredWidth(23);
    }
    
    /**
     * The JFrame constructor calls this hook before this class's constructor body runs, so it must
     * not depend on fields assigned there, and it uses none of them. The returned root pane binds
     * Escape, whenever the window has focus, to dispose the window, just as the Sair menu item
     * does.
     */
    protected JRootPane createRootPane() {
        ActionListener actionListener = new ActionListener() {
          public void actionPerformed(ActionEvent actionEvent) {
              GUIColaborador.this.dispose();
          }
        };
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }
    
    /**
     * Creates every component, links each button and menu item to its handler, lays everything out
     * with GroupLayout, then binds and packs. The binding must be added before bindingGroup.bind,
     * and pack comes last so the frame takes the size of the finished layout.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        jButtonEnviar = new JButton();
        jButtonReceber = new JButton();
        jTextFieldNome = new JTextField();
        jLabel5 = new JLabel();
        jCheckBoxVerificaDigital = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        jTableUsuarios = new JTable();
        jButtonExcluir = new JButton();
        botaoAdicionarRef = new JButton();
        campoReferencia1 = new JTextField();
        campoReferencia2 = new JTextField();
        campoReferencia3 = new JTextField();
        campoReferencia4 = new JTextField();
        campoReferencia5 = new JTextField();
        botaoRemoverRef = new JButton();
        botaoRemoverRef2 = new JButton();
        botaoRemoverRef3 = new JButton();
        botaoRemoverRef4 = new JButton();
        jButtonEnviarSelecionados = new JButton();
        jTextFieldPIS = new JFormattedTextField();
        jCheckBoxSelecionarTodos = new JCheckBox();
        jButtonCancelar = new JButton();
        jLabel1 = new JLabel();
        jLabelUsuarios = new JLabel();
        jLabel6 = new JLabel();
        jLabelSelecionados = new JLabel();
        jButtonBanco = new JButton();
        jToggleButtonFiltrar = new JToggleButton();
        jLabel3 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel7 = new JLabel();
        jSeparator2 = new JSeparator();
        jMenuBar1 = new JMenuBar();
        jMenuOpcoes = new JMenu();
        jMenuItemLog = new JMenuItem();
        jMenuItemSair = new JMenuItem();
        jMenuFerramentas = new JMenu();
        jMenuItemSalvar = new JMenuItem();
        jMenuItemExportarLista = new JMenuItem();
        jMenuItemImportarLista = new JMenuItem();

        // Closing this frame disposes only this frame.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Colaborador");
        // The zero size here is replaced by pack() at the end of initComponents; only the
        // position, 150 pixels up and left of m, is used until the constructor centres the window.
        setBounds(new Rectangle((int)m.getBounds().getX()-150,(int)m.getBounds().getY()-150,0, 0));
        setResizable(false);

        jLabel2.setText("Referências");
        jLabel2.setToolTipText("Referência relacionada a esse colaborador.");

        jLabel4.setText("Nome");
        jLabel4.setToolTipText("Nome do colaborador.");

        // new ImageIcon throws on the null URL that getResource returns for a missing resource, so
        // every icon path used here must exist on the classpath or the window cannot be built.
        jButtonEnviar.setIcon(new ImageIcon(getClass().getResource("/asset/userAdd.png"))); // NOI18N
        jButtonEnviar.setMnemonic('e');
        jButtonEnviar.setText("Inserir");
        jButtonEnviar.setToolTipText("Enviar os campos preenchidos acima a uma lista de equipamentos.");
        // Keeps the button from becoming the root pane's default button, so pressing Enter in a
        // field does not start a send.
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
        jButtonReceber.setToolTipText("Recebe os colaboradores cadastrados nos equipamentos.");
        jButtonReceber.setIconTextGap(6);
        jButtonReceber.setMargin(new Insets(2, 11, 2, 11));
        jButtonReceber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonReceberActionPerformed(evt);
            }
        });

        jTextFieldNome.setToolTipText("Nome do colaborador.");

        jLabel5.setText("PIS");
        jLabel5.setToolTipText("Número do PIS do colaborador, deve conter 12 dígitos.");

        jCheckBoxVerificaDigital.setText("Verifica Digital");
        jCheckBoxVerificaDigital.setToolTipText("Informa se o equipamento deve verificar ou não as biometrias deste usuário.");

        // The model is installed here, before defineTableRenderers reads the table's column model
        // in the constructor.
        jTableUsuarios.setModel(tableModel);
        jTableUsuarios.setToolTipText("Clique em Receber ou abra o banco de usuários para popular esta tabela.");
        // Single selection matters because jTableUsuariosMouseClicked reads only getSelectedRow;
        // the per-user isSelected flag used by the bulk actions is separate from this table
        // selection.
        jTableUsuarios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, the view columns stay in model order, so the positions used in
        // defineTableRenderers always address the intended columns.
        jTableUsuarios.getTableHeader().setReorderingAllowed(false);
        // A click and the pointer leaving the table both go to jTableUsuariosMouseClicked.
        jTableUsuarios.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jTableUsuariosMouseClicked(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                jTableUsuariosMouseExited(evt);
            }
        });
        jScrollPane1.setViewportView(jTableUsuarios);

        jButtonExcluir.setIcon(new ImageIcon(getClass().getResource("/asset/userDelete.png"))); // NOI18N
        jButtonExcluir.setMnemonic('x');
        jButtonExcluir.setText("Excluir Selec.");
        jButtonExcluir.setToolTipText("Excluir os colaboradores selecionados na tabela acima.");
        jButtonExcluir.setIconTextGap(6);
        jButtonExcluir.setMargin(new Insets(2, 11, 2, 11));
        jButtonExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExcluirActionPerformed(evt);
            }
        });

        botaoAdicionarRef.setForeground(new Color(240, 240, 240));
        botaoAdicionarRef.setIcon(new ImageIcon(getClass().getResource("/asset/add.png"))); // NOI18N
        botaoAdicionarRef.setToolTipText("Adiciona novos campos de referência.");
        botaoAdicionarRef.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                botaoAdicionarRefActionPerformed(evt);
            }
        });

        campoReferencia1.setToolTipText("Referência relacionada a esse colaborador.");

        campoReferencia2.setToolTipText("Referência relacionada a esse colaborador.");

        campoReferencia3.setToolTipText("Referência relacionada a esse colaborador.");

        campoReferencia4.setToolTipText("Referência relacionada a esse colaborador.");

        campoReferencia5.setToolTipText("Referência relacionada a esse colaborador.");

        botaoRemoverRef.setForeground(new Color(240, 240, 240));
        botaoRemoverRef.setIcon(new ImageIcon(getClass().getResource("/asset/remove.png"))); // NOI18N
        botaoRemoverRef.setToolTipText("Remove este campo de referência.");
        botaoRemoverRef.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                botaoRemoverRefActionPerformed(evt);
            }
        });

        botaoRemoverRef2.setForeground(new Color(240, 240, 240));
        botaoRemoverRef2.setIcon(new ImageIcon(getClass().getResource("/asset/remove.png"))); // NOI18N
        botaoRemoverRef2.setToolTipText("Remove este campo de referência.");
        botaoRemoverRef2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                botaoRemoverRef2ActionPerformed(evt);
            }
        });

        botaoRemoverRef3.setForeground(new Color(240, 240, 240));
        botaoRemoverRef3.setIcon(new ImageIcon(getClass().getResource("/asset/remove.png"))); // NOI18N
        botaoRemoverRef3.setToolTipText("Remove este campo de referência.");
        botaoRemoverRef3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                botaoRemoverRef3ActionPerformed(evt);
            }
        });

        botaoRemoverRef4.setForeground(new Color(240, 240, 240));
        botaoRemoverRef4.setIcon(new ImageIcon(getClass().getResource("/asset/remove.png"))); // NOI18N
        botaoRemoverRef4.setToolTipText("Remove este campo de referência.");
        botaoRemoverRef4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                botaoRemoverRef4ActionPerformed(evt);
            }
        });

        jButtonEnviarSelecionados.setIcon(new ImageIcon(getClass().getResource("/asset/send.png"))); // NOI18N
        jButtonEnviarSelecionados.setMnemonic('n');
        jButtonEnviarSelecionados.setText("Enviar Selec.");
        jButtonEnviarSelecionados.setToolTipText("Envia os colaboradores selecionados na tabela acima a uma lista de equipamentos.");
        jButtonEnviarSelecionados.setDefaultCapable(false);
        jButtonEnviarSelecionados.setIconTextGap(6);
        jButtonEnviarSelecionados.setMargin(new Insets(2, 11, 2, 11));
        jButtonEnviarSelecionados.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEnviarSelecionadosActionPerformed(evt);
            }
        });
        
        try {
            // The mask holds twelve digit places with dots and a dash; checkPIS removes those
            // separators before validating. If the mask could not be parsed, only a trace would be
            // printed and the field would stay unformatted.
            jTextFieldPIS.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("####.#####.##-#")));
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }
        jTextFieldPIS.setToolTipText("Número do PIS do colaborador, deve conter 12 dígitos.");

        jCheckBoxSelecionarTodos.setText("Selecionar Todos");
        jCheckBoxSelecionarTodos.setToolTipText("Seleciona todos os colaboradores contidos na tabela acima.");
        jCheckBoxSelecionarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxSelecionarTodosActionPerformed(evt);
            }
        });

        jButtonCancelar.setIcon(new ImageIcon(getClass().getResource("/asset/cancel.png"))); // NOI18N
        jButtonCancelar.setMnemonic('c');
        jButtonCancelar.setText("Cancelar");
        jButtonCancelar.setToolTipText("Cancela a edição do colaborador selecionado na tabela.");
        jButtonCancelar.setIconTextGap(6);
        jButtonCancelar.setMargin(new Insets(2, 11, 2, 11));
        
        // Cancel's enabled property follows the negation of the PIS field's editable property, so
        // Cancel is enabled exactly while the PIS field is read-only. jTableUsuariosMouseClicked
        // clears that flag, and send and jButtonCancelarActionPerformed set it again.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, 
                                                                                                        jTextFieldPIS, 
                                                                                                        ELProperty.create("${!editable}"), 
                                                                                                        jButtonCancelar, 
                                                                                                        BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jButtonCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelarActionPerformed(evt);
            }
        });

        jLabel1.setText("Colaboradores:");
        jLabel1.setToolTipText("Quantidade de usuários contidos na tabela acima.");

        // Both counters read zero until refreshUserCounter first runs.
        jLabelUsuarios.setText("0");
        jLabelUsuarios.setToolTipText("Quantidade de usuários contidos na tabela acima.");

        jLabel6.setText("Selecionados:");
        jLabel6.setToolTipText("Quantidade de usuários selecionados na tabela acima.");

        jLabelSelecionados.setText("0");
        jLabelSelecionados.setToolTipText("Quantidade de usuários selecionados na tabela acima.");

        jButtonBanco.setIcon(new ImageIcon(getClass().getResource("/asset/dataBaseFill.png"))); // NOI18N
        jButtonBanco.setMnemonic('b');
        jButtonBanco.setToolTipText("Acesso ao banco de colaboradores.");
        jButtonBanco.setMargin(new Insets(4, 14, 4, 14));
        jButtonBanco.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBancoActionPerformed(evt);
            }
        });

        jToggleButtonFiltrar.setIcon(new ImageIcon(getClass().getResource("/asset/filtro.png"))); // NOI18N
        jToggleButtonFiltrar.setMnemonic('f');
        jToggleButtonFiltrar.setText("Filtrar");
        jToggleButtonFiltrar.setToolTipText("Exibe opções para busca de colaboradores presentes na tabela acima.");
        jToggleButtonFiltrar.setIconTextGap(6);
        jToggleButtonFiltrar.setMargin(new Insets(2, 11, 2, 11));
        jToggleButtonFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonFiltrarActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel3.setForeground(new Color(0, 70, 213));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Cadastro");

        jLabel7.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel7.setForeground(new Color(0, 70, 213));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("Lista de Colaboradores");
        jLabel7.setToolTipText("Clique em Receber ou abra o banco de usuários para popular esta tabela.");

        jMenuOpcoes.setMnemonic('o');
        jMenuOpcoes.setText("Opções");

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
        jMenuOpcoes.add(jMenuItemLog);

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
        jMenuOpcoes.add(jMenuItemSair);

        jMenuBar1.add(jMenuOpcoes);

        jMenuFerramentas.setText("Ferramentas");
        jMenuFerramentas.setToolTipText("Ferramentas disponíveis à manutenção de colaboradores.");

        jMenuItemSalvar.setIcon(new ImageIcon(getClass().getResource("/asset/userDataBaseAdd.png"))); // NOI18N
        jMenuItemSalvar.setText("Salvar selecionados");
        jMenuItemSalvar.setToolTipText("Sincroniza com o banco os colaboradores selecionados na lista.");
        jMenuItemSalvar.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSalvarActionPerformed(evt);
            }
        });
        jMenuFerramentas.add(jMenuItemSalvar);

        jMenuItemExportarLista.setIcon(new ImageIcon(getClass().getResource("/asset/exportar.png"))); // NOI18N
        jMenuItemExportarLista.setMnemonic('a');
        jMenuItemExportarLista.setText("Exportar selecionados");
        jMenuItemExportarLista.setToolTipText("Exporta os dados dos colaboradores selecionados para um arquivo texto.");
        jMenuItemExportarLista.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemExportarLista.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemExportarListaActionPerformed(evt);
            }
        });
        jMenuFerramentas.add(jMenuItemExportarLista);

        jMenuItemImportarLista.setIcon(new ImageIcon(getClass().getResource("/asset/importar.png"))); // NOI18N
        jMenuItemImportarLista.setMnemonic('i');
        jMenuItemImportarLista.setText("Importar lista");
        jMenuItemImportarLista.setToolTipText("Importa uma lista de colaboradores proveniente de um arquivo texto externo.");
        jMenuItemImportarLista.setMargin(new Insets(2, 0, 2, 2));
        jMenuItemImportarLista.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemImportarListaActionPerformed(evt);
            }
        });
        jMenuFerramentas.add(jMenuItemImportarLista);

        jMenuBar1.add(jMenuFerramentas);

        setJMenuBar(jMenuBar1);

        // GroupLayout requires every component in both the horizontal and the vertical group;
        // leaving a component out of one of them makes layout fail.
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
                            .addComponent(jSeparator2))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabelUsuarios, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel6)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabelSelecionados, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButtonCancelar)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jButtonEnviar, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel3)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jSeparator1))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(10, 10, 10)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jCheckBoxSelecionarTodos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addComponent(jToggleButtonFiltrar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jButtonExcluir)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jButtonReceber, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jButtonEnviarSelecionados))
                                .addComponent(jScrollPane1)
                                .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                            .addGap(29, 29, 29)
                                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabel5, Alignment.TRAILING)
                                                .addComponent(jLabel4))
                                            .addPreferredGap(ComponentPlacement.UNRELATED)
                                            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                                .addGroup(layout.createSequentialGroup()
                                                    .addComponent(jTextFieldPIS, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(jCheckBoxVerificaDigital))
                                                .addComponent(jTextFieldNome, GroupLayout.PREFERRED_SIZE, 487, GroupLayout.PREFERRED_SIZE))
                                            .addGap(6, 6, 6)
                                            .addComponent(jButtonBanco, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                            .addComponent(jLabel2)
                                            .addPreferredGap(ComponentPlacement.UNRELATED)
                                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                                .addComponent(campoReferencia3, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(campoReferencia2, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(campoReferencia4, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(campoReferencia5, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(campoReferencia1, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(botaoRemoverRef, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(botaoRemoverRef4, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(botaoRemoverRef3, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(botaoRemoverRef2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(botaoAdicionarRef, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))))
                                .addGap(4, 4, 4))))
                    .addContainerGap())
        );
        
        // Components in a linked group all take the largest preferred width among them, so the six
        // action buttons line up at one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonCancelar, jButtonEnviar, jButtonEnviarSelecionados, jButtonExcluir, jButtonReceber, jToggleButtonFiltrar});
        
        // The add button and the four remove buttons share one width, so the icons stay in one
        // column as remove buttons are shown and hidden.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {botaoAdicionarRef, botaoRemoverRef, botaoRemoverRef2, botaoRemoverRef3, botaoRemoverRef4});
        
        // Reference fields 2 to 5 share one width; field 1 is linked to the PIS field instead.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {campoReferencia2, campoReferencia3, campoReferencia4, campoReferencia5});
        
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabelSelecionados, jLabelUsuarios});
        
        // Field 1 takes the PIS field's width, so all reference fields can line up under it.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {campoReferencia1, jTextFieldPIS});
        
        // The reference rows are stacked with zero-minimum buttons beside them, so hidden rows
        // take no height and pack can shrink the window.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jButtonEnviarSelecionados)
                        .addComponent(jButtonReceber)
                        .addComponent(jCheckBoxSelecionarTodos)
                        .addComponent(jButtonExcluir)
                        .addComponent(jToggleButtonFiltrar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(jTextFieldNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGap(6, 6, 6)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jTextFieldPIS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel5)
                                .addComponent(jCheckBoxVerificaDigital, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(botaoAdicionarRef, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                                .addGroup(Alignment.LEADING, layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(campoReferencia1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel2)))
                            .addGap(6, 6, 6)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(botaoRemoverRef, 0, 0, Short.MAX_VALUE)
                                .addComponent(campoReferencia2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(botaoRemoverRef2, 0, 0, Short.MAX_VALUE)
                                .addComponent(campoReferencia3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(botaoRemoverRef3, 0, 0, Short.MAX_VALUE)
                                .addComponent(campoReferencia4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(botaoRemoverRef4, 0, 0, Short.MAX_VALUE)
                                .addComponent(campoReferencia5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addComponent(jButtonBanco, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(jLabelUsuarios)
                        .addComponent(jLabel6)
                        .addComponent(jLabelSelecionados)
                        .addComponent(jButtonEnviar)
                        .addComponent(jButtonCancelar))
                    .addContainerGap())
        );
        
        // The database button matches the name field's height, and the Verifica Digital checkbox
        // matches the PIS field's height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jButtonBanco, jTextFieldNome});
        
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jCheckBoxVerificaDigital, jTextFieldPIS});
        
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jButtonCancelar, jButtonEnviar, jButtonEnviarSelecionados, jButtonExcluir, jButtonReceber, jCheckBoxSelecionarTodos, jToggleButtonFiltrar});
        
        // The binding starts here, after all components exist; Cancel takes its initial state now,
        // and because the PIS field starts editable, Cancel starts disabled.
        bindingGroup.bind();
        
        // Sizes the frame to the layout; the reference handlers call pack again so the window
        // grows and shrinks as fields appear and disappear.
        pack();
    }
    
    //Método responsável por preparar os equipamentos para o envio de colaboradores.
    private void jButtonEnviarActionPerformed(ActionEvent evt) {
        // The checks run in the order name, PIS, first reference, and the first one that fails
        // shows its own alert and ends the handler. Only when all three pass is a new chooser
        // assigned to gse and shown; the sending is done later in send(), which that chooser
        // calls.
        if(jTextFieldNome.getText().length() > 0) {
            // checkPIS receives the masked text with its dots and dash still in place.
            if(checkPIS(jTextFieldPIS.getText())) {
                if(campoReferencia1.getText().length() > 0) {
                    gl.addLog(17);
                    gse = new GUISelecionarEquipamento(m,this,1);
                    gse.setVisible(true);
                }
                else {
                    GUIAlerta ga = new GUIAlerta(this,true,1,4);
                    ga.setVisible(true);
                }
            }
            else {
                GUIAlerta ga = new GUIAlerta(this,true,1,2);
                ga.setVisible(true);
            }
        }
        else {
            GUIAlerta ga = new GUIAlerta(this,true,1,3);
            ga.setVisible(true);
        }
    }
    
    /*
     *  Método que pertence ao objeto GUISelecionarEquipamento e é chamado pelo mesmo.
     *  Ele envia ao ou aos equipamentos o usuário especificado.
     */
    public void send() {
        // success starts true and turns false on any nonzero status or exception from a device. It
        // chooses only the final alert; the database sync below runs either way.
        boolean success = true;
        User u = null;
        
        // Without a loaded row a new User is built; otherwise the loaded User is changed in place,
        // so the edits land on the same object held in tableModel's list.
        if(selectedUser == null) {
            u = new User();
        }
        else {
            u = selectedUser;
        }
        
        // Making the PIS field editable again ends edit mode, and through the binding it also
        // disables Cancel.
        jTextFieldPIS.setEditable(true);
        u.setPis(jTextFieldPIS.getText());
        u.setName(jTextFieldNome.getText());
        u.setVerify(jCheckBoxVerificaDigital.isSelected());
        // References are cleared first so fields hidden or emptied since loading leave no old
        // values behind. Each optional field is written to its own slot only when visible and
        // non-empty, so an empty middle field leaves its slot unset instead of shifting later
        // values down.
        u.clearReferences();
        u.setReference(0,campoReferencia1.getText());
        if((campoReferencia2.isVisible()) && (campoReferencia2.getText().length() > 0)) {
            u.setReference(1,campoReferencia2.getText());
        }
        if((campoReferencia3.isVisible()) && (campoReferencia3.getText().length() > 0)) {
            u.setReference(2,campoReferencia3.getText());
        }
        if((campoReferencia4.isVisible()) && (campoReferencia4.getText().length() > 0)) {
            u.setReference(3,campoReferencia4.getText());
        }
        if((campoReferencia5.isVisible()) && (campoReferencia5.getText().length() > 0)) {
            u.setReference(4,campoReferencia5.getText());
        }
        
        // The maximum is 100 times the number of checked devices in m's table, for example 300 for
        // three devices; progress below advances by one for each device whose calls finish without
        // an exception.
        gse.setProgressTextType(1);
        gse.setMaximumProgress(m.getTableModel().getSelectedComCount()*100);
        int progress = 0;
        
        // Goes through every device in m's table in order and contacts only those with
        // isComSelected set.
        for(DBHost dbh : m.getTableModel().getData()) {
            if(dbh.isComSelected()) {
                try {
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15,dbh);
                    String receivedData = "";
                    
                    gl.addLog("Enviando 1 colaborador...",true);
                    
                    // A user that already carries a host is altered on the device equal to that
                    // host and inserted on every other device; a user with no host is inserted
                    // everywhere. For example, a user read from device A and sent to A and B is
                    // altered on A and inserted on B.
                    if(u.getHost() != null) {
                        
                        if(u.getHost().equals(dbh.getHost())) {
                           receivedData = op.alterarUsuarios(dbh.getHost().getConnection(),u);
                        }
                        else {
                            receivedData = op.inserirUsuarios(dbh.getHost().getConnection(),u);
                        }
                    }
                    else {
                        receivedData = op.inserirUsuarios(dbh.getHost().getConnection(),u);
                    }
                    
                    // With a zero status the reply text is parsed as an integer and stored as this
                    // device's result; any other status is stored as the result and marks the run
                    // as failed. A non-numeric reply makes Integer.valueOf throw, which the catch
                    // below handles.
                    if(op.getStatus() == 0) {
                        u.addOpResult(dbh.getHost(), Integer.valueOf(receivedData));
                    }
                    else {
                        u.addOpResult(dbh.getHost(), op.getStatus());
                        success = false;
                    }
                    gse.setProgress(++progress);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    success = false;
                }
            }
        }
        
        // Results are paired by position: the i-th host from getHostResults goes with
        // getResultLog(i), so both must come from the same addOpResult calls.
        String opLog = "Resultados para "+u.getPis()+" - "+u.getName();
        int i = 0;
        
        for(Host h : u.getHostResults()) {
            opLog = opLog + "<br><font color=black> - Equipamento "+h.toString()+" : "+u.getResultLog(i++);
        }
        
        gl.addLog(opLog,true);
        // Results are cleared after logging so the next operation on this User starts with an
        // empty result list.
        u.clearOpResults();
        gl.addLog("Sincronizando o banco de dados de colaboradores...",true);
        
        // A new Hibernate session is opened for this sync and closed in finally. If the lookup or
        // the save throws, the exception leaves send() before the alert, resetUserFields and
        // gse.dispose run.
        Session session = HibernateUtil.getSessionFactory().openSession();
        DBUserDAO dbud = new DBUserDAO(session);
        
        try {
            // An id of 0 marks a user with no database row yet. Such a user is looked up by PIS
            // alone, through a throwaway User converted by Util.buildUser. If a row exists, its
            // id, idKey and notes are copied over so that saveOrUpdate updates that row instead of
            // adding a second one.
            if(u.getId() == 0) {
                User aux = new User();
                aux.setPis(u.getPis());
                List<DBUser> dbuserList = new DBUserDAO(session).find(Util.buildUser(aux));
            
                if((dbuserList != null) && (dbuserList.size() > 0)) {
                    u.setId(dbuserList.get(0).getId());
                    u.setIdKey(dbuserList.get(0).getIdKey());
                    u.setNotes(dbuserList.get(0).getNotes());
                }
            }
        
            dbud.saveOrUpdate(Util.buildUser(u));
        }
        finally {
            session.close();
        }
        gl.addSuccess("Banco de dados de colaboradores sincronizado com sucesso!");
        
        // Which alert appears depends only on success, so a run where the devices succeeded but
        // some were skipped by an exception still reports failure.
        if(success) {
            GUIAlerta ga = new GUIAlerta(this,true,2,0);
            ga.setVisible(true);
        }
        else {
            GUIAlerta ga = new GUIAlerta(this,true,1,0);
            ga.setVisible(true);
        }
        
        // The form is cleared after every completed send, whether it succeeded or not, and gse is
        // disposed last because it shows progress up to this point.
        resetUserFields();
        
        gse.dispose();
    }
    
    /*
     *  Método auxiliar que devolve todos os campos de informação à colaboradores aos seus valores default.
     */
    private void resetUserFields() {
        // Returns the form to insert mode: no loaded user, a count of zero, only field 1 visible,
        // no remove button, add enabled and the main button labelled Inserir. It leaves the PIS
        // field's editable flag as it finds it.
        selectedUser = null;
        visibleReferences = 0;
        jTextFieldPIS.setText("");
        jTextFieldNome.setText("");
        jCheckBoxVerificaDigital.setSelected(false);
        campoReferencia1.setText("");
        campoReferencia2.setText("");
        campoReferencia2.setVisible(false);
        botaoRemoverRef.setVisible(false);
        campoReferencia3.setText("");
        campoReferencia3.setVisible(false);
        botaoRemoverRef2.setVisible(false);
        campoReferencia4.setText("");
        campoReferencia4.setVisible(false);
        botaoRemoverRef3.setVisible(false);
        campoReferencia5.setText("");
        campoReferencia5.setVisible(false);
        botaoRemoverRef4.setVisible(false);
        botaoAdicionarRef.setEnabled(true);
        jButtonEnviar.setIcon(new ImageIcon(getClass().getResource("/asset/userAdd.png")));
        jButtonEnviar.setText("Inserir");
        // pack shrinks the frame back to the layout with the extra fields hidden.
        pack();
    }

    //Método responsável por já preparar os equipamentos para recepção de colaboradores.
    private void jButtonReceberActionPerformed(ActionEvent evt) {
        // Only logs and opens the chooser; the devices are read in receive(), which that chooser
        // calls.
        gl.addLog(12);
        gse = new GUISelecionarEquipamento(m,this,0);
        gse.setVisible(true);
    }
    
    /*  
     *  Método que pertence ao objeto GUISelecionarEquipamento e é chamado pelo mesmo.
     *  Ele possibilita o recebimento dos colaboradores gravados nos equipamentos selecionados.
     */
    public void receive() {
        // Users from all checked devices are merged into receivedUserList, which replaces the
        // table data at the end. Devices that fail are gathered in hostFails for the final alert
        // and log.
        ArrayList<User> receivedUserList = new ArrayList<User>();
        ArrayList<User> receivedUserListAux = null;
        ArrayList<DBHost> hostFails = new ArrayList<DBHost>();
        
        // setData(null) is applied before any device is contacted, and at the end setData receives
        // receivedUserList even when it is empty, so rows shown before the receive are not kept.
        tableModel.setData(null);
        this.gse.setProgressTextType(0);
        this.gse.setMaximumProgress(m.getTableModel().getSelectedComCount()*100);
        int progress = 0;
        
        for(DBHost dbh : m.getTableModel().getData()) {
            if(dbh.isComSelected()) {
                String receivedData = "";
                try {
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15,dbh);
                    // The first call asks the device for its user count, and that count decides
                    // whether the full read happens.
                    receivedData = op.receberQtdUsuarios(dbh.getHost().getConnection());
                    if(op.getStatus() == 0) {
                        int usersSize = Integer.valueOf(receivedData);
                        // A zero count is logged as a success. The alert appears only when fewer
                        // than two devices are checked, so a read over many devices is not
                        // interrupted by one alert per empty device.
                        if(usersSize == 0) {
                            gl.addSuccess("Não existem colaboradores cadastrados neste equipamento!");
                            if(m.getTableModel().getSelectedComCount() < 2) {
                                GUIAlerta ga = new GUIAlerta(this,true,0,9);
                                ga.setVisible(true);
                            }
                            receivedData = "";
                        }
                        else {
                            if(usersSize == 1) {
                                gl.addLog("Recebendo "+usersSize+" colaborador...",true);
                            }
                            else {
                                gl.addLog("Recebendo "+usersSize+" colaboradores...",true);
                            }
                            
                            // The chooser's progress bar is passed to op so receberUsuarios can
                            // update it during a long read.
                            op.setProgressBar(this.gse.getProgressBar());
                            // Reads users from index 0 up to usersSize; a nonzero status after the
                            // read discards that whole batch and records the device as failed.
                            receivedUserListAux = op.receberUsuarios(dbh.getHost().getConnection(), 0, usersSize);

                            if(op.getStatus() != 0) {
                                hostFails.add(dbh);
                            }
                            else {
                                receivedUserList.addAll(receivedUserListAux);
                            }
                        }
                    }
                    else {
                        // A status of 21 is handled like an empty device, not a failure; any other
                        // nonzero status is logged through Utils.generateErrorMessage and counts
                        // as a failure.
                        if(op.getStatus() == 21) {
                            gl.addSuccess("Não existem colaboradores cadastrados!");
                            if(m.getTableModel().getSelectedComCount() < 2) {
                                GUIAlerta ga = new GUIAlerta(this,true,0,9);
                                ga.setVisible(true);
                            }
                        }
                        else {
                            gl.addFail(Utils.generateErrorMessage(op.getStatus(), false));
                            hostFails.add(dbh);
                        }
                    }
                }
                catch(Exception ex) {
                    // Any exception, including a non-numeric count rejected by Integer.valueOf,
                    // marks the device as failed.
                    ex.printStackTrace();
                    hostFails.add(dbh);
                }
                // Progress advances once per checked device, whether it succeeded, failed or
                // threw.
                this.gse.setProgress(++progress);
            }
        }
        
        // With no failures, the success alert appears only if at least one user arrived, so a run
        // where every device was empty shows only the per-device alerts above.
        if(hostFails.size() == 0) {
            if(receivedUserList.size() > 0) {
                GUIAlerta ga = new GUIAlerta(this,true,2,0);
                ga.setVisible(true);
                gl.addSuccess("Colaboradores recebidos com sucesso!");
            }
        }
        else {
            GUIAlerta ga = new GUIAlerta(this,true,1,0);
            ga.setVisible(true);
            gl.addDefaultFail();
            String failLog = "";
            // Failed device names are joined with <br> separators into one entry for addHostFail.
            for(DBHost dbh : hostFails) {
                if(dbh.isComSelected()) {
                    failLog = failLog + dbh.toString()+"<br>";
                }
            }
            gl.addHostFail(failLog);
        }
        
        this.gse.dispose();
        // The merged list becomes the table data after gse is disposed, and refreshUserCounter
        // then updates both labels.
        tableModel.setData(receivedUserList);
        refreshUserCounter();
    }
    
    /*
     * 	Método para validação do NIT, desconsiderando o primeiro caractere informado.
     * 	Caso a validação encontre uma inconsistência, o método devolve false.
     */
    private boolean checkPIS(String pis) {
        
        // Example: the masked text 1234.56789.01-2 becomes 123456789012 once the dots and dash are
        // removed, then 23456789012 once the first character is dropped, and that eleven-digit
        // string goes to NITValidator. A string left empty after the separators are removed makes
        // substring throw before the try, so that exception reaches the caller.
        String nit = pis.replace(".", "");
        nit = nit.replace("-", "");
        
        nit = nit.substring(1,nit.length());
        
        NITValidator validator = new NITValidator();
        
        try {
            // Any exception from assertValid, such as a bad check digit or a wrong length, is
            // printed and turned into false.
            validator.assertValid(nit);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Returns the model itself, so changes made through it show up in this window's table.
     */
    public UserTableModel getTableModel() {
        return this.tableModel;
    }
    
    
    /*
     *  Método que pertence ao objeto GUISelecionarEquipamento e é chamado pelo mesmo.
     *  Ele possibilita a remoção dos colaboradores selecionados na tabela da tela
     *  em relação aos equipamentos selecionados no objeto GUISelecionarEquipamento.
     */
    public void remove() {
        
        // Devices come only from userRemoveHostList, built by jButtonExcluirActionPerformed, and
        // of those only the ones checked in the chooser are contacted. On an empty table nothing
        // is deleted, but the summary and alert below still run.
        if(tableModel.getData().size() > 0) {
            //Lista de usuários à serem removidos
            ArrayList<User> userRemoveList = new ArrayList<User>();
            
            //Lista de usuários para nova tentativa de remoção
            ArrayList<User> retryBuffer = new ArrayList<User>();
            
            // The maximum is a fixed 100 here, whereas send and receive scale it by the number of
            // checked devices; op moves the bar during each deletion.
            gse.setProgressTextType(1);
            gse.setMaximumProgress(100);
            for(DBHost dbh : userRemoveHostList) {

                if(dbh.isComSelected()) {

                    // The same list objects are reused for every device. Each batch holds only the
                    // selected users whose recorded device equals the current one, and the retry
                    // buffer only this device's users.
                    userRemoveList.clear();
                    retryBuffer.clear();
                    
                    for(User u : tableModel.getData()) {

                        if(u.isSelected() && (u.getHost() != null) && u.getHost().equals(dbh.getHost())) {

                            userRemoveList.add(u);
                        }
                    }
                    
                    try {
                        op = OperacoesBase.getOperacoes(dbh.getHost());
                        gl.addLog(15,dbh);
                        // The progress bar is handed to op before the batch deletion so it can
                        // report progress while deleting.
                        op.setProgressBar(gse.getProgressBar());
                        
                        if(userRemoveList.size() == 1) {
                            gl.addLog("Removendo "+userRemoveList.size()+" colaborador...",true);
                        }
                        else {
                            gl.addLog("Removendo "+userRemoveList.size()+" colaboradores...",true);
                        }
                        
                        // excluirUsuarios records results on the User objects of the batch, and
                        // the retry check below reads each user's first result.
                        op.excluirUsuarios(dbh.getHost().getConnection(), userRemoveList);
                        
                        //Usuários com erro 41 ou 50 são adicionados à lista de retentativa.
                        for(User u : userRemoveList) {
                            if((u.getResultErrNumber(0) == 41) || (u.getResultErrNumber(0) == 50)) {
                                // Clearing before the retry leaves only the retry's outcome on the
                                // user, so a user that fails twice shows one result, not two.
                                u.clearOpResults();
                                retryBuffer.add(u);
                            }
                        }

                        //Retenta a exclusão do buffer
                        if(retryBuffer.size() > 0) {
                            // Only one retry is made, and whatever it records is the final result
                            // for these users.
                            op.excluirUsuarios(dbh.getHost().getConnection(),retryBuffer);
                        }

                    }
                    catch (Exception ex) {
                        // On an exception every user in this device's batch gets a result of -1,
                        // which the summary below counts as a failure because it is nonzero.
                        ex.printStackTrace();
                        
                        //Retorna com erro a remoção de um usuário.
                        for(User u : userRemoveList) {
                            u.addOpResult(dbh.getHost(), -1);
                        }
                    }
                }
            }
        }

        // The summary pass covers every table row, not only the batches, and reads each user's
        // results by position, in step with getHostResults.
        String failSummary = "";
        
        for(User u : tableModel.getData()) {
            if((u.getHostResults() != null) && (u.getHostResults().size() > 0)) {
                String failLog = "Resultados para "+u.getPis()+" - "+u.getName();
                int i = 0;
                for(Host h : u.getHostResults()) {

                    // Detail lines are written only for hosts whose getComType is 0; failures are
                    // summarised for hosts of every type.
                    if(h.getComType() == 0) {
                        failLog = failLog + "<br><font color=black> - Equipamento "+h.toString()+" : "+u.getResultLog(i);
                    }
                    
                    // A nonzero result unselects the user, which also keeps it in
                    // usersNotFilteredList, because the removal below only takes users that are
                    // still selected.
                    if(u.getResultErrNumber(i) != 0) {
                        u.setSelected(false);
                        failSummary = failSummary +"<br><font color=red> "+u.getPis()+" - "+u.getName()+" em "+h.toString()+" : "+u.getResultLog(i);
                    }

                    //Se o usuário continua selecionado e está na lista sem filtragem, ele é retirado desta lista
                    if(u.isSelected() && (usersNotFilteredList != null) && usersNotFilteredList.contains(u)) {
                        usersNotFilteredList.remove(u);
                    }
                    i++;
                }
                
                gl.addLog(failLog,false);
                // Results are cleared once logged so a later action on the same users starts with
                // empty result lists.
                u.clearOpResults();
            }
        }
        
        // Any entry in the summary switches to the failure alert, even if most users were deleted.
        if(failSummary.length() > 0) {
            gl.addFail("Resumo dos colaboradores sem sucesso: "+failSummary);
            GUIAlerta ga = new GUIAlerta(this,true,1,0);
            ga.setVisible(true);
        }
        else {
            gl.addSuccess("Todos os colaboradores selecionados foram excluídos dos seus respectivos equipamentos com sucesso!");
            GUIAlerta ga = new GUIAlerta(this,true,2,0);
            ga.setVisible(true);
        }
        
        gse.dispose();
    }
    
    //Método auxiliar que agrega os Hosts relativos aos usuários selecionados através do tableModel
    private void jButtonExcluirActionPerformed(ActionEvent evt) {
        
        // The first pass only checks that some selected user carries a device; selected users
        // without a host take no part in deletion.
        boolean haveSelection = false;
        //Para cada usuário da tabela...
        for(User u : tableModel.getData()) {
            //Verifica se o usuário está selecionado e se seu host é diferente de nulo
            if(u.isSelected() && (u.getHost() != null)) {
                haveSelection = true;
            }
        }
        
        if(haveSelection) {
        
            // The list is rebuilt on each click, and each DBHost is added once even when several
            // users share it. Example: three selected users on devices A, A and B give [A, B],
            // because the second A matches a device already in the list and is skipped.
            userRemoveHostList = new ArrayList<DBHost>();
            //Para cada usuário da tabela...
            for(User u : tableModel.getData()) {
                //Verifica se o usuário está selecionado e se seu host é diferente de nulo
                if(u.isSelected() && (u.getHost() != null)) {
                    //Para cada DBHost no tableModel de equipamentos...
                    for(DBHost dbh : (m.getTableModel().getData())) {
                        //Verifica se o host do usuário e o host do DBHost são equivalentes e se a lista de hosts já não contém este host.
                        if(dbh.getHost().equals(u.getHost()) && !userRemoveHostList.contains(dbh)) {
                            userRemoveHostList.add(dbh);
                            //Quebra o laço para partir ao próximo usuário
                            break;
                        }
                    }
                }
            }

            // If no selected user's device is in m's table, the list stays empty and neither a
            // chooser nor an alert is shown.
            if(!userRemoveHostList.isEmpty()) {
                gl.addLog(13);
                gse = new GUISelecionarEquipamento(m,this,2);
                gse.setVisible(true);
            }
        }
        else {
            GUIAlerta ga = new GUIAlerta(this,true,0,1);
            ga.setVisible(true);
        }
        
        // removeRow, the counter refresh and the renderer reset run on every click, whether the
        // chooser or the alert was shown.
        tableModel.removeRow();
        refreshUserCounter();
        // defineTableRenderers installs a new sorter, so any sort order is cleared here.
        defineTableRenderers();
    }

    // Método responsável por expandir a área para inclusão de uma nova referência.
    private void botaoAdicionarRefActionPerformed(ActionEvent evt) {
        // visibleReferences counts the fields shown beyond the first, so it runs from 0 to 4. Each
        // click shows the first hidden field among 2 to 5 and moves the single visible remove
        // button next to it. Example: starting from 0, three clicks show fields 2, 3 and 4, leave
        // only botaoRemoverRef3 visible and set the count to 3; a fourth click shows field 5 and
        // disables this button.
        visibleReferences++;
        if(!campoReferencia2.isVisible()) {
            campoReferencia2.setVisible(true);
            botaoRemoverRef.setVisible(true);
            
            // The size set here is replaced by the pack call at the end, which sizes the frame to
            // the layout.
            setSize(480,campoReferencia1.getY()+120);
        }
        else {
            if(!campoReferencia3.isVisible()) {
                botaoRemoverRef.setVisible(false);
                campoReferencia3.setVisible(true);
                setSize(480,campoReferencia3.getY()+120);
                botaoRemoverRef2.setVisible(true);
            }
            else {
                if(!campoReferencia4.isVisible()) {
                    botaoRemoverRef2.setVisible(false);
                    campoReferencia4.setVisible(true);
                    setSize(480,campoReferencia4.getY()+120);
                    botaoRemoverRef3.setVisible(true);
                }
                else {
                    if(!campoReferencia5.isVisible()) {
                        botaoRemoverRef3.setVisible(false);
                        campoReferencia5.setVisible(true);
                        setSize(480,campoReferencia5.getY()+120);
                        botaoRemoverRef4.setVisible(true);
                    }
                }
            }
        }
        
        if(visibleReferences > 3) {
            botaoAdicionarRef.setEnabled(false);
        }
        else {
            botaoAdicionarRef.setEnabled(true);
        }
        pack();
    }
    
    //Método responsável por reduzir a área de informação sobre references exibidas de volta ao seu tamanho inicial.
    private void botaoRemoverRefActionPerformed(ActionEvent evt) {
        // Reachable only while field 2 is the last visible field, since this button is hidden
        // otherwise. The field's text stays but send ignores hidden fields, and the next add shows
        // the field again with that text.
        botaoAdicionarRef.setEnabled(true);
        campoReferencia2.setVisible(false);
        botaoRemoverRef.setVisible(false);
        setSize(480,campoReferencia1.getY()+140);
        pack();
        visibleReferences--;
    }
    
    //Método que oculta o terceiro campo de referência
    private void botaoRemoverRef2ActionPerformed(ActionEvent evt){
        // Hides field 3 and gives the remove role back to field 2's button, so removal always
        // works from the last visible field backwards.
        botaoAdicionarRef.setEnabled(true);
        campoReferencia3.setVisible(false);
        botaoRemoverRef2.setVisible(false);
        botaoRemoverRef.setVisible(true);
        setSize(480,campoReferencia2.getY()+140);
        pack();
        visibleReferences--;
    }
    
    //Método que oculta o quarto campo de referência
    private void botaoRemoverRef3ActionPerformed(ActionEvent evt){
        // Hides field 4 and shows the remove button of field 3, leaving fields 1 to 3 visible.
        botaoAdicionarRef.setEnabled(true);
        campoReferencia4.setVisible(false);
        botaoRemoverRef3.setVisible(false);
        botaoRemoverRef2.setVisible(true);
        setSize(480,campoReferencia3.getY()+140);
        pack();
        visibleReferences--;
    }
    
    //Método que oculta o quinto campo de referência
    private void botaoRemoverRef4ActionPerformed(ActionEvent evt){
        // Hides field 5 and shows the remove button of field 4; the add button is enabled again
        // because a slot is free.
        botaoAdicionarRef.setEnabled(true);
        campoReferencia5.setVisible(false);
        botaoRemoverRef4.setVisible(false);
        botaoRemoverRef3.setVisible(true);
        setSize(480,campoReferencia4.getY()+140);
        pack();
        visibleReferences--;
    }
    
    /**
     * Returns the list built by the most recent Excluir click, or null before any; remove()
     * iterates it.
     */
    public ArrayList<DBHost> getUserRemoveHostList() {
        return this.userRemoveHostList;
    }

    private void jMenuItemSairActionPerformed(ActionEvent evt) {
        // Same effect as pressing Escape, which createRootPane binds to dispose.
        dispose();
    }
    
    /*
     * 	Método responsável por, preparam os usuários para o envio à outro ou outros 
     * 	equipamentos selecionados.
     * 	Caso não exista nenhum usuário selecionado na tabela, o método será cancelado 
     *	e um alerta será exibido.
     */
    private void jButtonEnviarSelecionadosActionPerformed(ActionEvent evt) {
        
        // Any selected row is enough, with or without a device, because share sends to the devices
        // checked in the chooser rather than to each user's own device.
        boolean haveSelection = false;
        
        for(User u : tableModel.getData()) {
            if(u.isSelected()) {
                haveSelection = true;
            }
        }
        
        if(haveSelection) {
            gl.addLog(18);
            // The sending itself happens in share(), which the chooser calls.
            gse = new GUISelecionarEquipamento(m,this,3);
            gse.setVisible(true);
        }
        else {
            GUIAlerta ga = new GUIAlerta(this,true,0,0);
            ga.setVisible(true);
        }
    }

    /*
     *  Método responsável por realizar a importação de uma lista de colaboradores a partir do
     * 	arquivo texto informado pelo usuário.
     * 	Obs.: Deve se entender que a importação ocorre de acordo com o seguinte padrão:
     * 	Padrão 1: {"nome;pis;verificabiometria(1/0);referencia1;referencia2;referencia3;referencia4;referencia5"}
     * 	Padrão 2: {"idKey;nome;pis;verificabiometria(S);notas;referencia1;referencia2;referencia3;referencia4;referencia5"}
     */
    private void jMenuItemImportarListaActionPerformed(ActionEvent evt) {
        // Reading stops at the end of the file. Any exception, such as a line with too few fields,
        // stops the whole import, leaves the table data as it was and logs the number and text of
        // the line being read.
        gl.addLog(20);
        
        
        //Cria a tela de seleção de arquivos
        GUISelecionarArquivo gsa = new GUISelecionarArquivo(this,false);
        // GUISelecionarArquivo is built with false here and with true by the export; a null file
        // skips the import, and only the counter refresh runs.
        File f = gsa.getSelectedFile();
        String path = null;
        BufferedReader reader = null;
        
        // Filled with User objects and handed to tableModel.setData only after every line has been
        // read.
        ArrayList importedUserList = new ArrayList();
        //Variável auxiliar que recebe a linha do arquivo lida
        String readData = "";
        
        //Número de linhas lidas
        int lineLog = 0;
        
        try {
            if(f != null) {
                path = f.getAbsolutePath();
                
                //Cria um objeto leitor de arquivos texto
                reader = new BufferedReader(new FileReader(path));
                
                while(readData != null) {
                    readData = reader.readLine();
                    // The line counter starts at 1 for the first line, so on a failure it gives
                    // that line's position in the file.
                    lineLog++;
                    if(readData != null) {
                        // String.split drops trailing empty strings, so a line ending in empty
                        // reference fields yields fewer elements; that is why the reference loops
                        // stop at userData.length. A line with fewer than three fields, an empty
                        // line included, makes userData[2] throw and ends the import.
                        String[] userData = readData.split(";");
                        User user = new User();
                        
                        // The layout is detected line by line. A third field of "1" or "0", once
                        // trimmed, selects pattern 1; anything else selects pattern 2. A file may
                        // mix both layouts.
                        if(userData[2].trim().equals("1") || userData[2].trim().equals("0")) {
                            user.setName(userData[0].trim());
                            user.setPis(userData[1].trim());
                            
                            userData[2] = userData[2].trim();
                            
                            // The third field is compared trimmed, as in the layout check above.
                            if(userData[2].equals("1")) {
                                user.setVerify(true);
                            }
                            else {
                                user.setVerify(false);
                            }

                            //Adiciona as referências.
                            for(int i=3 ; ((i < userData.length) && (i < 8)) ; i++) {
                                // Fields 3 to 7 fill reference slots 0 to 4. The length test runs
                                // on the untrimmed text and the stored value is trimmed, so a
                                // field of only spaces is stored as an empty reference.
                                if(userData[i].length() > 0) {
                                    user.setReference(i-3, userData[i].trim());
                                }
                            }
                        }
                        else {
                            // Pattern 2 needs at least five fields, because the notes at index 4
                            // are read unconditionally.
                            user.setIdKey(userData[0].trim());
                            user.setName(userData[1].trim());
                            user.setPis(userData[2].trim());
                            
                            userData[3] = userData[3].trim();
                            
                            // Only a case-sensitive "S", once trimmed, turns verification on. "s"
                            // turns it off.
                            if(userData[3].equals("S")) {
                                user.setVerify(true);
                            }
                            else {
                                user.setVerify(false);
                            }
                            
                            //Adiciona notas.
                            user.setNotes(userData[4].trim());
                            
                            //Adiciona as referências.
                            for(int i=5 ; ((i < userData.length) && (i < 10)) ; i++) {
                                // Fields 5 to 9 fill reference slots 0 to 4, with the same
                                // untrimmed length test as pattern 1.
                                if(userData[i].length() > 0) {
                                    user.setReference(i-5, userData[i].trim());
                                }
                            }
                        }
                            
                        importedUserList.add(user);
                    }
                }
                // The imported list replaces the table data; rows shown before the import are not
                // kept.
                tableModel.setData(importedUserList);
                gl.addDefaultSucess();
            }
        }
        catch(Exception ex) {
            gl.addFail("Arquivo de importação inválido!");
            // The text and number of the failing line are logged only when that line is non-empty.
            if((readData != null) && (readData.length() > 0)) {
                String fail = "Falha detectada na linha "+lineLog+". Última informação processada: '"+readData+"'";
                gl.addFail(fail);
            }
            GUIAlerta ga = new GUIAlerta(this,true,1,1);
            ga.setVisible(true);
        }
        finally {
            if(reader != null) {
                try {
                    // The reader is closed in finally whether the import finished or failed; a
                    // failure to close only prints a trace.
                    reader.close();
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Runs even when no file was chosen or the import failed, so the labels always match the
        // current data.
        refreshUserCounter();
    }

    /*
     *  Método que exibe os dados de um usuário contido na tabela na área de manipulação qualquer vez 
     * 	que um usuário for clicado na tabela.
     */
    private void jTableUsuariosMouseClicked(MouseEvent evt) {
        
        // Loads the form only when a row is selected and that row holds a different User object
        // than selectedUser, compared by reference; clicking the loaded row again, or having no
        // selection, leaves the form alone. evt is never read, so addUser and
        // jTableUsuariosMouseExited pass null.
        if((jTableUsuarios.getSelectedRowCount() > 0) && (selectedUser != tableModel.getData().get(jTableUsuarios.convertRowIndexToModel(jTableUsuarios.getSelectedRow())))) {
            jButtonEnviar.setText("Editar");
            jButtonEnviar.setIcon(new ImageIcon(getClass().getResource("/asset/userEdit.png")));
            botaoAdicionarRef.setEnabled(true);
            // Fields 2 to 5 are hidden and emptied before the new user's references are filled in,
            // so a user with fewer references does not show the previous user's extra ones.
            campoReferencia2.setVisible(false);
            botaoRemoverRef.setVisible(false);
            campoReferencia2.setText("");
            campoReferencia3.setVisible(false);
            botaoRemoverRef2.setVisible(false);
            campoReferencia3.setText("");
            campoReferencia4.setVisible(false);
            botaoRemoverRef3.setVisible(false);
            campoReferencia4.setText("");
            campoReferencia5.setVisible(false);
            botaoRemoverRef4.setVisible(false);
            campoReferencia5.setText("");

            selectedUser = tableModel.getData().get(jTableUsuarios.convertRowIndexToModel(jTableUsuarios.getSelectedRow()));
            
            // Set to the number of extra references, the same count that
            // botaoAdicionarRefActionPerformed keeps. Example: three references give 2, with
            // fields 2 and 3 shown and only botaoRemoverRef2 visible.
            visibleReferences = selectedUser.getReferencesCount()-1;
            jTextFieldNome.setText(selectedUser.getName());
            jTextFieldPIS.setText(selectedUser.getPis());
            jCheckBoxVerificaDigital.setSelected(selectedUser.isBioCheck());
            campoReferencia1.setText(selectedUser.getReferences()[0]);
            
            if(selectedUser.getReferencesCount() > 1) {
                campoReferencia2.setVisible(true);
                botaoRemoverRef.setVisible(true);
                campoReferencia2.setText(selectedUser.getReferences()[1]);
                if(selectedUser.getReferencesCount() > 2) {
                    campoReferencia3.setVisible(true);
                    botaoRemoverRef.setVisible(false);
                    botaoRemoverRef2.setVisible(true);
                    campoReferencia3.setText(selectedUser.getReferences()[2]);
                    if(selectedUser.getReferencesCount() > 3) {
                        campoReferencia4.setVisible(true);
                        botaoRemoverRef2.setVisible(false);
                        botaoRemoverRef3.setVisible(true);
                        campoReferencia4.setText(selectedUser.getReferences()[3]);
                        if(selectedUser.getReferencesCount() > 4) {
                            campoReferencia5.setVisible(true);
                            botaoRemoverRef3.setVisible(false);
                            botaoRemoverRef4.setVisible(true);
                            botaoAdicionarRef.setEnabled(false);
                            campoReferencia5.setText(selectedUser.getReferences()[4]);
                        }
                    }
                }
            }
            // The read-only PIS field marks edit mode, and through the binding it also enables
            // Cancel.
            jTextFieldPIS.setEditable(false);
            
            pack();
        }
        
        // The counters are refreshed on every call, including calls that leave the form unchanged.
        refreshUserCounter();
    }
    
    public void addUser(User u) {
        // Turning the filter off first restores any saved unfiltered list, so the user is matched
        // against, and added to, the full data rather than a filtered subset.
        jToggleButtonFiltrar.setSelected(false);
        // A null event is passed because the toggle handler does not read it.
        jToggleButtonFiltrarActionPerformed(null);
        boolean match = false;
        int i=0;
        // A row whose id equals u's id is replaced in place; if none matches, u is appended at the
        // end.
        for(User uAux : tableModel.getData()) {
            //Se o id do usuário já existir na tabela.
            if(uAux.getId() == u.getId()) {
                tableModel.getData().set(i, u);
                match = true;
                break;
            }
            else {
                i++;
            }
        }
        
        if(!match) {
            tableModel.getData().add(u);
        }
        
        // The model is told its data changed before the row is selected, so the sorter's view
        // indexes cover the new row.
        tableModel.fireTableDataChanged();
        // i is the replaced row's model index or, after an append, the new last index; the
        // selection takes the view index of that row.
        jTableUsuarios.setRowSelectionInterval(jTableUsuarios.convertRowIndexToView(i),jTableUsuarios.convertRowIndexToView(i));
        
        // Loads the chosen row into the form and switches the main button to Editar, exactly as a
        // click would.
        jTableUsuariosMouseClicked(null);
    }
    
    //Método que seleciona todos os usuários da tabela.
    private void jCheckBoxSelecionarTodosActionPerformed(ActionEvent evt) {
        // Sets the flag on every row of the current data, which is the filtered list while a
        // filter is on. Because the saved unfiltered copy shares these User objects, the rows
        // shown stay selected after the filter is removed, and hidden rows are left as they were.
        if(jCheckBoxSelecionarTodos.isSelected()) {
            for(User u : tableModel.getData()) {
                u.setSelected(true);
            }
        }
        else {
            for(User u : tableModel.getData()) {
                u.setSelected(false);
            }
        }
        // The model reports a change so the table redraws the new selection flags, and the
        // selected counter is then refreshed.
        tableModel.fireTableDataChanged();
        refreshUserCounter();
    }
    
    //Cancela a edição de um colaborador.
    private void jButtonCancelarActionPerformed(ActionEvent evt) {
        // Performs the same reset as resetUserFields and also makes the PIS field editable, which
        // through the binding disables Cancel again. The table's row selection is left as it is.
        jTextFieldPIS.setEditable(true);
        jCheckBoxVerificaDigital.setSelected(false);
        jTextFieldNome.setText("");
        jTextFieldPIS.setText("");
        campoReferencia1.setText("");
        campoReferencia2.setText("");
        campoReferencia2.setVisible(false);
        botaoRemoverRef.setVisible(false);
        campoReferencia3.setText("");
        campoReferencia3.setVisible(false);
        botaoRemoverRef2.setVisible(false);
        campoReferencia4.setText("");
        campoReferencia4.setVisible(false);
        botaoRemoverRef3.setVisible(false);
        campoReferencia5.setText("");
        campoReferencia5.setVisible(false);
        botaoRemoverRef4.setVisible(false);
        botaoAdicionarRef.setEnabled(true);
        selectedUser = null;
        visibleReferences = 0;
        jButtonEnviar.setIcon(new ImageIcon(getClass().getResource("/asset/userAdd.png")));
        jButtonEnviar.setText("Inserir");
        pack();
    }
    
    private void jMenuItemLogActionPerformed(ActionEvent evt) {
        // Shows the log window created in the constructor; the same instance is reused on every
        // call.
        gl.setVisible(true);
    }

    /**
     * Opens a new GUIBancoColaboradores on each click and passes this window to it.
     */
    private void jButtonBancoActionPerformed(ActionEvent evt) {
        (new GUIBancoColaboradores(this)).setVisible(true);
    }

    private void jToggleButtonFiltrarActionPerformed(ActionEvent evt) {
        // Selecting the toggle saves a shallow clone of the current data and opens GUIFiltro;
        // deselecting it restores that clone. addUser deselects the toggle and calls this handler
        // directly, so the full data is back before a user is added.
        if(!jToggleButtonFiltrar.isSelected()) {
            //Restaura a cópia da tabela sem filtragem, se existir.
            if(this.usersNotFilteredList != null) {
                // The restored list is a shallow clone. Edits made to User objects while filtered
                // are kept. The saved copy is then dropped, so a later restore cannot bring back
                // this list over data received or imported since.
                tableModel.setData((ArrayList<User>) usersNotFilteredList.clone());
                usersNotFilteredList = null;
            }
        }
        else {
            //Salva uma cópia da tabela sem filtragem.
            usersNotFilteredList = (ArrayList<User>) tableModel.getData().clone();
            GUIFiltro gf = new GUIFiltro(this);
            gf.setVisible(true);
        }
    }

    //Método responsável por exportar a lista selecionada para um arquivo texto.
    private void jMenuItemExportarListaActionPerformed(ActionEvent evt) {
        
        // Needs table data and at least one selected row. The file is opened in append mode and
        // never truncated, so exporting twice to the same file writes the rows twice.
        if((tableModel.getData() != null) && (tableModel.getData().size() > 0)) {
            
            boolean haveSelection = false;
            
            for(User u : tableModel.getData()) {
                if(u.isSelected()) {
                    haveSelection = true;
                }
            }
            
            if(haveSelection) {
                //Cria uma tela para seleção do local de exportação.
                GUISelecionarArquivo gsa = new GUISelecionarArquivo(this,true);
                File file = gsa.getSelectedFile();
                // All three alerts are created on the event thread before the worker starts, and
                // the worker only shows or disposes them.
                GUIAlerta ga = new GUIAlerta(m,true,4,0);
                GUIAlerta gaFail = new GUIAlerta(this,true,1,15);
                GUIAlerta gaSuccess = new GUIAlerta(this,true,2,0);

                if(file != null) {
                    try {
                        if(!file.exists()) {
                            // createNewFile runs on the event thread, so a failure to create the
                            // file is caught by the outer handlers and no worker thread starts.
                            file.createNewFile();
                        }

                        gl.addLog(19);
                        gl.addLog("Destino selecionado: "+file.getCanonicalPath(),true);

                        (new Thread(new Runnable() {
                            // The file is written off the event thread. The event thread opens the
                            // waiting alert, so a blocking setVisible on it cannot hold up the
                            // writer; ga is disposed when writing ends or fails. dispose also runs
                            // on the event thread, so it always comes after the alert has opened.
                            public void run() {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        ga.setVisible(true);
                                    }
                                });

                                // Rows build up in userList and are appended in blocks. A block is
                                // written when count exceeds 50, which happens just before the
                                // 52nd row is added, so each full block holds 51 rows and the rest
                                // are written after the loop.
                                String userList = "";
                                OutputStream os;
                                OutputStreamWriter osw;
                                BufferedWriter bw;
                                int count = 0;
                                try {
                                    for(User u : tableModel.getData()) {
                                        if(u.isSelected()) {
                                            //Grava o conteúdo acumulado a cada bloco de usuários
                                            if(count > 50) {
                                                os = new FileOutputStream(file, true);
                                                osw = new OutputStreamWriter(os);
                                                bw = new BufferedWriter(osw);

                                                bw.append(userList);
                                                bw.flush();
                                                osw.flush();
                                                os.flush();

                                                bw.close();
                                                osw.close();
                                                os.close();
                                                userList = "";
                                                count = 0;
                                            }
                                            // Each line reads name;pis;1 or 0;, then five
                                            // reference slots, then the host text. Example: a user
                                            // with verification on, references r1 and r2 and no
                                            // host gives name;pis;1;r1;r2;;;; followed by the line
                                            // separator. Import reads this as pattern 1 and
                                            // ignores a host at index 8.
                                            userList = userList+u.getName()+";"+u.getPis()+";";

                                            if(u.isBioCheck()) {
                                                userList = userList+"1;";
                                            }
                                            else {
                                                userList = userList+"0;";
                                            }
                                            for(int i=0; i < u.getReferencesCount(); i++) {
                                                userList = userList+(u.getReferences())[i]+";";
                                            }
                                            if(u.getReferencesCount() < 5) {
                                                for(int i=0; i < 5-u.getReferencesCount(); i++) {
                                                    userList = userList+";";
                                                }
                                            }
                                            if(u.getHost() != null) {
                                                userList = userList+u.getHost().toString();
                                            }
                                            // The platform line separator is used, so the file's
                                            // line endings follow the machine that wrote it.
                                            userList = userList+System.getProperty("line.separator");
                                            count++;
                                        }
                                    }

                                    // Writes the last partial block; when count is 0 nothing
                                    // remains to write.
                                    if(count > 0) {
                                        os = new FileOutputStream(file, true);
                                        osw = new OutputStreamWriter(os);
                                        bw = new BufferedWriter(osw);

                                        bw.append(userList);
                                        bw.flush();
                                        osw.flush();
                                        os.flush();

                                        bw.close();
                                        osw.close();
                                        os.close();
                                    }

                                    gl.addDefaultSucess();

                                    // The waiting alert is disposed before the success alert is
                                    // shown from this worker thread.
                                    ga.dispose();

                                    gaSuccess.setVisible(true);
                                }
                                catch (IOException ex) {
                                    // Both failure paths dispose the waiting alert and then show
                                    // gaFail from this worker thread.
                                    ga.dispose();
                                    ex.printStackTrace();
                                    gl.addFail("Falha na criação do arquivo! Verifique as permissões para a manipulação de arquivos no diretório de destino.");
                                    gaFail.setVisible(true);
                                }
                                catch (Exception ex) {
                                    ga.dispose();
                                    ex.printStackTrace();
                                    gl.addFail("Falha na construção do arquivo!");
                                    gaFail.setVisible(true);
                                }
                            }
                        })).start();
                    }
                    catch (IOException ex) {
                        // Reached only by errors raised before the worker starts, such as a failed
                        // createNewFile or getCanonicalPath; the waiting alert has not been shown
                        // yet.
                        ex.printStackTrace();
                        gl.addFail("Falha na criação do arquivo! Verifique as permissões para a manipulação de arquivos no diretório de destino.");
                        gaFail.setVisible(true);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        gl.addFail("Falha na construção do arquivo!");
                        gaFail.setVisible(true);
                    }
                } 
            }
            else {
                GUIAlerta ga = new GUIAlerta(this,true,0,0);
                ga.setVisible(true);
            }
        }
        else {
            GUIAlerta ga = new GUIAlerta(this,true,0,11);
            ga.setVisible(true);
        }
    }

    //Método responsável por gravar os colaboradores selecionados no banco de dados do sitema.
    private void jMenuItemSalvarActionPerformed(ActionEvent evt) {
        
        // Saves each selected user on a new thread while a waiting alert is shown; with no
        // selected row, only an alert appears.
        if(tableModel.getSelectedCount() > 0) {
            final GUIAlerta ga = new GUIAlerta(m,true,4,0);
            final GUIAlerta gaSuccess = new GUIAlerta(this,true,2,0);

            (new Thread(new Runnable() {
                public void run() {
                    // The wait alert opens on the event thread; dispose, called from this thread,
                    // also runs there and so always comes after it.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ga.setVisible(true);
                        }
                    });

                    // Each selected user gets its own Session, closed in finally whether or not
                    // the lookup or save completes.
                    for(User u : tableModel.getData()) {
                        if(u.isSelected()) {
                            gl.addLog("Sincronizando o banco de dados de colaboradores...",true);
                            Session session = HibernateUtil.getSessionFactory().openSession();
                            DBUserDAO dbud = new DBUserDAO(session);

                            try {
                                // Same PIS lookup as in send(): reuses an existing row's id, idKey
                                // and notes so no second row is created for the same PIS. An
                                // imported user may have no PIS; an empty filter would find every
                                // row, so such a user is not looked up.
                                if((u.getId() == 0) && (u.getPis().length() > 0)) {
                                    User aux = new User();
                                    aux.setPis(u.getPis());
                                    List<DBUser> dbuserList = new DBUserDAO(session).find(Util.buildUser(aux));

                                    if((dbuserList != null) && (dbuserList.size() > 0)) {
                                        u.setId(dbuserList.get(0).getId());
                                        u.setIdKey(dbuserList.get(0).getIdKey());
                                        u.setNotes(dbuserList.get(0).getNotes());
                                    }
                                }

                                dbud.saveOrUpdate(Util.buildUser(u));
                            }
                            finally {
                                session.close();
                            }
                            // A success line is logged for each saved user, not once for the whole
                            // run.
                            gl.addSuccess("Banco de dados de colaboradores sincronizado com sucesso!");
                        }
                    }
                    // The waiting alert closes after the loop, and the success alert is then shown
                    // from this worker thread.
                    ga.dispose();
                    gaSuccess.setVisible(true);
                }
            })).start();
        }
        else {
            GUIAlerta gaAux = new GUIAlerta(this,true,0,0);
            gaAux.setVisible(true);
        }
    }

    /*
     *  Atualiza a exibição do usuário selecionado quando o mouse sai da tabela.
     */
    private void jTableUsuariosMouseExited(MouseEvent evt) {
        // Passes a null event to the click handler; when the selection has not changed, this only
        // refreshes the counters.
        jTableUsuariosMouseClicked(null);
    }
    
    
    /*
     * 	Método que pertence ao objeto GUISelecionarEquipamento e é chamado pelo mesmo.
     * 	Ele possibilita o envio em cascata dos colaboradores selecionados na tabela, para 
     * 	todos os equipamentos selecionados dentro da janela de GUISelecionarequipamento.
     */
    public void share() {
        // All selected users go as one batch to every checked device in m's table, not only to
        // each user's own device. Results build up on each User across devices and are summarised
        // once at the end.
        ArrayList<User> userShareList = new ArrayList<User>();
        ArrayList<User> retryBuffer = new ArrayList<User>();
        
        for(User u : tableModel.getData()) {
            if(u.isSelected()) {
                userShareList.add(u);
            }
        }
        
        // The maximum is 100 times the number of checked devices; op moves the bar during
        // inserirUsuarios.
        gse.setProgressTextType(1);
        gse.setMaximumProgress(m.getTableModel().getSelectedComCount()*100);
        int i = 0;
        
        for(DBHost dbh : m.getTableModel().getData()) {
            if(dbh.isComSelected()) {
                // A nova tentativa deste equipamento leva só os seus próprios colaboradores.
                retryBuffer.clear();
                try {
                    op = OperacoesBase.getOperacoes(dbh.getHost());
                    gl.addLog(15,dbh);
                    // The progress bar is handed to op before the batch is sent so it can report
                    // progress during the insertion.
                    op.setProgressBar(gse.getProgressBar());
                    
                    if(userShareList.size() == 1) {
                        gl.addLog("Enviando "+userShareList.size()+" colaborador...",true);
                    }
                    else {
                        gl.addLog("Enviando "+userShareList.size()+" colaboradores...",true);
                    }
                    
                    // userShareList is fixed before the device loop, so every checked device
                    // receives the same users, including those that failed on an earlier device.
                    op.inserirUsuarios(dbh.getHost().getConnection(), userShareList);

                    //Usuários com erro 41 ou 50 são adicionados à lista de retentativa.
                    for(User u : userShareList) {
                        // Users whose result from this device, the last one added, matches one of
                        // the two listed errors are cleared and queued for one more insertion
                        // attempt on the same connection. A cleared user has fewer results than
                        // devices done, so a count of devices is no index here.
                        int last = u.getHostResults().size() - 1;
                        if((u.getResultErrNumber(last) == 41) || (u.getResultErrNumber(last) == 50)) {
                            u.clearOpResults();
                            retryBuffer.add(u);
                        }
                    }
                    
                    //Retenta a inclusão do buffer
                    if(retryBuffer.size() > 0) {
                        // Only one retry is made per device, and its results are what the summary
                        // below reports for the retried users.
                        op.inserirUsuarios(dbh.getHost().getConnection(),retryBuffer);
                    }
                    
                }
                catch(Exception ex) {
                    // An exception gives each user in the batch a -1 result for this device, which
                    // the summary counts as a failure because it is nonzero.
                    ex.printStackTrace();
                    for(User u : userShareList) {
                        u.addOpResult(dbh.getHost(), -1);
                    }
                }
            }
        }
        
        String failSummary = "";
        
        // Each user's results are listed in order with getResultLog(i). Any nonzero result
        // unselects the user, so after the run only users without a failing result remain
        // selected.
        for(User u : userShareList) {
            if((u.getHostResults() != null) && (u.getHostResults().size() > 0)) {
                String failLog = "Resultados para "+u.getPis()+" - "+u.getName();
                i = 0;
                for(Host h : u.getHostResults()) {
                    failLog = failLog + "<br><font color=black> - Equipamento "+h.toString()+" : "+u.getResultLog(i);
                    if(u.getResultErrNumber(i) != 0) {
                        //Dessetta o usuário.
                        u.setSelected(false);
                        failSummary = failSummary +"<br>"+u.getPis()+" - "+u.getName()+" em "+h.toString()+" : "+u.getResultLog(i);
                    }
                    i++;
                }
                gl.addLog(failLog, false);
                // Results are cleared once logged so the next bulk action starts each user with an
                // empty result list.
                u.clearOpResults();
            }
        }
        
        if(failSummary.length() > 0) {
            gl.addFail("Resumo dos colaboradores sem sucesso: "+failSummary);
            GUIAlerta ga = new GUIAlerta(this,true,1,0);
            ga.setVisible(true);
        }
        else {
            gl.addSuccess("Todos os colaboradores selecionados foram distribuídos entre os equipamentos selecionados com sucesso!");
            GUIAlerta ga = new GUIAlerta(this,true,2,0);
            ga.setVisible(true);
        }
        
        // Tells the table its data changed so it redraws the selection flags cleared above.
        tableModel.fireTableDataChanged();
        
        gse.dispose();
    }

    /**
     * The total is the size of the current data, which is the filtered list while a filter is on;
     * the selected count comes from tableModel.getSelectedCount.
     */
    public void refreshUserCounter() {
        jLabelUsuarios.setText(String.valueOf(tableModel.getData().size()));
        jLabelSelecionados.setText(String.valueOf(tableModel.getSelectedCount()));
    }
    
    /**
     * Returns the m reference passed to the constructor.
     */
    public GUIMain getMain() {
        return m;
    }
}
