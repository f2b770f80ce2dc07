/*
 * Drives the employee screen against two simulated clocks and then through its list features,
 * without any clock. The first test chains inserts, receives, shares and deletes so that each step
 * depends on what the one before left on each clock. The second test imports, filters, exports and
 * saves through the menu bar and checks the file and the database. The private helpers fill fields
 * and set table marks on the event thread, click the button, and then pick the equipment or file
 * for the dialog that follows.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import javax.swing.SwingUtilities;

import model.dao.DBUserDAO;
import model.entity.DBHost;

import org.hibernate.Session;
import org.junit.Test;

import util.HibernateUtil;

/**
 * Colaboradores pela tela: envio a dois relógios, inclusão e envio dos selecionados a um relógio
 * que já tem o PIS (o texto do código 30 no resultado de cada equipamento), recebimento, exclusão,
 * relógio vazio (status 21) e envio dos selecionados a outro relógio. Listas: importação nos dois
 * leiautes, filtros, exportação dos marcados e reimportação, e gravação dos marcados no banco.
 */
public class GUIColaboradorTest {

    private static final String SUCESSO = "Operação concluída com sucesso!";

    @Test
    public void enviaRecebeExcluiECompartilha() throws Exception {
        GUIMain m = abrirPrograma();
        DBHost a = equipamento(m, "A", relogio("1"));
        DBHost b = equipamento(m, "B", relogio("2"));
        clicar(botao(m.getContentPane(), "Colaborador"));
        GUIColaborador gu = janela(GUIColaborador.class);

        // One insert goes to both clocks, so A and B both hold the PIS from here on.
        inserir(gu, a, b);
        assertEquals(SUCESSO, resultado());
        // A second insert into A fails because A already has that PIS.
        inserir(gu, a);
        assertEquals("Falha na comunicação! Verifique o log.", resultado());
        receber(gu, a);
        assertEquals(SUCESSO, resultado());
        // The 12-digit PIS is shown formatted in column 1, and column 5 shows the host it was read
        // from.
        assertEquals("0123.45678.90-0", gu.getTableModel().getValueAt(0, 1));
        assertEquals(a.getHost(), gu.getTableModel().getValueAt(0, 5));

        // Sharing A's row with B fails here because B got the same PIS from the first insert.
        compartilhar(gu, b);
        assertEquals("Falha na comunicação! Verifique o log.", resultado());
        clicar(botao(gu, "Log"));
        GUILog gl = janela(GUILog.class);
        String log = texto(gl.getContentPane());
        // The log names each host with the clock's message, which shows that the failure is
        // reported per equipment.
        assertTrue(log.contains(a.getHost() + " : PIS já cadastrado no equipamento"));
        assertTrue(log.contains(b.getHost() + " : PIS já cadastrado no equipamento"));
        SwingUtilities.invokeAndWait(gl::dispose);

        // B is loaded into the table so that its employee can be marked and deleted, which leaves
        // B empty.
        receber(gu, b);
        assertEquals(SUCESSO, resultado());
        selecionarPrimeiro(gu);
        clicar(botao(gu.getContentPane(), "Excluir Selec."));
        escolherEquipamentos(m, b);
        assertEquals(SUCESSO, resultado());
        receber(gu, b);
        assertEquals("Nenhum colaborador cadastrado!", resultado());

        // The table is reloaded from A, so the row shared next is A's copy; B no longer has the
        // PIS, so the share now succeeds.
        receber(gu, a);
        assertEquals(SUCESSO, resultado());
        compartilhar(gu, b);
        assertEquals(SUCESSO, resultado());
        receber(gu, b);
        assertEquals(SUCESSO, resultado());
        // Column 3 holds the name, and column 5 shows B's host after receiving from B.
        assertEquals("Maria", gu.getTableModel().getValueAt(0, 3));
        assertEquals(b.getHost(), gu.getTableModel().getValueAt(0, 5));
    }

    @Test
    public void listasImportaFiltraExportaESalva() throws Exception {
        GUIMain m = abrirPrograma();
        clicar(botao(m.getContentPane(), "Colaborador"));
        GUIColaborador gu = janela(GUIColaborador.class);
        File f = File.createTempFile("colaboradores", ".txt");
        // One line per layout: Ana in the name-first layout with references 11 and 12, and Bruno
        // in the layout whose first field becomes his key (MAT-1), with the S flag and reference
        // 21.
        Files.write(f.toPath(), Arrays.asList("Ana;0209.87654.32-7;1;11;12", "MAT-1;Bruno;020023456781;S;nota;21"));
        importar(gu, f);
        // Import runs in the background, so the test polls until both names are in the table.
        esperar(() -> nomes(gu).equals(Arrays.asList("Ana", "Bruno")));

        // Ana (duas referências) em edição e a edição cancelada: ainda cabem quatro campos extras.
        JTable t = componente(gu.getContentPane(), JTable.class, 0);
        // The row is selected and then a single click is dispatched, which opens Ana for editing
        // before the cancel.
        SwingUtilities.invokeAndWait(() -> {
            t.setRowSelectionInterval(0, 0);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        clicar(botao(gu.getContentPane(), "Cancelar"));
        AbstractButton adicionar = botao(gu.getContentPane(), "Adiciona novos campos de referência.");
        // After the cancel, three more reference fields are added and the button must still be
        // enabled.
        for (int i = 0; i < 3; i++) {
            clicar(adicionar);
        }
        SwingUtilities.invokeAndWait(() -> assertTrue(adicionar.isEnabled()));

        // "BRU" still matches Bruno, so the name filter does not depend on case here; reference 21
        // matches only Bruno and not Ana's 11 or 12.
        assertEquals(Arrays.asList("Bruno"), filtrar(gu, 0, "BRU"));
        assertEquals(Arrays.asList("Ana"), filtrar(gu, 1, "0209.87654.32-7"));
        assertEquals(Arrays.asList("Bruno"), filtrar(gu, 2, "21"));

        clicar(botao(gu.getContentPane(), "Selecionar Todos"));
        File exportado = new File(Files.createTempDirectory("lista").toFile(), "lista.txt");
        clicar(botao(gu.getJMenuBar(), "Exportar selecionados"));
        GUISelecionarArquivoTest.escolherArquivo(exportado);
        assertEquals(SUCESSO, alerta());
        // Each row is written in the name-first layout with the flag as 1 and the references
        // padded with empty fields; Bruno's S becomes 1 and his key is not written.
        assertEquals(Arrays.asList("Ana;0209.87654.32-7;1;11;12;;;;", "Bruno;020023456781;1;21;;;;;"),
                Files.readAllLines(exportado.toPath()));

        clicar(botao(gu.getJMenuBar(), "Salvar selecionados"));
        assertEquals(SUCESSO, alerta());
        // The PIS is stored as it was imported: Ana's keeps its formatting and has no key, and
        // Bruno's digits carry the key MAT-1.
        assertTrue(gravados().containsAll(Arrays.asList("0209.87654.32-7 null", "020023456781 MAT-1")));

        User antes = gu.getTableModel().getData().get(1);
        importar(gu, exportado);
        // Reimport builds new User objects, so the test waits until row 1 is no longer the object
        // captured before.
        esperar(() -> gu.getTableModel().getData().get(1) != antes);
        User b = gu.getTableModel().getData().get(1);
        assertEquals("Bruno 21 true", b.getName() + " " + b.getReferences()[0] + " " + b.isBioCheck());
        // Column 4 writes the bio flag straight into the User held by the model, which is the same
        // object read into b.
        SwingUtilities.invokeAndWait(() -> gu.getTableModel().setValueAt(false, 1, 4));
        assertFalse(b.isBioCheck());

        // Importado sem PIS, é gravado numa linha nova, sem tomar a de outro colaborador.
        Files.write(f.toPath(), Arrays.asList("Carlos;;0;5"));
        importar(gu, f);
        esperar(() -> nomes(gu).equals(Arrays.asList("Carlos")));
        selecionarPrimeiro(gu);
        clicar(botao(gu.getJMenuBar(), "Salvar selecionados"));
        assertEquals(SUCESSO, alerta());
        // The two earlier records are still present next to Carlos's record, which has no PIS and
        // no key, so the save added a row and did not overwrite one.
        assertTrue(gravados().containsAll(Arrays.asList("0209.87654.32-7 null", "020023456781 MAT-1", " null")));
    }

    /**
     * Opens its own session, maps every stored user to "pis key" and closes the session, so the
     * check sees what was committed.
     */
    private static List<String> gravados() {
        Session s = HibernateUtil.getSessionFactory().openSession();
        List<String> gravados = new DBUserDAO(s).listAll().stream().map(u -> u.getPis() + " " + u.getIdKey())
                .collect(Collectors.toList());
        s.close();
        return gravados;
    }

    private static void importar(GUIColaborador gu, File f) throws Exception {
        clicar(botao(gu.getJMenuBar(), "Importar lista"));
        GUISelecionarArquivoTest.escolherArquivo(f);
    }

    /** Filtra pelo parâmetro (0 nome, 1 PIS, 2 referência), devolve os nomes e desfaz o filtro. */
    private static List<String> filtrar(GUIColaborador gu, int parametro, String texto) throws Exception {
        // The first Filtrar click opens the filter dialog; the second clears the filter, and the
        // wait for two names means this helper only works while Ana and Bruno are the only rows.
        clicar(botao(gu.getContentPane(), "Filtrar"));
        GUIFiltro gf = janela(GUIFiltro.class);
        SwingUtilities.invokeAndWait(() -> {
            componente(gf.getContentPane(), JComboBox.class, 0).setSelectedIndex(parametro);
            componente(gf.getContentPane(), JTextField.class, 0).setText(texto);
        });
        clicar(botao(gf.getContentPane(), "OK"));
        esperar(() -> !gf.isShowing());
        List<String> filtrados = nomes(gu);
        clicar(botao(gu.getContentPane(), "Filtrar"));
        esperar(() -> nomes(gu).size() == 2);
        return filtrados;
    }

    private static List<String> nomes(GUIColaborador gu) {
        return gu.getTableModel().getData().stream().map(User::getName).collect(Collectors.toList());
    }

    /**
     * The fields are filled on the event thread before the Inserir click; the equipment list
     * passed in decides which clocks receive the insert.
     */
    private static void inserir(GUIColaborador gu, DBHost... equipamentos) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            campo(gu, "Número do PIS do colaborador, deve conter 12 dígitos.").setText("0123.45678.90-0");
            campo(gu, "Nome do colaborador.").setText("Maria");
            campo(gu, "Referência relacionada a esse colaborador.").setText("77");
        });
        clicar(botao(gu.getContentPane(), "Inserir"));
        escolherEquipamentos(gu.getMain(), equipamentos);
    }

    private static void receber(GUIColaborador gu, DBHost dbh) throws Exception {
        clicar(botao(gu.getContentPane(), "Receber"));
        escolherEquipamentos(gu.getMain(), dbh);
    }

    /** Marca o primeiro colaborador da tabela e o envia com "Enviar Selec.". */
    private static void compartilhar(GUIColaborador gu, DBHost dbh) throws Exception {
        selecionarPrimeiro(gu);
        clicar(botao(gu.getContentPane(), "Enviar Selec."));
        escolherEquipamentos(gu.getMain(), dbh);
    }

    private static void selecionarPrimeiro(GUIColaborador gu) throws Exception {
        SwingUtilities.invokeAndWait(() -> gu.getTableModel().setValueAt(true, 0, 0));
    }
}
