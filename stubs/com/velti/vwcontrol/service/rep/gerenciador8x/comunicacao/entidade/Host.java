/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios (não disponível em nenhum
 * repositório): equipamento (REP) e o estado da sua conexão.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.Connection;

import java.util.Observable;

/**
 * Equipamento: parâmetros de comunicação, estado da conexão (3 conectado, 4 desconectado,
 * 5 reconectando) e dados da bobina. Cada mudança de estado é avisada aos observadores com o
 * código (Integer).
 */
public class Host extends Observable {

    public static final int STATUS_CONECTADO = 3;
    public static final int STATUS_DESCONECTADO = 4;
    public static final int STATUS_RECONECTANDO = 5;

    private int id;
    private String name;
    private String ip;
    private int tcpPort;
    private int serverPort;
    private String portaSerial;
    private int baudRate;
    private int comType;
    private int modelType;
    private int timeOut;
    private long nsr;
    private boolean gprsStatusCheck;
    private int gprsStatusTimeOut;
    private Connection connection;
    private volatile int status = STATUS_DESCONECTADO;
    private int ticketsLength;
    private boolean ticketsLow;
    private boolean ticketsOut;
    private long lastCollectedNsr;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getTcpPort() { return tcpPort; }
    public void setTcpPort(int tcpPort) { this.tcpPort = tcpPort; }
    public int getServerPort() { return serverPort; }
    public void setServerPort(int serverPort) { this.serverPort = serverPort; }
    public String getSerialPort() { return portaSerial; }
    public void setPortaSerial(String portaSerial) { this.portaSerial = portaSerial; }
    public int getBaudRate() { return baudRate; }
    public void setBaudRate(int baudRate) { this.baudRate = baudRate; }
    public int getComType() { return comType; }
    public void setComType(int comType) { this.comType = comType; }
    public int getModelType() { return modelType; }
    public void setModelType(int modelType) { this.modelType = modelType; }
    public int getTimeOut() { return timeOut; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    public void setNsr(long nsr) { this.nsr = nsr; }
    public boolean isGPRSStatusCheck() { return gprsStatusCheck; }
    public void setGPRSStatusCheck(boolean check) { this.gprsStatusCheck = check; }
    public int getGPRSStatusTimeOut() { return gprsStatusTimeOut; }
    public void setGPRSStatusTimeOut(int timeOut) { this.gprsStatusTimeOut = timeOut; }
    public Connection getConnection() { return connection; }
    public void setConnection(Connection connection) { this.connection = connection; }
    public int getStatus() { return status; }
    public int getTicketsLength() { return ticketsLength; }
    public void setTicketsLength(Integer ticketsLength) { this.ticketsLength = ticketsLength; }
    public boolean isTicketsLow() { return ticketsLow; }
    public void setTicketsLow(boolean ticketsLow) { this.ticketsLow = ticketsLow; }
    public boolean isTicketsOut() { return ticketsOut; }
    public void setTicketsOut(boolean ticketsOut) { this.ticketsOut = ticketsOut; }
    public long getLastCollectedNsr() { return lastCollectedNsr; }
    public void setLastCollectedNsr(long lastCollectedNsr) { this.lastCollectedNsr = lastCollectedNsr; }

    /**
     * Muda o estado e avisa os observadores. Uma exceção de um observador é apenas impressa, para
     * não encerrar a thread da conexão.
     */
    public void setStatus(int status) {
        this.status = status;
        setChanged();
        try {
            notifyObservers(Integer.valueOf(status));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /** Verdadeiro enquanto o enlace com o equipamento está ativo. */
    public boolean hasConnection() {
        return connection != null && status == STATUS_CONECTADO;
    }

    @Override
    public String toString() {
        String endereco;
        if (comType == 1 || comType == 2) {
            endereco = portaSerial + "@" + baudRate;
        } else if (comType == 4 || comType == 5) {
            endereco = "porta " + serverPort;
        } else {
            endereco = ip + ":" + tcpPort;
        }
        return name + " (" + endereco + ")";
    }
}
