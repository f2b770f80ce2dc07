/*
 * Starts the application: it tries the system look and feel, then tries to put an icon with an
 * "Exibir" menu item in the system tray, and shows the main window. The icon's action and the menu
 * item both re-show the same main window, which is kept in a static field so the listeners can
 * reach it. A failure in the look and feel, the image or the tray is printed, logged or ignored,
 * and the main window still opens.
 */
package view;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

public class Main {
    
    private static GUIMain gm;
    
    public static void main(String[] args) {                                     //Função de criação da GUI principal
        
        String nativeLF = UIManager.getSystemLookAndFeelClassName();             //Tenta definir look da instância da GUI
        // If the system look and feel cannot be set, the stack trace is printed and Swing keeps
        // its default look.
        try {UIManager.setLookAndFeel(nativeLF);}
        catch (Exception e) {e.printStackTrace();}
        
        MenuItem exibir = new MenuItem("Exibir");
        PopupMenu popupMenu = new PopupMenu();
        
        Image img = null; 
        // If the image cannot be read it is logged and `img` stays null.
        try {
            img = ImageIO.read(Main.class.getResource("/asset/equipamento.png"));
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        TrayIcon trayIcon = null;
        popupMenu.add(exibir);
        
        // Any failure here is swallowed, such as no tray support or a null image. If the
        // constructor throws, `trayIcon` stays null; if only add() throws, it is non-null but not
        // in the tray.
        try {
            trayIcon = new TrayIcon(img,"Gerenciador Exemplo",popupMenu);
            trayIcon.setImageAutoSize(true);
            SystemTray.getSystemTray().add(trayIcon);
        } catch (Exception ex) {}
        
        // Created after the tray setup, so the main window still opens when the tray fails.
        gm = new GUIMain();                                                    //Instancia com variável estática para permitir acesso pelos listeners
        gm.setVisible(true);
        
        // Clicking the tray icon re-shows the main window.
        if (trayIcon != null) trayIcon.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                gm.setVisible(true);
            }
        });
        
        
        // Registered even if no tray icon exists; the item then never appears on screen.
        exibir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                gm.setVisible(true);
            }
        });
        
    }
    
}
