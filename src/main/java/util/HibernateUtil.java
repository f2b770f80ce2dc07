package util;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Fábrica de sessões do Hibernate, criada uma vez a partir do hibernate.cfg.xml. O banco fica em
 * ~/.gerenciador/banco; a propriedade de sistema gerenciador.db.url indica outro banco.
 */
public class HibernateUtil {

    private static SessionFactory sessionFactory;

    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            Configuration cfg = new Configuration().configure();
            String url = System.getProperty("gerenciador.db.url");
            if (url != null) {
                cfg.setProperty("hibernate.connection.url", url);
            }
            sessionFactory = cfg.buildSessionFactory();
        }
        return sessionFactory;
    }
}
