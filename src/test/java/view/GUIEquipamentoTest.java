package view;

import static org.junit.Assert.assertEquals;
import static view.UiTestSupport.*;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import model.entity.DBHost;

import org.junit.Test;

import util.Util;

/**
 * Edição de um equipamento: o combo de modelo mostra o modelo do equipamento e o salvamento grava
 * o modelo escolhido.
 */
public class GUIEquipamentoTest {

    @Test
    public void edicaoMostraEGravaOModelo() throws Exception {
        GUIMain m = abrirPrograma();
        DBHost dbh = new DBHost();
        dbh.setName("Super");
        dbh.setModelType(5);
        dbh.setIp("127.000.000.201");
        dbh.setTcpPort(65001);
        dbh.setTimeOut(10000);
        dbh.setBaudRate(9600);
        dbh.setHost(Util.buildHost(dbh));
        assertEquals(0, m.saveDBHost(dbh));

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
