package view;

import static org.junit.Assert.assertEquals;
import static view.UiTestSupport.*;

import model.entity.DBHost;

import org.junit.Test;

import simulador.RelogioPonto;

/**
 * Estado da conexão na tabela da janela principal: conectado, reconectando quando o relógio para e
 * conectado de novo quando um relógio volta na mesma porta.
 */
public class GUIMainConexaoTest {

    @Test
    public void estadoDaConexaoNaTabela() throws Exception {
        GUIMain m = abrirPrograma();
        RelogioPonto ra = relogio("1");
        DBHost a = equipamento(m, "A", ra);
        DBHost b = equipamento(m, "B", relogio("2"));
        assertEquals("Conectado", estado(m, a));
        assertEquals("Conectado", estado(m, b));

        ra.parar();
        esperar(() -> "Reconectando".equals(estado(m, a)));
        assertEquals("Conectado", estado(m, b));

        new RelogioPonto("1").ouvir(porta(ra));
        esperar(() -> "Conectado".equals(estado(m, a)));
    }

    private static Object estado(GUIMain m, DBHost dbh) {
        return m.getTableModel().getValueAt(m.getTableModel().getData().indexOf(dbh), 6);
    }
}
