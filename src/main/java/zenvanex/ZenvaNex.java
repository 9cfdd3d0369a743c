/*
 * Bridges macOS application-menu events to subclasses: constructing an instance registers Quit and
 * About handlers on the shared Application, and each event is forwarded to an abstract method the
 * subclass implements.
 */
package zenvanex;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

public abstract class ZenvaNex {
    public ZenvaNex() {
        Application application = Application.getApplication();
        
        QuitHandler quitHandler = new QuitHandler(){
            @Override
            public void handleQuitRequestWith(AppEvent.QuitEvent qe, QuitResponse qr) {
                handleQuitRequest();
            }
        };
        AboutHandler aboutHandler = new AboutHandler(){
            @Override
            public void handleAbout(AppEvent.AboutEvent ae) {
                handleAboutRequest();
            }
        };
        // Registration runs before any subclass constructor body, so an early event could reach a
        // subclass whose fields are not yet set.
        application.setQuitHandler(quitHandler);
        application.setAboutHandler(aboutHandler);
    }
    
    public abstract void handleQuitRequest();
    public abstract void handleAboutRequest();
}
