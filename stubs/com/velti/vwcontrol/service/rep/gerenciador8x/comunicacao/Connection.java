/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: o enlace com o equipamento.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao;

import com.fazecast.jSerialComm.SerialPort;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Thread que abre e mantém o enlace do equipamento: TCP/IP e WiFi (comType 0 e 3) conectam em
 * ip:tcpPort; GPRS e 3G (4 e 5) esperam o equipamento conectar em serverPort; serial (1 e 2) abre
 * a porta serial. Um enlace perdido passa a 5 (reconectando) e é refeito; setStop() encerra e
 * deixa 4. Os pedidos (exchange) são atendidos um de cada vez.
 */
public class Connection extends Thread {

    /** Intervalo entre as verificações do enlace e entre as tentativas de reconexão (ms). */
    private static final int INTERVALO = 2000;
    /** Espera por resposta quando o equipamento não define timeOut (ms). */
    private static final int TIMEOUT_PADRAO = 10000;

    private final Host host;
    private volatile boolean stop;
    private Socket socket;
    private ServerSocket serverSocket;
    private SerialPort serialPort;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    private volatile boolean linked;
    private long lastAnswer;

    public Connection(Host host) {
        super("Connection " + host.getName());
        setDaemon(true);
        this.host = host;
    }

    public Host getHost() {
        return host;
    }

    /** Informa em stderr quando a biblioteca de portas seriais não pode ser carregada. */
    public static void checkLibs() {
        try {
            SerialPort.getCommPorts();
        } catch (Throwable t) {
            System.err.println("Biblioteca de comunicação serial indisponível: " + t);
        }
    }

    @Override
    public void run() {
        while (!stop) {
            try {
                open();
                linked = true;
                lastAnswer = System.currentTimeMillis();
                host.setStatus(Host.STATUS_CONECTADO);
                while (!stop && linkAlive()) {
                    Thread.sleep(INTERVALO);
                }
            } catch (IOException ex) {
                // enlace não aberto ou perdido: tenta de novo
            } catch (InterruptedException ex) {
                // setStop interrompe a espera
            }
            close();
            if (!stop) {
                host.setStatus(Host.STATUS_RECONECTANDO);
                try {
                    Thread.sleep(INTERVALO);
                } catch (InterruptedException ex) {
                    // setStop interrompe a espera
                }
            }
        }
        host.setStatus(Host.STATUS_DESCONECTADO);
    }

    /** Encerra a thread; o estado final é 4 (desconectado). */
    public void setStop() {
        stop = true;
        close();
        interrupt();
        if (!isAlive()) {
            host.setStatus(Host.STATUS_DESCONECTADO);
        }
    }

    private int timeOut() {
        return host.getTimeOut() > 0 ? host.getTimeOut() : TIMEOUT_PADRAO;
    }

    private void open() throws IOException {
        InputStream is;
        OutputStream os;
        switch (host.getComType()) {
            case 1:
            case 2:
                serialPort = SerialPort.getCommPort(host.getSerialPort());
                serialPort.setBaudRate(host.getBaudRate());
                serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, timeOut(), 0);
                if (!serialPort.openPort()) {
                    throw new IOException("Porta serial indisponível: " + host.getSerialPort());
                }
                is = serialPort.getInputStream();
                os = serialPort.getOutputStream();
                break;
            case 4:
            case 5:
                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(host.getServerPort()));
                socket = serverSocket.accept();
                serverSocket.close();
                socket.setSoTimeout(timeOut());
                is = socket.getInputStream();
                os = socket.getOutputStream();
                break;
            default:
                socket = new Socket();
                socket.connect(new InetSocketAddress(ip(host.getIp()), host.getTcpPort()), timeOut());
                socket.setSoTimeout(timeOut());
                is = socket.getInputStream();
                os = socket.getOutputStream();
                break;
        }
        out = new ObjectOutputStream(os);
        out.flush();
        in = new ObjectInputStream(is);
    }

    /** Retira os zeros de preenchimento do IP mascarado: "127.000.000.001" passa a "127.0.0.1". */
    static String ip(String ip) {
        String[] partes = ip.trim().split("\\.");
        StringBuilder sb = new StringBuilder();
        for (String p : partes) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(Integer.parseInt(p.trim()));
        }
        return sb.toString();
    }

    /**
     * Verifica o enlace. TCP/IP, WiFi e serial: um pedido de status. GPRS/3G: o enlace cai quando um
     * pedido falha e, com a verificação de status ligada, também quando fica sem resposta por mais
     * de GPRSStatusTimeOut.
     */
    private boolean linkAlive() {
        if (host.getComType() == 4 || host.getComType() == 5) {
            return linked && !(host.isGPRSStatusCheck()
                    && System.currentTimeMillis() - lastAnswer > host.getGPRSStatusTimeOut());
        }
        try {
            exchange(new Object[]{Operacoes.CMD_STATUS});
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** Envia um pedido e espera a resposta {status, valor}; um de cada vez por enlace. */
    synchronized Object[] exchange(Object[] pedido) throws IOException {
        if (!linked) {
            throw new IOException("Equipamento desconectado");
        }
        try {
            out.reset();
            out.writeObject(pedido);
            out.flush();
            Object[] resposta = (Object[]) in.readObject();
            lastAnswer = System.currentTimeMillis();
            return resposta;
        } catch (IOException ex) {
            linked = false;
            throw ex;
        } catch (ClassNotFoundException ex) {
            linked = false;
            throw new IOException(ex);
        }
    }

    private void close() {
        linked = false;
        try {
            if (socket != null) {
                socket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (serialPort != null) {
                serialPort.closePort();
            }
        } catch (IOException ex) {
            // já fechado
        }
    }
}
