/*
 * Checks that each way of building GUISelecionarArquivo opens a JFileChooser with the dialog type
 * and selection mode suited to the screen passed in, and returns the chosen file. escolher starts
 * the constructor on the event thread. escolherArquivo then finds the open chooser from the test
 * thread and approves or cancels it. Only after that does the constructor return its result.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static view.UiTestSupport.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * O seletor de cada tela: pasta para a GUIRegistros, arquivo existente para importar, arquivo
 * (novo ou não) para salvar o log e exportar; null quando cancelado.
 */
public class GUISelecionarArquivoTest {

    @Test
    public void cadaTelaRecebeSeuArquivoOuPastaENullAoCancelar() throws Exception {
        GUIMain m = abrirPrograma();
        File pasta = Files.createTempDirectory("sel").toFile();
        File existente = File.createTempFile("sel", ".txt", pasta);
        // Not created on disk, because save dialogs must accept a file that does not exist yet.
        File novo = new File(pasta, "novo.txt");
        // With GUIRegistros as the owner, the chooser picks folders only.
        assertEquals(pasta, escolher(() -> new GUISelecionarArquivo(m.getGUIRegistros()),
                JFileChooser.OPEN_DIALOG, JFileChooser.DIRECTORIES_ONLY, pasta));
        assertEquals(existente, escolher(() -> new GUISelecionarArquivo(m),
                JFileChooser.OPEN_DIALOG, JFileChooser.FILES_ONLY, existente));
        assertEquals(existente, escolher(() -> new GUISelecionarArquivo(m, false),
                JFileChooser.OPEN_DIALOG, JFileChooser.FILES_ONLY, existente));
        assertEquals(novo, escolher(() -> new GUISelecionarArquivo(m.getGUIRegistros().getGUILog()),
                JFileChooser.SAVE_DIALOG, JFileChooser.FILES_ONLY, novo));
        assertEquals(novo, escolher(() -> new GUISelecionarArquivo(m, true),
                JFileChooser.SAVE_DIALOG, JFileChooser.FILES_ONLY, novo));
        // Cancelling leaves getSelectedFile null.
        assertNull(escolher(() -> new GUISelecionarArquivo(m, true), JFileChooser.SAVE_DIALOG, JFileChooser.FILES_ONLY, null));
    }

    /** Abre o seletor como a tela faz, confere o modo e escolhe f (null cancela). */
    private static File escolher(Callable<GUISelecionarArquivo> abrir, int tipo, int modo, File f) throws Exception {
        // A FutureTask runs the constructor on the event thread without blocking the test, which
        // still has to drive the modal chooser; get() also rethrows any failure of the
        // constructor.
        FutureTask<GUISelecionarArquivo> gsa = new FutureTask<GUISelecionarArquivo>(abrir);
        SwingUtilities.invokeLater(gsa);
        JFileChooser fc = escolherArquivo(f);
        assertEquals(tipo, fc.getDialogType());
        assertEquals(modo, fc.getFileSelectionMode());
        // Blocks until the constructor returns, which happens after the chooser closes.
        return gsa.get().getSelectedFile();
    }

    /** No seletor aberto, escolhe o arquivo f ou, com null, cancela. */
    static JFileChooser escolherArquivo(File f) throws Exception {
        // A one-element array lets the lambda hand out the chooser it finds.
        JFileChooser[] fc = new JFileChooser[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                // JFileChooser's own dialog holds the chooser as the first component of its
                // content pane.
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    fc[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    return true;
                }
            }
            return false;
        });
        // Selection and approval run on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            if (f == null) {
                fc[0].cancelSelection();
            } else {
                fc[0].setSelectedFile(f);
                fc[0].approveSelection();
            }
        });
        return fc[0];
    }
}
