/*
 * Starts the proxy without a stored configuration: it asks the system for a free local port, posts
 * that port to the server the applet came from, and builds a default configuration around the
 * port. m_load_hobk drives these steps in order and returns null if getting the port or sending it
 * fails. The configuration is four fixed byte fragments with the port's decimal text inserted
 * after the first three.
 */
package hob.proxy.wspuc;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class ProxyAuto extends Proxy {
    private static final byte[] byrc_ica_proxy_pre_1 = {'<', '?', 'x', 'm', 'l', ' ',
            'v', 'e', 'r', 's', 'i', 'o', 'n', '=', '"', '1', '.', '0', '"', ' ', 'e', 'n', 'c', 'o',
            'd', 'i', 'n', 'g', '=', '"', 'U', 'T', 'F', '-', '8', '"', '?', '>', '<', 'H', 'O',
            'B', '_', '-', '_', '2', '0', 'W', 'S', 'P', '_', '-', '_', '2', '0', 'U', 'C', '_',
            '-', '_', '2', '0', 'D', 'A', 'T', 'A', '>', '<', 'c', 'f', 'g', 'd', 'a', 't', 'a',
            '_', 'v', 'e', 'r', 's', '>', '1', '0', '2', '<', '/', 'c', 'f', 'g', 'd', 'a', 't',
            'a', '_', 'v', 'e', 'r', 's', '>', '<', 'I', 'C', 'A', '-'};

    private static final byte[] byrc_ica_proxy_pre_2 = {'>', '<', 's', 'o', 'c', 'k', 's',
            '_', 'f', 'l', 'a', 'g', 's', '>', '1', '<', '/', 's', 'o', 'c', 'k', 's', '_', 'f', 'l',
            'a', 'g', 's', '>', '<', 'p', 'r', 'o', 'x', 'y', '_', 'i', 'n', '_', 'i', 'p', '>', 'l',
            'o', 'c', 'a', 'l', 'h', 'o', 's', 't', '<', '/', 'p', 'r', 'o', 'x', 'y', '_', 'i', 'n',
            '_', 'i', 'p', '>', '<', 'p', 'r', 'o', 'x', 'y', '_', 'p', 'o', 'r', 't', '>'};

    private static final byte[] byrc_ica_proxy_suf_1 = {'<', '/', 'p', 'r', 'o', 'x', 'y',
            '_', 'p', 'o', 'r', 't', '>', '<', 's', 'e', 'c', 'u', 'r', 'i', 't', 'y', '>', 'Y', '<',
            '/', 's', 'e', 'c', 'u', 'r', 'i', 't', 'y', '>', '<', '/', 'I', 'C', 'A', '-'

    };

    private static final byte[] byrc_ica_proxy_suf_2 = {'>', '<', '/', 'H', 'O', 'B', '_',
            '-', '_', '2', '0', 'W', 'S', 'P', '_', '-', '_', '2', '0', 'U', 'C', '_', '-', '_', '2',
            '0', 'D', 'A', 'T', 'A', '>'
    };

    public ProxyAuto(final String[] args, final Applet applet_in, final int iT)
            throws Exception {
        // The false flag passed to Proxy is not explained by the code shown here.
        super(args, applet_in, iT, false);
    }

    /**
     * Gets a free port, sends it to the wsp and builds the default configuration for it.
     *
     * @return Vector holding two proxy ids and the configuration data, null on error
     */
    @Override
    protected Vector[] m_load_hobk() throws Exception {
        // return config data.
        int inl_port = m_get_free_port();
        // Covers the -1 error value of m_get_free_port.
        if (inl_port < 1) {
            System.out.println("ProxyAuto: cannot get a free port");
            return null;
        }

        // The server must learn the port before the configuration that uses it is returned; a
        // failed send aborts loading.
        boolean bol_ret = m_send_port_to_wsp(inl_port);
        if (!bol_ret) {
            System.out.println("ProxyAuto: cannot send port to wsp");
            return null;
        }

        System.out.println("ProxyAuto: sending default configuration (with port " + inl_port + ")!");

        Vector[] dsrl_ret = new Vector[1];
        dsrl_ret[0] = new Vector();
        // The proxy id is added twice, matching the two id slots of the returned Vector.
        dsrl_ret[0].add(new String(sID_Proxy));
        dsrl_ret[0].add(new String(sID_Proxy));
        dsrl_ret[0].add(m_prepare_config(inl_port));
        return dsrl_ret;
    }

    // ************************************************************************
    // private methods
    // ************************************************************************

    /**
     * Get a free port from the os.
     *
     * @return Free port, -1 on error.
     */
    private static int m_get_free_port() {
        ServerSocket dsl_srv;
        try {
            // use port 0, so os gives free one.
            dsl_srv = new ServerSocket(0);
        } catch (IOException e) {
            return -1;
        }
        // The port is read before closing; it is then free again for the proxy to bind later.
        int inl_port = dsl_srv.getLocalPort();

        try {
            dsl_srv.close();
        } catch (IOException e) {
            // A failed close is treated as no port, even though a number was obtained.
            return -1;
        }
        return inl_port;
    }


    /**
     * Sends the port to the wsp the applet was loaded from.
     *
     * @param inp_port Port to send.
     * @return true on success, false on error.
     */
    private static boolean m_send_port_to_wsp(final int inp_port) {
        URL dsl_docbase = ProxyGlob.claApplet.getDocumentBase();
        // getPort() is -1 when the document URL has no explicit port, so the protocol's default is
        // used instead, e.g. 443 for https.
        int inl_srv_port =
                dsl_docbase.getPort() > 0 ? dsl_docbase.getPort() : dsl_docbase.getDefaultPort();
        URL dsl_request;
        try {
            // Same protocol and host as the applet's document, with a fixed path.
            dsl_request = new URL(dsl_docbase.getProtocol() + "://" + dsl_docbase.getHost() + ":" +
                    Integer.toString(inl_srv_port) + "/protected/wsg/ica-port");
        } catch (MalformedURLException e) {
            System.out.println("Cannot create wsp-url");
            e.printStackTrace();
            return false;
        }

        URLConnection dsl_conn;
        OutputStreamWriter dsl_writer = null;
        try {
            // Prepare connection
            dsl_conn = dsl_request.openConnection();
            // Enabling output makes an HTTP connection send the body below as a POST.
            dsl_conn.setDoOutput(true);

            // write port to be send
            dsl_writer = new OutputStreamWriter(dsl_conn.getOutputStream());
            // The body is a single form field, e.g. "port=50123".
            dsl_writer.write("port=" + Integer.toString(inp_port));
            dsl_writer.flush();

            System.out.println("Sending port " + Integer.toString(inp_port) + " to " +
                    dsl_request.toString());
        } catch (IOException e) {
            System.out.println(
                    "Cannot send port " + Integer.toString(inp_port) + "to " + dsl_request.toString());
            e.printStackTrace();
            try {
                if (dsl_writer != null) dsl_writer.close();
            } catch (IOException e2) {
            }

            return false;
        }


        BufferedReader dsl_reader = null;
        try {
            // Reading the response is what completes the request; each line is echoed to the
            // console and the content is not checked.
            dsl_reader = new BufferedReader(new InputStreamReader(dsl_conn.getInputStream()));
            System.out.println("Received response");
            String strl_line;
            while ((strl_line = dsl_reader.readLine()) != null) {
                System.out.println(strl_line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // The writer is non-null here, since reaching this block means the first try
                // succeeded.
                dsl_writer.close();
                if (dsl_reader != null) dsl_reader.close();
            } catch (IOException e2) {
            }
            return false;
        }

        try {
            dsl_writer.close();
            dsl_reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    private static byte[] m_prepare_config(final int inp_port) {
        // The port text is encoded with the default charset; decimal digits give one byte each in
        // common charsets.
        byte[] byl_port = Integer.toString(inp_port).getBytes();

        // The port text is inserted three times, so for port 50123 (5 bytes) the total is the four
        // fragment lengths plus 15.
        int inl_length =
                byrc_ica_proxy_pre_1.length + byl_port.length + byrc_ica_proxy_pre_2.length +
                        byl_port.length + byrc_ica_proxy_suf_1.length + byl_port.length +
                        byrc_ica_proxy_suf_2.length;
        byte[] byl_config = new byte[inl_length];
        int inl_offset = 0;

        System.arraycopy(byrc_ica_proxy_pre_1, 0, byl_config, inl_offset, byrc_ica_proxy_pre_1.length);
        inl_offset = inl_offset + byrc_ica_proxy_pre_1.length;

        System.arraycopy(byl_port, 0, byl_config, inl_offset, byl_port.length);
        inl_offset = inl_offset + byl_port.length;

        System.arraycopy(byrc_ica_proxy_pre_2, 0, byl_config, inl_offset, byrc_ica_proxy_pre_2.length);
        inl_offset = inl_offset + byrc_ica_proxy_pre_2.length;

        System.arraycopy(byl_port, 0, byl_config, inl_offset, byl_port.length);
        inl_offset = inl_offset + byl_port.length;

        System.arraycopy(byrc_ica_proxy_suf_1, 0, byl_config, inl_offset, byrc_ica_proxy_suf_1.length);
        inl_offset = inl_offset + byrc_ica_proxy_suf_1.length;

        System.arraycopy(byl_port, 0, byl_config, inl_offset, byl_port.length);
        inl_offset = inl_offset + byl_port.length;

        // The last copy needs no offset update, since it fills the array exactly to inl_length.
        System.arraycopy(byrc_ica_proxy_suf_2, 0, byl_config, inl_offset, byrc_ica_proxy_suf_2.length);

        return byl_config;
    }
}
