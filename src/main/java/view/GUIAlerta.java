/*
 * Shows a dialog with an icon and a one-line message picked by two integer codes: tipo chooses the
 * icon and title, and texto chooses the message within that group. The constructor first builds
 * the label and OK button in initComponents, then overwrites the icon, title and text, and finally
 * uses the same icon as the window icon. Progress messages hide the OK button and ignore the close
 * box, so the code that shows them has to dispose the dialog. For paper alerts, callers fill the
 * lists returned by getEquipamentosPP or getEquipamentosSP and then call updateTextPP or
 * updateTextSP to rebuild the label.
 */
package view;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

import model.entity.DBHost;

public class GUIAlerta extends JDialog {
	/**
	 * initComponents reads this to place the dialog, so it must be assigned before that call and
	 * must not be null.
	 */
	private Frame parent;
	/**
	 * Hosts listed by updateTextPP and updateTextSP; both lists start empty and are filled through
	 * the getters.
	 */
	private ArrayList<DBHost> equipamentosPP;
	private ArrayList<DBHost> equipamentosSP;
    /**
     * Resource path of the icon chosen per tipo, reused at the end of the constructor for the
     * window icon.
     */
    private String iconPath;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabelTexto;

    public GUIAlerta(java.awt.Frame parent, boolean modal, int tipo, int texto) {
        super(parent, modal);
        this.parent = parent;
        this.equipamentosPP = new ArrayList<DBHost>();
        this.equipamentosSP = new ArrayList<DBHost>();
        // Must run before the branches below, which write to the jLabelTexto and jButtonOK created
        // here.
        initComponents();
        
        // tipo 0 holds the warnings. Some branches call pack to fit the new text; the others keep
        // the size set when initComponents packed the dialog.
        if(tipo == 0) {
	        iconPath = "/asset/alerta.png";
	        jLabelTexto.setIcon(new ImageIcon(getClass().getResource(iconPath)));
	        setTitle("Aviso");
	        
	        if(texto == 0) {
	        	jLabelTexto.setText(" Selecione pelo menos um colaborador! ");
	        }
	        if(texto == 1) {
	        	jLabelTexto.setText(" Selecione pelo menos um colaborador de um equipamento!  ");
	        	pack();
	        }
	        if(texto == 2) {
	        	jLabelTexto.setText(" Selecione pelo menos uma biometria!  ");
	        	pack();
	        } 
	        if(texto == 3) {
	        	jLabelTexto.setText(" Selecione um local!  ");
	        	pack();
	        }
	        if(texto == 4) {
	        	jLabelTexto.setText(" Selecione pelo menos um equipamento!  ");
	        	pack();
	        }
	        if(texto == 5) {
	        	jLabelTexto.setText(" Selecione um parâmetro!  ");
	        }
	        if(texto == 6) {
	        	jLabelTexto.setText(" Há equipamentos com pouco papel!  ");
	        }
	        if(texto == 7) {
	        	jLabelTexto.setText(" Há equipamentos sem papel!  ");
	        }
	        if(texto == 8) {
	        	jLabelTexto.setText(" Nenhum empregador cadastrado!  ");
	        }
	        if(texto == 9) {
	        	jLabelTexto.setText(" Nenhum colaborador cadastrado!  ");
	        }
	        if(texto == 10) {
	        	jLabelTexto.setText(" Selecione pelo menos uma configuração!  ");
	        }
	        if(texto == 11) {
	        	jLabelTexto.setText(" Tabela de colaboradores vazia!  ");
	        }
	        if(texto == 12) {
	        	// Progress notice: there is no OK button and the close box does nothing, so only
	        	// code calling dispose can remove it. 15 pixels of height are added after packing.
	        	jLabelTexto.setText(" Aguarde, processando dados...  ");
	        	jButtonOK.setVisible(false);
	        	this.pack();
	        	this.setSize(getSize().width, getSize().height + 15);
	        	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        }
	        if(texto == 13) {
	        	jLabelTexto.setText(" Nenhuma biometria cadastrada!  ");
	        }
        } else if(tipo == 1) {
        	// tipo 1 holds the errors; texto 16 to 18 report the IP, serial port and server port
        	// conflicts that Util.matchConnection detects.
        	iconPath = "/asset/erro.png";
	        jLabelTexto.setIcon(new ImageIcon(getClass().getResource(iconPath)));
	        setTitle("Erro");
	        
	        if(texto == 0) {
	        	jLabelTexto.setText(" Falha na comunicação! Verifique o log. ");
	        }
	        if(texto == 1) {
	        	jLabelTexto.setText(" Arquivo de importação inválido! Verifique o log. ");
	        	this.pack();
	        	// This message is widened 10 pixels beyond its packed size.
	        	this.setSize(getSize().width + 10, getSize().height);
	        }
	        if(texto == 2) {
	        	jLabelTexto.setText(" Número do PIS inválido! ");
	        } 
	        if(texto == 3) {
	        	jLabelTexto.setText(" Insira um nome! ");
	        }
	        if(texto == 4) {
	        	jLabelTexto.setText(" Insira pelo menos uma referência! ");
	        	this.pack();
	        }
	        if(texto == 5) {
	        	jLabelTexto.setText(" Insira uma razão social! ");
	        	this.pack();
	        }
	        if(texto == 6) {
	        	jLabelTexto.setText(" Insira um CPF/CNPJ ou CEI ");
	        	this.pack();
	        }
	        if(texto == 7) {
	        	jLabelTexto.setText(" Insira um local! ");
	        	this.pack();
	        }
	        if(texto == 8) {
	        	jLabelTexto.setText(" Insira um CNPJ válido! ");
	        	this.pack();
	        }
	        if(texto == 9) {
	        	jLabelTexto.setText(" Insira um CPF válido! ");
	        	this.pack();
	        }
	        if(texto == 10) {
	        	jLabelTexto.setText(" Insira um Matrícula! ");
	        	this.pack();
	        }
	        if(texto == 11) {
	        	jLabelTexto.setText(" Insira um nome para o equipamento! ");
	        	this.pack();
	        }
	        if(texto == 12) {
	        	jLabelTexto.setText(" Insira um número de IP válido! ");
	        	this.pack();
	        }
	        if(texto == 13) {
	        	jLabelTexto.setText(" Selecione uma porta serial! ");
	        	this.pack();
	        }
	        if(texto == 14) {
	        	jLabelTexto.setText(" Referência duplicada! ");
	        	this.pack();
	        }
	        if(texto == 15) {
	        	jLabelTexto.setText(" Falha na exportação! Verifique o log. ");
	        	this.pack();
	        }
	        if(texto == 16) {
	        	jLabelTexto.setText(" IP já está em uso em outro equipamento! ");
	        	this.pack();
	        }
	        if(texto == 17) {
	        	jLabelTexto.setText(" Porta Serial já está em uso em outro equipamento! ");
	        	this.pack();
	        }
	        if(texto == 18) {
	        	jLabelTexto.setText(" Porta do servidor já está em uso por outro equipamento! ");
	        	this.pack();
	        }
        } else if(tipo == 2) {
        	// tipo 2 is success; pack runs for any texto here, though only texto 0 sets a message.
        	iconPath = "/asset/sucesso.png";
	        jLabelTexto.setIcon(new ImageIcon(getClass().getResource(iconPath)));
	        setTitle("Sucesso");
	        
	        if(texto == 0) {
	        	jLabelTexto.setText(" Operação concluída com sucesso! ");
	        }
	        this.pack();
        } else if(tipo == 3) {
	        // tipo 3 uses the same non-closable progress form, with 10 pixels less width and 10
	        // more height after packing.
	        iconPath = "/asset/conexao.png";
	        jLabelTexto.setIcon(new ImageIcon(getClass().getResource(iconPath)));
	        setTitle("Aviso");
	        
	        if(texto == 0) {
	        	jLabelTexto.setText(" Aguarde, reconfigurando conexão...  ");
	        	jButtonOK.setVisible(false);
	        	this.pack();
	        	this.setSize(getSize().width - 10, getSize().height + 10);
	        	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        }
        } else if(tipo == 4) {
	        // tipo 4 texto 0 repeats the tipo 0 texto 12 progress notice under a different icon
	        // and title.
	        iconPath = "/asset/working.png";
	        jLabelTexto.setIcon(new ImageIcon(getClass().getResource(iconPath)));
	        setTitle("Processando dados...");
	        
	        if(texto == 0) {
	        	jLabelTexto.setText(" Aguarde, processando dados...  ");
	        	jButtonOK.setVisible(false);
	        	this.pack();
	        	this.setSize(getSize().width, getSize().height + 15);
	        	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        }
        }
        
        // A tipo outside 0 to 4 leaves iconPath null, so getResource fails here, and the label
        // keeps the icon and title from initComponents. Any failure, including an unreadable
        // image, is only printed, and the window icon is left unchanged.
        try{
            this.setIconImage(ImageIO.read(getClass().getResource(iconPath)));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the label as HTML: a heading, then one line per host in equipamentosPP as name -
     * IP, closed by </html>. Two hosts give the heading plus two <br> lines. Synchronized on the
     * dialog, so calls to this method and updateTextSP cannot interleave their appends. pack then
     * fits the dialog to the number of lines.
     */
    public synchronized void updateTextPP(){
        jLabelTexto.setText("<html> Há equipamentos com pouco papel!  ");
        for(DBHost dbh : equipamentosPP){
            jLabelTexto.setText(jLabelTexto.getText() + "<br>" + dbh.getName() + " - " + dbh.getIp());
        }
        jLabelTexto.setText(jLabelTexto.getText() + "</html>");
        this.setSize(getWidth(), jLabelTexto.getHeight() + 50);
        this.pack();
    }
    
    /**
     * Same as updateTextPP, for the equipamentosSP list and the no-paper heading.
     */
    public synchronized void updateTextSP(){
        jLabelTexto.setText("<html> Há equipamentos sem papel!  ");
        for(DBHost dbh : equipamentosSP){
            jLabelTexto.setText(jLabelTexto.getText() + "<br>" + dbh.getName() + " - " + dbh.getIp());
        }
        jLabelTexto.setText(jLabelTexto.getText() + "</html>");
        this.setSize(getWidth(), jLabelTexto.getHeight() + 50);
        this.pack();
    }
    
    /**
     * Returns the dialog's own list, so entries the caller adds show up at the next updateTextPP.
     */
    public ArrayList<DBHost> getEquipamentosPP(){
    	return equipamentosPP;
    }
    
    public ArrayList<DBHost> getEquipamentosSP(){
    	return equipamentosSP;
    }
    
    /**
     * Replaces the message and packs so the dialog resizes to the new text.
     */
    public void setTexto(String texto) {
    	jLabelTexto.setText(texto);
    	this.pack();
    }
    
    public String getTexto(){
    	return jLabelTexto.getText();
    }

    /**
     * Builds the label and OK button and lays them out; the dialog is disposed on close unless a
     * constructor branch switches this off.
     */
    private void initComponents() {

        jLabelTexto = new javax.swing.JLabel();
        jButtonOK = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Erro");
        
        // The dialog has not been packed yet, so its own size is zero and the point is the
        // parent's centre: a parent at (100, 100) sized 800 x 600 gives (500, 400). The later pack
        // keeps this point as the top-left corner.
        int x = (int) parent.getBounds().getX() + ((parent.getSize().width / 2) - (this.getSize().width / 2));
        int y = (int) parent.getBounds().getY() + ((parent.getSize().height / 2) - (this.getSize().height / 2));
        this.setBounds(new Rectangle(x, y, 0, 0));
        
        setResizable(false);

        // Default icon, which the constructor replaces for tipo 0 to 4.
        jLabelTexto.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/alerta.png")));

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label fills the width, with a preferred width of 236 pixels, and the 74-pixel OK
        // button sits right-aligned beneath it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonOK, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addComponent(jLabelTexto, javax.swing.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE))
                
            )
        );
        // A flexible gap between the label and the button absorbs any extra height, such as the
        // pixels the progress branches add.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTexto)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonOK)
                .addContainerGap()
            )
        );
        
        this.pack();
    }

    /**
     * OK closes the dialog and releases it.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }
}
