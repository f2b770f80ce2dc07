/*
 * Hibernate entity for one collaborator row in table DBUser, with a generated int id, text columns
 * for name, pis, notes and idkey, and a biocheck boolean. Its reference strings live in the
 * separate table DBUserReferences, linked by userid and kept in list order through the position
 * column. They are fetched eagerly with the user, so they can still be read after the session that
 * loaded it is closed. A new instance starts with id 0 and an empty reference list.
 */
package model.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

/**
 * Entidade de banco de dados para colaboradores. O HQL usa os nomes dos campos (idkey, name,
 * notes, pis).
 */
@Entity
@Table(name = "DBUser")
public class DBUser {

    /**
     * Filled in by the database when the entity is first saved; it stays 0 until then.
     */
    @Id
    @GeneratedValue
    @Column(name = "id")
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "pis")
    private String pis;

    @Column(name = "biocheck")
    private boolean bioCheck;

    @Column(name = "notes")
    private String notes;

    /**
     * The getter and setter spell it IdKey, but the field and its column are both idkey.
     */
    @Column(name = "idkey")
    private String idkey;

    /** Referências (crachás) do colaborador. */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "DBUserReferences", joinColumns = @JoinColumn(name = "userid"))
    @OrderColumn(name = "position")
    @Column(name = "reference")
    private List<String> references = new ArrayList<String>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPis() {
        return pis;
    }

    public void setPis(String pis) {
        this.pis = pis;
    }

    public boolean isBioCheck() {
        return bioCheck;
    }

    public void setBioCheck(boolean bioCheck) {
        this.bioCheck = bioCheck;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getIdKey() {
        return idkey;
    }

    public void setIdKey(String idKey) {
        this.idkey = idKey;
    }

    /**
     * Returns the list held by the entity, not a copy, so adding or removing entries changes this
     * user's references.
     */
    public List<String> getReferences() {
        return references;
    }

    /**
     * Replaces the whole list; the order of the new list becomes the stored position order when
     * the entity is saved.
     */
    public void setReferences(List<String> references) {
        this.references = references;
    }
}
