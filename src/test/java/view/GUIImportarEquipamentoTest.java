package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import model.entity.DBHost;

import org.junit.Test;

/**
 * Importação de equipamentos do arquivo de uma versão anterior: uma linha inválida é apontada no
 * log e nada é importado; um arquivo válido leva os seus equipamentos à tabela principal.
 */
public class GUIImportarEquipamentoTest {

    private static final String LINHA = "%d+Nome: %s+IP: 127.000.001.%03d+Porta: 3000+TimeOut: 5000"
            + "+PortaSerial: COM1+BaudRate: 9600+SerialVirtual: false+Conversor: false+TIPOCOM: %s";

    @Test
    public void importaOsEquipamentosDoArquivoOuApontaALinhaInvalida() throws Exception {
        GUIMain m = abrirPrograma();
        GUIImportarEquipamento gie = importar(m, String.format(LINHA, 1, "Imp Ruim", 1, "0"), "2+Nome: Sem campos");
        assertTrue(texto(gie.getContentPane()).contains("Falha detectada na linha 3"));
        assertEquals(0, componente(gie.getContentPane(), JTable.class, 0).getRowCount());
        confirmar(gie);
        assertFalse(GUIMonitorTest.nomes(m.getTableModel()).contains("Imp Ruim"));

        gie = importar(m, String.format(LINHA, 1, "Imp A", 2, "0"), String.format(LINHA, 2, "Imp B", 3, "1"));
        assertEquals(2, componente(gie.getContentPane(), JTable.class, 0).getRowCount());
        confirmar(gie);
        List<String> nomes = GUIMonitorTest.nomes(m.getTableModel());
        assertTrue(nomes.containsAll(Arrays.asList("Imp A", "Imp B")));
        DBHost b = m.getTableModel().getData().get(nomes.indexOf("Imp B"));
        assertEquals("127.000.001.003 1", b.getIp() + " " + b.getComType());
    }

    /** Grava o arquivo (a primeira linha é o cabeçalho) e o escolhe na tela de importação. */
    private static GUIImportarEquipamento importar(GUIMain m, String... linhas) throws Exception {
        File f = File.createTempFile("equipamentos", ".txt");
        Files.write(f.toPath(), ("Equipamentos\n" + String.join("\n", linhas) + "\n").getBytes("UTF-8"));
        clicar(botao(m.getJMenuBar(), "Importar equipamentos"));
        GUIImportarEquipamento gie = janela(GUIImportarEquipamento.class);
        clicar(botao(gie.getContentPane(), "Selecionar"));
        GUISelecionarArquivoTest.escolherArquivo(f);
        esperar(() -> texto(gie.getContentPane()).matches("(?s).*(concluída|Última informação).*"));
        return gie;
    }

    /** Marca todos e importa; a janela fecha. */
    private static void confirmar(GUIImportarEquipamento gie) throws Exception {
        clicar(botao(gie.getContentPane(), "Selec. Todos"));
        clicar(botao(gie.getContentPane(), "Importar"));
        esperar(() -> !gie.isShowing());
    }
}
