// Example host for the applets ProxyServer and ProxyServerAuto, doing the browser's part:
// java -cp target/wspuc.jar examples/AppletHost.java <applet class> <document base URL> [name=value ...]

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts an applet in a Frame, standing in for a browser: args[0] is the applet class, args[1] the
 * document base, and the rest are name=value parameters.
 */
public class AppletHost
{
	public static void main(String[] args) throws Exception
	{
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		URL urlDocBase = new URL(args[1]);
		Map<String, String> hmParams = new HashMap<String, String>();
		// Each parameter must contain '='. The name is what comes before the first '=', the value
		// is everything after it, so "a=b=c" gives a -> "b=c".
		for (int i = 2; i < args.length; i++)
			hmParams.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		applet.setStub(new AppletStub()
		{
			public boolean isActive()
			{
				return true;
			}

			public URL getDocumentBase()
			{
				return urlDocBase;
			}

			public URL getCodeBase()
			{
				return urlDocBase;
			}

			public String getParameter(String sName)
			{
				return hmParams.get(sName);
			}

			// No context is offered, so an applet calling getAppletContext() gets null.
			public AppletContext getAppletContext()
			{
				return null;
			}

			public void appletResize(int iWidth, int iHeight)
			{
			}
		});
		Frame frm = new Frame(args[0]);
		frm.add(applet);
		frm.setSize(640, 420);
		frm.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				// Follows the applet life cycle: stop before destroy, both before the VM ends.
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frm.setVisible(true);
		applet.init();
		applet.start();
		// init() may add components after the frame is shown, and this lays them out.
		frm.validate();
	}
}
