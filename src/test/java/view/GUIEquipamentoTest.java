package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import model.dao.DBHostDAO;
import model.entity.DBHost;

import org.hibernate.Session;
import org.junit.Test;

import simulador.RelogioPonto;

import util.HibernateUtil;

/**
 * Edição de um equipamento: o combo de modelo mostra o modelo do equipamento e o salvamento grava
 * o modelo escolhido; o salvamento, também o recusado, retoma a coleta agendada iniciada na mesma
 * execução, e o recusado libera o monitor de bobina.
 */
public class GUIEquipamentoTest {

    @Test
    public void edicaoMostraEGravaOModelo() throws Exception {
        DBHost salvo = new DBHost();
        salvo.setName("Super");
        salvo.setModelType(5);
        salvo.setIp("127.000.000.201");
        salvo.setTcpPort(65001);
        salvo.setTimeOut(10000);
        salvo.setBaudRate(9600);
        // Marcado para a coleta, com o início amanhã; o serviço é iniciado pelo botão, já com o programa aberto.
        salvo.setCollectSelected(true);
        salvo.setStartTime(System.currentTimeMillis() + 86400000L);
        Session s = HibernateUtil.getSessionFactory().openSession();
        new DBHostDAO(s).saveOrUpdate(salvo);
        s.close();
        GUIMain m = abrirPrograma();
        DBHost dbh = m.getTableModel().getData().get(0);
        SwingUtilities.invokeAndWait(() -> botao(m.getGUIRegistros(), "Iniciar Serviço").doClick());
        assertTrue(m.getGUIRegistros().isRunning());

        GUIEquipamento ge = abrir(m, dbh);
        assertEquals("Super Fácil", modelo(ge).getSelectedItem());
        assertEquals(5, dbh.getModelType());
        salvar(ge);
        assertEquals(5, dbh.getModelType());
        assertEquals("Super Facil", m.getTableModel().getValueAt(m.getTableModel().getData().indexOf(dbh), 11));

        final GUIEquipamento ge2 = abrir(m, dbh);
        SwingUtilities.invokeAndWait(() -> modelo(ge2).setSelectedItem("Primme"));
        salvar(ge2);
        assertEquals(1, dbh.getModelType());
        assertEquals("Primme", m.getTableModel().getValueAt(m.getTableModel().getData().indexOf(dbh), 11));

        RelogioPonto r = relogio("1");
        DBHost a = equipamento(m, "A", r);
        GUIEquipamento ge3 = abrir(m, a);
        SwingUtilities.invokeAndWait(() -> campo(ge3, "IP do equipamento. Exemplo : 192.168.000.200.").setText("127.000.000.201"));
        clicar(botao(ge3.getContentPane(), "Salvar"));
        assertEquals("IP já está em uso em outro equipamento!", alerta());
        assertTrue(m.getGUIRegistros().isRunning());
        r.comando("papel pouco");
        esperar(() -> m.getPPWarning().isShowing());
    }

    private static GUIEquipamento abrir(GUIMain m, DBHost dbh) throws Exception {
        final GUIEquipamento[] ge = new GUIEquipamento[1];
        SwingUtilities.invokeAndWait(() -> {
            ge[0] = new GUIEquipamento(m, dbh);
            ge[0].setVisible(true);
        });
        return ge[0];
    }

    private static JComboBox<?> modelo(GUIEquipamento ge) {
        return componente(ge.getContentPane(), JComboBox.class, 1);
    }

    /** Clica em Salvar, espera a janela fechar e fecha o alerta de espera, se ficou aberto. */
    private static void salvar(GUIEquipamento ge) throws Exception {
        clicar(botao(ge.getContentPane(), "Salvar"));
        esperar(() -> !ge.isDisplayable());
        for (Window w : Window.getWindows()) {
            if (w instanceof GUIAlerta) {
                w.dispose();
            }
        }
    }
}
