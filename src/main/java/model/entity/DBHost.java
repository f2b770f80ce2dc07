package model.entity;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entidade de banco de dados para host de leitores.
 *
 */
@Entity
@Table(name="DBHost")
public class DBHost {

    /**
     * The database assigns the id on insert, so an unsaved instance keeps the int default of 0.
     */
    @Id
    @GeneratedValue
    @Column(name="id")
    private int id;

    @Column(name="tcpport")
    private int tcpPort;
    
    @Column(name="timeout")
    private int timeOut;
    
    @Column(name="baudrate")
    private int baudRate;

    @Column(name="comtype")
    private int comType;
    
    @Column(name="modeltype")
    private int modelType;
    
    @Column(name="serverport")
    private int serverPort;
    
    @Column(name="name")
    private String name;
    
    @Column(name="ip")
    private String ip;
    
    @Column(name="serialport")
    private String serialPort;
    
    @Column(name="nsr")
    private long nsr;
    
    @Column(name="virtualserialport")
    private boolean virtualSerialPort;
    
    @Column(name="usbserial")
    private boolean usbSerial;
    
    @Column(name="service")
    private boolean service;
    
    @Column(name="daily")
    private boolean daily;
    
    /**
     * The column name differs from the field name, so queries on this column must use the field
     * name period.
     */
    @Column(name="periodlength")
    private int period;
    
    @Column(name="starttime")
    private long startTime;
    
    /**
     * Unlike comSelected and removeSelected, this selection is stored in the database and survives
     * a reload.
     */
    @Column(name="collect")
    private boolean collectSelected;
    
    @Column(name="serialNumber")
    private String serialNumber;
    
    @Column(name="regPath")
    private String regPath;
    
    @Column(name="gprsStatusCheck")
    private boolean gprsStatusCheck;
    
    @Column(name="gprsStatusTimeOut")
    private int gprsStatusTimeOut;
    
    //Propriedades para lista ou GUI
    @Transient
    private Host host;

    @Transient
    private boolean comSelected;
    
    @Transient
    private boolean removeSelected;
    
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the baudRate
     */
    public int getBaudRate() {
        return baudRate;
    }

    /**
     * @param baudRate the baudRate to set
     */
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    /**
     * @return the comType
     */
    public int getComType() {
        return comType;
    }

    /**
     * @param comType the comType to set
     */
    public void setComType(int comType) {
        this.comType = comType;
    }

    /**
     * @return the serverPort
     */
    public int getServerPort() {
        return serverPort;
    }

    /**
     * @param serverPort the serverPort to set
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the modelType
     */
    public int getModelType() {
        return modelType;
    }

    /**
     * @param modelType the modelType to set
     */
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the nsr
     */
    public long getNsr() {
        return nsr;
    }

    /**
     * @param nsr the nsr to set
     */
    public void setNsr(long nsr) {
        this.nsr = nsr;
    }

    /**
     * @return the serialPort
     */
    public String getSerialPort() {
        return serialPort;
    }

    /**
     * @param serialPort the serialPort to set
     */
    public void setSerialPort(String serialPort) {
        this.serialPort = serialPort;
    }

    /**
     * @return the tcpPort
     */
    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * @param tcpPort the tcpPort to set
     */
    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    /**
     * @return the timeOut
     */
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * @param timeOut the timeOut to set
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * @return the usbSerial
     */
    public boolean isUsbSerial() {
        return usbSerial;
    }

    /**
     * @param usbSerial the usbSerial to set
     */
    public void setUsbSerial(boolean usbSerial) {
        this.usbSerial = usbSerial;
    }

    /**
     * @return the virtualSerialPort
     */
    public boolean isVirtualSerialPort() {
        return virtualSerialPort;
    }

    /**
     * @param virtualSerialPort the virtualSerialPort to set
     */
    public void setVirtualSerialPort(boolean virtualSerialPort) {
        this.virtualSerialPort = virtualSerialPort;
    }

    /**
     * @return the daily
     */
    public boolean isDaily() {
        return daily;
    }

    /**
     * @param daily the daily to set
     */
    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    /**
     * @return the period
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param period the period to set
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * @return the service
     */
    public boolean isService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(boolean service) {
        this.service = service;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the host
     */
    public Host getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(Host host) {
        this.host = host;
    }

    /**
     * @return the collectSelected
     */
    public boolean isCollectSelected() {
        return collectSelected;
    }

    /**
     * @param collectSelected the collectSelected to set
     */
    public void setCollectSelected(boolean collectSelected) {
        this.collectSelected = collectSelected;
    }

    /**
     * @return the comSelected
     */
    public boolean isComSelected() {
        return comSelected;
    }

    /**
     * @param comSelected the comSelected to set
     */
    public void setComSelected(boolean comSelected) {
        this.comSelected = comSelected;
    }

    /**
     * @return the removeSelected
     */
    public boolean isRemoveSelected() {
        return removeSelected;
    }

    /**
     * @param removeSelected the removeSelected to set
     */
    public void setRemoveSelected(boolean removeSelected) {
        this.removeSelected = removeSelected;
    }
    
    /**
     * The host is transient and is not loaded with the entity. It must be set with setHost before
     * this is called, or the call fails on a null reference.
     */
    public boolean isConnected() {
        return host.hasConnection();
    }
    
    /**
     * @return the serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @param serialNumber the serialNumber to set
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    /**
     * @return the regPath
     */
    public String getRegPath() {
        return regPath;
    }

    /**
     * @param regPath the regPath to set
     */
    public void setRegPath(String regPath) {
        this.regPath = regPath;
    }

    /**
     * @return the gprsStatusCheck
     */
    public boolean isGprsStatusCheck() {
        return gprsStatusCheck;
    }

    /**
     * @param gprsStatusCheck the gprsStatusCheck to set
     */
    public void setGprsStatusCheck(boolean gprsStatusCheck) {
        this.gprsStatusCheck = gprsStatusCheck;
    }

    /**
     * @return the gprsStatusTimeOut
     */
    public int getGprsStatusTimeOut() {
        return gprsStatusTimeOut;
    }

    /**
     * @param gprsStatusTimeOut the gprsStatusTimeOut to set
     */
    public void setGprsStatusTimeOut(int gprsStatusTimeOut) {
        this.gprsStatusTimeOut = gprsStatusTimeOut;
    }

    /**
     * Returns an empty string when no host is attached, so callers get text even for an entity
     * fresh from the database.
     */
    @Override
    public String toString() {
        if (host != null) {
            return host.toString();
        }
        return "";
    }
    
}
