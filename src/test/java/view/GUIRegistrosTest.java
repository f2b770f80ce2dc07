/*
 * Drives the Registros screen end to end against simulated clocks and checks the AFD files it
 * writes. Each test opens the program, registers equipment tied to a RelogioPonto and sends an
 * employer, so the clock's first record exists. It then creates punches through the simulator's
 * commands and clicks the collection buttons. Results are read back from the files in the
 * temporary folder and from the NSR kept in the DBHost. The output folder must be typed into the
 * field found by its tooltip before any collection.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.OperacoesBase;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Employer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import model.entity.DBHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import simulador.RelogioPonto;

/**
 * Coleta de registros pela tela: a coleta integral grava o AFD (cabeçalho, registros desde o NSR 1
 * e trailer com as quantidades) e a coleta imediata traz só o que veio depois do NSR guardado; o
 * serviço agendado também, e volta a rodar quando as configurações da tela são lidas de novo.
 */
public class GUIRegistrosTest {

    private static final String SUCESSO = "Operação concluída com sucesso!";
    /**
     * Tooltip that campo uses to find the output folder field.
     */
    private static final String LOCAL = "Local onde serão criados os arquivos contendo os registros coletados dos equipamentos.";

    /**
     * A fresh output folder for each test, so file names such as A.txt start unused.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void coletaIntegralEIncremental() throws Exception {
        GUIMain m = abrirPrograma();
        RelogioPonto r = relogio("1");
        DBHost a = equipamento(m, "A", r);
        // The employer goes first, so the clock's NSR 1 is the employer record and the two punches
        // get NSR 2 and 3.
        empregador(a);
        r.comando("ponto 012345678900");
        r.comando("ponto 020023456781");

        clicar(botao(m.getContentPane(), "Registros"));
        GUIRegistros gr = janela(GUIRegistros.class);
        SwingUtilities.invokeAndWait(() -> campo(gr, LOCAL).setText(pasta.getRoot().getPath()));
        // Selects every equipment for collection; escolherEquipamentos below then picks only A for
        // the operation.
        clicar(botao(gr, "Selec. Todos"));
        clicar(botao(gr, "Coleta Integral"));
        escolherEquipamentos(m, a);
        assertEquals(SUCESSO, resultado());

        // Five lines: the header, NSR 1 to 3, and the trailer.
        List<String> afd = Files.readAllLines(new File(pasta.getRoot(), "A.txt").toPath());
        assertEquals(5, afd.size());
        String hoje = new SimpleDateFormat("ddMMyyyy").format(new Date());
        String cabecalho = afd.get(0);
        assertEquals(232, cabecalho.length());
        assertEquals("0000000001111222333000181000000000000Empresa Exemplo", cabecalho.substring(0, 52));
        // From offset 187 comes the clock serial "1" padded to 17 digits, then today's date twice,
        // since every record was made today.
        assertEquals("00000000000000001" + hoje + hoje, cabecalho.substring(187, 220));
        // Each record starts with the 9-digit NSR and a type digit: NSR 1 of type 2 from
        // empregador, then NSR 2 and 3 of type 3 for the punches.
        assertEquals("0000000012" + hoje, afd.get(1).substring(0, 18));
        assertEquals("0000000023" + hoje, afd.get(2).substring(0, 18));
        // The punch's 12-digit number is the tail of the record, from position 22.
        assertEquals("012345678900", afd.get(2).substring(22));
        assertEquals("0000000033", afd.get(3).substring(0, 10));
        // The trailer is 999999999, then 9-digit counts: 1 record of type 2, 2 of type 3, zeros
        // for the other two counts, and a final 9.
        assertEquals("999999999000000001000000002000000000000000000" + "9", afd.get(4));

        clicar(botao(gr, "Coleta Imediata"));
        assertEquals(SUCESSO, resultado());
        // The stored NSR is the next one to fetch: records 1 to 3 were collected, so it is 4.
        assertEquals(4, a.getNsr());
        r.comando("ponto 012345678900");
        // Waits for the button to be enabled again before the next click.
        esperar(() -> botao(gr, "Coleta Imediata").isEnabled());
        clicar(botao(gr, "Coleta Imediata"));
        assertEquals(SUCESSO, resultado());
        // The new file takes a numbered name instead of reusing A.txt.
        afd = Files.readAllLines(new File(pasta.getRoot(), "A(2).txt").toPath());
        // The header, the single new record and the trailer.
        assertEquals(3, afd.size());
        // The new punch is NSR 4.
        assertEquals("0000000043" + hoje, afd.get(1).substring(0, 18));
        // The trailer now counts zero records of type 2 and one of type 3.
        assertEquals("999999999000000000000000001000000000000000000" + "9", afd.get(2));
        // One more record moves the next NSR from 4 to 5.
        assertEquals(5, a.getNsr());
    }

    @Test
    public void servicoAgendadoColetaOsNovosERetomaAoAbrir() throws Exception {
        GUIMain m = abrirPrograma();
        RelogioPonto r = relogio("7");
        DBHost s = equipamento(m, "Servico", r);
        empregador(s);
        r.comando("ponto 012345678900");
        clicar(botao(m.getContentPane(), "Registros"));
        GUIRegistros gr = janela(GUIRegistros.class);
        SwingUtilities.invokeAndWait(() -> {
            campo(gr, LOCAL).setText(pasta.getRoot().getPath());
            // Only this equipment is marked for collection, whatever else the table holds.
            for (DBHost dbh : m.getTableModel().getData()) {
                dbh.setCollectSelected(dbh == s);
            }
        });
        clicar(botao(gr, "Coleta Imediata"));
        assertEquals(SUCESSO, resultado());
        // Records 1 (employer) and 2 (punch) were collected, so the next NSR is 3.
        assertEquals(3, s.getNsr());

        // This punch becomes NSR 3, the only record the scheduled run should bring.
        r.comando("ponto 020023456781");
        esperar(() -> botao(gr, "Período").isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            // Clicks only when Período is not selected, since doClick would toggle it off.
            if (!botao(gr, "Período").isSelected()) {
                botao(gr, "Período").doClick();
            }
            // The first spinner gets 1 and the second a start time three seconds ahead, so the
            // scheduled run fires soon after the service starts.
            componente(gr.getContentPane(), JSpinner.class, 0).setValue(1);
            componente(gr.getContentPane(), JSpinner.class, 1).setValue(new Date(System.currentTimeMillis() + 3000));
            botao(gr, "Iniciar Serviço").doClick();
        });
        // Servico.txt already holds the immediate collection, so the scheduled run writes
        // Servico(1).txt.
        File f = new File(pasta.getRoot(), "Servico(1).txt");
        esperar(() -> f.exists() && Files.readAllLines(f.toPath()).size() == 3);
        // O Parar Serviço abaixo também escreve no log; espera a coleta agendada terminar de escrever nele.
        esperar(() -> texto(gr.getGUILog().getContentPane()).split("Processo de coleta concluído").length == 3);
        assertEquals("0000000033", Files.readAllLines(f.toPath()).get(1).substring(0, 10));

        // Parado sem gravar (como ao salvar um equipamento), o serviço volta com as configurações lidas do banco.
        SwingUtilities.invokeAndWait(gr::stopCollectProcess);
        // A new GUIMain reads the saved settings, so its GUIRegistros is running again with
        // Período still selected.
        GUIRegistros gr2 = abrirPrograma().getGUIRegistros();
        assertTrue(gr2.isRunning());
        assertTrue(botao(gr2, "Período").isSelected());
        // Stops the service so it does not keep collecting during later tests.
        SwingUtilities.invokeAndWait(() -> botao(gr2, "Parar Serviço").doClick());
    }

    /**
     * Sends the employer straight through the communication library rather than through a screen;
     * the clock stores it as a type 2 record, and status 0 means it was accepted.
     */
    private static void empregador(DBHost dbh) throws Exception {
        Employer e = new Employer();
        e.setIdType("1");
        e.setCnpj("11222333000181");
        e.setCei("");
        e.setName("Empresa Exemplo");
        e.setPlace("Matriz");
        Operacoes op = OperacoesBase.getOperacoes(dbh.getHost());
        op.enviarEmpregador(dbh.getHost().getConnection(), e);
        assertEquals(0, op.getStatus());
    }
}
