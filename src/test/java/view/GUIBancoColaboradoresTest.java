package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import model.dao.DBUserDAO;
import model.entity.DBUser;

import org.hibernate.Session;
import org.junit.Test;

import util.HibernateUtil;

public class GUIBancoColaboradoresTest {

    @Test
    public void listaFiltraPorMatriculaELevaOColaboradorParaEdicao() throws Exception {
        Session s = HibernateUtil.getSessionFactory().openSession();
        for (String[] u : new String[][] {{"Ana Banco", "MB-100", "901"}, {"Bruno Banco", "MB-200", "902"}}) {
            DBUser dbu = new DBUser();
            dbu.setName(u[0]);
            dbu.setPis("1234567890" + u[2].charAt(2));
            dbu.setIdKey(u[1]);
            dbu.setReferences(new ArrayList<String>(Arrays.asList(u[2])));
            new DBUserDAO(s).saveOrUpdate(dbu);
        }
        s.close();
        GUIMain m = abrirPrograma();
        clicar(botao(m.getContentPane(), "Colaborador"));
        GUIColaborador gu = janela(GUIColaborador.class);
        // O filtro usado e desfeito antes de uma importação não traz de volta a lista de antes
        // dela.
        clicar(botao(gu.getContentPane(), "Filtrar"));
        clicar(botao(janela(GUIFiltro.class).getContentPane(), "Cancelar"));
        clicar(botao(gu.getContentPane(), "Filtrar"));
        File f = File.createTempFile("colaboradores", ".txt");
        Files.write(f.toPath(), Arrays.asList("Carla;111;0;31", "Davi;222;0;32"));
        clicar(botao(gu.getJMenuBar(), "Importar lista"));
        GUISelecionarArquivoTest.escolherArquivo(f);
        esperar(() -> gu.getTableModel().getRowCount() == 2);
        // Tabela em ordem de nome: o colaborador trazido do banco fica na primeira linha da vista.
        JTable tu = componente(gu.getContentPane(), JTable.class, 0);
        SwingUtilities.invokeAndWait(() -> tu.getRowSorter().setSortKeys(
                Arrays.asList(new RowSorter.SortKey(3, SortOrder.ASCENDING))));
        clicar(botao(gu.getContentPane(), "Acesso ao banco de colaboradores."));
        GUIBancoColaboradores gb = janela(GUIBancoColaboradores.class);
        assertTrue(nomes(gb).contains("Ana Banco") && nomes(gb).contains("Bruno Banco"));

        clicar(botao(gb.getContentPane(), "Filtrar"));
        GUIFiltro gf = janela(GUIFiltro.class);
        componente(gf.getContentPane(), JTextField.class, 0).setText("mb-2");
        clicar(botao(gf.getContentPane(), "OK"));
        esperar(() -> nomes(gb).equals(Arrays.asList("Bruno Banco")));
        clicar(botao(gb.getContentPane(), "Filtrar"));
        esperar(() -> nomes(gb).contains("Ana Banco"));
        clicar(botao(gb.getContentPane(), "Filtrar"));
        gf = janela(GUIFiltro.class);
        componente(gf.getContentPane(), JComboBox.class, 0).setSelectedIndex(1);
        componente(gf.getContentPane(), JTextField.class, 0).setText("4567.890-2");
        clicar(botao(gf.getContentPane(), "OK"));
        esperar(() -> nomes(gb).equals(Arrays.asList("Bruno Banco")));
        clicar(botao(gb.getContentPane(), "Filtrar"));
        esperar(() -> nomes(gb).contains("Ana Banco"));

        JTable t = componente(gb.getContentPane(), JTable.class, 0);
        assertEquals(GUIMain.KEY_TEXT_LABEL, t.getColumnName(0));
        SwingUtilities.invokeAndWait(() -> {
            int linha = nomes(gb).indexOf("Bruno Banco");
            t.setRowSelectionInterval(linha, linha);
            Rectangle r = t.getCellRect(linha, 0, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false));
        });
        esperar(() -> !gb.isShowing());
        assertEquals(3, gu.getTableModel().getRowCount());
        User u = gu.getTableModel().getData().get(2);
        assertEquals("Bruno Banco MB-200 902", u.getName() + " " + u.getIdKey() + " " + u.getReferences()[0]);
        // O formulário fica em edição com o colaborador escolhido.
        botao(gu.getContentPane(), "Editar");
        assertEquals("Bruno Banco", campo(gu.getContentPane(), "Nome do colaborador.").getText());
        SwingUtilities.invokeAndWait(gu::dispose);
    }

    private static List<String> nomes(GUIBancoColaboradores gb) {
        return gb.getModelo().getData().stream().map(User::getName).collect(Collectors.toList());
    }
}
