/*
 * Shows a modal dialog listing the equipment hosts taken from the main window's table, lets the
 * user tick one or several, and on OK runs the calling window's communication action on a new
 * thread. Each constructor stores one caller window, the main window `m` and an action code, then
 * builds the components and chooses single or multiple selection. It then hides most table
 * columns. The OK handler picks the action from whichever caller field is non-null and from
 * `type`. Callers drive the progress bar and label through the public setters while their action
 * runs.
 */
package view;

import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.table.TableColumnModel;

import model.entity.DBHost;

import util.DBHostTableModel;

public class GUISelecionarEquipamento extends javax.swing.JDialog {
    
    /**
     * Caller references: each constructor sets `m` and exactly one of the fields below and leaves
     * the rest null, so null checks in the OK handler and the alert code tell which window opened
     * the dialog.
     */
    private GUIMain m;
    private GUIColaborador gu;
    private GUIConfiguracoes gc;
    private GUIStatus gq;
    private GUIEmpregador ge;
    private GUIData gd;
    private GUIBiometria gb;
    private GUIRegistros gr;
    
    /**
     * Action code read by the OK handler's switches: 0 receive, 1 send, 2 remove, 3 share. Which
     * codes do anything depends on the caller.
     */
    private int type;
    
    /**
     * Created inside initComponents, so no constructor may touch it before that call.
     */
    private DBHostTableModel tableModel;                                         //Declaração da tableMode que irá receber os dados para preencher a tabela de equipamentos
    
    /**
     * Used from the employee window: selection is always multiple whatever `type` is. For type 2
     * the list comes from the caller's remove-host list instead of the main table. Only this
     * constructor recentres the dialog on screen; the others keep the position set in
     * initComponents.
     */
    public GUISelecionarEquipamento(GUIMain m, GUIColaborador gu, int type) {
        
        super(gu, true);                                                         //Modal dialog com escopo na gu
        
        this.gu = gu;                                                            //Atualiza GUI quem chamou
        // `m` must be set before initComponents, which reads the main window's table model and
        // bounds.
        this.m = m;
        this.type = type;

        initComponents();                                                        //Inicializa componentes
                                                                                 //Define tipo de selação {0 - único(receber) / 1 - múltiplo(enviar-remover-compartilhar)}
        tableModel.setMultipleComSelection(true);
        
        // Runs after initComponents, so it replaces the list cloned from the main table.
        if(type == 2) tableModel.setData(gu.getUserRemoveHostList());
        
        // Must follow the selection-mode setting, because defineRenderers reads it to enable or
        // disable "select all".
        defineRenderers(); 
                                                                                 //Desenha e define renderers para as colunas da tabela
                
        setLocationRelativeTo(null);                                             //Define abertura no centro da tela
        
    }
    
    /**
     * Used from the settings window: type 0 (receive) allows one host and uses the singular title.
     * Any other type allows several.
     */
    public GUISelecionarEquipamento(GUIMain m, GUIConfiguracoes gc, int type) {
        
        super(gc, true);                                                         //Modal dialog com escopo na gc
        
        this.gc = gc;                                                            //Atualiza GUI quem chamou
        this.m = m;
        this.type = type;
        
        initComponents();                                                        //Inicializa componentes
                                                                                 //Define tipo de selação {0 - único(receber) / 1 - múltiplo(enviar-remover-compartilhar)}
        if(type == 0){
            tableModel.setMultipleComSelection(false);
            setTitle("Selecione o equipamento");
        }
        else tableModel.setMultipleComSelection(true);
        
        defineRenderers();
        
    }
    
    /**
     * Used from the status window: `type` is fixed at 0, so one host can be chosen and OK calls
     * the caller's receive().
     */
    public GUISelecionarEquipamento(GUIMain m, GUIStatus gq) {            
        
        super(gq, true);                                                         //Modal dialog com escopo na gq
        
        this.gq = gq;                                                            //Atualiza GUI quem chamou
        this.m = m;
        this.type = 0;                                                           //Tipo de seleção padrão
        
        initComponents();                                                        //Inicializa componentes
                                                                                 //Define tipo de selação {0 - único(receber) / 1 - múltiplo(enviar-remover-compartilhar)}
        if(type == 0){
            tableModel.setMultipleComSelection(false);
            setTitle("Selecione o equipamento");
        }
        else tableModel.setMultipleComSelection(true);
        
        defineRenderers(); 
        
    } 
    
    /**
     * Used from the employer window; selection rule as in the settings constructor: single for
     * type 0, multiple otherwise.
     */
    public GUISelecionarEquipamento(GUIMain m, GUIEmpregador ge, int type) {
        
        super(ge, true);                                                         //Modal dialog com escopo na ge
        
        this.ge = ge;                                                            //Atualiza GUI quem chamou
        this.m = m;
        this.type = type;
        
        initComponents();                                                        //Inicializa componentes
                                                                                 //Define tipo de selação {0 - único(receber) / 1 - múltiplo(enviar-remover-compartilhar)}
        if(type == 0){
            tableModel.setMultipleComSelection(false);
            setTitle("Selecione o equipamento");
        }
        else tableModel.setMultipleComSelection(true);
        
        defineRenderers(); 
        
    } 
    
    /**
     * Used from the date window; single selection for type 0, multiple otherwise.
     */
    public GUISelecionarEquipamento(GUIMain m, GUIData gd, int type) {
        
        super(gd, true);                                                         //Modal dialog com escopo na gd
        
        this.gd = gd;                                                            //Atualiza GUI quem chamou
        this.m = m;
        this.type = type;
        
        initComponents();                                                        //Inicializa componentes
                                                                                 //Define tipo de selação {0 - único(receber) / 1 - múltiplo(enviar-remover-compartilhar)}
        if(type == 0){
            tableModel.setMultipleComSelection(false);
            setTitle("Selecione o equipamento");
        }
        else tableModel.setMultipleComSelection(true);                           
        
        defineRenderers();
        
    }
    
    /**
     * Used from the biometry window: always multiple selection. For type 2 the list is the
     * caller's biometric remove-host list, and OK hands that same list back to gb.remove.
     */
    public GUISelecionarEquipamento(GUIMain m, GUIBiometria gb, int type) {
        
        super(gb, true);                                                         //Modal dialog com escopo na gb
        
        this.gb = gb;                                                            //Atualiza GUI quem chamou
        this.m = m;
        this.type = type;

        initComponents();                                                        //Inicializa componentes
                                                                                 //Define tipo de selação {0 - único(receber) / 1 - múltiplo(enviar-remover-compartilhar)}
        tableModel.setMultipleComSelection(true);
        
        if(type == 2) tableModel.setData(gb.getBioRemoveHostList());
        
        defineRenderers(); 
                                                                                 //Desenha e define renderers para as colunas da tabela
                
    }
    
    /**
     * Used from the records window: always multiple. Type 0 asks for the full record set and type
     * 1 for records filtered by a date parameter.
     */
    public GUISelecionarEquipamento(GUIMain m, GUIRegistros gr, int type) {
        
        super(gr, true);                                                         //Modal dialog com escopo na gr
        
        this.gr = gr;                                                            //Atualiza GUI quem chamou
        this.m = m;
        this.type = type;

        initComponents();                                                        //Inicializa componentes
                                                                                 //Define tipo de seleção múltipla
        tableModel.setMultipleComSelection(true);
        
        defineRenderers(); 
                                                                                 //Desenha e define renderers para as colunas da tabela
                
    }
    
    /**
     * Hides columns in the view's column model only; the table model keeps all twelve columns.
     * Each removal shifts later view indices left, so the order of these calls decides which
     * columns go.
     */
    private void defineRenderers(){
        
        TableColumnModel modeloDaColuna = jTableEquipamentos.getColumnModel();   //Modelo para acessar tamanhos das colunas
        
        /**REMOVE COLUNAS**/
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(0));                //Remove imagens navegação
        // After index 0 is gone, view index 2 is model column 3. Removing index 5 five times then
        // drops model columns 7 to 11 in turn.
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(2));                //Remove IPs da tela
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(5));                //Remove as colunas finais não exibidas
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(5));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(5));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(5));
        modeloDaColuna.removeColumn(modeloDaColuna.getColumn(5));
                
        // The remaining view columns are model columns 1, 2 ("Equipamento"), 4 ("Detalhes"), 5
        // ("TimeOut") and 6 ("Status"), in that order. The widths below apply to them.
        modeloDaColuna.getColumn(0).setMaxWidth(25);                             //Define tamanho da coluna otimizado para exibir o campo desejado centralizado
        modeloDaColuna.getColumn(1).setPreferredWidth(150);
        modeloDaColuna.getColumn(2).setPreferredWidth(100);
        modeloDaColuna.getColumn(3).setPreferredWidth(70);
        modeloDaColuna.getColumn(4).setMaxWidth(90);
        
        // In single-selection mode a "select all" box would break the one-host rule, so it is
        // disabled.
        if(!tableModel.isMultipleComSelection()) jCheckBoxSelecTodos.setEnabled(false);  //Desabilita seleção de ComSelectedTodas se tipo de selação for única
        
        
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Also creates tableModel and sets the dialog's title, bounds and close behaviour.
        // Constructors may change the title and selection mode afterwards.
        botaoOK = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        
        // Clears every host's selection flag before the list is cloned below, so the dialog opens
        // with nothing selected.
        for(DBHost dbh : m.getTableModel().getData()) dbh.setComSelected(false); //Garante que host com ícone de selecionado está sendo exibido desmarcado
                
        jTableEquipamentos = new javax.swing.JTable();
        jCheckBoxSelecTodos = new javax.swing.JCheckBox();
        jProgressBar = new javax.swing.JProgressBar();
        jLabelProgresso = new javax.swing.JLabel();
        botaoCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Selecione os equipamentos");
        // Places the dialog 50 pixels left of and above the main window's corner. The zero size is
        // replaced by pack() at the end.
        setBounds(new java.awt.Rectangle((int)m.getBounds().getX()- 50,(int)m.getBounds().getY() - 50, 0,0));
        setResizable(false);

        botaoOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/communication.png"))); // NOI18N
        botaoOK.setText("OK");
        botaoOK.setToolTipText("Realiza comunicação com os equipamentos selecionados acima.");
        // Keeps OK from becoming the root pane's default button, so Enter does not start
        // communication.
        botaoOK.setDefaultCapable(false);
        botaoOK.setIconTextGap(6);
        botaoOK.setMargin(new java.awt.Insets(2, 11, 2, 11));
        botaoOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                botaoOKActionPerformed(evt);
            }
        });

        /**Cria table model para preencher a tabela e define que irá clonar dados do modelo da tabela da tela principal**/
        tableModel = new DBHostTableModel(new String[]{" "," ","Equipamento","","Detalhes","TimeOut","Status","","","","",""});
        // The dialog works on a clone of the main table's list, so a constructor can replace this
        // list without changing the main table.
        tableModel.setData((ArrayList)m.getTableModel().getData().clone());
        jTableEquipamentos.setModel(tableModel);
        jTableEquipamentos.setToolTipText("Lista de equipamentos disponíveis para comunicação.");
        jScrollPane1.setViewportView(jTableEquipamentos);
        
        jCheckBoxSelecTodos.setText("Selec. todos");
        jCheckBoxSelecTodos.setToolTipText("Seleciona todos os equipamentos para conexão TCP/IP.");
        jCheckBoxSelecTodos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxSelecTodosActionPerformed(evt);
            }
        });

        jProgressBar.setToolTipText("Progresso da comunicação com os equipamentos selecionados.");
        jProgressBar.setStringPainted(true);

        jLabelProgresso.setText("Progresso");

        botaoCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/asset/cancel.png"))); // NOI18N
        botaoCancelar.setText("Cancelar");
        botaoCancelar.setToolTipText("Realiza comunicação com os equipamentos selecionados acima.");
        botaoCancelar.setDefaultCapable(false);
        botaoCancelar.setIconTextGap(6);
        botaoCancelar.setMargin(new java.awt.Insets(2, 11, 2, 11));
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                botaoCancelarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jCheckBoxSelecTodos)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                        .addComponent(jLabelProgresso)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jProgressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoCancelar)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoOK, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        
        // Gives Cancel and OK the same width; the vertical links below match their heights with
        // the progress bar.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {botaoCancelar, botaoOK});
        
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(botaoOK, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(botaoCancelar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jCheckBoxSelecTodos, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabelProgresso))
                    .addComponent(jProgressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {botaoCancelar, botaoOK, jProgressBar});
        
        // Makes the checkbox and the progress label the same height so they line up in the bottom
        // row.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jCheckBoxSelecTodos, jLabelProgresso});

        // Computes the real window size from the layout's preferred sizes, replacing the zero size
        // set above.
        pack();
    }
 
    /**
     * Called by the running action to set the progress bar's upper bound.
     */
    public void setMaximumProgress(int value){
        
        jProgressBar.setMaximum(value);
        
    }
    
    /**
     * Multiplies by 100 and truncates, so 0.456 becomes 45. The bar shows that against whatever
     * maximum setMaximumProgress set.
     */
    public void setProgress(double value){
        
        jProgressBar.setValue((int)(value*100));
        
    }
    
    /**
     * Only 0 (receiving) and 1 (sending) change the label; any other value leaves the text as it
     * is.
     */
    public void setProgressTextType(int type){
        
        if(type == 0) jLabelProgresso.setText("Recebendo pacotes");
        if(type == 1) jLabelProgresso.setText("Enviando pacotes");
        
    }
    
    /**
     * With at least one host ticked, locks the dialog and starts the caller's action. With none
     * ticked, shows an alert over the caller instead.
     */
    private void botaoOKActionPerformed(java.awt.event.ActionEvent evt) {
        
        if(tableModel.getSelectedComCount() > 0){
            
            // From here the window's close button does nothing, so the user cannot close the
            // dialog while the action runs.
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            
            // Every control is disabled; nothing in this class enables them again, so any later
            // change is left to the caller's action.
            jTableEquipamentos.setEnabled(false);
            jCheckBoxSelecTodos.setEnabled(false);
            botaoOK.setEnabled(false);
            botaoCancelar.setEnabled(false);
            
            // The action runs on its own thread so the Swing event thread stays free to repaint
            // the progress bar and label during the work.
            new Thread(new Runnable() { 
                
                public void run(){
                    
                    // Callers are checked in a fixed order: gu, gc, gq, ge, gb, gd, gr. A type
                    // with no case for that caller, such as 2 from the settings window, starts the
                    // thread but calls nothing.
                    if(gu != null){
                        
                        switch(type){
                            case 0: gu.receive(); break;
                            case 1: gu.send(); break;
                            case 2: gu.remove(); break;
                            case 3: gu.share(); break;
                        }
                        
                    }else if(gc != null){
                        
                        switch(type){
                            case 0: gc.receive(); break;
                            case 1: gc.send(); break;
                        }
                        
                    }else if(gq != null) gq.receive();
                    else if(ge != null){
                        
                        switch(type){
                            case 0: ge.receive(); break;
                            case 1: ge.send(); break;
                        }
                        
                    }else if(gb != null){
                        
                        switch(type){
                            case 0: gb.receive(); break;
                            // Passes the dialog's own list, which for type 2 is the list loaded
                            // from gb in the constructor.
                            case 2: gb.remove(tableModel.getData()); break;
                            case 3: gb.share(); break;
                        }
                        
                    }else if(gd != null){
                        
                        switch(type){
                            case 0: gd.receive(); break;
                            case 1: gd.send(); break;
                        }
                        
                    }else if(gr != null){
                        
                        switch(type){
                            // Full receive takes an empty parameter. The date variant below reads
                            // its parameter from the caller's getGfd() object.
                            case 0: gr.receive(GUIRegistros.TYPE_FULL,""); break;
                            case 1: gr.receive(GUIRegistros.TYPE_DATE,gr.getGfd().getParameter()); break;
                        }
                        
                    }
                    
                }
                
            }).start();
            
        }else{
            
            // Each constructor sets one caller field, so one alert appears, owned by the window
            // that opened this dialog.
            if(gu != null) new GUIAlerta(gu, true, 0, 4).setVisible(true);
            if(gq != null) new GUIAlerta(gq, true, 0, 4).setVisible(true);
            if(gc != null) new GUIAlerta(gc, true, 0, 4).setVisible(true);
            if(ge != null) new GUIAlerta(ge, true, 0, 4).setVisible(true);
            if(gb != null) new GUIAlerta(gb, true, 0, 4).setVisible(true);
            if(gd != null) new GUIAlerta(gd, true, 0, 4).setVisible(true);
            if(gr != null) new GUIAlerta(gr, true, 0, 4).setVisible(true);
            
        }

    }                                         

    /**
     * Sets or clears the flag on every host in the dialog's list to match the checkbox. It then
     * fires a full data-changed event so the table redraws every row.
     */
    private void jCheckBoxSelecTodosActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        
        if(jCheckBoxSelecTodos.isSelected()){
            
            for(DBHost dbh: tableModel.getData()) dbh.setComSelected(true);
            
        }else{
            
            for(DBHost dbh: tableModel.getData()) dbh.setComSelected(false);
            
        }
            
        tableModel.fireTableDataChanged();                                       //Atualiza a tela
        
    }                                                   

    /**
     * Closes without clearing selection flags; initComponents clears them the next time the
     * dialog opens.
     */
    private void botaoCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                              
        
        // Because of DISPOSE_ON_CLOSE this matches closing the window, except while an action is
        // running, when Cancel is disabled.
        dispose();
        
    }                                             
                         
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoOK;
    private javax.swing.JCheckBox jCheckBoxSelecTodos;
    private javax.swing.JLabel jLabelProgresso;
    private javax.swing.JProgressBar jProgressBar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableEquipamentos;

    /**
     * Gives callers the bar itself, so they can change more than the maximum and value set by the
     * setters above.
     */
    public JProgressBar getProgressBar() {
        
        return jProgressBar;
        
    }
    
}
