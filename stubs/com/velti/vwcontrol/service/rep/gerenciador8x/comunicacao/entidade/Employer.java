/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: dados do empregador.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade;

import java.io.Serializable;

/** Empregador gravado no REP. idType: "1" CNPJ, "2" CPF. */
public class Employer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idType;
    private String cnpj;
    private String cpf;
    private String cei;
    private String name;
    private String place;

    public String getIdType() { return idType; }
    public void setIdType(String idType) { this.idType = idType; }
    public String getCnpj() { return cnpj; }
    public void setCnpj(String cnpj) { this.cnpj = cnpj; }
    public String getCpf() { return cpf; }
    public void setCpf(String cpf) { this.cpf = cpf; }
    public String getCei() { return cei; }
    public void setCei(String cei) { this.cei = cei; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }

    /** Número do documento conforme o tipo (CNPJ ou CPF). */
    public String getDocument() {
        return "2".equals(idType) ? cpf : cnpj;
    }

    @Override
    public String toString() {
        return ("2".equals(idType) ? "CPF: " : "CNPJ: ") + getDocument() + ", CEI: " + cei
                + ", Razão social: " + name + ", Local: " + place;
    }
}
