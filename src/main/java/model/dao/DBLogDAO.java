package model.dao;

import java.util.List;

import model.entity.DBLog;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO para a entidade {@link DBLog}.
 */
public class DBLogDAO extends DAO<DBLog> {
    
    /** Tamanho máximo de itens para limpeza do tipo geral. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_GENERAL = 10000;
    
    /** Tamanho máximo de itens para limpeza do tipo de configuração. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_CONFIGURATION = 10000;
    
    /** Tamanho máximo de itens para limpeza do tipo de empregador. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_EMPLOYER = 10000;
    
    /** Tamanho máximo de itens para limpeza do tipo de usuário. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_USER = 10000;
    
    /** Tamanho máximo de itens para limpeza do tipo de data/hora. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_DATE_TIME = 10000;
    
    /** Tamanho máximo de itens para limpeza do tipo de estado. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_STATUS = 10000;
    
    /** Tamanho máximo de itens para limpeza do tipo de biometrias. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_BIOMETRICS = 10000;
    
    /** Tamanho máximo de itens para limpeza do tipo de registros. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_RECORDS = 20000;
    
    /** Tamanho máximo de itens para limpeza do tipo principal. */
    private static final int MAX_LOG_CLEAN_LENGTH_TYPE_MAIN = 10000;
    
    /**
     * Cria DAO para entidade.
     * 
     * @param s Sessão.
     */
    public DBLogDAO(Session s) {
        super(s, DBLog.class);
    }
    
    /**
     * Before each save, one row of the same type is dropped once that type's count is above its
     * limit. With a limit of 10000, a type holding 10000 rows grows to 10001, and from then on
     * each save removes one row and adds one. A type therefore holds at most its limit plus one.
     * Types outside 0 to 8 have no limit and are never trimmed.
     */
    @Override
    public DBLog saveOrUpdate(DBLog dbl) {
        // Remove um item do tipo quando o limite do tipo foi ultrapassado
        switch (dbl.getType()) {
            case 0: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_GENERAL) clean(dbl.getType()); break;
            case 1: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_CONFIGURATION) clean(dbl.getType()); break;
            case 2: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_EMPLOYER) clean(dbl.getType()); break;            
            case 3: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_USER) clean(dbl.getType()); break;
            case 4: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_DATE_TIME) clean(dbl.getType()); break;
            case 5: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_STATUS) clean(dbl.getType()); break;
            case 6: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_BIOMETRICS) clean(dbl.getType()); break;
            case 7: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_RECORDS) clean(dbl.getType()); break;
            case 8: if (count(dbl.getType()) > MAX_LOG_CLEAN_LENGTH_TYPE_MAIN) clean(dbl.getType()); break;
            default: break;
        }
        // Trimming runs before the save, so the count above does not include the item being saved.
        return super.saveOrUpdate(dbl);
    }
    
    /**
     * Conta total de itens do histórico.
     * 
     * @param type Tipo do histórico.
     * @return Total de itens.
     */
    public Long count(int type) {
        
        // The result of count(*) is read as a Long, which the comparisons in saveOrUpdate unbox.
        Query query = getSession().createQuery("select count(*) from DBLog obj where obj.type = :type");
        query.setInteger("type", type);
        return (Long)query.uniqueResult();
    }

    /**
     * Remove um item do histórico do tipo informado.
     * 
     * @param type Tipo do histórico.
     * @return Se delêções foram executadas.
     */
    public boolean clean(int type) {
        
        // The query has no order by clause, so the row removed is whichever one the database
        // returns first for this type.
        Query query = getSession().createQuery("from DBLog obj where obj.type = :type");
        query.setInteger("type", type);
        // Only one row is removed per call, which keeps each save to a single extra delete.
        query.setMaxResults(1);
        List<DBLog> aux = query.list();
        // Returns false when the type has no rows, and nothing is deleted.
        if (aux != null && aux.size() > 0) {
            for (DBLog dblAux : aux) remove(dblAux);
            return true;
        }
        return false;
    }
    
    /**
     * Both date bounds are inclusive, and the dates are compared as plain long values.
     */
    public List<DBLog> findByTypeDate(int type, long fromDate, long toDate) {
        
        String sql = "where obj.date >= :fromdate and obj.date <= :todate and obj.type = :type";
        Query query = getSession().createQuery("from DBLog obj " + sql);
        query.setInteger("type", type);
        query.setLong("fromdate", fromDate);
        query.setLong("todate", toDate);
        return query.list();
    }
    
    /**
     * Same inclusive date range as findByTypeDate, across every type.
     */
    public List<DBLog> findByDate(long fromDate, long toDate) {
        
        String sql = "where obj.date >= :fromdate and obj.date <= :todate";
        Query query = getSession().createQuery("from DBLog obj " + sql);
        query.setLong("fromdate", fromDate);
        query.setLong("todate", toDate);
        return query.list();
    }
    
    public List<DBLog> findByType(int type) {
        
        String sql = "where obj.type = :type ";
        Query query = getSession().createQuery("from DBLog obj " + sql);
        query.setInteger("type", type);
        return query.list();
    }
}
