package model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.entity.DBLog;
import model.entity.DBUser;

import org.hibernate.Session;
import org.junit.Test;

import util.HibernateUtil;

public class PersistenciaTest {

    private static DBUser usuario(String nome, String pis, String matricula) {
        DBUser u = new DBUser();
        u.setName(nome);
        u.setPis(pis);
        u.setIdKey(matricula);
        return u;
    }

    @Test
    public void buscaColaboradorPorVariosFiltrosEAtualizaOAchadoNaMesmaSessao() {
        Session s = HibernateUtil.getSessionFactory().openSession();
        DBUserDAO dao = new DBUserDAO(s);
        DBUser ana = usuario("Ana", "012345678901", "10");
        ana.setReferences(new ArrayList<String>(Arrays.asList("1", "2")));
        dao.saveOrUpdate(ana);
        dao.saveOrUpdate(usuario("Ana", "109876543210", "11"));

        List<DBUser> achados = dao.find(usuario("Ana", "012345678901", null));
        assertEquals(1, achados.size());
        assertEquals(Arrays.asList("1", "2"), achados.get(0).getReferences());
        assertEquals(0, dao.find(usuario("Ana", "012345678901", "11")).size());
        // Sem nenhum filtro, todos.
        assertEquals(2, dao.find(usuario(null, "", null)).size());

        // Como a tela de colaboradores: um novo objeto com o id achado atualiza a linha.
        DBUser editado = usuario("Ana Maria", "012345678901", "10");
        editado.setId(achados.get(0).getId());
        dao.saveOrUpdate(editado);
        s.close();

        s = HibernateUtil.getSessionFactory().openSession();
        List<DBUser> todos = new DBUserDAO(s).listAll();
        s.close();
        assertEquals(2, todos.size());
        assertTrue(todos.get(0).getName().equals("Ana Maria") || todos.get(1).getName().equals("Ana Maria"));
    }

    @Test
    public void historicoDeUmTipoNaoPassaDoLimiteMaisUm() {
        Session s = HibernateUtil.getSessionFactory().openSession();
        s.beginTransaction();
        s.createNativeQuery("insert into DBLog (id, logdate, log, logtype) "
                + "select x + 1000000, x, 'antigo', 8 from system_range(1, 10001)").executeUpdate();
        s.getTransaction().commit();
        DBLogDAO dao = new DBLogDAO(s);
        DBLog log = new DBLog();
        log.setType(8);
        log.setLog("novo");
        dao.saveOrUpdate(log);
        DBLog outro = new DBLog();
        outro.setType(0);
        dao.saveOrUpdate(outro);
        assertEquals(Long.valueOf(10001), dao.count(8));
        assertEquals(Long.valueOf(1), dao.count(0));
        s.close();
    }
}
