/*
 * Drives the biometrics screen end to end against two simulated clocks. Fingerprints are
 * registered on clock A by simulator commands, received into the screen's table, sent to clock B
 * and deleted from B. Each step that talks to a clock is a button click followed by
 * escolherEquipamentos with the target equipment, and each outcome is read back with resultado().
 */
package view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static view.UiTestSupport.*;


import javax.swing.SwingUtilities;

import model.entity.DBHost;

import org.junit.Test;

import simulador.RelogioPonto;

/**
 * Biometrias pela tela: as duas digitais de uma referência cadastradas no relógio A são recebidas
 * com o seu equipamento, enviadas ao relógio B (o mesmo template volta de B) e excluídas de B.
 */
public class GUIBiometriaTest {

    private static final String SUCESSO = "Operação concluída com sucesso!";

    @Test
    public void recebeEnviaEExclui() throws Exception {
        GUIMain m = abrirPrograma();
        RelogioPonto ra = relogio("1");
        DBHost a = equipamento(m, "A", ra);
        DBHost b = equipamento(m, "B", relogio("2"));
        // Two fingers under reference 1234 go only to clock A, so anything later read from B has
        // to have arrived through the screen.
        ra.comando("digital 1234 1");
        ra.comando("digital 1234 2");
        clicar(botao(m.getContentPane(), "Biometria"));
        GUIBiometria gb = janela(GUIBiometria.class);

        receber(gb, m, a);
        assertEquals(SUCESSO, resultado());
        // Row 0 holds reference 1234 in column 1, finger 1 in column 2 and the source host in
        // column 3.
        assertEquals("1234", gb.getTableModel().getValueAt(0, 1));
        assertEquals(1, gb.getTableModel().getValueAt(0, 2));
        assertEquals(a.getHost(), gb.getTableModel().getValueAt(0, 3));
        // The raw template is kept so that the copy read back from B can be compared byte for
        // byte.
        byte[] template = gb.getTableModel().getData().get(0).getTemplate();

        selecionarPrimeira(gb);
        clicar(botao(gb.getContentPane(), "Enviar Selec."));
        escolherEquipamentos(m, b);
        assertEquals(SUCESSO, resultado());
        receber(gb, m, b);
        assertEquals(SUCESSO, resultado());
        // Receiving from B replaces the rows, so row 0 now shows B's host.
        assertEquals(b.getHost(), gb.getTableModel().getValueAt(0, 3));
        assertArrayEquals(template, gb.getTableModel().getData().get(0).getTemplate());

        selecionarPrimeira(gb);
        clicar(botao(gb.getContentPane(), "Excluir Selec."));
        escolherEquipamentos(m, b);
        assertEquals(SUCESSO, resultado());
        receber(gb, m, b);
        // B is empty after the deletion, so receiving from it reports that no biometrics exist.
        assertEquals("Nenhuma biometria cadastrada!", resultado());
    }

    private static void receber(GUIBiometria gb, GUIMain m, DBHost dbh) throws Exception {
        clicar(botao(gb.getContentPane(), "Receber"));
        escolherEquipamentos(m, dbh);
    }

    private static void selecionarPrimeira(GUIBiometria gb) throws Exception {
        // Column 0 is the selection checkbox; it is set on the event thread and that call waits,
        // so the mark is in place before the next click.
        SwingUtilities.invokeAndWait(() -> gb.getTableModel().setValueAt(true, 0, 0));
    }
}
