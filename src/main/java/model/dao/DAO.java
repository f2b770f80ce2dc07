package model.dao;

import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * DAO genérico: operações básicas de persistência sobre a sessão informada. A sessão é aberta e
 * fechada por quem chama; cada escrita é confirmada (commit) na própria chamada.
 */
public class DAO<T> {

    private Session session;
    private Class<T> persistentClass;

    /**
     * Cria DAO para entidade.
     *
     * @param s Sessão.
     * @param persistentClass Classe da entidade.
     */
    public DAO(Session s, Class<T> persistentClass) {
        this.session = s;
        this.persistentClass = persistentClass;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Lista todos os itens da entidade.
     *
     * @return Lista de itens.
     */
    public List<T> listAll() {
        return session.createQuery("from " + persistentClass.getSimpleName(), persistentClass).list();
    }

    /**
     * Salva ou atualiza item.
     *
     * @param obj Item.
     * @return Item salvo.
     */
    public T saveOrUpdate(T obj) {
        Transaction t = session.beginTransaction();
        try {
            session.saveOrUpdate(obj);
        } catch (NonUniqueObjectException ex) {
            // Outra instância da mesma linha já foi lida nesta sessão (por exemplo, por uma
            // busca): os valores do item informado são copiados para ela.
            session.merge(obj);
        }
        t.commit();
        return obj;
    }

    /**
     * Remove item.
     *
     * @param obj Item.
     */
    public void remove(T obj) {
        Transaction t = session.beginTransaction();
        session.delete(obj);
        t.commit();
    }
}
