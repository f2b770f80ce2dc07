package model.dao;

import model.entity.DBHost;

import org.hibernate.Session;

/**
 * DAO para a entidade {@link DBHost}.
 */
public class DBHostDAO extends DAO<DBHost> {

    /**
     * Cria DAO para entidade.
     * 
     * @param s Sessão.
     */
    public DBHostDAO(Session s) {
        // The class argument ties the inherited operations to DBHost with the given session.
        super(s, DBHost.class);
    }
    
}
