package view;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

/**
 * Tela Sobre: título, versão e data de lançamento do programa e os dados da empresa.
 */
public class GUISobre extends JDialog {

    public GUISobre(GUIMain m) {
        super(m, true);
        initComponents();
        jLabelTitulo.setText(m.getTitle());
        pack();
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
        jLabelTitulo = new JLabel();
        jLabelVersao = new JLabel();
        jLabelData = new JLabel();
        jLabelEmpresa = new JLabel();
        jLabelSolucoes = new JLabel();
        jButtonOK = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sobre");
        setResizable(false);

        jLabelTitulo.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabelTitulo.setIcon(new ImageIcon(getClass().getResource("/asset/about.png"))); // NOI18N

        jLabelVersao.setText("Versão " + GUIMain.BUILD_VERSION);

        jLabelData.setText("Data de lançamento: " + GUIMain.RELEASE_DATE);

        jLabelEmpresa.setText("© 2012 Exemplo Sistemas");

        jLabelSolucoes.setText("Soluções e produtos para controle de ponto e acesso");

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelTitulo)
                    .addComponent(jLabelVersao)
                    .addComponent(jLabelData)
                    .addComponent(jLabelEmpresa)
                    .addComponent(jLabelSolucoes)
                    .addComponent(jButtonOK, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTitulo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelVersao)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelData)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelEmpresa)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelSolucoes)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonOK)
                .addContainerGap())
        );
    }

    private void jButtonOKActionPerformed(ActionEvent evt) {
        dispose();
    }

    private JButton jButtonOK;
    private JLabel jLabelData;
    private JLabel jLabelEmpresa;
    private JLabel jLabelSolucoes;
    private JLabel jLabelTitulo;
    private JLabel jLabelVersao;
}
