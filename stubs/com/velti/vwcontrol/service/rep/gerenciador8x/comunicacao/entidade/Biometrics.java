/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: biometria (template de um
 * dedo) gravada no REP.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade;

import java.io.Serializable;

/** Template de um dedo (number) da referência id; host é o equipamento de onde veio. */
public class Biometrics extends OpResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private Integer number;
    private byte[] template;
    private transient boolean selected;
    private transient Host host;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Integer getNumber() { return number; }
    public void setNumber(Integer number) { this.number = number; }
    public byte[] getTemplate() { return template; }
    public void setTemplate(byte[] template) { this.template = template; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public Host getHost() { return host; }
    public void setHost(Host host) { this.host = host; }

    @Override
    public String toString() {
        return id + " - Template " + number;
    }
}
