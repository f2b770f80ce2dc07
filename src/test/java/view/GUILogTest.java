package view;

import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;

import java.io.File;
import java.nio.file.Files;


import model.dao.DBLogDAO;

import org.hibernate.Session;
import org.junit.Test;

import util.HibernateUtil;

/**
 * Log de uma tela: as entradas ficam no banco com o tipo da tela (7, Registros), Salvar as grava
 * no arquivo escolhido e Limpar esvazia o painel.
 */
public class GUILogTest {

    @Test
    public void guardaComOTipoDaTelaSalvaELimpa() throws Exception {
        GUIMain m = abrirPrograma();
        clicar(botao(m.getContentPane(), "Registros"));
        GUIRegistros gr = janela(GUIRegistros.class);
        clicar(botao(gr, "Log"));
        GUILog gl = janela(GUILog.class);
        Session s = HibernateUtil.getSessionFactory().openSession();
        assertTrue(new DBLogDAO(s).findByType(7).stream().anyMatch(l -> l.getLog().contains("Tela iniciada")));
        s.close();

        File f = new File(Files.createTempDirectory("log").toFile(), "log.html");
        clicar(botao(gl, "Salvar"));
        GUISelecionarArquivoTest.escolherArquivo(f);
        esperar(() -> f.exists() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("Tela iniciada"));

        assertTrue(texto(gl.getContentPane()).contains("Tela iniciada"));
        clicar(botao(gl, "Limpar"));
        esperar(() -> texto(gl.getContentPane()).trim().isEmpty());
    }
}
