/*
 * Modal dialog that reads every DBUser from the database through DBUserDAO, turns each one into a
 * User and shows them in a table backed by a UserTableModel, with some columns hidden and
 * reordered. The constructor builds the widgets first, then trims the columns, then fills the
 * model, because both later steps work on the table created by the first. A double click on a row
 * passes that User to the owning GUIColaborador through addUser and closes the dialog. The Filtrar
 * toggle opens a GUIFiltro over this dialog and, when switched off, reloads the full list from the
 * database.
 */
package view;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import model.dao.DBUserDAO;
import model.entity.DBUser;

import org.hibernate.Session;

import util.HibernateUtil;
import util.UserTableModel;
import util.Util;

/**
 * Banco de colaboradores: lista os colaboradores gravados no banco de dados. Um duplo clique leva
 * o colaborador para a GUIColaborador, onde ele pode ser editado e enviado.
 */
public class GUIBancoColaboradores extends JDialog {

    /**
     * Owner window; it receives the chosen User when a row is double-clicked.
     */
    private GUIColaborador gu;
    // Colunas do UserTableModel; a 6 é a matrícula (idKey).
    private UserTableModel modelo = new UserTableModel(new String[] {" ", "Pis", "Referências", "Nome", "Verifica", "Equipamento", GUIMain.KEY_TEXT_LABEL});

    public GUIBancoColaboradores(GUIColaborador gu) {
        // The true flag makes the dialog modal, so the GUIColaborador takes no input until this
        // dialog closes.
        super(gu, true);
        this.gu = gu;
        initComponents();
        // Must come after initComponents, which creates the table whose column model this step
        // edits.
        defineTableRenderers();
        // Fills the model only after the columns are set, so the first rows already appear in the
        // final column layout.
        loadVars();
        setLocationRelativeTo(gu);
    }

    /**
     * Swing calls this while it builds the dialog, so the key binding exists before initComponents
     * runs. WHEN_IN_FOCUSED_WINDOW makes the key act whichever child component has the focus.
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

    /*
     * Carrega na tabela todos os colaboradores gravados no banco.
     */
    private void loadVars() {
        ArrayList<User> users = new ArrayList<User>();
        // A fresh session is used for this single read and closed once the rows are converted, so
        // no DBUser stays attached to an open session.
        Session session = HibernateUtil.getSessionFactory().openSession();
        for (DBUser dbu : new DBUserDAO(session).listAll()) {
            // The table shows User objects, so each DBUser is converted by Util.buildUser while
            // its session is still open.
            users.add(Util.buildUser(dbu));
        }
        session.close();
        // Replacing the data resets whatever the table showed before; an empty database gives an
        // empty table.
        modelo.setData(users);
    }

    private void defineTableRenderers() {
        TableColumnModel columnModel = jTableColaboradores.getColumnModel();
        //Oculta seleção, Verifica e Equipamento e põe a Matrícula à frente.
        columnModel.removeColumn(columnModel.getColumn(5));
        // Columns are removed from the highest index down (5, then 4, then 0). Each removal shifts
        // the later columns one place left, so removing 0 first would make the indices 4 and 5
        // point at the wrong columns.
        columnModel.removeColumn(columnModel.getColumn(4));
        columnModel.removeColumn(columnModel.getColumn(0));
        // After the removals the visible order is Pis, Referências, Nome and the key column, at
        // indices 0 to 3; moving 3 to 0 gives key column, Pis, Referências, Nome.
        columnModel.moveColumn(3, 0);
        // After the move, index 3 is the Nome column, which gets the widest preferred width.
        columnModel.getColumn(3).setPreferredWidth(200);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        jTableColaboradores = new JTable();
        jToggleButtonFiltrar = new JToggleButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Banco de Colaboradores");
        setResizable(false);

        jLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabel1.setForeground(new Color(0, 70, 213));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Colaboradores Cadastrados");

        // Setting the model creates one table column for each of the seven model columns, which
        // defineTableRenderers then trims.
        jTableColaboradores.setModel(modelo);
        jTableColaboradores.setToolTipText("Duplo clique leva o colaborador para a tela de colaboradores.");
        // Single selection means getSelectedRow always names exactly one user, or -1 when nothing
        // is selected.
        jTableColaboradores.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableColaboradores.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTableColaboradoresMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTableColaboradores);
        // Turned off only after the columns were created, so that a later structure change in the
        // model does not rebuild the columns removed in defineTableRenderers.
        jTableColaboradores.setAutoCreateColumnsFromModel(false);

        // The leading slash makes getResource look the image up from the root of the classpath.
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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator1))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToggleButtonFiltrar, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jToggleButtonFiltrar)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes set in the layout above.
        pack();
    }

    /**
     * Desligar o filtro recarrega a lista do banco; ligá-lo abre a GUIFiltro sobre a tabela.
     */
    private void jToggleButtonFiltrarActionPerformed(ActionEvent evt) {
        // isSelected already reflects the state after this click, so each click alternates between
        // the two branches.
        if (jToggleButtonFiltrar.isSelected()) {
            // The filter screen is given this dialog, whose table model it can reach through
            // getModelo.
            new GUIFiltro(this).setVisible(true);
        } else {
            // Switching the filter off reads the database again instead of restoring an earlier
            // list, so any rows hidden by the filter come back.
            loadVars();
        }
    }

    private void jTableColaboradoresMouseClicked(MouseEvent evt) {
        // A click count above 1 is a double click, and -1 means no row is selected, so a plain
        // click or a click on empty space does nothing.
        if (evt.getClickCount() > 1 && jTableColaboradores.getSelectedRow() > -1) {
            // The selected view row is used directly as the index into the model's data list, so
            // the two must stay in the same order.
            gu.addUser(modelo.getData().get(jTableColaboradores.getSelectedRow()));
            // The dialog closes once the user has been handed over, so only one user is taken per
            // opening.
            dispose();
        }
    }

    /**
     * Gives other screens the live model; replacing its data changes both what the table shows and
     * which user a double click picks.
     */
    public UserTableModel getModelo() {
        return modelo;
    }

    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTable jTableColaboradores;
    private JToggleButton jToggleButtonFiltrar;
}
