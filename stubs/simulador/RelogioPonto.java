/*
 * Simulador de relógio de ponto (REP) para uso sem o equipamento real: um processo é um relógio.
 * Conversa com a biblioteca de comunicação substituta (stubs/com/...) por socket, com pedidos e
 * respostas em serialização Java. Não é o equipamento nem o seu firmware; só guarda em memória o
 * que um REP guarda e responde às operações que o programa usa.
 *
 * Uso: java -cp <jar> simulador.RelogioPonto [--porta N | --servidor HOST:PORTA] [--serie NNNNNNNNNNNNNNNNN]
 * Linhas na entrada padrão: "ponto PIS", "digital REFERENCIA DEDO", "papel ok|pouco|sem".
 */
package simulador;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Operacoes;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Biometrics;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Configuration;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Employer;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Time;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class RelogioPonto {

    private final String serie;
    private Employer empregador;
    /** Colaboradores pelo PIS (só dígitos). */
    private final Map<String, User> colaboradores = new LinkedHashMap<String, User>();
    /** Templates por referência e dedo. */
    private final Map<String, Map<Integer, byte[]>> digitais = new TreeMap<String, Map<Integer, byte[]>>();
    private final List<String> registros = new ArrayList<String>();
    private long ajusteRelogio;
    private int tickets;
    private String papel = "ok";
    private Configuration configuracao = new Configuration();
    private final List<Socket> conexoes = new ArrayList<Socket>();
    private ServerSocket servidor;
    private volatile boolean parado;

    public RelogioPonto(String serie) {
        this.serie = Utils.num(serie, 17);
        configuracao.setMessage("");
        configuracao.setDaylightSavingStart("");
        configuracao.setDaylightSavingEnd("");
    }

    public static void main(String[] args) throws IOException {
        String serie = "00000000000000001";
        int porta = -1;
        String destino = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--porta")) {
                porta = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--servidor")) {
                destino = args[i + 1];
            } else if (args[i].equals("--serie")) {
                serie = args[i + 1];
            }
        }
        RelogioPonto relogio = new RelogioPonto(serie);
        if (destino != null) {
            int p = destino.lastIndexOf(':');
            relogio.conectar(destino.substring(0, p), Integer.parseInt(destino.substring(p + 1)));
            System.out.println("Relógio " + relogio.serie + " conectando em " + destino);
        } else {
            porta = relogio.ouvir(porta < 0 ? 3000 : porta);
            System.out.println("Relógio " + relogio.serie + " na porta " + porta);
        }
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in));
        String linha;
        while ((linha = entrada.readLine()) != null) {
            System.out.println(relogio.comando(linha));
        }
    }

    /** Espera o programa na porta (0 escolhe uma livre); devolve a porta. */
    public int ouvir(int porta) throws IOException {
        servidor = new ServerSocket(porta);
        iniciar(new Runnable() {
            public void run() {
                while (!parado) {
                    try {
                        atender(servidor.accept());
                    } catch (IOException ex) {
                        // servidor fechado
                    }
                }
            }
        });
        return servidor.getLocalPort();
    }

    /** Conecta ao programa como um equipamento GPRS/3G e reconecta quando o enlace cai. */
    public void conectar(final String host, final int porta) {
        iniciar(new Runnable() {
            public void run() {
                while (!parado) {
                    try {
                        Socket s = new Socket(host, porta);
                        synchronized (conexoes) {
                            conexoes.add(s);
                        }
                        responder(s);
                    } catch (IOException ex) {
                        // programa ainda não está esperando
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        });
    }

    /** Fecha o servidor e os enlaces abertos. */
    public void parar() {
        parado = true;
        try {
            if (servidor != null) {
                servidor.close();
            }
            synchronized (conexoes) {
                for (Socket s : conexoes) {
                    s.close();
                }
            }
        } catch (IOException ex) {
            // já fechados
        }
    }

    private void iniciar(Runnable r) {
        Thread t = new Thread(r, "Relógio " + serie);
        t.setDaemon(true);
        t.start();
    }

    private void atender(final Socket s) {
        synchronized (conexoes) {
            conexoes.add(s);
        }
        iniciar(new Runnable() {
            public void run() {
                responder(s);
            }
        });
    }

    /** Responde aos pedidos do enlace até ele fechar. */
    private void responder(Socket s) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            while (true) {
                Object[] pedido = (Object[]) in.readObject();
                Object[] resposta = executar(pedido);
                out.reset();
                out.writeObject(resposta);
                out.flush();
            }
        } catch (Exception ex) {
            // enlace fechado
        } finally {
            try {
                s.close();
            } catch (IOException ex) {
                // já fechado
            }
            synchronized (conexoes) {
                conexoes.remove(s);
            }
        }
    }

    private static Object[] resposta(int codigo, Object valor) {
        return new Object[]{codigo, valor};
    }

    /** Executa um pedido {comando, argumentos...} e devolve {código, valor}. */
    @SuppressWarnings("unchecked")
    synchronized Object[] executar(Object[] p) {
        String cmd = (String) p[0];
        if (cmd.equals(Operacoes.CMD_STATUS)) {
            return resposta(0, null);
        } else if (cmd.equals(Operacoes.CMD_QTD_TICKETS)) {
            return resposta(0, new String[]{String.valueOf(tickets)});
        } else if (cmd.equals(Operacoes.CMD_POUCO_PAPEL)) {
            return resposta(0, papel.equals("pouco") ? "A" : "D");
        } else if (cmd.equals(Operacoes.CMD_SEM_PAPEL)) {
            return resposta(0, papel.equals("sem") ? "A" : "D");
        } else if (cmd.equals(Operacoes.CMD_NR_SERIAL)) {
            return resposta(0, serie);
        } else if (cmd.equals(Operacoes.CMD_RECEBER_EMPREGADOR)) {
            return empregador == null ? resposta(Utils.ERRO_SEM_EMPREGADOR, null) : resposta(0, empregador);
        } else if (cmd.equals(Operacoes.CMD_ENVIAR_EMPREGADOR)) {
            empregador = (Employer) p[1];
            Employer e = empregador;
            registrar("2" + dataHora(agora()) + Utils.num(e.getIdType(), 1) + Utils.num(e.getDocument(), 14)
                    + Utils.num(e.getCei(), 12) + Utils.alfa(e.getName(), 150) + Utils.alfa(e.getPlace(), 100));
            return resposta(0, null);
        } else if (cmd.equals(Operacoes.CMD_RECEBER_DATA_HORA)) {
            Calendar c = Calendar.getInstance();
            c.setTime(agora());
            Time t = new Time();
            t.setDateTime(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) - 2000,
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            return resposta(0, t);
        } else if (cmd.equals(Operacoes.CMD_ENVIAR_DATA_HORA)) {
            Time t = (Time) p[1];
            Date antes = agora();
            Calendar c = Calendar.getInstance();
            c.set(2000 + t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
            // The clock is kept only as an offset from this computer's clock, so a later change to
            // the system time also moves the simulated time, whereas a real REP keeps its own
            // clock.
            ajusteRelogio = c.getTimeInMillis() - System.currentTimeMillis();
            registrar("4" + dataHora(antes) + dataHora(agora()));
            return resposta(0, null);
        } else if (cmd.equals(Operacoes.CMD_RECEBER_CONFIGURACOES)) {
            return resposta(0, configuracao);
        } else if (cmd.equals(Operacoes.CMD_ENVIAR_CONFIGURACOES)) {
            Configuration c = (Configuration) p[1];
            if (c.getMessage() != null) {
                configuracao.setMessage(c.getMessage());
            }
            if (c.getDaylightSavingStart() != null) {
                configuracao.setDaylightSavingStart(c.getDaylightSavingStart());
            }
            if (c.getDaylightSavingEnd() != null) {
                configuracao.setDaylightSavingEnd(c.getDaylightSavingEnd());
            }
            return resposta(0, null);
        } else if (cmd.equals(Operacoes.CMD_QTD_REGISTROS)) {
            return resposta(0, String.valueOf(registros.size()));
        } else if (cmd.equals(Operacoes.CMD_REGISTROS_NSR)) {
            return registrosDesde((int) Math.max(1, (Long) p[1]) - 1, (Integer) p[2], Utils.ERRO_SEM_REGISTROS_NSR);
        } else if (cmd.equals(Operacoes.CMD_REGISTROS_DATA)) {
            return registrosDesde(primeiroDesde((String) p[1]), (Integer) p[2], Utils.ERRO_SEM_REGISTROS_DATA);
        } else if (cmd.equals(Operacoes.CMD_QTD_USUARIOS)) {
            return colaboradores.isEmpty() ? resposta(Utils.ERRO_SEM_COLABORADORES, null)
                    : resposta(0, String.valueOf(colaboradores.size()));
        } else if (cmd.equals(Operacoes.CMD_USUARIOS)) {
            List<User> todos = new ArrayList<User>(colaboradores.values());
            int de = Math.min((Integer) p[1], todos.size());
            int ate = Math.min(de + (Integer) p[2], todos.size());
            return resposta(0, new ArrayList<User>(todos.subList(de, ate)));
        } else if (cmd.equals(Operacoes.CMD_INSERIR_USUARIO) || cmd.equals(Operacoes.CMD_ALTERAR_USUARIO)) {
            int codigo = gravarColaborador((User) p[1], cmd.equals(Operacoes.CMD_INSERIR_USUARIO));
            return resposta(codigo, codigo);
        } else if (cmd.equals(Operacoes.CMD_EXCLUIR_USUARIO)) {
            User u = colaboradores.remove(Utils.digitos(((User) p[1]).getPis()));
            if (u == null) {
                return resposta(Utils.ERRO_PIS_NAO_CADASTRADO, Utils.ERRO_PIS_NAO_CADASTRADO);
            }
            registrarColaborador("E", u);
            return resposta(0, 0);
        } else if (cmd.equals(Operacoes.CMD_BIOMETRIAS)) {
            ArrayList<Biometrics> lista = new ArrayList<Biometrics>();
            for (Map.Entry<String, Map<Integer, byte[]>> ref : digitais.entrySet()) {
                for (Map.Entry<Integer, byte[]> dedo : ref.getValue().entrySet()) {
                    Biometrics b = new Biometrics();
                    b.setId(ref.getKey());
                    b.setNumber(dedo.getKey());
                    b.setTemplate(dedo.getValue());
                    lista.add(b);
                }
            }
            return resposta(0, lista);
        } else if (cmd.equals(Operacoes.CMD_ENVIAR_BIOMETRIAS)) {
            for (Biometrics b : (List<Biometrics>) p[2]) {
                gravarDigital((String) p[1], b.getNumber(), b.getTemplate());
            }
            return resposta(0, null);
        } else if (cmd.equals(Operacoes.CMD_EXCLUIR_BIOMETRIAS)) {
            digitais.remove((String) p[1]);
            return resposta(0, null);
        }
        return resposta(Utils.ERRO_COMANDO_INVALIDO, null);
    }

    /** Inclui (ou altera) o colaborador conforme as regras do relógio; devolve o código. */
    private int gravarColaborador(User u, boolean incluir) {
        String pis = Utils.digitos(u.getPis());
        if (incluir && colaboradores.containsKey(pis)) {
            return Utils.ERRO_PIS_CADASTRADO;
        }
        if (!incluir && !colaboradores.containsKey(pis)) {
            return Utils.ERRO_PIS_NAO_CADASTRADO;
        }
        for (User outro : colaboradores.values()) {
            if (!Utils.digitos(outro.getPis()).equals(pis)) {
                for (String ref : u.getReferences()) {
                    for (String refOutro : outro.getReferences()) {
                        if (ref != null && ref.length() > 0 && ref.equals(refOutro)) {
                            return Utils.ERRO_REFERENCIA_EM_USO;
                        }
                    }
                }
            }
        }
        colaboradores.put(pis, u);
        registrarColaborador(incluir ? "I" : "A", u);
        return 0;
    }

    private void gravarDigital(String referencia, int dedo, byte[] template) {
        if (!digitais.containsKey(referencia)) {
            digitais.put(referencia, new TreeMap<Integer, byte[]>());
        }
        digitais.get(referencia).put(dedo, template);
    }

    /** Até n registros a partir da posição de (0 = NSR 1); sem nenhum, o código semRegistros. */
    private Object[] registrosDesde(int de, int n, int semRegistros) {
        if (de >= registros.size()) {
            return resposta(semRegistros, new String[0]);
        }
        List<String> lista = registros.subList(de, Math.min(de + n, registros.size()));
        return resposta(0, lista.toArray(new String[lista.size()]));
    }

    /** Posição do primeiro registro no momento informado (dd/MM/yyyy HH:mm:ss) ou depois. */
    private int primeiroDesde(String momento) {
        try {
            SimpleDateFormat afd = new SimpleDateFormat("ddMMyyyyHHmm");
            Date inicio = afd.parse(afd.format(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(momento)));
            for (int i = 0; i < registros.size(); i++) {
                if (!afd.parse(registros.get(i).substring(10, 22)).before(inicio)) {
                    return i;
                }
            }
        } catch (ParseException ex) {
            // momento inválido: nenhum registro
        }
        return registros.size();
    }

    private Date agora() {
        return new Date(System.currentTimeMillis() + ajusteRelogio);
    }

    private static String dataHora(Date d) {
        return new SimpleDateFormat("ddMMyyyyHHmm").format(d);
    }

    /** Grava um registro com o próximo NSR. */
    private void registrar(String registro) {
        registros.add(Utils.num(String.valueOf(registros.size() + 1), 9) + registro);
    }

    private void registrarColaborador(String operacao, User u) {
        registrar("5" + dataHora(agora()) + operacao + Utils.num(u.getPis(), 12) + Utils.alfa(u.getName(), 52));
    }

    /** Eventos no próprio relógio: "ponto PIS", "digital REFERENCIA DEDO", "papel ok|pouco|sem". */
    public synchronized String comando(String linha) {
        String[] a = linha.trim().split("\\s+");
        if (a.length == 2 && a[0].equals("ponto")) {
            registrar("3" + dataHora(agora()) + Utils.num(a[1], 12));
            // A punch only counts a ticket here; nothing is printed and no paper runs out, while a
            // real REP prints a receipt for each punch.
            tickets++;
            return "Ponto registrado: " + registros.get(registros.size() - 1);
        } else if (a.length == 3 && a[0].equals("digital")) {
            // The template is 64 random bytes rather than one read from a finger on a sensor, so
            // it matches no one; only the reference and finger number given on the line matter.
            byte[] template = new byte[64];
            new Random().nextBytes(template);
            gravarDigital(a[1], Integer.parseInt(a[2]), template);
            return "Digital cadastrada: referência " + a[1] + ", dedo " + a[2];
        } else if (a.length == 2 && a[0].equals("papel") && a[1].matches("ok|pouco|sem")) {
            // The paper state comes only from this console line, not from a printer sensor as on a
            // real REP, and it stays until the next "papel" line.
            papel = a[1];
            return "Papel: " + papel;
        }
        return "Comandos: ponto PIS | digital REFERENCIA DEDO | papel ok|pouco|sem";
    }
}
