package model.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Entidade de banco de dados para o histórico (log) das telas. As colunas não usam os nomes
 * date e type, que são palavras reservadas em SQL; o HQL usa os nomes dos campos.
 */
@Entity
@Table(name = "DBLog")
public class DBLog {

    @Id
    @GeneratedValue
    @Column(name = "id")
    private int id;

    /** Data do registro em milissegundos (epoch). */
    @Column(name = "logdate")
    private long date;

    /** Texto HTML do registro. */
    @Lob
    @Column(name = "log")
    private String log;

    /** Tipo do histórico (0 a 8). */
    @Column(name = "logtype")
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
