/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: as operações do REP. Cada
 * operação é um pedido pela conexão (Connection.exchange) ao equipamento; no lugar do relógio
 * real, o simulador em stubs/simulador responde.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Biometrics;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Configuration;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Employer;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.OpResults;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Time;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Operações de um equipamento. getStatus() dá o resultado da última: 0 sucesso, o código do
 * equipamento, ou -1 quando o enlace está fora ou cai. As transferências de listas andam em
 * páginas e avançam a barra de progresso informada em até 100.
 */
public class Operacoes {

    /** Comandos do protocolo entre a biblioteca e o equipamento (simulador). */
    public static final String CMD_STATUS = "status";
    public static final String CMD_QTD_TICKETS = "qtdTickets";
    public static final String CMD_POUCO_PAPEL = "poucoPapel";
    public static final String CMD_SEM_PAPEL = "semPapel";
    public static final String CMD_NR_SERIAL = "nrSerial";
    public static final String CMD_RECEBER_EMPREGADOR = "receberEmpregador";
    public static final String CMD_ENVIAR_EMPREGADOR = "enviarEmpregador";
    public static final String CMD_RECEBER_DATA_HORA = "receberDataHora";
    public static final String CMD_ENVIAR_DATA_HORA = "enviarDataHora";
    public static final String CMD_QTD_REGISTROS = "qtdRegistros";
    public static final String CMD_REGISTROS_NSR = "registrosNSR";
    public static final String CMD_REGISTROS_DATA = "registrosData";
    public static final String CMD_QTD_USUARIOS = "qtdUsuarios";
    public static final String CMD_USUARIOS = "usuarios";
    public static final String CMD_INSERIR_USUARIO = "inserirUsuario";
    public static final String CMD_ALTERAR_USUARIO = "alterarUsuario";
    public static final String CMD_EXCLUIR_USUARIO = "excluirUsuario";
    public static final String CMD_BIOMETRIAS = "biometrias";
    public static final String CMD_ENVIAR_BIOMETRIAS = "enviarBiometrias";
    public static final String CMD_EXCLUIR_BIOMETRIAS = "excluirBiometrias";
    public static final String CMD_RECEBER_CONFIGURACOES = "receberConfiguracoes";
    public static final String CMD_ENVIAR_CONFIGURACOES = "enviarConfiguracoes";

    /** Itens por página nas transferências de listas. */
    private static final int PAGINA = 50;

    private Host host;
    private int status;
    private JProgressBar progressBar;

    Operacoes(Host host) {
        this.host = host;
    }

    public int getStatus() {
        return status;
    }

    public void setProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Envia um pedido e devolve o valor da resposta; o código da resposta fica em status. Sem
     * conexão ou com falha no enlace, status é -1 e o valor é null.
     */
    private Object pedir(Connection conn, String cmd, Object... args) {
        try {
            if (conn == null) {
                throw new IOException("Equipamento sem conexão");
            }
            Object[] pedido = new Object[args.length + 1];
            pedido[0] = cmd;
            System.arraycopy(args, 0, pedido, 1, args.length);
            Object[] resposta = conn.exchange(pedido);
            status = (Integer) resposta[0];
            return resposta[1];
        } catch (IOException ex) {
            status = -1;
            return null;
        }
    }

    /** Avança a barra a partir de inicio, na fração feito/total de 100. */
    private void progresso(final int inicio, int feito, int total) {
        if (progressBar != null && total > 0) {
            final int valor = inicio + (int) (100L * feito / total);
            final JProgressBar bar = progressBar;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    bar.setValue(valor);
                }
            });
        }
    }

    private int inicioProgresso() {
        return progressBar == null ? 0 : progressBar.getValue();
    }

    public String[] receberQtdTickets(Connection conn) {
        return (String[]) pedir(conn, CMD_QTD_TICKETS);
    }

    /** "A" enquanto o equipamento está com pouco papel. */
    public String receberStatusPoucoPapel(Connection conn) {
        return (String) pedir(conn, CMD_POUCO_PAPEL);
    }

    /** "A" enquanto o equipamento está sem papel. */
    public String receberStatusSemPapel(Connection conn) {
        return (String) pedir(conn, CMD_SEM_PAPEL);
    }

    public String receberNrSerial(Connection conn) {
        return (String) pedir(conn, CMD_NR_SERIAL);
    }

    public Employer receberEmpregador(Connection conn) {
        return (Employer) pedir(conn, CMD_RECEBER_EMPREGADOR);
    }

    public void enviarEmpregador(Connection conn, Employer e) {
        pedir(conn, CMD_ENVIAR_EMPREGADOR, e);
    }

    public Time receberDataHora(Connection conn) {
        return (Time) pedir(conn, CMD_RECEBER_DATA_HORA);
    }

    public void enviarDataHora(Connection conn, Time t) {
        pedir(conn, CMD_ENVIAR_DATA_HORA, t);
    }

    public Configuration receberConfiguracoes(Connection conn) {
        return (Configuration) pedir(conn, CMD_RECEBER_CONFIGURACOES);
    }

    public void enviarConfiguracoes(Connection conn, Configuration c) {
        pedir(conn, CMD_ENVIAR_CONFIGURACOES, c);
    }

    public String receberQtdRegistros(Connection conn) {
        return (String) pedir(conn, CMD_QTD_REGISTROS);
    }

    /**
     * Até count registros a partir do NSR informado. Ao fim, host.lastCollectedNsr é o NSR seguinte
     * ao último recebido.
     */
    public String[] receberRegistrosNSR(Connection conn, long nsr, int count) {
        return receberRegistros(conn, CMD_REGISTROS_NSR, nsr, count);
    }

    /** Até count registros a partir do momento informado (dd/MM/yyyy HH:mm:ss). */
    public String[] receberRegistrosData(Connection conn, String data, int count) {
        return receberRegistros(conn, CMD_REGISTROS_DATA, data, count);
    }

    /**
     * Pede páginas de registros: a primeira pelo critério (NSR ou data), as seguintes pelo NSR
     * seguinte ao último recebido, até count registros ou até o equipamento não ter mais.
     */
    private String[] receberRegistros(Connection conn, String cmd, Object criterio, int count) {
        ArrayList<String> registros = new ArrayList<String>();
        int inicio = inicioProgresso();
        while (registros.size() < count) {
            int n = Math.min(PAGINA, count - registros.size());
            String[] pagina = (String[]) pedir(conn, cmd, criterio, n);
            if (status != 0 || pagina == null || pagina.length == 0) {
                break;
            }
            registros.addAll(Arrays.asList(pagina));
            long proximo = Long.parseLong(pagina[pagina.length - 1].substring(0, 9)) + 1;
            conn.getHost().setLastCollectedNsr(proximo);
            cmd = CMD_REGISTROS_NSR;
            criterio = proximo;
            progresso(inicio, registros.size(), count);
        }
        // Registros já recebidos valem mesmo quando o fim da memória encerra a leitura.
        if (registros.size() > 0 && status != -1) {
            status = 0;
        }
        return registros.toArray(new String[registros.size()]);
    }

    public String receberQtdUsuarios(Connection conn) {
        return (String) pedir(conn, CMD_QTD_USUARIOS);
    }

    /** Colaboradores das posições from a from + count - 1, cada um com o equipamento consultado. */
    public ArrayList<User> receberUsuarios(Connection conn, int from, int count) {
        ArrayList<User> usuarios = new ArrayList<User>();
        int inicio = inicioProgresso();
        while (usuarios.size() < count) {
            int n = Math.min(PAGINA, count - usuarios.size());
            @SuppressWarnings("unchecked")
            List<User> pagina = (List<User>) pedir(conn, CMD_USUARIOS, from + usuarios.size(), n);
            if (status != 0 || pagina == null || pagina.isEmpty()) {
                break;
            }
            for (User u : pagina) {
                u.clearOpResults();
                u.setHost(conn.getHost());
                usuarios.add(u);
            }
            progresso(inicio, usuarios.size(), count);
        }
        return usuarios;
    }

    /**
     * Insere um colaborador; devolve o código do equipamento para ele, em texto (que também fica em
     * status quando o equipamento recusa).
     */
    public String inserirUsuarios(Connection conn, User u) {
        return String.valueOf(pedir(conn, CMD_INSERIR_USUARIO, u));
    }

    /** Insere cada colaborador da lista e registra em cada um o resultado deste equipamento. */
    public void inserirUsuarios(Connection conn, ArrayList<User> users) {
        porUsuario(conn, CMD_INSERIR_USUARIO, users);
    }

    /** Altera um colaborador; devolve o código do equipamento para ele, em texto. */
    public String alterarUsuarios(Connection conn, User u) {
        return String.valueOf(pedir(conn, CMD_ALTERAR_USUARIO, u));
    }

    /** Exclui cada colaborador da lista e registra em cada um o resultado deste equipamento. */
    public void excluirUsuarios(Connection conn, ArrayList<User> users) {
        porUsuario(conn, CMD_EXCLUIR_USUARIO, users);
    }

    private void porUsuario(Connection conn, String cmd, List<User> users) {
        int inicio = inicioProgresso();
        int feito = 0;
        for (User u : users) {
            Object codigo = pedir(conn, cmd, u);
            registrarResultado(u, conn, status == 0 ? (Integer) codigo : status);
            progresso(inicio, ++feito, users.size());
        }
    }

    private void registrarResultado(OpResults r, Connection conn, int codigo) {
        r.addOpResult(conn == null ? host : conn.getHost(), codigo);
    }

    /** Todas as biometrias do equipamento, cada uma com o equipamento consultado. */
    public ArrayList<Biometrics> receberBiometrias(Connection conn) {
        @SuppressWarnings("unchecked")
        List<Biometrics> lista = (List<Biometrics>) pedir(conn, CMD_BIOMETRIAS);
        ArrayList<Biometrics> biometrias = new ArrayList<Biometrics>();
        if (lista != null) {
            for (Biometrics b : lista) {
                b.clearOpResults();
                b.setHost(conn.getHost());
                biometrias.add(b);
            }
            progresso(inicioProgresso(), 1, 1);
        }
        return biometrias;
    }

    /** Grava os templates da lista para a referência informada. */
    public void enviarBiometrias(Connection conn, String reference, ArrayList<Biometrics> bios) {
        pedir(conn, CMD_ENVIAR_BIOMETRIAS, reference, new ArrayList<Biometrics>(bios));
    }

    /** Exclui os templates da referência informada. */
    public void excluirBiometrias(Connection conn, String reference) {
        pedir(conn, CMD_EXCLUIR_BIOMETRIAS, reference);
    }
}
