/*
 * Checks the connection column of the main window's equipment table, adding equipment through the
 * form and removing marked equipment. Each test opens the program, attaches simulated clocks
 * through the helpers, and then polls with esperar, because connection changes and removals finish
 * asynchronously. The removal test also starts the collection service, then checks that it is
 * running again after the removal, that the removed host disconnected and that the database no
 * longer holds it.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import model.dao.DBHostDAO;
import model.entity.DBHost;

import org.hibernate.Session;
import org.junit.Test;

import simulador.RelogioPonto;

import util.HibernateUtil;

/**
 * Equipamentos na tabela da janela principal: o estado da conexão (conectado, reconectando quando
 * o relógio para, conectado de novo quando volta), a inclusão pelo formulário e a remoção dos
 * marcados, que retoma a coleta agendada.
 */
public class GUIMainConexaoTest {

    @Test
    public void estadoDaConexaoNaTabela() throws Exception {
        GUIMain m = abrirPrograma();
        // Os avisos vêm da thread de cada conexão; a tabela só muda na thread de eventos.
        boolean[] foraDaFila = {false};
        // Any change event raised outside the event thread sets the flag, which is checked once
        // reconnection is done.
        m.getTableModel().addTableModelListener(e -> foraDaFila[0] |= !SwingUtilities.isEventDispatchThread());
        RelogioPonto ra = relogio("1");
        DBHost a = equipamento(m, "A", ra);
        DBHost b = equipamento(m, "B", relogio("2"));
        assertEquals("Conectado", estado(m, a));
        assertEquals("Conectado", estado(m, b));

        // Only A's clock stops; B must stay connected, which shows that the state is tracked per
        // equipment.
        ra.parar();
        esperar(() -> "Reconectando".equals(estado(m, a)));
        assertEquals("Conectado", estado(m, b));

        // A fresh simulator listens on the same port, and the existing connection is expected to
        // find it again.
        new RelogioPonto("1").ouvir(porta(ra));
        esperar(() -> "Conectado".equals(estado(m, a)));
        assertFalse(foraDaFila[0]);
    }

    @Test
    public void adicionaPeloFormulario() throws Exception {
        GUIMain m = abrirPrograma();
        RelogioPonto r = relogio("3");
        // The new equipment is expected at the index equal to the old row count, that is, appended
        // at the end.
        int linhas = m.getTableModel().getRowCount();
        preencher(m, "Novo", porta(r));
        esperar(() -> m.getTableModel().getRowCount() == linhas + 1);
        DBHost novo = m.getTableModel().getData().get(linhas);
        assertEquals("Novo", novo.getName());
        esperar(() -> "Conectado".equals(estado(m, novo)));

        // The same IP is entered again, so the save is refused and the form stays open; it is
        // disposed here.
        GUIEquipamento ge = preencher(m, "Outro", porta(r));
        assertEquals("IP já está em uso em outro equipamento!", alerta());
        assertEquals(linhas + 1, m.getTableModel().getRowCount());
        SwingUtilities.invokeAndWait(ge::dispose);
    }

    @Test
    public void removeOsMarcados() throws Exception {
        GUIMain m = abrirPrograma();
        DBHost a = equipamento(m, "A", relogio("4"));
        DBHost b = equipamento(m, "B", relogio("5"));
        // Serviço de coleta ligado (início amanhã): a remoção o para e o retoma para os que ficam.
        GUIRegistros gr = m.getGUIRegistros();
        // B is marked for collection and the start is set for tomorrow, so the service is running
        // but collects nothing during the test.
        SwingUtilities.invokeAndWait(() -> {
            b.setCollectSelected(true);
            componente(gr.getContentPane(), JSpinner.class, 1).setValue(new Date(System.currentTimeMillis() + 86400000L));
            botao(gr, "Iniciar Serviço").doClick();
        });
        clicar(botao(m.getContentPane(), "Remover"));
        // With nothing marked, Remover only shows this alert and removes nothing.
        assertEquals("Selecione pelo menos um equipamento!", alerta());
        assertTrue(m.getTableModel().getData().contains(a));

        // Column 0 is the removal mark for the row.
        SwingUtilities.invokeAndWait(() -> m.getTableModel().setValueAt(true, m.getTableModel().getData().indexOf(a), 0));
        clicar(botao(m.getContentPane(), "Remover"));
        esperar(() -> !m.getTableModel().getData().contains(a));
        assertTrue(m.getTableModel().getData().contains(b));
        // Removal pauses the service and then resumes it for the equipment that remains, so the
        // test waits for it to run again before stopping it.
        esperar(gr::isRunning);
        SwingUtilities.invokeAndWait(() -> botao(gr, "Parar Serviço").doClick());
        // The removed host's connection has to close on its own.
        esperar(() -> !a.getHost().hasConnection());
        Session s = HibernateUtil.getSessionFactory().openSession();
        boolean gravado = false;
        // The check compares ids in a new session, which proves the row was deleted from the
        // database and not only from the table.
        for (DBHost dbh : new DBHostDAO(s).listAll()) {
            gravado |= dbh.getId() == a.getId();
        }
        s.close();
        assertFalse(gravado);
    }

    /** Abre o formulário pelo botão Adicionar, preenche nome, IP (127.0.0.50) e porta e salva. */
    private static GUIEquipamento preencher(GUIMain m, String nome, int porta) throws Exception {
        clicar(botao(m.getContentPane(), "Adicionar"));
        GUIEquipamento ge = janela(GUIEquipamento.class);
        SwingUtilities.invokeAndWait(() -> {
            campo(ge, "Identificação do equipamento.").setText(nome);
            // The IP uses zero-padded octets, the form the field takes.
            campo(ge, "IP do equipamento. Exemplo : 192.168.000.200.").setText("127.000.000.050");
            componente(ge.getContentPane(), JSpinner.class, 1).setValue(porta);
        });
        clicar(botao(ge.getContentPane(), "Salvar"));
        return ge;
    }

    private static Object estado(GUIMain m, DBHost dbh) {
        // Column 6 of the main table holds the connection state text.
        return m.getTableModel().getValueAt(m.getTableModel().getData().indexOf(dbh), 6);
    }
}
