package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import model.entity.DBHost;

import simulador.RelogioPonto;

/**
 * Apoio aos testes de tela: abre o programa, cadastra equipamentos apontados para relógios
 * simulados, acha componentes, clica, escolhe equipamentos e fecha os alertas.
 */
public class UiTestSupport {

    private static final long ESPERA = 20000;

    /** Fecha as janelas de um teste anterior e abre a janela principal como o programa faz. */
    public static GUIMain abrirPrograma() throws Exception {
        final GUIMain[] m = new GUIMain[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
                m[0] = new GUIMain();
                m[0].setVisible(true);
            }
        });
        return m[0];
    }

    private static final Map<RelogioPonto, Integer> portas = new HashMap<RelogioPonto, Integer>();
    private static int equipamentos;

    /** Relógio simulado numa porta livre; a porta fica em porta(relogio). */
    public static RelogioPonto relogio(String serie) throws Exception {
        RelogioPonto r = new RelogioPonto(serie);
        portas.put(r, r.ouvir(0));
        return r;
    }

    public static int porta(RelogioPonto r) {
        return portas.get(r);
    }

    /**
     * Cadastra um equipamento TCP/IP (modelo Prisma) no relógio e espera a conexão. Cada
     * equipamento usa outro endereço de loopback (127.0.0.1, 127.0.0.2...), pois o programa não
     * aceita dois equipamentos TCP/IP com o mesmo IP.
     */
    public static DBHost equipamento(final GUIMain m, String nome, RelogioPonto r) throws Exception {
        final DBHost dbh = new DBHost();
        dbh.setName(nome);
        dbh.setIp(String.format("127.000.000.%03d", ++equipamentos));
        dbh.setTcpPort(porta(r));
        dbh.setTimeOut(5000);
        dbh.setHost(util.Util.buildHost(dbh));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                m.saveDBHost(dbh);
            }
        });
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return dbh.getHost().hasConnection();
            }
        });
        return dbh;
    }

    /** Espera a condição ficar verdadeira (até 20 s). */
    public static void esperar(Callable<Boolean> condicao) throws Exception {
        esperar("Condição não satisfeita a tempo", condicao);
    }

    private static void esperar(String falha, Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + ESPERA;
        while (!condicao.call()) {
            if (System.currentTimeMillis() > fim) {
                String abertas = "";
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        abertas += " " + w.getClass().getSimpleName()
                                + (w instanceof GUIAlerta ? "(" + ((GUIAlerta) w).getTexto() + ")" : "");
                    }
                }
                throw new AssertionError(falha + "; janelas abertas:" + abertas);
            }
            Thread.sleep(50);
        }
    }

    /** Espera uma janela visível da classe e a devolve. */
    public static <T extends Window> T janela(final Class<T> tipo) throws Exception {
        return janela(tipo, w -> true);
    }

    /** Espera uma janela visível da classe que atenda ao filtro e a devolve. */
    private static <T extends Window> T janela(final Class<T> tipo, final Predicate<T> filtro) throws Exception {
        final Object[] achada = new Object[1];
        esperar("Janela " + tipo.getSimpleName() + " não apareceu", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (tipo.isInstance(w) && w.isShowing() && filtro.test(tipo.cast(w))) {
                        achada[0] = w;
                        return true;
                    }
                }
                return false;
            }
        });
        return tipo.cast(achada[0]);
    }

    /** O n-ésimo componente do tipo dentro do contêiner, na ordem da árvore. */
    public static <T extends Component> T componente(Container c, Class<T> tipo, int n) {
        int[] resta = {n};
        Component achado = procurar(c, tipo, null, resta);
        if (achado == null) {
            throw new AssertionError("Componente não encontrado: " + tipo.getSimpleName() + " " + n);
        }
        return tipo.cast(achado);
    }

    /** O botão (ou item de menu) com o texto ou a dica informada. */
    public static AbstractButton botao(Container c, String texto) {
        Component achado = procurar(c, AbstractButton.class, texto, new int[]{0});
        if (achado == null) {
            throw new AssertionError("Botão não encontrado: " + texto);
        }
        return (AbstractButton) achado;
    }

    private static Component procurar(Container c, Class<?> tipo, String texto, int[] resta) {
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho) && (texto == null || texto.equals(((AbstractButton) filho).getText())
                    || texto.equals(((AbstractButton) filho).getToolTipText())) && resta[0]-- == 0) {
                return filho;
            }
            Container dentro = filho instanceof javax.swing.JMenu ? ((javax.swing.JMenu) filho).getPopupMenu()
                    : filho instanceof Container ? (Container) filho : null;
            if (dentro != null) {
                Component achado = procurar(dentro, tipo, texto, resta);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Clica no botão pela fila de eventos, sem esperar (o clique pode abrir um diálogo modal). */
    public static void clicar(final AbstractButton b) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Na janela de seleção de equipamentos (a nova, com OK ainda ativo), marca só os informados e
     * confirma.
     */
    public static void escolherEquipamentos(GUIMain m, DBHost... equipamentos) throws Exception {
        final AbstractButton[] ok = new AbstractButton[1];
        esperar("Seleção de equipamentos não apareceu", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof GUISelecionarEquipamento && w.isShowing()) {
                        ok[0] = botao(((GUISelecionarEquipamento) w).getContentPane(), "OK");
                        if (ok[0].isEnabled()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        for (DBHost dbh : m.getTableModel().getData()) {
            dbh.setComSelected(false);
        }
        for (DBHost dbh : equipamentos) {
            dbh.setComSelected(true);
        }
        clicar(ok[0]);
    }

    /** Espera um alerta que não seja de espera ("Aguarde..."), fecha-o e devolve o seu texto. */
    public static String alerta() throws Exception {
        final GUIAlerta ga = janela(GUIAlerta.class, a -> !a.getTexto().trim().startsWith("Aguarde"));
        String texto = ga.getTexto();
        // Um alerta modal aberto fora da fila de eventos já aparece antes de o seu setVisible(true)
        // entrar na espera; fechado nesse meio tempo, o setVisible(true) não volta mais e a thread do
        // programa fica parada. Como alguém que aperta OK, o teste só fecha o alerta depois disso.
        esperar("Alerta não entrou na espera", UiTestSupport::aberturasEmEspera);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ga.dispose();
            }
        });
        return texto.trim();
    }

    /** Se toda thread que está abrindo um diálogo (Dialog.show) já chegou à espera modal. */
    private static boolean aberturasEmEspera() {
        for (StackTraceElement[] pilha : Thread.getAllStackTraces().values()) {
            boolean abrindo = false;
            boolean esperando = false;
            for (StackTraceElement e : pilha) {
                abrindo |= e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show");
                esperando |= e.getClassName().equals("java.awt.WaitDispatchSupport");
            }
            if (abrindo && !esperando) {
                return false;
            }
        }
        return true;
    }

    /** Fecha o alerta de resultado e espera a operação terminar (a seleção de equipamentos fechar). */
    public static String resultado() throws Exception {
        String texto = alerta();
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof GUISelecionarEquipamento && w.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
        return texto;
    }

    /** O texto do primeiro painel de texto (JTextPane) do contêiner, sem as marcas HTML. */
    public static String texto(Container c) throws Exception {
        javax.swing.text.Document d = componente(c, JTextPane.class, 0).getDocument();
        return d.getText(0, d.getLength());
    }

    /** O primeiro campo de texto visível com a dica informada. */
    public static JTextField campo(Container c, String dica) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField && k.isVisible() && dica.equals(((JTextField) k).getToolTipText())) {
                return (JTextField) k;
            }
            JTextField t = k instanceof Container ? campo((Container) k, dica) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
