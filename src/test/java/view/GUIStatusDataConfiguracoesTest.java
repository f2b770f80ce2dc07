/*
 * Exercises the Status, Data/Hora and Configurações screens against two simulated clocks. Values
 * are sent through each screen and then read back with Receber, and the screen fields must be
 * refilled from the chosen clock. The helpers receber and enviar click the button, pick equipment
 * in the selection window and require the success alert. Every window is disposed after each test
 * so that none stays open.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static view.UiTestSupport.*;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import model.entity.DBHost;

import org.junit.After;
import org.junit.Test;

import simulador.RelogioPonto;

/** Telas Status, Data/Hora e Configurações contra relógios simulados. */
public class GUIStatusDataConfiguracoesTest {

    @After
    public void fecharJanelas() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    @Test
    public void statusMostraAsQuantidadesDoRelogioEscolhido() throws Exception {
        GUIMain m = abrirPrograma();
        // A is registered too, so the selection must pick B out of two equipment.
        equipamento(m, "A", relogio("1"));
        RelogioPonto r = relogio("2");
        DBHost b = equipamento(m, "B", r);

        clicar(botao(m.getContentPane(), "Status"));
        GUIStatus gs = janela(GUIStatus.class);
        receber(m, gs, b);
        // Field 0 shows the serial "2" of B's clock padded to 17 digits; the other fields start at
        // 0 and Não.
        assertEquals("00000000000000002", campo(gs, 0));
        assertEquals("0", campo(gs, 1));
        assertEquals("0", campo(gs, 2));
        assertEquals("0", campo(gs, 3));
        assertEquals("Não", campo(gs, 4));

        // A punch and the low-paper command raise fields 2 and 3 from 0 to 1 and turn field 4 to
        // Sim, while field 5 stays Não.
        r.comando("ponto 12345678901");
        r.comando("papel pouco");
        receber(m, gs, b);
        assertEquals("1", campo(gs, 2));
        assertEquals("1", campo(gs, 3));
        assertEquals("Sim", campo(gs, 4));
        assertEquals("Não", campo(gs, 5));
    }

    @Test
    public void dataHoraEnviadaAosDoisRelogiosVoltaDeCadaUm() throws Exception {
        GUIMain m = abrirPrograma();
        DBHost a = equipamento(m, "A", relogio("1"));
        DBHost b = equipamento(m, "B", relogio("2"));

        clicar(botao(m.getContentPane(), "Data/Hora"));
        GUIData gd = janela(GUIData.class);
        // Spinners na ordem do layout: dia, hora, mês, minuto, ano, segundo.
        int[] valores = {15, 10, 3, 20, 2030, 0};
        for (int i = 0; i < 6; i++) {
            componente(gd.getContentPane(), JSpinner.class, i).setValue(valores[i]);
        }
        clicar(botao(gd.getContentPane(), "Enviar"));
        escolherEquipamentos(m, a, b);
        assertEquals("Operação concluída com sucesso!", alerta());

        for (DBHost dbh : new DBHost[]{a, b}) {
            // Hora atual overwrites the spinners first, so any matching values afterwards must
            // come from the clock.
            clicar(botao(gd.getContentPane(), "Hora atual"));
            receber(m, gd, dbh);
            // The check leaves out the last spinner, the seconds.
            for (int i = 0; i < 5; i++) {
                assertEquals(valores[i], componente(gd.getContentPane(), JSpinner.class, i).getValue());
            }
            String[] registros = OperacoesBase.getOperacoes(dbh.getHost())
                    .receberRegistrosNSR(dbh.getHost().getConnection(), 1, 10);
            // The date change is the clock's only record.
            assertEquals(1, registros.length);
            // The type digit follows the 9-digit NSR, and here it is 4.
            assertEquals("4", registros[0].substring(9, 10));
            // Day 15, month 03, year 2030, hour 10 and minute 20, taken from the values above.
            assertEquals("150320301020", registros[0].substring(22, 34));
        }
    }

    @Test
    public void configuracoesMarcadasVaoAosRelogiosEAsDemaisFicam() throws Exception {
        GUIMain m = abrirPrograma();
        DBHost a = equipamento(m, "A", relogio("1"));
        DBHost b = equipamento(m, "B", relogio("2"));

        clicar(botao(m.getContentPane(), "Configurações"));
        GUIConfiguracoes gc = janela(GUIConfiguracoes.class);
        JTextField mensagem = componente(gc.getContentPane(), JTextField.class, 0);
        JFormattedTextField inicio = componente(gc.getContentPane(), JFormattedTextField.class, 0);
        JFormattedTextField fim = componente(gc.getContentPane(), JFormattedTextField.class, 1);
        ((JCheckBox) botao(gc.getContentPane(), "Mensagem")).setSelected(true);
        ((JCheckBox) botao(gc.getContentPane(), "Início do horário de verão")).setSelected(true);
        mensagem.setText("Bom dia");
        inicio.setText("15/10/2028");
        // First send: only the message and the start date are checked, so the end date is not
        // sent.
        enviar(m, gc, a, b);

        ((JCheckBox) botao(gc.getContentPane(), "Mensagem")).setSelected(false);
        ((JCheckBox) botao(gc.getContentPane(), "Fim do horário de verão")).setSelected(true);
        // Second send: Mensagem is unchecked, so "Outra" is not sent, while the new start and end
        // dates go out.
        mensagem.setText("Outra");
        inicio.setText("20/10/2029");
        fim.setText("17/02/2030");
        enviar(m, gc, a, b);

        // The fields are cleared so that anything shown after Receber comes from clock B.
        mensagem.setText("");
        inicio.setText("");
        fim.setText("");
        receber(m, gc, b);
        // The message is kept from the first send, and the dates come from the second.
        assertEquals("Bom dia", mensagem.getText());
        assertEquals("20/10/2029", inicio.getText());
        assertEquals("17/02/2030", fim.getText());
    }

    @Test
    public void configuracoesSemNenhumaMarcadaSoAvisam() throws Exception {
        GUIMain m = abrirPrograma();
        clicar(botao(m.getContentPane(), "Configurações"));
        GUIConfiguracoes gc = janela(GUIConfiguracoes.class);
        clicar(botao(gc.getContentPane(), "Enviar"));
        // With no setting checked the screen only warns, and the loop below shows that no
        // equipment selection window opened.
        assertEquals("Selecione pelo menos uma configuração!", alerta());
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof GUISelecionarEquipamento && w.isShowing());
        }
    }

    private static String campo(GUIStatus gs, int n) {
        return componente(gs.getContentPane(), JTextField.class, n).getText();
    }

    /**
     * Works for any screen with a Receber button, so Status, Data/Hora and Configurações all use
     * it.
     */
    private static void receber(GUIMain m, javax.swing.JFrame tela, DBHost dbh) throws Exception {
        clicar(botao(tela.getContentPane(), "Receber"));
        escolherEquipamentos(m, dbh);
        assertEquals("Operação concluída com sucesso!", alerta());
    }

    private static void enviar(GUIMain m, GUIConfiguracoes gc, DBHost... equipamentos) throws Exception {
        clicar(botao(gc.getContentPane(), "Enviar"));
        escolherEquipamentos(m, equipamentos);
        assertEquals("Operação concluída com sucesso!", alerta());
    }
}
