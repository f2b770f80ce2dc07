/*
 * Modal dialog that collects a starting date and time from six spinners, formats it as a text
 * parameter and then passes control to the equipment selection window. OK, by button or Enter,
 * writes a log entry and builds a string in the form dd/MM/yyyy HH:mm:ss into parameter. It then
 * hides this dialog, shows the GUISelecionarEquipamento passed in, and disposes. Cancel or Escape
 * only disposes and leaves parameter as it was. Other code reads the chosen value through
 * getParameter, which still answers after dispose, because disposing a window does not clear its
 * fields.
 */
package view;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * @class GUIFiltroData
 * 
 *        Janela responsável por selecionar uma data/hora específica para filtrar a coleta de
 *        registros.
 */
public class GUIFiltroData extends JDialog {

	/**
	 * Parent window, used for modality and for the starting position.
	 */
	private GUIRegistros gr;
	/**
	 * Window that is made visible once OK has built the parameter.
	 */
	private GUISelecionarEquipamento gse;
	/**
	 * Log that OK writes to: first a numeric entry, then a text entry that repeats the chosen
	 * parameter.
	 */
	private GUILog gl;
	private GUIMain gm;

	/**
	 * Null until OK runs for the first time; each later OK overwrites it.
	 */
	private String parameter;

	/**
	 * Construtor principal desta janela.
	 * 
	 * @param gr
	 * @param m
	 * @param gl
	 * @param gse
	 */
	public GUIFiltroData(GUIRegistros gr, GUIMain m, GUILog gl, GUISelecionarEquipamento gse) {
		// Modal on the registers window, blocking it until this dialog is disposed.
		super(gr, true);
		this.gr = gr;
		gm = m;
		this.gl = gl;
		this.gse = gse;

		initComponents();
		// The offset of 100 pixels right and down does not last: pack sets the size, and
		// setLocationRelativeTo(null) then centers the dialog on screen.
		setBounds(new Rectangle((int) gr.getBounds().getX() + 100,
				(int) gr.getBounds().getY() + 100, 0, 0));
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Define o que deve acontecer quando usuário utilizar as teclas aceleradoras «ESC» e «ENTER».
	 * 
	 * @return
	 */
	@SuppressWarnings(value = { "serial" })
	@Override
	protected JRootPane createRootPane() {

		// Both key actions call the button handlers directly with a null event, which the handlers
		// ignore, so Escape behaves exactly like Cancel and Enter exactly like OK.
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
		// WHEN_IN_FOCUSED_WINDOW keeps the binding active while focus is anywhere in the dialog,
		// not only on the root pane.
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		rootPane.registerKeyboardAction(returnAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	private void initComponents() {

		jSpinnerDia = new JSpinner();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jSpinnerMes = new JSpinner();
		jLabel3 = new JLabel();
		jSpinnerAno = new JSpinner();
		jLabel4 = new JLabel();
		jSpinnerHora = new JSpinner();
		jLabel5 = new JLabel();
		jSpinnerMinuto = new JSpinner();
		jLabel6 = new JLabel();
		jSpinnerSegundo = new JSpinner();
		jButtonCancelar = new JButton();
		jButtonOK = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Filtro de coleta por Data/Hora");
		setResizable(false);

		// Each model takes an initial value, a minimum, a maximum and a step. The day bounds of 1
		// to 31 are the same for every month, and the spinners are not checked against each other
		// here.
		jSpinnerDia.setModel(new SpinnerNumberModel(1, 1, 31, 1));

		jLabel1.setText("Dia");

		jLabel2.setText("Mês");

		jSpinnerMes.setModel(new SpinnerNumberModel(1, 1, 12, 1));

		jLabel3.setText("Ano");

		// Year runs from 2012 to 2099 and starts at 2012; its four digits go into the parameter
		// without padding.
		jSpinnerAno.setModel(new SpinnerNumberModel(2012, 2012, 2099, 1));

		jLabel4.setText("Hora");

		// Hour uses the 24-hour range 0 to 23, so the parameter carries no AM or PM marker.
		jSpinnerHora.setModel(new SpinnerNumberModel(0, 0, 23, 1));

		jLabel5.setText("Minuto");

		jSpinnerMinuto.setModel(new SpinnerNumberModel(0, 0, 59, 1));

		jLabel6.setText("Segundo");

		jSpinnerSegundo.setModel(new SpinnerNumberModel(0, 0, 59, 1));

		jButtonCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/asset/cancel.png"))); // NOI18N
		jButtonCancelar.setText("Cancelar");
		jButtonCancelar.setToolTipText("Fecha esta janela sem realizar uma coleta filtrada por data/hora.");
		jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelarActionPerformed(evt);
			}
		});

		jButtonOK.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/asset/communication.png"))); // NOI18N
		jButtonOK.setText("OK");
		jButtonOK.setToolTipText("Realiza uma coleta filtrada por data/hora.");
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGroup(
						layout.createParallelGroup(
								Alignment.LEADING).addGroup(
								layout.createSequentialGroup().addGap(15, 15, 15).addGroup(
										layout.createParallelGroup(Alignment.LEADING, false).addGroup(
												layout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(
														ComponentPlacement.UNRELATED).addComponent(
														jSpinnerHora, GroupLayout.PREFERRED_SIZE, 44,
														GroupLayout.PREFERRED_SIZE).addPreferredGap(
														ComponentPlacement.UNRELATED).addComponent(
														jLabel5).addPreferredGap(ComponentPlacement.UNRELATED)
														.addComponent(jSpinnerMinuto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(ComponentPlacement.UNRELATED)
														.addComponent(jLabel6)).addGroup(
												layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(
														ComponentPlacement.UNRELATED).addComponent(
														jSpinnerDia, GroupLayout.PREFERRED_SIZE, 44,
														GroupLayout.PREFERRED_SIZE).addPreferredGap(
														ComponentPlacement.UNRELATED).addComponent(
														jLabel2).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(
														jSpinnerMes, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE).addPreferredGap(
														ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE).addComponent(jLabel3)))
										.addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
												layout.createParallelGroup(Alignment.LEADING).addGroup(
														layout.createSequentialGroup().addComponent(
																jSpinnerSegundo, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)).addComponent(
														jSpinnerAno))).addGroup(
								Alignment.TRAILING,
								layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addComponent(jButtonCancelar).addPreferredGap(
										ComponentPlacement.RELATED).addComponent(jButtonOK,
										GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));

		// Gives the Day and Hour labels one width, so the day row and the time row start their
		// spinners at the same x position; the calls below do the same for the small spinners, the
		// middle labels, the last labels and the buttons.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jLabel1, jLabel4 });

		// The year spinner is left out of this link; it takes the width of the column it shares
		// with the seconds spinner.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jSpinnerDia, jSpinnerHora,
				jSpinnerMes, jSpinnerMinuto, jSpinnerSegundo });

		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jLabel2, jLabel5 });

		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jLabel3, jLabel6 });

		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jButtonCancelar, jButtonOK });

		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(14, 14, 14).addGroup(
						layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel1).addComponent(
								jSpinnerDia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addComponent(jLabel2).addComponent(
								jSpinnerMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addComponent(jLabel3).addComponent(
								jSpinnerAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)).addPreferredGap(
								ComponentPlacement.RELATED).addGroup(
								layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel4)
										.addComponent(jSpinnerHora, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(
												jLabel5).addComponent(jSpinnerMinuto,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).addComponent(jLabel6).addComponent(
												jSpinnerSegundo, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED, 17, Short.MAX_VALUE).addGroup(
								layout.createParallelGroup(Alignment.BASELINE).addComponent(jButtonCancelar)
										.addComponent(jButtonOK)).addContainerGap()));

	}

	/**
	 * Closes without writing parameter, so an earlier value, or null, stays readable through
	 * getParameter.
	 */
	private void jButtonCancelarActionPerformed(ActionEvent evt) {
		dispose();
	}

	private void jButtonOKActionPerformed(ActionEvent evt) {

		// The numeric entry is written before the parameter is built; the text entry with the
		// values follows below.
		gl.addLog(9);

		// Each spinner value is an Integer, so %02d pads it to two digits, while the year is
		// joined as it is. For example, day 5, month 3, year 2012 and 7:00:09 give "05/03/2012
		// 07:00:09".
		parameter = String.format("%02d", jSpinnerDia.getValue()) + "/" +
				String.format("%02d", jSpinnerMes.getValue()) + "/" +
				jSpinnerAno.getValue() + " " +
				String.format("%02d", jSpinnerHora.getValue()) + ":" +
				String.format("%02d", jSpinnerMinuto.getValue()) + ":" +
				String.format("%02d", jSpinnerSegundo.getValue());

		// The log line uses the same string that getParameter will return.
		gl.addLog("Parâmetros selecionados: registros a partir da data " + this.parameter, true);

		// Hiding first takes this dialog off screen before the equipment window appears. dispose
		// then releases the dialog, while parameter keeps its value.
		setVisible(false);
		gse.setVisible(true);

		dispose();
	}

	/*
	 * Variáveis Globais.
	 */

	private JSpinner jSpinnerDia;

	/**
	 * Returns the last string built by OK, or null if OK has not run.
	 */
	public String getParameter() {
		return parameter;
	}

	private JLabel jLabel1;
	private JLabel jLabel2;
	private JSpinner jSpinnerMes;
	private JLabel jLabel3;
	private JSpinner jSpinnerAno;
	private JLabel jLabel4;
	private JSpinner jSpinnerHora;
	private JLabel jLabel5;
	private JSpinner jSpinnerMinuto;
	private JLabel jLabel6;
	private JSpinner jSpinnerSegundo;
	private JButton jButtonCancelar;
	private JButton jButtonOK;
}
