/*
 * Checks the paper-roll monitor's own list and the paper alerts. The first test stores four
 * equipment rows before opening the program, so the monitor's list is built from them at startup;
 * equipment added later through the UI also has to reach that list. Rows removed from the monitor
 * model must stay in the main table, since both hold the same DBHost objects. The second test
 * drives the clock's paper state by simulator commands and polls the two warning windows on
 * GUIMain.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import model.dao.DBHostDAO;
import model.entity.DBHost;

import org.hibernate.Session;
import org.junit.Test;

import simulador.RelogioPonto;

import util.DBHostTableModel;
import util.HibernateUtil;

/**
 * Monitor de bobinas: a tela lista só o que o thread.Monitor consulta, numa lista própria, e os
 * alertas de pouco papel e sem papel abrem e fecham conforme o relógio.
 */
public class GUIMonitorTest {

    @Test
    public void listaSoOsEquipamentosConsultadosNumaListaPropria() throws Exception {
        Session s = HibernateUtil.getSessionFactory().openSession();
        // {nome, tipo de comunicação, modelo}: só o Prisma TCP/IP e o Super Fácil WiFi são consultados.
        Object[][] equipamentos = {{"Mon Prisma", 0, 0}, {"Mon SuperFacil", 3, 5}, {"Mon Primme", 0, 1}, {"Mon GPRS", 4, 0}};
        for (int i = 0; i < equipamentos.length; i++) {
            DBHost dbh = new DBHost();
            dbh.setName((String) equipamentos[i][0]);
            dbh.setComType((Integer) equipamentos[i][1]);
            dbh.setModelType((Integer) equipamentos[i][2]);
            dbh.setIp("127.001.000.00" + (i + 1));
            dbh.setTcpPort(1);
            new DBHostDAO(s).saveOrUpdate(dbh);
        }
        s.close();
        GUIMain m = abrirPrograma();
        DBHostTableModel tm = m.getGUIMonitor().getTableModel();
        assertTrue(nomes(tm).contains("Mon Prisma") && nomes(tm).contains("Mon SuperFacil"));
        assertFalse(nomes(tm).contains("Mon Primme") || nomes(tm).contains("Mon GPRS"));

        // The equipment added with the helper appears in the monitor list without reopening the
        // program.
        equipamento(m, "Mon Novo", relogio("31"));
        assertTrue(nomes(tm).contains("Mon Novo"));

        clicar(botao(m.getContentPane(), "Monitor Bobina"));
        GUIMonitor gm = janela(GUIMonitor.class);
        JTable t = componente(gm.getContentPane(), JTable.class, 0);
        String colunas = "";
        for (int i = 0; i < t.getColumnCount(); i++) {
            colunas += t.getColumnName(i) + ";";
        }
        // The joined header text checks all five columns and their order.
        assertEquals("Equipamento;Detalhes;Tickets;Pouco papel;Sem papel;", colunas);

        DBHost prisma = tm.getData().get(nomes(tm).indexOf("Mon Prisma"));
        // removeRow acts on the rows marked with removeSelected, so only Prisma is marked; the
        // mark is cleared afterwards because the main table holds the same object.
        prisma.setRemoveSelected(true);
        tm.removeRow();
        prisma.setRemoveSelected(false);
        assertFalse(nomes(tm).contains("Mon Prisma"));
        // The main table still holds the same Prisma object, so the monitor list is separate from
        // it.
        assertTrue(m.getTableModel().getData().contains(prisma));
        SwingUtilities.invokeAndWait(gm::dispose);
    }

    @Test
    public void alertasDePapelAbremComOEquipamentoEFecham() throws Exception {
        GUIMain m = abrirPrograma();
        RelogioPonto r = relogio("32");
        equipamento(m, "Bobina", r);
        r.comando("papel pouco");
        esperar(() -> m.getPPWarning().isShowing());
        assertTrue(m.getPPWarning().getTexto().contains("Bobina"));
        // O alerta sem papel é modal: aberto sem prender o Monitor, que segue consultando.
        r.comando("papel sem");
        // The low-paper alert has to close when the no-paper alert opens, so only one of them
        // shows at a time.
        esperar(() -> m.getSPWarning().isShowing() && !m.getPPWarning().isShowing());
        assertTrue(m.getSPWarning().getTexto().contains("Bobina"));
        r.comando("papel ok");
        // The "papel ok" command closes the no-paper alert.
        esperar(() -> !m.getSPWarning().isShowing());
        r.parar();
    }

    /**
     * Package-visible so that GUIImportarEquipamentoTest can read the names of the main table too.
     */
    static List<String> nomes(DBHostTableModel tm) {
        return tm.getData().stream().map(DBHost::getName).collect(Collectors.toList());
    }
}
