package hob.proxy.cdh;

/**
 * Client data hook: a gateway whose settings name such a class in cdh_class loads it
 * through its constructor taking an int; every block of the connection passes through it, both ways.
 */
public abstract class jsuchsup
{
  /**
   * Data a hook leaves before inc_off_end is given to it again in a later call, together with what
   * arrives after. These flags can be read within either call.
   */
  public boolean boc_eof_client = false;   // the client has ended the connection
  public boolean boc_eof_server = false;   // the server has ended the connection

  /**
   * Takes the chain received from the client and consumes what it uses by moving inc_off_current.
   * @return the chain to send to the server, null: nothing yet.
   */
  public abstract dsd_gather_ij1 m_recv_client(dsd_gather_ij1 adsp_gather);

  /**
   * Takes the chain received from the server and consumes what it uses by moving inc_off_current.
   * @return the chain to send to the client, null: nothing yet.
   */
  public abstract dsd_gather_ij1 m_recv_server(dsd_gather_ij1 adsp_gather);
}
