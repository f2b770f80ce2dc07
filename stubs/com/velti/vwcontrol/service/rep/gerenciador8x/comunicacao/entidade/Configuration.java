/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: configurações do REP.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade;

import java.io.Serializable;

/**
 * Mensagem do visor e primeiro e último dia do horário de verão (dd/MM/yyyy). No envio, um campo
 * null mantém o valor que o equipamento já tem.
 */
public class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private String daylightSavingStart;
    private String daylightSavingEnd;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getDaylightSavingStart() { return daylightSavingStart; }
    public void setDaylightSavingStart(String start) { this.daylightSavingStart = start; }
    public String getDaylightSavingEnd() { return daylightSavingEnd; }
    public void setDaylightSavingEnd(String end) { this.daylightSavingEnd = end; }

    @Override
    public String toString() {
        return "Mensagem: " + message + ", Início do horário de verão: " + daylightSavingStart
                + ", Fim do horário de verão: " + daylightSavingEnd;
    }
}
