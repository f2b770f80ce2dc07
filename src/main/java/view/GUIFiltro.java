/*
 * Modal dialog that narrows the user table of the window that opened it to the users matching one
 * typed value. Each constructor stores its owner in one of two fields, leaves the other null, and
 * loads the list of criteria that owner supports. OK, by button or Enter, reads the owner's
 * current table data, keeps the matching users, writes them back as the new data and closes.
 * Cancel or Escape closes without touching the table. Since the filter starts from what the table
 * holds now, applying it again narrows a list that is already filtered.
 */
package view;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * 
 * @class GUIFiltro
 * 
 *             Janela responsável por configurar o filtro de usuários. Esta janela possui dois
 *             construtores diferentes, pois ela é utilizada na GUIColaborador e na
 *             GUIBancoColaboradores. Então, os construtores diferem de acordo com a chamada da
 *             janela.
 */

public class GUIFiltro extends JDialog {

	/**
	 * Owner when opened from GUIColaborador, otherwise null; the OK handler tests this field first
	 * to pick its filtering branch.
	 */
	private GUIColaborador gu;
	/**
	 * Owner when opened from GUIBancoColaboradores; the OK handler reaches it only when gu is
	 * null.
	 */
	private GUIBancoColaboradores gbu;

	/**
	 * Construtor principal, utilizado na GUIColaborador.
	 * 
	 * @param gu
	 */
	public GUIFiltro(GUIColaborador gu) {
		// Modal on the owner, so the owner stays blocked until this dialog is disposed.
		super(gu, true);
		this.gu = gu;

		initComponents();

		// The order here fixes the indices the OK handler tests for this owner: 0 is name, 1 is
		// PIS, 2 is reference.
		jComboBoxParametro.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] {
				"Nome", "PIS", "Referência" }));

		// Width and height of zero are replaced by pack below, and setLocationRelativeTo(null)
		// then centers the dialog on screen, so the offset of 50 pixels up and left from the owner
		// does not last.
		this.setBounds(new Rectangle((int) gu.getBounds().getX() - 50,
				(int) gu.getBounds().getY() - 50, 0, 0));
		this.pack();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Construtor alternativo, utilizado na GUIBancoColaboradores.
	 * 
	 * @param gbu
	 */
	public GUIFiltro(GUIBancoColaboradores gbu) {
		super(gbu, true);
		this.gbu = gbu;

		initComponents();

		// For this owner, index 2 is the registration, matched against getIdKey, and references
		// move to index 3.
		jComboBoxParametro.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] {
				"Nome", "PIS", "Matrícula", "Referência" }));
		// The dialog opens with registration selected.
		jComboBoxParametro.setSelectedIndex(2);

		// No centering follows here, so the dialog keeps its place 50 pixels up and left of the
		// owner's corner, with the size that pack gives it.
		this.setBounds(new Rectangle((int) gbu.getBounds().getX() - 50,
				(int) gbu.getBounds().getY() - 50, 0, 0));
		this.pack();
	}

	/**
	 * JDialog builds its root pane through this method during construction, so the Escape and
	 * Enter bindings exist before initComponents runs; both handlers ignore their event, so null
	 * is passed and a key press acts like a click.
	 */
	@SuppressWarnings(value = { "serial" })
	@Override
	protected JRootPane createRootPane() {

		ActionListener escapeAction = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonCancelarActionPerformed(null);
			}
		};

		ActionListener returnAction = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonOKActionPerformed(null);
			}
		};

		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes the key fire wherever focus sits in the dialog, including
		// inside the text field.
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		rootPane.registerKeyboardAction(returnAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	private void initComponents() {

		jComboBoxParametro = new JComboBox<String>();
		jButtonOK = new JButton();
		jButtonCancelar = new JButton();
		campoFiltro = new JTextField();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Filtro de usuários");
		setResizable(false);

		jButtonOK.setIcon(new ImageIcon(getClass().getResource("/asset/filtro.png"))); // NOI18N
		jButtonOK.setText("OK");
		jButtonOK.setToolTipText("Aplica o filtro selecionado.");
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});

		jButtonCancelar.setIcon(new ImageIcon(getClass().getResource("/asset/cancel.png"))); // NOI18N
		jButtonCancelar.setText("Cancelar");
		jButtonCancelar.setToolTipText("Fecha esta janela sem afetar os dados da tabela.");
		jButtonCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCancelarActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(Alignment.LEADING).addGroup(
								layout.createSequentialGroup().addComponent(jComboBoxParametro,
										GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED).addComponent(
												campoFiltro, GroupLayout.DEFAULT_SIZE, 196,
												Short.MAX_VALUE)).addGroup(
								Alignment.TRAILING,
								layout.createSequentialGroup().addComponent(jButtonCancelar)
										.addPreferredGap(ComponentPlacement.RELATED).addComponent(
												jButtonOK, GroupLayout.PREFERRED_SIZE, 81,
												GroupLayout.PREFERRED_SIZE))).addContainerGap()));

		// Gives Cancel the same width as OK, which is fixed at 81.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jButtonCancelar, jButtonOK });

		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(Alignment.BASELINE).addComponent(jComboBoxParametro,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addComponent(campoFiltro,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(
						layout.createParallelGroup(Alignment.BASELINE).addComponent(jButtonOK)
								.addComponent(jButtonCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		pack();
	}

	private void jButtonCancelarActionPerformed(ActionEvent evt) {
		dispose();
	}

	/**
	 * For each user, the loop reads the combo index and the typed text again, so the criterion is
	 * the one shown when OK fires. With empty text, contains matches every name, PIS and
	 * registration, while references, compared with equals, match only empty references.
	 */
	private void jButtonOKActionPerformed(ActionEvent evt) {
		ArrayList<User> filteredUsers = new ArrayList<User>();

		if (gu != null) {

			for (User u : gu.getTableModel().getData()) {
				if (jComboBoxParametro.getSelectedIndex() == 0) {
					if (u.getName().toLowerCase().contains(campoFiltro.getText().toLowerCase())) {
						filteredUsers.add(u);
					}
				} else if (jComboBoxParametro.getSelectedIndex() == 1) {
					// Dots and dashes are removed from the typed text and the stored PIS, so
					// "123.45-6" and "123456" find the same PIS.
					if (u.getPis().replace(".", "").replace("-", "")
							.toLowerCase()
							.contains(
									campoFiltro.getText().replace(".", "").replace("-", "")
											.toLowerCase()))
						filteredUsers.add(u);
				} else if (jComboBoxParametro.getSelectedIndex() == 2) {
					// A reference must equal the text, ignoring case; containing it is not enough,
					// so "ab" does not find "abc".
					for (int i = 0; i < u.getReferencesCount(); i++) {
						if (u.getReferences()[i].toLowerCase().equals(campoFiltro.getText().toLowerCase())) {
							filteredUsers.add(u);
						}
					}
				}
			}

			// Replaces the table's data with the subset; this dialog keeps no copy of the users
			// that were left out.
			gu.getTableModel().setData(filteredUsers);
			// Lets the owner update its user counter after the data change.
			gu.refreshUserCounter();
		} else if (gbu != null) {

			for (User u : gbu.getModelo().getData()) {
				if (jComboBoxParametro.getSelectedIndex() == 0) {
					if (u.getName().toLowerCase().contains(campoFiltro.getText().toLowerCase()))
						filteredUsers.add(u);
				} else if (jComboBoxParametro.getSelectedIndex() == 1) {
					// Como na tela de colaboradores, pontos e traços saem dos dois lados.
					if (u.getPis().replace(".", "").replace("-", "").toLowerCase()
							.contains(campoFiltro.getText().replace(".", "").replace("-", "").toLowerCase()))
						filteredUsers.add(u);
				} else if (jComboBoxParametro.getSelectedIndex() == 2) {
					// Users with no registration are skipped instead of reaching toLowerCase on
					// null.
					if (u.getIdKey() != null
							&& u.getIdKey().toLowerCase().contains(campoFiltro.getText().toLowerCase()))
						filteredUsers.add(u);
				} else if (jComboBoxParametro.getSelectedIndex() == 3) {
					for (int i = 0; i < u.getReferencesCount(); i++) {
						if (u.getReferences()[i].toLowerCase().equals(campoFiltro.getText().toLowerCase())) {
							filteredUsers.add(u);
						}
					}
				}
			}
			// Only the model changes in this branch; no counter refresh is called here.
			gbu.getModelo().setData(filteredUsers);
		}

		// Runs in every case, so OK always closes the dialog, even when nothing matched and the
		// table is left empty.
		dispose();
	}

	/*
	 * Variáveis Globais.
	 */
	private javax.swing.JButton jButtonCancelar;
	private javax.swing.JButton jButtonOK;
	/**
	 * The selected index, not the item text, decides which criterion the OK handler applies.
	 */
	private JComboBox<String> jComboBoxParametro;
	private JTextField campoFiltro;
}
