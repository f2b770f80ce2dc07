/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: colaborador gravado no REP.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade;

import java.io.Serializable;

/**
 * Colaborador: PIS, nome, verificação biométrica e até cinco referências. id, idKey e notes são do
 * banco do programa e não vão ao equipamento; host é o equipamento de onde veio.
 */
public class User extends OpResults implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int MAX_REFERENCES = 5;

    private transient int id;
    private String pis;
    private String name;
    private boolean verify;
    private String[] references = new String[MAX_REFERENCES];
    private transient boolean selected;
    private transient Host host;
    private transient String idKey;
    private transient String notes;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPis() { return pis; }
    public void setPis(String pis) { this.pis = pis; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isBioCheck() { return verify; }
    public void setVerify(boolean verify) { this.verify = verify; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public Host getHost() { return host; }
    public void setHost(Host host) { this.host = host; }
    public String getIdKey() { return idKey; }
    public void setIdKey(String idKey) { this.idKey = idKey; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    /** As cinco posições de referência; as vazias são null. */
    public String[] getReferences() { return references; }

    public void setReference(int i, String reference) {
        references[i] = reference;
    }

    public void clearReferences() {
        references = new String[MAX_REFERENCES];
    }

    /** Quantidade de posições de referência preenchidas. */
    public int getReferencesCount() {
        int count = 0;
        for (String r : references) {
            if (r != null && r.length() > 0) {
                count++;
            }
        }
        return count;
    }
}
