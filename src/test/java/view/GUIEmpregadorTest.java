/*
 * Sends the employer data to two simulated clocks from the employer screen and reads it back from
 * one of them. Receiving from B before anything was sent gives the empty-employer alert, which
 * shows the later data really comes from the send. After the send, the name field is cleared so
 * that the final receive has to fill it in again.
 */
package view;

import static org.junit.Assert.assertEquals;
import static view.UiTestSupport.*;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import model.entity.DBHost;

import org.junit.Test;

import simulador.RelogioPonto;

public class GUIEmpregadorTest {

    @Test
    public void enviaEmpregadorAosRelogiosERecebeDeUmDeles() throws Exception {
        GUIMain m = abrirPrograma();
        DBHost a = equipamento(m, "A", relogio("1"));
        DBHost b = equipamento(m, "B", relogio("2"));

        clicar(botao(m.getContentPane(), "Empregador"));
        GUIEmpregador ge = janela(GUIEmpregador.class);
        clicar(botao(ge.getContentPane(), "Receber"));
        escolherEquipamentos(m, b);
        assertEquals("Nenhum empregador cadastrado!", alerta());

        // Index 0 of the text fields is the company name and index 1 the address; index 0 of the
        // formatted fields takes the CNPJ, and index 2 a 12-digit number.
        componente(ge.getContentPane(), JTextField.class, 0).setText("Empresa Exemplo");
        componente(ge.getContentPane(), JTextField.class, 1).setText("Rua Um, 10");
        componente(ge.getContentPane(), JFormattedTextField.class, 0).setText("11.444.777/0001-61");
        componente(ge.getContentPane(), JFormattedTextField.class, 2).setText("123456789012");
        clicar(botao(ge.getContentPane(), "Enviar"));
        escolherEquipamentos(m, a, b);
        assertEquals("Operação concluída com sucesso!", alerta());

        // The name is cleared so that the assertion after Receber proves the screen reloaded it
        // from B.
        componente(ge.getContentPane(), JTextField.class, 0).setText("");
        clicar(botao(ge.getContentPane(), "Receber"));
        escolherEquipamentos(m, b);
        assertEquals("Operação concluída com sucesso!", alerta());
        assertEquals("Empresa Exemplo", componente(ge.getContentPane(), JTextField.class, 0).getText());
        assertEquals("11.444.777/0001-61", componente(ge.getContentPane(), JFormattedTextField.class, 0).getText());
    }
}
