package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static view.UiTestSupport.*;


import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import model.entity.DBHost;

import org.junit.Test;

/**
 * Colaboradores pela tela: envio a dois relógios, inclusão e envio dos selecionados a um relógio
 * que já tem o PIS (o texto do código 30 no resultado de cada equipamento), recebimento, exclusão,
 * relógio vazio (status 21) e envio dos selecionados a outro relógio.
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

        inserir(gu, a, b);
        assertEquals(SUCESSO, resultado());
        inserir(gu, a);
        assertEquals("Falha na comunicação! Verifique o log.", resultado());
        receber(gu, a);
        assertEquals(SUCESSO, resultado());
        assertEquals("0123.45678.90-0", gu.getTableModel().getValueAt(0, 1));
        assertEquals(a.getHost(), gu.getTableModel().getValueAt(0, 5));

        compartilhar(gu, b);
        assertEquals("Falha na comunicação! Verifique o log.", resultado());
        clicar(botao(gu, "Log"));
        GUILog gl = janela(GUILog.class);
        Document d = componente(gl.getContentPane(), JTextPane.class, 0).getDocument();
        String log = d.getText(0, d.getLength());
        assertTrue(log.contains(a.getHost() + " : PIS já cadastrado no equipamento"));
        assertTrue(log.contains(b.getHost() + " : PIS já cadastrado no equipamento"));
        SwingUtilities.invokeAndWait(gl::dispose);

        receber(gu, b);
        assertEquals(SUCESSO, resultado());
        selecionarPrimeiro(gu);
        clicar(botao(gu.getContentPane(), "Excluir Selec."));
        escolherEquipamentos(m, b);
        assertEquals(SUCESSO, resultado());
        receber(gu, b);
        assertEquals("Nenhum colaborador cadastrado!", resultado());

        receber(gu, a);
        assertEquals(SUCESSO, resultado());
        compartilhar(gu, b);
        assertEquals(SUCESSO, resultado());
        receber(gu, b);
        assertEquals(SUCESSO, resultado());
        assertEquals("Maria", gu.getTableModel().getValueAt(0, 3));
        assertEquals(b.getHost(), gu.getTableModel().getValueAt(0, 5));
    }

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
