package model.dao;

import model.entity.DBParameter;

import org.hibernate.Session;

/**
 * DAO para a entidade {@link DBParameter}.
 */
public class DBParameterDAO extends DAO<DBParameter> {
    /**
     * Criar DAO para entidade.
     * 
     * @param s Sessao.
     */
    public DBParameterDAO(Session s) {
        // The class argument ties the inherited operations to DBParameter with the given session.
        super(s, DBParameter.class);
    }
}
