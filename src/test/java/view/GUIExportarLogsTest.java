/*
 * Stores five log rows directly through the DAO, then exports them from the log export screen into
 * a new file. Only the type-3 rows that fall within the day of the two chosen dates may reach the
 * file, and they are written oldest first. An export with no file chosen is refused first, so the
 * selection step is needed before the export succeeds.
 */
package view;

import static org.junit.Assert.assertEquals;
import static view.UiTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import model.dao.DBLogDAO;
import model.entity.DBLog;

import org.hibernate.Session;
import org.junit.Test;

import util.HibernateUtil;

public class GUIExportarLogsTest {

    /**
     * Millisecond precision lets the boundary rows sit exactly at the first and last instant of
     * the day.
     */
    private static final SimpleDateFormat DATA = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

    @Test
    public void gravaSoOsLogsDoTipoEDoPeriodoDoMaisAntigo() throws Exception {
        Session s = HibernateUtil.getSessionFactory().openSession();
        // Rows are {type, date, text}: "a" and "b" sit at the two ends of 10/01, "antes" and
        // "depois" are one millisecond outside that day, and "outro tipo" is inside it but has
        // another type.
        String[][] logs = {{"3", "10/01/2013 23:59:59.999", "b"}, {"3", "10/01/2013 00:00:00.000", "a"},
                {"3", "09/01/2013 23:59:59.999", "antes"}, {"3", "11/01/2013 00:00:00.000", "depois"},
                {"5", "10/01/2013 12:00:00.000", "outro tipo"}};
        for (String[] l : logs) {
            DBLog dbl = new DBLog();
            dbl.setType(Integer.parseInt(l[0]));
            dbl.setDate(DATA.parse(l[1]).getTime());
            dbl.setLog(l[2]);
            new DBLogDAO(s).saveOrUpdate(dbl);
        }
        s.close();
        GUIMain m = abrirPrograma();
        clicar(botao(m.getJMenuBar(), "Exportar logs"));
        GUIExportarLogs gel = janela(GUIExportarLogs.class);
        clicar(botao(gel.getContentPane(), "Exportar"));
        // With no file chosen, the export stops with this alert.
        assertEquals("Selecione um local!", alerta());

        componente(gel.getContentPane(), JComboBox.class, 0).setSelectedItem("Colaborador");
        componente(gel.getContentPane(), JSpinner.class, 0).setValue(DATA.parse("10/01/2013 15:00:00.000"));
        // The later time goes in the first spinner, yet the whole of 10/01 is exported, so the
        // order of the two dates does not matter.
        componente(gel.getContentPane(), JSpinner.class, 1).setValue(DATA.parse("10/01/2013 08:00:00.000"));
        File f = new File(Files.createTempDirectory("logs").toFile(), "logs.txt");
        clicar(botao(gel.getContentPane(), "Selecionar"));
        GUISelecionarArquivoTest.escolherArquivo(f);
        clicar(botao(gel.getContentPane(), "Exportar"));
        assertEquals("2 log(s) exportado(s) com sucesso!", alerta());
        // "a" comes before "b" although "b" was stored first, so the output follows date order.
        assertEquals(Arrays.asList("a", "b"), Files.readAllLines(f.toPath()));
        SwingUtilities.invokeAndWait(gel::dispose);
    }
}
