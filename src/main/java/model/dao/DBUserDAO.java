/*
 * Looks up users by example: find checks the four text fields of the given DBUser, adds an
 * equality condition for each one that is non-null and non-empty, and then binds those same values
 * as named parameters. Both passes use the same test, so every placeholder in the query gets a
 * value.
 */
package model.dao;

import java.util.List;

import model.entity.DBUser;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO para a entidade {@link DBUser}.
 */
public class DBUserDAO extends DAO<DBUser> {

    /**
     * Cria DAO para entidade.
     * 
     * @param s Sessão.
     */
    public DBUserDAO(Session s) {
        super(s, DBUser.class);
    }

    /**
     * Obtém usuários de acordo com os filtros.
     * 
     * @param dbu DBUsuário.
     * @return Lista de usuários.
     */
    public List<DBUser> find(DBUser dbu) {

        String sql = "where ";

        // A null example returns null, not an empty list.
        if (dbu == null)
            return null;

        if (dbu.getIdKey() != null && dbu.getIdKey().length() > 0) {
            sql += "obj.idkey = :idkey ";
        }

        if (dbu.getName() != null && dbu.getName().length() > 0) {
            // If the length still equals "where ", no condition has been added yet, so no "and "
            // is needed. With an empty idkey and name "Ana", sql becomes "where obj.name = :name
            // ".
            if (sql.length() == "where ".length()) {
                sql += "obj.name = :name ";
            } else {
                sql += "and obj.name = :name ";
            }
        }

        if (dbu.getNotes() != null && dbu.getNotes().length() > 0) {
            if (sql.length() == "where ".length()) {
                sql += "obj.notes = :notes ";
            } else {
                sql += "and obj.notes = :notes ";
            }
        }

        if (dbu.getPis() != null && dbu.getPis().length() > 0) {
            if (sql.length() == "where ".length()) {
                sql += "obj.pis = :pis ";
            } else {
                sql += "and obj.pis = :pis ";
            }
        }

        // Sem nenhum filtro preenchido, a cláusula where fica de fora e todos os usuários voltam.
        if (sql.length() == "where ".length()) {
            sql = "";
        }

        // With only idkey and pis filled, the text is "from DBUser obj where obj.idkey = :idkey
        // and obj.pis = :pis ".
        Query query = getSession().createQuery("from DBUser obj " + sql);

        // These checks must match the ones that built the text; otherwise a placeholder goes
        // unbound, or a parameter the query lacks gets bound, and the query fails.
        if (dbu.getIdKey() != null && dbu.getIdKey().length() > 0) {
            query.setString("idkey", dbu.getIdKey());
        }

        if (dbu.getName() != null && dbu.getName().length() > 0) {
            query.setString("name", dbu.getName());
        }

        if (dbu.getNotes() != null && dbu.getNotes().length() > 0) {
            query.setString("notes", dbu.getNotes());
        }

        if (dbu.getPis() != null && dbu.getPis().length() > 0) {
            query.setString("pis", dbu.getPis());
        }

        // Matching is exact string equality, with no wildcards.
        return query.list();
    }
}
