/*
 * Opens the About window from the menu and checks that its first five labels show the title,
 * version and release date in that order.
 */
package view;

import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GUISobreTest {

    @Test
    public void mostraTituloVersaoEDataDeLancamento() throws Exception {
        GUIMain m = abrirPrograma();
        clicar(botao(m.getJMenuBar(), "Exemplo Sistemas"));
        GUISobre gs = janela(GUISobre.class);
        String textos = "";
        // Joining the labels with newlines means the three lines must appear next to each other.
        for (int i = 0; i < 5; i++) {
            textos += componente(gs.getContentPane(), JLabel.class, i).getText() + "\n";
        }
        assertTrue(textos, textos.contains("Gerenciador Exemplo\nVersão 3.29\nData de lançamento: 13/02/2013\n"));
        SwingUtilities.invokeAndWait(gs::dispose);
    }
}
