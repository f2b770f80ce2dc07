package view;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Janela de seleção de arquivo ou pasta. O seletor abre modal já na construção; depois dela,
 * getSelectedFile() devolve a escolha, ou null se o usuário cancelou.
 */
public class GUISelecionarArquivo extends JDialog {

    private File selectedFile;

    /**
     * Arquivo existente a importar; aberto pela GUIRegistros, a pasta de destino dos registros.
     */
    public GUISelecionarArquivo(Frame parent) {
        this(parent, false);
    }

    /**
     * Arquivo onde salvar o log; aceita um nome novo.
     */
    public GUISelecionarArquivo(Dialog parent) {
        super(parent, true);
        selecionar(parent, true);
    }

    /**
     * salvar verdadeiro aceita um nome de arquivo novo (exportação); falso pede um arquivo a abrir.
     */
    public GUISelecionarArquivo(Frame parent, boolean salvar) {
        super(parent, true);
        selecionar(parent, salvar);
    }

    private void selecionar(Component parent, boolean salvar) {
        JFileChooser jFileChooser = new JFileChooser();
        if (parent instanceof GUIRegistros) {
            jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        int opcao = salvar ? jFileChooser.showSaveDialog(parent) : jFileChooser.showOpenDialog(parent);
        if (opcao == JFileChooser.APPROVE_OPTION) {
            selectedFile = jFileChooser.getSelectedFile();
        }
    }

    public File getSelectedFile() {
        return selectedFile;
    }
}
